// Stand-in for the paging library's background diff step (a nameless task of the list differ there): compares two
// snapshots, then shows the new list on the main thread.
package android.arch.paging;

import android.support.v7.util.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public class PagedListDiffTask<T> implements Runnable {
    private final AsyncPagedListDiffer<T> differ;
    private final PagedList<T> oldSnapshot;
    private final PagedList<T> newSnapshot;
    private final int runGeneration;
    private final PagedList<T> newList;

    public PagedListDiffTask(AsyncPagedListDiffer<T> differ, PagedList<T> oldSnapshot, PagedList<T> newSnapshot, int runGeneration, PagedList<T> newList) {
        this.differ = differ;
        this.oldSnapshot = oldSnapshot;
        this.newSnapshot = newSnapshot;
        this.runGeneration = runGeneration;
        this.newList = newList;
    }

    /** Matches the common head and tail by item identity; the rest is removed and inserted, matched items with new content are changed. */
    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        DiffUtil.ItemCallback<T> items = differ.mConfig.getDiffCallback();
        int oldSize = oldSnapshot.size();
        int newSize = newSnapshot.size();
        int head = 0;
        while (head < oldSize && head < newSize && items.areItemsTheSame(oldSnapshot.get(head), newSnapshot.get(head))) {
            head++;
        }
        int tail = 0;
        while (tail < oldSize - head && tail < newSize - head && items.areItemsTheSame(oldSnapshot.get(oldSize - 1 - tail), newSnapshot.get(newSize - 1 - tail))) {
            tail++;
        }
        List<Integer> changed = new ArrayList<>();
        for (int k = 0; k < head; k++) {
            if (!items.areContentsTheSame(oldSnapshot.get(k), newSnapshot.get(k))) changed.add(k);
        }
        for (int k = 0; k < tail; k++) {
            if (!items.areContentsTheSame(oldSnapshot.get(oldSize - 1 - k), newSnapshot.get(newSize - 1 - k))) changed.add(newSize - 1 - k);
        }
        int start = head;
        int removed = oldSize - head - tail;
        int inserted = newSize - head - tail;
        differ.mMainThreadExecutor.execute(() -> {
            if (differ.mMaxScheduledGeneration != runGeneration) {
                return;
            }
            if (differ.mSnapshot == null || differ.mPagedList != null) {
                throw new IllegalStateException("no snapshot to replace");
            }
            differ.mPagedList = newList;
            differ.mSnapshot = null;
            // The whole unmatched middle is reported as one removal plus one insertion, where the
            // library's DiffUtil pass would also match items inside it and report moves.
            if (removed > 0) differ.mUpdateCallback.onRemoved(start, removed);
            if (inserted > 0) differ.mUpdateCallback.onInserted(start, inserted);
            for (int position : changed) {
                differ.mUpdateCallback.onChanged(position, 1, null);
            }
            newList.addWeakCallback(newSnapshot, differ.mPagedListCallback);
            if (differ.mListener != null) {
                differ.mListener.onCurrentListChanged(newList);
            }
        });
    }
}
