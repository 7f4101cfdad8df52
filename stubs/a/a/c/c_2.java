// Stand-in for the paging library's background diff step: compares two snapshots, then shows the new list on the main thread.
package a.a.c;

import android.support.v7.util.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public class c_2<T> implements Runnable {
    private final d_2<T> differ;
    private final r<T> oldSnapshot;
    private final r<T> newSnapshot;
    private final int runGeneration;
    private final r<T> newList;

    public c_2(d_2<T> differ, r<T> oldSnapshot, r<T> newSnapshot, int runGeneration, r<T> newList) {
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
        DiffUtil.ItemCallback<T> items = differ.b.itemCallback;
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
        differ.b.mainExecutor.execute(() -> {
            if (differ.h != runGeneration) {
                return;
            }
            if (differ.g == null || differ.f != null) {
                throw new IllegalStateException("no snapshot to replace");
            }
            differ.f = newList;
            differ.g = null;
            if (removed > 0) differ.a_5.onRemoved(start, removed);
            if (inserted > 0) differ.a_5.onInserted(start, inserted);
            for (int position : changed) {
                differ.a_5.onChanged(position, 1, null);
            }
            newList.a(newSnapshot, differ.i);
            if (differ.d != null) {
                differ.d.a(newList);
            }
        });
    }
}
