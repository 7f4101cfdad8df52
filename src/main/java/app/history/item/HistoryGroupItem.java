/*
 * A section header of the history list, reported as view type 1 and identified by its title alone.
 */
package app.history.item;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class HistoryGroupItem implements HistoryItem {
    public String title;

    @Override
    public int getType() {
        // The value 1 makes HistoryAdapter create a HistoryGroupHolder and report the row as
        // pinned.
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof HistoryGroupItem) {
            HistoryGroupItem item = (HistoryGroupItem) obj;
            return TextUtils.equals(this.title, item.title);
        }

        return false;
    }

    @Override
    public String getId() {
        // The title doubles as the diff id, so headers with equal titles count as the same row,
        // and a null title gives a null id.
        return title;
    }

    @NonNull
    @Override
    public String toString() {
        return "HistoryGroupItem{" +
                "title='" + title + '\'' +
                '}';
    }
}
