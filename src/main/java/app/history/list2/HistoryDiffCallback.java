package app.history.list2;

import android.support.v7.util.DiffUtil;

import android.text.TextUtils;

import app.history.item.HistoryItem;

/**
 * Diff rules for history rows: contents compare whole items, items compare only ids.
 */
public class HistoryDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        // TextUtils.equals treats two null ids as the same item.
        return TextUtils.equals(((HistoryItem)oldItem).getId(), ((HistoryItem)newItem).getId());
    }
}
