package app.history.list2;

import a.b.h.g.d_2;

import android.text.TextUtils;

import app.history.item.HistoryItem;

/**
 * Diff rules for history rows: a compares full content, b compares only ids.
 */
public class HistoryDiffCallback extends d_2.c_2 {
    @Override
    public boolean a(Object oldItem, Object newItem) {
        // Both items are cast, so the list must hold only HistoryItem values.
        return  ((HistoryItem)oldItem).equals((HistoryItem)newItem);
    }

    @Override
    public boolean b(Object oldItem, Object newItem) {
        // TextUtils.equals treats two null ids as the same item.
        return TextUtils.equals(((HistoryItem)oldItem).getId(), ((HistoryItem)newItem).getId());
    }
}
