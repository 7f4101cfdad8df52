/*
 * Abstract RecyclerView adapter backed by an AsyncPagedListDiffer. Subclasses supply view holders
 * and isPinned, and read rows through getItem. The differ works out list differences on the
 * architecture components' IO executor. It sends the resulting inserts, removals, moves and
 * changes to this adapter through AdapterListUpdateCallback.
 */
package app.ui.pinned;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.paging.AsyncPagedListDiffer;
import android.support.v7.recyclerview.extensions.AsyncDifferConfig;
import android.support.v7.util.AdapterListUpdateCallback;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

/**
 * Adapter over a paged list whose section headers can be pinned by PinnedHeaderDecoration.
 * The rows come from the differ, which reports every change of the shown list to this adapter.
 */
public abstract class PinnedSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final AsyncPagedListDiffer<Object> differ;

    protected PinnedSectionAdapter(DiffUtil.ItemCallback diffCallback) {
        differ = new AsyncPagedListDiffer<>(new AdapterListUpdateCallback(this), new AsyncDifferConfig.Builder<>(diffCallback).setBackgroundThreadExecutor(ArchTaskExecutor.getIOThreadExecutor()).build());
    }

    /**
     * The item shown at this position; showing it may load the next page.
     */
    protected Object getItem(int position) {
        // May return null for a position whose page has not loaded yet, when the paged list uses
        // placeholders.
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        // 0 until a list has been given to the differ.
        return differ.getItemCount();
    }

    /**
     * True for a section header row.
     */
    public abstract boolean isPinned(int position);
}
