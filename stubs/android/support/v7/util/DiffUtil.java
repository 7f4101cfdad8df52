// Stand-in for the support library's DiffUtil; the app uses only its item callback.
package android.support.v7.util;

public class DiffUtil {
    /** Item comparison rules for a list differ. */
    public static abstract class ItemCallback<T> {
        /** Whether both items show the same content. */
        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        /** Whether both items are the same entry. */
        public abstract boolean areItemsTheSame(T oldItem, T newItem);
    }
}
