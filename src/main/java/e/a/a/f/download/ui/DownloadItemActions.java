package e.a.a.f.download.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.videodownloader.supervideodownloader.R;

import app.dialog.AlertDialogHelper;
import app.util.AppUtils;
import app.main.MainProgressListener;

import java.io.File;

/**
 * Handles taps, sharing and deletion for download rows of one adapter.
 */
public class DownloadItemActions implements DownloadItemViewHolder.DownloadActionListener {

  public final DownloadAdapter queue;

  public DownloadItemActions(DownloadAdapter queue) {
    this.queue = queue;
  }

  public void handleItemClick(ListItem item, int position) {
    DownloadInfo d = (DownloadInfo) item.data;
    // In selection mode a tap only toggles selection and leaves the download itself untouched.
    if (queue.selectionMode) {
      if (d.selected) {
        queue.selectedItems.remove(item);
        d.selected = false;
      } else {
        queue.selectedItems.add(item);
        d.selected = true;
      }
      // Rebinds just this row so its checkbox follows d.selected.
      queue.notifyItemRangeChanged(position, 1, null);

      DownloadAdapter.SelectionListener listener = queue.selectionListener;
      if (listener != null) {
        ((MainProgressListener) listener).onProgress(queue.selectedItems.size());
      }
    } else {
      // Outside selection mode, a finished download plays, an active one pauses, and any other is
      // resumed through runIfNetworkAllowed.
      if (d.isComplete()) {
        Bundle bundle = new Bundle();
        bundle.putString("page", "download_page");
        bundle.putString("btn", "downloaded_video_play");
        AppUtils.reportBundleEvent("click", bundle);

        String filePath = d.filePath;
        // With an empty path the tap does nothing more, though the click event is already
        // reported.
        if (!TextUtils.isEmpty(filePath)) {
          Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
          Uri localPath;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            localPath = FileProvider.getUriForFile(queue.context,
                "com.videodownloader.supervideodownloader.fileProvider", new File(filePath));
          } else {
            localPath = Uri.fromFile(new File(filePath));
          }
          mediaIntent.setDataAndType(localPath, "video/*");

          try {
            queue.context.startActivity(mediaIntent);
          } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showShortToast(R.string.downloads_no_player);
          }
        }
      } else if (d.isActive()) {
        queue.downloadManager.pauseTask(d.id);
      } else {
        // Resume is handed to runIfNetworkAllowed rather than called directly.
        AppUtils.runIfNetworkAllowed(queue.context, true, () -> queue.downloadManager.resumeTask(d.id),
            "source_download_tab");
      }
    }
  }

  public void shareItem(ListItem item, int position) {
    DownloadInfo d = (DownloadInfo) item.data;
    // Nothing is shared or reported without a file path.
    if (TextUtils.isEmpty(d.filePath)) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("page", "download_page");
    bundle.putString("btn", "downloaded_video_share");
    AppUtils.reportBundleEvent("click", bundle);

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    Uri localPath;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      localPath = FileProvider.getUriForFile(queue.context,
          "com.videodownloader.supervideodownloader.fileProvider", new File(d.filePath));
    } else {
      localPath = Uri.fromFile(new File(d.filePath));
    }
    shareIntent.putExtra(Intent.EXTRA_STREAM, localPath);
    shareIntent.setType("video/*");

    // Any failure to start the share is ignored without a message.
    try {
      queue.context.startActivity(shareIntent);
    } catch (Exception e) {
    }
  }

  public void deleteItem(final ListItem item, int position) {
    AlertDialogHelper.AlertDialogBuilder builder = new AlertDialogHelper.AlertDialogBuilder(queue.context);

    DownloadInfo data = (DownloadInfo) item.data;
    // Finished and unfinished downloads get different confirmation text, but both confirm with
    // removeTask.
    int message = data.isComplete() ? R.string.downloads_video_delete_single
        : R.string.downloads_state_cancel_tip;
    builder.message = (String) builder.context.getText(message);
    builder.setNegativeButton(R.string.common_cancel, null);
    // Removal happens only on confirm; cancel just closes the dialog.
    builder.setPositiveButton(R.string.common_confirm, (d, i) -> {
      queue.downloadManager.removeTask(item);
      d.dismiss();
    });
    builder.cancelable = true;
    builder.show();
  }
}
