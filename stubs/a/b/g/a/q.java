// Stand-in for the support library's FragmentManager, written from this app's callers.
package a.b.g.a;

public abstract class q {
    /** A new transaction. */
    public abstract D a();

    /** The added fragment with this tag, or null. */
    public abstract j a(String tag);

    /** Back-stack change listener. */
    public interface c_2 {
        void a();
    }
}
