/*
 * Item decoration that paints a copy of the current section header over the rows. On each draw it
 * finds the first row not fully above the top padding and walks back to the nearest pinned
 * position. It binds a cached holder to that position, lays it out at the list's inner width and
 * draws it, moved up by the next header's approach. It draws only when the adapter is a
 * PinnedSectionAdapter, whose isPinned marks the header positions.
 */
package app.ui.pinned;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the header of the section at the top of the list over the list's top edge; the next
 * section's header pushes it up as it arrives.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * A holder of the header's view type, bound again for every draw.
     */
    public RecyclerView.ViewHolder headerHolder;
    /**
     * View type of headerHolder; a header of another type gets a freshly created holder.
     */
    public int headerViewType;

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent) {
        if (!(parent.getAdapter() instanceof PinnedSectionAdapter)) {
            return;
        }
        PinnedSectionAdapter adapter = (PinnedSectionAdapter) parent.getAdapter();
        int top = parent.getPaddingTop();
        int first = 0;
        // Skips children whose bottom is at or above the top padding, since they are scrolled out
        // of sight.
        while (first < parent.getChildCount() && parent.getChildAt(first).getBottom() <= top) {
            first++;
        }
        // No child is even partly visible, for example in an empty list, so nothing is drawn.
        if (first == parent.getChildCount()) {
            return;
        }
        int headerPosition = parent.getChildAdapterPosition(parent.getChildAt(first));
        // Walks back to the start of the section; rows before any header, or a child with no
        // adapter position (-1), end at a negative position and nothing is drawn.
        while (headerPosition >= 0 && !adapter.isPinned(headerPosition)) {
            headerPosition--;
        }
        if (headerPosition < 0) {
            return;
        }
        int viewType = adapter.getItemViewType(headerPosition);
        if (headerHolder == null || headerViewType != viewType) {
            headerHolder = adapter.onCreateViewHolder(parent, viewType);
            headerViewType = viewType;
        }
        adapter.onBindViewHolder(headerHolder, headerPosition);
        View header = headerHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Exact width and unspecified height let the header take its natural height.
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());

        // The next header below pushes this one up once it reaches its bottom edge.
        int offset = 0;
        for (int i = first; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && adapter.isPinned(position)) {
                // Example: with top 0 and a header 50 tall, a next header at 30 gives an offset of
                // -20, and at 80 it gives 0.
                offset = Math.min(0, child.getTop() - top - header.getHeight());
                break;
            }
        }
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top + offset);
        header.draw(canvas);
        canvas.restore();
    }
}
