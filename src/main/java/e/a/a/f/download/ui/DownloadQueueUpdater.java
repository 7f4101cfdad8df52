package e.a.a.f.download.ui;

import app.task.TaskRunner;
import app.download.manager.DownloadQueue;

import java.util.List;

/**
 * Changes the adapter lists on the calling thread, then posts the matching RecyclerView
 * notification and count update to the UI thread.
 */
public class DownloadQueueUpdater implements DownloadQueue.QueueListener {

  public final DownloadAdapter queue;

  public DownloadQueueUpdater(DownloadAdapter queue) {
    this.queue = queue;
  }

  public void removeItem(ListItem item) {
    // Read before removal, while the item is still in its list.
    final int position = DownloadAdapter.positionOf(queue, item);
    final boolean clearAll;

    int index = queue.activeItems.indexOf(item);// for unfinished items
    if (index >= 0) {
      // only the header and this item are left
      clearAll = queue.activeItems.size() == 2;
      if (!clearAll) {
        queue.activeItems.remove(item);
      } else {
        queue.activeItems.clear();
      }
    } else if ((index = queue.completedItems.indexOf(item)) >= 0) {
      clearAll = queue.completedItems.size() == 2;
      if (!clearAll) {
        queue.completedItems.remove(item);
      } else {
        queue.completedItems.clear();
      }
    } else {
      clearAll = false;
    }

    TaskRunner.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (clearAll) {
          // Both the header and the row vanished, so a full refresh replaces a one-row removal.
          queue.notifyDataSetChanged();
        } else {
          queue.notifyItemRangeRemoved(position, 1);
        }
        DownloadAdapter.updateCounts(queue);
      }
    });
  }

  public void onItemStateChanged(int listPos, ListItem item) {
    // Unlike the other updates, this notifies on the calling thread.
    queue.notifyItemRangeChanged(listPos, 1, null);
    int state = ((DownloadInfo) item.data).state;
    // Only negative states can raise a message. Paused (-1) maps to none in showStateMessage.
    if (state < 0) {
      queue.showStateMessage(state);
    }
  }

  public void addItem(ListItem item) {
    boolean wasEmpty;

    DownloadInfo d = (DownloadInfo) item.data;
    if (d.isComplete()) {
      wasEmpty = queue.completedItems.isEmpty();
      if (wasEmpty) {
        queue.completedItems.add(queue.completedHeader);
      }
      // The newest finished download goes right below the header at index 1, while unfinished ones
      // append at the end.
      queue.completedItems.add(1, item);
      queue.showStateMessage(d.state);
    } else {
      wasEmpty = queue.activeItems.isEmpty();
      if (wasEmpty) {
        queue.activeItems.add(queue.activeHeader);
      }
      queue.activeItems.add(item);
    }

    TaskRunner.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (wasEmpty) {
          queue.notifyDataSetChanged();
        } else {
          int position = DownloadAdapter.positionOf(queue, item);
          queue.notifyItemRangeInserted(position, 1);
        }
        DownloadAdapter.updateCounts(queue);
      }
    });
  }

  /**
   * Rebuilds both sections. An empty input list leaves its section with no header.
   */
  public void replaceItems(List<ListItem> activeItems, List<ListItem> completedItems) {
    queue.activeItems.clear();
    if (!activeItems.isEmpty()) {
      queue.activeItems.add(queue.activeHeader);
      queue.activeItems.addAll(activeItems);
    }
    queue.completedItems.clear();
    if (!completedItems.isEmpty()) {
      queue.completedItems.add(queue.completedHeader);
      queue.completedItems.addAll(completedItems);
    }
    TaskRunner.runOnUiThread(new Runnable() {
      @Override public void run() {
        queue.notifyDataSetChanged();
        DownloadAdapter.updateCounts(queue);
      }
    });
  }
}
