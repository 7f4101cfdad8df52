/*
 * One browsing-history row, stored in the title, subtitle and time columns. In the history list it
 * appears as an item of type 2.
 */
package app.history.db;

import android.text.TextUtils;

import app.history.item.HistoryItem;

public class HistoryWebInfo implements HistoryItem {

    public String title;
    public String subtitle;
    public long time;

    @Override
    public String getId() {
        // The id is the title rather than the time key, so two rows with equal titles report the
        // same id.
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        if(this == obj) {
            return true;
        }
        if(obj instanceof HistoryWebInfo) {
            HistoryWebInfo info = (HistoryWebInfo) obj;
            return TextUtils.equals(title, info.title)
                    && TextUtils.equals(subtitle, info.subtitle)
                    && time == info.time;
        }
        return false;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String toString() {
        return "HistoryWebInfo{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", time=" + time +
                '}';
    }
}
