/*
 * Holds one history entry row. The constructor looks up the title and subtitle views once and
 * makes the title bold. Each bind fills those views from a HistoryChildItem and installs a click
 * listener that posts the item to the shared selection LiveData.
 */
package app.history.holder;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.log.Logger;
import app.util.AppUtils;
import app.history.item.HistoryChildItem;
import app.history.item.HistoryItem;

/**
 * Shows one history entry and posts the clicked entry to selectedItem.
 */
public class HistoryChildHolder extends HistoryBaseHolder {
    public View itemView;
    public TextView title;
    public TextView subtitle;

    public HistoryChildHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        title = itemView.findViewById(R.id.history_child_title);
        subtitle = itemView.findViewById(R.id.history_child_subtitle);

        AppUtils.setBoldTypeface(title);
    }

    @Override
    public void bind(HistoryItem item, MutableLiveData<HistoryItem> selectedItem) {
        // Items of any other class are ignored, and the row keeps what it showed from its last
        // bind.
        if (item instanceof HistoryChildItem) {
            HistoryChildItem childItem = (HistoryChildItem) item;
            // A null or empty text is written as an empty string, so a recycled row never keeps
            // the previous entry's title or subtitle.
            if (!TextUtils.isEmpty(childItem.title)) {
                title.setText(childItem.title);
            } else {
                title.setText("");
            }

            if (!TextUtils.isEmpty(childItem.subtitle)) {
                subtitle.setText(childItem.subtitle);
            } else {
                subtitle.setText("");
            }

            // Each bind replaces the row's previous listener. postValue hands the item to
            // observers on the main thread.
            itemView.setOnClickListener(v -> {
                Logger.debug("HistoryChildHolder", "click " + childItem.title);

                // A null selectedItem turns the click into a log line only.
                if (selectedItem != null) {
                    selectedItem.postValue(item);
                }
            });
        }
    }
}
