/*
 * A single history entry with a title, a subtitle and a timestamp, reported as view type 2.
 * Equality compares all three fields, while the diff id uses the time alone.
 */
package app.history.item;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class HistoryChildItem implements HistoryItem {
    public String title;
    public String subtitle;
    public long time;

    @Override
    public int getType() {
        // The value 2 makes HistoryAdapter create a HistoryChildHolder for this row.
        return 2;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof HistoryChildItem) {
            HistoryChildItem item = (HistoryChildItem) obj;
            // TextUtils.equals treats two nulls as equal, so two entries with null titles, equal
            // subtitles and equal times match.
            return TextUtils.equals(this.title, item.title) && TextUtils.equals(this.subtitle, item.subtitle) && time == item.time;
        }

        return false;
    }

    @Override
    public String getId() {
        // Two entries with time 1000 both get the id "1000" and are matched as the same row.
        return String.valueOf(time);
    }

    @NonNull
    @Override
    public String toString() {
        return "HistoryChildItem{" + "title='" + title + '\'' + ", subtitle='" + subtitle + '\'' + ", time=" + time + '}';
    }
}
