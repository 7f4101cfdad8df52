/*
 * Applies download-queue callbacks to DownloadAdapter's two section lists. Each method edits the
 * lists on the calling thread and then posts a Runnable through TaskRunner.runOnUiThread. That
 * Runnable notifies the RecyclerView and calls updateCounts. A section's header is added with its
 * first download and dropped with its last, so an empty section shows no header.
 */
package e.a.a.f.download.ui;

import app.task.TaskRunner;
import app.download.manager.DownloadQueue;

import java.util.List;

public class DownloadQueueUpdater implements DownloadQueue.QueueListener {

  public final DownloadAdapter adapter;

  public DownloadQueueUpdater(DownloadAdapter adapter) {
    this.adapter = adapter;
  }

  public void removeItem(ListItem item) {
    // The position is taken before the lists change, while the item can still be found.
    final int position = DownloadAdapter.positionOf(adapter, item);
    final boolean clearAll;

    int index = adapter.activeItems.indexOf(item);// for unfinished items
    if (index >= 0) {
      // only the header and this item are left
      clearAll = adapter.activeItems.size() == 2;
      if (!clearAll) {
        adapter.activeItems.remove(item);
      } else {
        // Clearing also drops the header, so the emptied section disappears and the full refresh
        // below is needed.
        adapter.activeItems.clear();
      }
    } else if ((index = adapter.completedItems.indexOf(item)) >= 0) {
      clearAll = adapter.completedItems.size() == 2;
      if (!clearAll) {
        adapter.completedItems.remove(item);
      } else {
        adapter.completedItems.clear();
      }
    } else {
      clearAll = false;
    }

    TaskRunner.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (clearAll) {
          adapter.notifyDataSetChanged();
        } else {
          adapter.notifyItemRemoved(position);
        }
        DownloadAdapter.updateCounts(adapter);
      }
    });
  }

  public void onItemStateChanged(int listPos, ListItem item) {
    // listPos is the adapter position supplied by the queue; only negative states trigger a toast.
    adapter.notifyItemChanged(listPos);
    int state = ((DownloadInfo) item.data).state;
    if (state < 0) {
      adapter.showStateMessage(state);
    }
  }

  public void addItem(ListItem item) {
    boolean wasEmpty;

    DownloadInfo d = (DownloadInfo) item.data;
    if (d.isComplete()) {
      wasEmpty = adapter.completedItems.isEmpty();
      if (wasEmpty) {
        adapter.completedItems.add(adapter.completedHeader);
      }
      // Inserting at index 1, just under the header, puts the newest completed download first;
      // unfinished downloads are appended instead.
      adapter.completedItems.add(1, item);
      // Here the state is -3, so the download-complete toast is shown.
      adapter.showStateMessage(d.state);
    } else {
      wasEmpty = adapter.activeItems.isEmpty();
      if (wasEmpty) {
        adapter.activeItems.add(adapter.activeHeader);
      }
      adapter.activeItems.add(item);
    }

    TaskRunner.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (wasEmpty) {
          // When the section was empty the header was inserted too, so one notifyItemInserted
          // would not cover both rows.
          adapter.notifyDataSetChanged();
        } else {
          int position = DownloadAdapter.positionOf(adapter, item);
          adapter.notifyItemInserted(position);
        }
        DownloadAdapter.updateCounts(adapter);
      }
    });
  }

  /**
   * Example: two unfinished tasks and no completed ones give activeItems [header, t1, t2] and an
   * empty completedItems, and updateCounts then reports 2.
   */
  public void replaceItems(List<ListItem> activeItems, List<ListItem> completedItems) {
    adapter.activeItems.clear();
    if (!activeItems.isEmpty()) {
      adapter.activeItems.add(adapter.activeHeader);
      adapter.activeItems.addAll(activeItems);
    }
    adapter.completedItems.clear();
    if (!completedItems.isEmpty()) {
      adapter.completedItems.add(adapter.completedHeader);
      adapter.completedItems.addAll(completedItems);
    }
    TaskRunner.runOnUiThread(new Runnable() {
      @Override public void run() {
        adapter.notifyDataSetChanged();
        DownloadAdapter.updateCounts(adapter);
      }
    });
  }
}
