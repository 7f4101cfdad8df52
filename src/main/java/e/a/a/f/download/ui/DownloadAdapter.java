/*
 * Backs a RecyclerView with two sections, unfinished downloads and then completed ones, where each
 * section starts with a header ListItem only while it holds downloads. Every adapter position
 * indexes activeItems followed by completedItems. The constructor makes a DownloadQueueUpdater the
 * singleton queue's listener. That updater edits both lists and posts the notifications plus
 * updateCounts to the UI thread. Row taps go to DownloadItemActions. updateCounts registers the
 * network receiver when any download is listed and unregisters it when none are. selectionMode
 * changes how download rows are bound.
 */
package e.a.a.f.download.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.videodownloader.supervideodownloader.R;

import app.image.AppRequestOptions;
import app.image.GlideRequestManager;
import app.util.AppUtils;
import app.download.manager.DownloadQueue;
import app.download.manager.NetworkWatcher;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter {

  public LayoutInflater inflater;
  public Context context;

  /**
   * Unfinished section: the activeHeader at index 0 followed by its downloads, or empty when there
   * are none; completedItems has the same layout with completedHeader.
   */
  public List<ListItem> activeItems = new ArrayList<>();

  public List<ListItem> completedItems = new ArrayList<>();
  /**
   * Rows picked in selection mode, filled by onLongClick and toggled by handleItemClick; each
   * entry's DownloadInfo.selected is kept equal to its membership here.
   */
  public List<ListItem> selectedItems = new ArrayList<>();
  public DownloadQueue.QueueListener queueListener = new DownloadQueueUpdater(this);

  public ListItem activeHeader, completedHeader;

  public DownloadQueue downloadQueue;

  public SelectionListener selectionListener;

  public CountListener countListener;

  public boolean selectionMode = false;

  /**
   * Read by showNetworkErrorOnce, which shows the network toast only when this is true and then
   * resets it, so each setNetworkErrorNotified(true) allows one toast.
   */
  public boolean networkErrorNotified = false;

  /**
   * Its receiver is registered and unregistered only by updateCounts, which tracks the state in
   * monitor.registered.
   */
  public NetworkWatcher networkMonitor = new QueueNetworkMonitor(this);

  public DownloadItemViewHolder.DownloadActionListener actionListener =
      new DownloadItemActions(this);

  public DownloadAdapter(Context context) {
    super();
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    selectionMode = false;
    // the headers must exist before the first list update adds them
    ListItem header = new ListItem();
    header.viewType = 0;
    activeHeader = header;
    header = new ListItem();
    header.viewType = 1;
    completedHeader = header;
    downloadQueue = DownloadQueue.getInstance();
    // Assigning the listener replaces whatever listener the singleton held, so the adapter created
    // last receives the queue callbacks.
    downloadQueue.listener = queueListener;
    // The field initializer has already set queueListener, so this seeds both lists from the
    // queue's current tasks before the first bind.
    if (queueListener != null) {
      ((DownloadQueueUpdater) queueListener).replaceItems(downloadQueue.unfinishedTasks,
          downloadQueue.completedTasks);
    }
  }

  /**
   * @return the position of the item in the list of all items, including all headers
   */
  public static int positionOf(DownloadAdapter adapter, ListItem item) {
    // Example: activeItems [header, A, B] and completedItems [header, C] give positionOf(C) = 3 +
    // 1 = 4, matching the concatenated order getItemAt uses.
    int index = adapter.activeItems.indexOf(item);
    if (index < 0) {
      int completedIndex = adapter.completedItems.indexOf(item);
      index = adapter.activeItems.size() + completedIndex;
    }
    return index;
  }

  /**
   * Starts or stops watching the network depending on whether any downloads are listed, and
   * reports the number of listed downloads.
   */
  public static void updateCounts(DownloadAdapter adapter) {
    // each non-empty list holds a header besides its downloads
    int activeDownloadsAmount = Math.max(0, adapter.activeItems.size() - 1);
    // Example: activeItems [header, A, B] gives 2 and an empty completedItems gives max(0, -1) =
    // 0, so totalAmount is 2.
    int completedDownloadsAmount = Math.max(0, adapter.completedItems.size() - 1);
    int totalAmount = activeDownloadsAmount + completedDownloadsAmount;
    // The registered flag keeps the receiver from being registered twice and from being
    // unregistered when it is not registered, which unregisterReceiver rejects with an
    // IllegalArgumentException.
    if (totalAmount > 0) {
      NetworkWatcher monitor = adapter.networkMonitor;
      if (!monitor.registered) {
        monitor.registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        adapter.context.registerReceiver(monitor.receiver, filter);
      }
    } else {
      NetworkWatcher monitor = adapter.networkMonitor;
      if (monitor.registered) {
        monitor.registered = false;
        adapter.context.unregisterReceiver(monitor.receiver);
      }
    }

    CountListener listener = adapter.countListener;
    if (listener != null) {
      listener.onCountChanged(totalAmount);
    }
  }

  /**
   * Only the negative states -2 (interrupted), -4 (failed) and -3 (complete) produce a toast; the
   * interrupted one is further gated by networkErrorNotified.
   */
  public final void showStateMessage(int state) {
    switch (state) {
      case -2:
        showNetworkErrorOnce();
        break;
      case -4:
        AppUtils.showLongToast(R.string.downloads_state_download_failed);
        break;
      case -3:
        AppUtils.showLongToast(R.string.downloads_state_download_complete);
        break;
    }
  }

  public final void showNetworkErrorOnce() {
    if (networkErrorNotified) {
      networkErrorNotified = false;
      AppUtils.showLongToast(R.string.downloads_state_network_exception);
    }
  }

  @Override public int getItemViewType(int position) {
    return getItemAt(position).viewType;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // 0: downloading header, 1: downloaded header, 2: download item
    int viewType = getItemAt(position).viewType;
    if (viewType == 0) {
      ((HeaderViewHolder) holder).setDownloading(true);
    } else if (viewType == 1) {
      ((HeaderViewHolder) holder).setDownloading(false);
    } else if (viewType == 2) {

      // The cast holds because onCreateViewHolder builds a DownloadItemViewHolder for every view
      // type other than 0 and 1.
      DownloadItemViewHolder itemHolder = (DownloadItemViewHolder) holder;
      ListItem item = getItemAt(position);

      itemHolder.item = item;
      DownloadInfo info = (DownloadInfo) item.data;
      // Holders are recycled, so both branches set the checkbox and both buttons; otherwise a row
      // could keep another item's checkbox or hidden buttons.
      if (selectionMode) {
        itemHolder.checkBox.setChecked(info.isSelected());
        itemHolder.checkBox.setVisibility(View.VISIBLE);
        itemHolder.deleteButton.setVisibility(View.GONE);
        itemHolder.shareButton.setVisibility(View.GONE);
      } else {
        itemHolder.checkBox.setChecked(false);
        itemHolder.checkBox.setVisibility(View.GONE);
        itemHolder.deleteButton.setVisibility(View.VISIBLE);
        itemHolder.shareButton.setVisibility(View.VISIBLE);
      }

      itemHolder.nameText.setText(info.title);

      int state = info.state;
      if (state == -3) {
        // download complete
        itemHolder.downloadButton.setVisibility(View.GONE);
        itemHolder.progressBar.setVisibility(View.GONE);
        itemHolder.thumbGroup.setVisibility(View.VISIBLE);
        itemHolder.nameText.setMaxLines(2);
        itemHolder.stateText.setText(DownloadItemViewHolder.formatSize(info.totalSize));
        itemHolder.stateText.setTextColor(itemHolder.normalColor);

        // Loads the thumbnail from the local file path, centre-cropped, using the same placeholder
        // drawable while loading and on error.
        RequestBuilder request =
            ((GlideRequestManager) Glide.with(itemHolder.itemView.getContext())).load(info.filePath);
        // Each option step reuses the request's mutable options when they are already
        // AppRequestOptions, or else wraps the current options in a new AppRequestOptions, and
        // stores the result back.
        request.requestOptions = (request.getMutableOptions() instanceof AppRequestOptions
            ? (AppRequestOptions) request.getMutableOptions()
            : new AppRequestOptions().apply(request.requestOptions)).centerCrop();
        request.requestOptions = (request.getMutableOptions() instanceof AppRequestOptions
            ? (AppRequestOptions) request.getMutableOptions()
            : new AppRequestOptions().apply(request.requestOptions))
            .placeholder(R.drawable.downloaded_video_placeholder);
        request.requestOptions = (request.getMutableOptions() instanceof AppRequestOptions
            ? (AppRequestOptions) request.getMutableOptions()
            : new AppRequestOptions().apply(request.requestOptions))
            .error(R.drawable.downloaded_video_placeholder);
        request.into(itemHolder.thumbView);
        // Returning here keeps the unfinished-download setup below from overriding the completed
        // layout.
        return;
      }
      itemHolder.downloadButton.setVisibility(View.VISIBLE);
      itemHolder.thumbGroup.setVisibility(View.GONE);
      // Hides share for unfinished rows even outside selection mode, overriding the VISIBLE set
      // above.
      itemHolder.shareButton.setVisibility(View.GONE);
      itemHolder.nameText.setMaxLines(1);

      // Without a known total size no percentage can be computed, so the bar is hidden.
      if (info.totalSize <= 0) {
        itemHolder.progressBar.setVisibility(View.GONE);
      } else {
        itemHolder.progressBar.setVisibility(View.VISIBLE);
        itemHolder.progressBar.setMax(100);
        // The division is done in double to avoid integer truncation; for example, 25 MB
        // downloaded of 100 MB gives 0.25 × 100 = 25.
        itemHolder.progressBar.setProgress((int) ((double) info.getDownloadedSize() / info.totalSize * 100.0));
      }
      // Waiting (1) and running (2) get the pause icon; paused, interrupted and failed rows get
      // the download icon.
      if (info.isActive()) {
        itemHolder.downloadButton.setBackgroundResource(R.color.download_item_pause_button_bg);
        itemHolder.downloadButton.setImageResource(R.drawable.download_pause);
      } else {
        itemHolder.downloadButton.setBackgroundResource(R.color.download_item_download_button_bg);
        itemHolder.downloadButton.setImageResource(R.drawable.download_icon_white);
      }
      if (state == -4) {
        itemHolder.stateText.setText(R.string.downloads_state_failed);
        itemHolder.stateText.setTextColor(itemHolder.errorColor);
      } else {
        if (state == 2) {
          // Builds text such as "12.50MB/50.00MB", or only the downloaded part while the total is
          // unknown.
          long downloadedSize = info.getDownloadedSize();
          long totalSize = info.totalSize;

          StringBuilder textSB = new StringBuilder();
          textSB.append(DownloadItemViewHolder.formatSize(downloadedSize));
          if (totalSize > 0) {
            textSB.append("/").append(DownloadItemViewHolder.formatSize(totalSize));
          }
          itemHolder.stateText.setText(textSB.toString());
        } else if (state == -1) {
          itemHolder.stateText.setText(R.string.downloads_state_paused);
        } else if (state == -2) {
          itemHolder.stateText.setText(R.string.downloads_state_interrupted);
        } else if (state == 1) {
          itemHolder.stateText.setText(R.string.downloads_state_wait);
        }

        // Every non-failed state resets to the normal color, because a recycled holder may still
        // carry the error color.
        itemHolder.stateText.setTextColor(itemHolder.normalColor);
      }
    }
  }

  public static boolean isSelectionMode(DownloadAdapter adapter) {
    return adapter.selectionMode;
  }

  public static boolean setNetworkErrorNotified(DownloadAdapter adapter, boolean networkErrorNotified) {
    adapter.networkErrorNotified = networkErrorNotified;
    // Returns the value it stored.
    return networkErrorNotified;
  }

  @Override public int getItemCount() {
    return activeItems.size() + completedItems.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // View types 0 and 1 share the header layout; any other type gets a download row wired to
    // actionListener.
    if (viewType == 1 || viewType == 0) {
      View header =
          inflater.inflate(R.layout.download_recyclerview_header_layout, parent, false);
      return new HeaderViewHolder(header);
    }
    View itemView =
        inflater.inflate(R.layout.download_recyclerview_download_item_layout, parent, false);
    return new DownloadItemViewHolder(itemView, actionListener);
  }

  /**
   * @return an item from the list of all items, including all headers
   */
  public final ListItem getItemAt(int position) {
    List<ListItem> list;
    // Example: with activeItems of size 3, position 4 maps to completedItems.get(1); a position at
    // or beyond getItemCount() makes list.get throw IndexOutOfBoundsException.
    if (position < activeItems.size()) {
      list = activeItems;
    } else {
      list = completedItems;
      position -= activeItems.size();
    }
    return list.get(position);
  }

  public interface SelectionListener {
    /**
     * Receives the current number of selected items.
     */
    void onProgress(int count);
  }

  public interface CountListener {

    /**
     * Receives the number of listed downloads, not counting headers.
     */
    void onCountChanged(int count);
  }
}
