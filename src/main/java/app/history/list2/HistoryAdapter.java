/*
 * Drives the pinned-section history list. Each row's HistoryItem type picks the holder that
 * onCreateViewHolder makes. Binding passes the item and the shared selection LiveData to that
 * holder. Rows of type 1 are reported as pinned headers. The base adapter receives a
 * HistoryDiffCallback, which matches rows by getId and compares their contents with equals.
 */
package app.history.list2;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.videodownloader.supervideodownloader.R;

import app.ui.pinned.PinnedSectionAdapter;
import app.history.holder.HistoryBaseHolder;
import app.history.holder.HistoryChildHolder;
import app.history.holder.HistoryGroupHolder;
import app.history.item.HistoryItem;

public class HistoryAdapter extends PinnedSectionAdapter {
    /**
     * Read at bind time, so a value set later reaches only rows bound after that.
     */
    public MutableLiveData<HistoryItem> selectedItem;

    public HistoryAdapter() {
        super(new HistoryDiffCallback());
    }

    @Override
    public int getItemViewType(int position) {
        HistoryItem item = (HistoryItem) getItem(position);
        // A null item maps to 0, which falls through to the default holder in onCreateViewHolder.
        return item != null ? item.getType() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Cases 1 and 2 match getType of HistoryGroupItem and HistoryChildItem; any other value
        // gets a plain HistoryBaseHolder, whose bind does nothing.
        switch (viewType) {
            case 1:
                return new HistoryGroupHolder(inflater.inflate(R.layout.history_recyclerview_group_item, parent, false));

            case 2:
                return new HistoryChildHolder(inflater.inflate(R.layout.history_recyclerview_child_item, parent, false));
        }

        return new HistoryBaseHolder(inflater.inflate(R.layout.history_recyclerview_default_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder that onCreateViewHolder returns extends HistoryBaseHolder, so this cast
        // holds. A null item is passed on, and each holder's instanceof check skips it.
        HistoryBaseHolder historyViewHolder = (HistoryBaseHolder) holder;

        HistoryItem item = (HistoryItem) getItem(position);

        historyViewHolder.bind(item, selectedItem);
    }

    @Override
    public boolean isPinned(int position) {
        HistoryItem item = (HistoryItem) getItem(position);
        int itemViewType = item != null ? item.getType() : 0;
        // Only group headers are pinned; a null item gives 0 and is not pinned.
        return itemViewType == 1;
    }
}
