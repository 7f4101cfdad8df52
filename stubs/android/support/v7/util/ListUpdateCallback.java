// Stand-in for the support library's ListUpdateCallback, written from this app's callers.
package android.support.v7.util;

/** Where a list differ reports changes of the shown rows. */
public interface ListUpdateCallback {
    void onInserted(int position, int count);

    void onRemoved(int position, int count);

    /** The rows' contents changed. */
    void onChanged(int position, int count, Object payload);
}
