// Stand-in for the support library's FragmentTransaction, written from this app's callers.
package android.support.v4.app;

public abstract class FragmentTransaction {
    /** Adds the fragment under the tag into the container view with that id. */
    public abstract FragmentTransaction add(int containerViewId, Fragment fragment, String tag);

    /** Hides the fragment's view. */
    public abstract FragmentTransaction hide(Fragment fragment);

    /** Shows the fragment's view. */
    public abstract FragmentTransaction show(Fragment fragment);

    /** Removes and destroys the fragment. */
    public abstract FragmentTransaction remove(Fragment fragment);

    /** Runs the recorded operations in order, at once. */
    public abstract void commitNow();
}
