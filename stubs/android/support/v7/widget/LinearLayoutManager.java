// Stand-in for the support library's LinearLayoutManager (vertical, top to bottom), written from this app's callers.
package android.support.v7.widget;

import android.content.Context;

/** Rows are stacked top to bottom at full width by RecyclerView's layout pass. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** The app always asks for VERTICAL, not reversed. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
