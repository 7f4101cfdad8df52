// Stand-in for the support library's FragmentManager, written from this app's callers.
package android.support.v4.app;

public abstract class FragmentManager {
    /** A new transaction. */
    public abstract FragmentTransaction beginTransaction();

    /** The added fragment with this tag, or null. */
    public abstract Fragment findFragmentByTag(String tag);

    public abstract void addOnBackStackChangedListener(OnBackStackChangedListener listener);

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }
}
