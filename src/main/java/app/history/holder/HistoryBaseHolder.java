/*
 * Base row holder for the history list; its bind does nothing, so a row of an unknown view type
 * shows the default layout and stays static.
 */
package app.history.holder;

import android.arch.lifecycle.MutableLiveData;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.history.item.HistoryItem;

public class HistoryBaseHolder extends RecyclerView.ViewHolder {
    public HistoryBaseHolder(View itemView) {
        super(itemView);
    }

    public void bind(HistoryItem item, MutableLiveData<HistoryItem> selectedItem) {
        // do nothing
    }
}
