// Stand-in for the support library's FragmentTransaction, written from this app's callers.
package a.b.g.a;

public abstract class D {
    /** Hides the fragment's view. */
    public abstract D a(j fragment);

    /** Shows the fragment's view. */
    public abstract D c(j fragment);

    /** Removes and destroys the fragment. */
    public abstract D b(j fragment);

    /** Runs the recorded operations in order. */
    public abstract void b();
}
