/*
 * Holds a section header row of the history list and shows a HistoryGroupItem's title; it handles
 * no clicks and does not use selectedItem.
 */
package app.history.holder;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.history.item.HistoryGroupItem;
import app.history.item.HistoryItem;

public class HistoryGroupHolder extends HistoryBaseHolder {
    public TextView title;

    public HistoryGroupHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.history_group_title);
    }

    @Override
    public void bind(HistoryItem item, MutableLiveData<HistoryItem> selectedItem) {
        // Items of any other class are ignored.
        if (item instanceof HistoryGroupItem) {
            HistoryGroupItem groupItem = (HistoryGroupItem) item;
            if (!TextUtils.isEmpty(groupItem.title)) {
                title.setText(groupItem.title);
            }
        }
    }
}
