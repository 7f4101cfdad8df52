/*
 * Holds and wires up the views of one download row. DownloadAdapter.onBindViewHolder fills those
 * views and sets item. Taps on the row body, delete button and share button are sent to
 * DownloadItemActions with the current adapter position. A long press outside selection mode turns
 * selection mode on and clears the queue's autoStart. It then pauses each waiting or running
 * unfinished task and selects the pressed row. After that it rebinds all rows and, if a selection
 * listener is set, shows the batch bar with the selected count. The listener is cast to
 * DownloadItemActions in each handler, so that is the only implementation these paths accept.
 */
package e.a.a.f.download.ui;

import android.content.Context;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.home.MainActivity;

import app.util.AppUtils;
import app.download.manager.DownloadQueue;
import app.main.MainProgressListener;

import java.util.Locale;

public class DownloadItemViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener, View.OnLongClickListener {

  public DownloadActionListener listener;

  /**
   * Set on every bind; the click handlers pass it on, so it always refers to the row currently
   * shown.
   */
  public ListItem item;

  public View itemContent;

  public TextView nameText;
  public ProgressBar progressBar;
  public CheckBox checkBox;
  public ImageView downloadButton;
  public ImageView deleteButton;
  public TextView stateText;
  public ImageView shareButton;

  public Group thumbGroup;
  public ImageView thumbView;

  /**
   * Both colors are resolved once here and reused by every bind of this holder.
   */
  public int normalColor;
  public int errorColor;

  /**
   * Receives the actions of a download item.
   */
  public interface DownloadActionListener {

  }

  public DownloadItemViewHolder(final View itemView, DownloadActionListener listener) {
    super(itemView);
    this.listener = listener;

    this.itemContent = itemView.findViewById(R.id.download_item);
    this.checkBox = itemView.findViewById(R.id.download_item_checkbox);
    this.downloadButton = itemView.findViewById(R.id.download_item_download_button);
    this.nameText = itemView.findViewById(R.id.download_item_name);
    this.progressBar = itemView.findViewById(R.id.download_item_process_bar);
    this.stateText = itemView.findViewById(R.id.download_item_state);
    this.deleteButton = itemView.findViewById(R.id.download_item_delete);
    shareButton = itemView.findViewById(R.id.download_item_share);

    thumbView = itemView.findViewById(R.id.download_item_downloaded_thumb);
    thumbGroup = itemView.findViewById(R.id.download_item_downloaded_thumb_group);

    AppUtils.setBoldTypeface(nameText);

    deleteButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);
    this.itemContent.setOnClickListener(this);
    this.itemContent.setOnLongClickListener(this);
    // A non-clickable checkbox lets taps reach itemContent, so selection toggles through
    // handleItemClick and the checkbox only shows info.selected.
    this.checkBox.setClickable(false);

    Context context = itemView.getContext();
    normalColor = context.getResources().getColor(R.color.download_item_state_normal);
    errorColor = context.getResources().getColor(R.color.download_item_state_error);
  }

  /**
   * Converts bytes to megabytes (1024 × 1024) with two decimals in the default locale; for
   * example, 5,242,880 gives "5.00MB", and some locales use a comma as the decimal mark.
   */
  public static String formatSize(long size) {
    return String.format(Locale.getDefault(), "%.2fMB", size / (1024.0 * 1024.0));
  }

  @Override public void onClick(View v) {
    if (listener == null) {
      return;
    }
    // Dispatches on the id of the tapped view to open or toggle, delete, or share.
    switch (v.getId()) {
      case R.id.download_item:
        ((DownloadItemActions) listener).handleItemClick(item, getAdapterPosition());
        break;
      case R.id.download_item_delete:
        ((DownloadItemActions) listener).deleteItem(item, getAdapterPosition());
        break;
      case R.id.download_item_share:
        ((DownloadItemActions) listener).shareItem(item, getAdapterPosition());
        break;
    }
  }

  /**
   * Returns true, consuming the long press, only when it switches selection mode on; in selection
   * mode it returns false and changes nothing.
   */
  @Override public boolean onLongClick(View v) {
    if (listener == null) {
      return false;
    }

    getAdapterPosition();
    DownloadItemActions actions = (DownloadItemActions) listener;
    if (!DownloadAdapter.isSelectionMode(actions.adapter)) {
      DownloadAdapter adapter = actions.adapter;
      adapter.selectionMode = true;
      // pause every waiting or running download while selecting
      DownloadQueue downloadQueue = adapter.downloadQueue;
      downloadQueue.autoStart = false;
      // unfinishedTasks is the list the adapter shows as its unfinished section, so only those
      // downloads are paused.
      for (ListItem task : downloadQueue.unfinishedTasks) {
        DownloadInfo downloadInfo = (DownloadInfo) task.data;
        if (downloadInfo.isActive()) {
          downloadQueue.pauseTask(downloadInfo.id);
        }
      }

      // The pressed row becomes the first selected item.
      adapter.selectedItems.add(item);
      ((DownloadInfo) item.data).selected = true;
      // Every row must be rebound so each shows its checkbox and hides delete and share.
      adapter.notifyDataSetChanged();
      DownloadAdapter.SelectionListener selectionListener = adapter.selectionListener;
      if (selectionListener != null) {
        // The delete icon and count are shown only when a selection listener is set, and it must
        // be a MainProgressListener.
        MainActivity.showBatchModeBar(((MainProgressListener) selectionListener).activity);
        ((MainProgressListener) adapter.selectionListener).onProgress(adapter.selectedItems.size());
      }
      return true;
    }

    return false;
  }
}
