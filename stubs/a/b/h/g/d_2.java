// Stand-in for the support library's list differ; the app uses only its item callback.
package a.b.h.g;

public class d_2 {
    /** Item comparison rules for a list differ. */
    public static abstract class c_2<T> {
        /** Whether both items show the same content. */
        public abstract boolean a(T oldItem, T newItem);

        /** Whether both items are the same entry. */
        public abstract boolean b(T oldItem, T newItem);
    }
}
