/*
 * Carries out the actions of a download row, created by DownloadAdapter and called from
 * DownloadItemViewHolder with the row's ListItem and adapter position. In selection mode a row tap
 * toggles that row's selection and reports the new count. Otherwise the tap opens a completed
 * video in a player, pauses an active download, or resumes any other through
 * AppUtils.runIfNetworkAllowed. Share sends the completed file to another app. Delete asks for
 * confirmation and then hands the item to the queue's removeTask.
 */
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

public class DownloadItemActions implements DownloadItemViewHolder.DownloadActionListener {

  public final DownloadAdapter adapter;

  public DownloadItemActions(DownloadAdapter adapter) {
    this.adapter = adapter;
  }

  public void handleItemClick(ListItem item, int position) {
    DownloadInfo info = (DownloadInfo) item.data;
    if (adapter.selectionMode) {
      // Updates selectedItems and info.selected together so the bound checkbox and the reported
      // count agree.
      if (info.selected) {
        adapter.selectedItems.remove(item);
        info.selected = false;
      } else {
        adapter.selectedItems.add(item);
        info.selected = true;
      }
      // Rebinds just this row so its checkbox follows info.selected.
      adapter.notifyItemChanged(position);

      DownloadAdapter.SelectionListener listener = adapter.selectionListener;
      if (listener != null) {
        ((MainProgressListener) listener).onProgress(adapter.selectedItems.size());
      }
    } else {
      if (info.isComplete()) {
        // Reports an analytics click event before opening the player.
        Bundle bundle = new Bundle();
        bundle.putString("page", "download_page");
        bundle.putString("btn", "downloaded_video_play");
        AppUtils.reportBundleEvent("click", bundle);

        String filePath = info.filePath;
        if (!TextUtils.isEmpty(filePath)) {
          Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
          Uri videoUri;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            videoUri = FileProvider.getUriForFile(adapter.context,
                "com.videodownloader.supervideodownloader.fileProvider", new File(filePath));
          } else {
            videoUri = Uri.fromFile(new File(filePath));
          }
          mediaIntent.setDataAndType(videoUri, "video/*");

          // With no app able to handle the intent, startActivity throws; the short toast tells the
          // user no player is available.
          try {
            adapter.context.startActivity(mediaIntent);
          } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showShortToast(R.string.downloads_no_player);
          }
        }
      } else if (info.isActive()) {
        adapter.downloadQueue.pauseTask(info.id);
      } else {
        // Resuming goes through AppUtils.runIfNetworkAllowed, which receives the resume call as a
        // lambda along with a source tag.
        AppUtils.runIfNetworkAllowed(adapter.context, true, () -> adapter.downloadQueue.resumeTask(info.id),
            "source_download_tab");
      }
    }
  }

  public void shareItem(ListItem item, int position) {
    DownloadInfo info = (DownloadInfo) item.data;
    // Rows without a file path cannot be shared, so no event is reported and nothing is sent.
    if (TextUtils.isEmpty(info.filePath)) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("page", "download_page");
    bundle.putString("btn", "downloaded_video_share");
    AppUtils.reportBundleEvent("click", bundle);

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    Uri videoUri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      videoUri = FileProvider.getUriForFile(adapter.context,
          "com.videodownloader.supervideodownloader.fileProvider", new File(info.filePath));
    } else {
      videoUri = Uri.fromFile(new File(info.filePath));
    }
    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
    shareIntent.setType("video/*");

    try {
      adapter.context.startActivity(shareIntent);
    } catch (Exception e) {
    }
  }

  public void deleteItem(final ListItem item, int position) {
    AlertDialogHelper.AlertDialogBuilder builder = new AlertDialogHelper.AlertDialogBuilder(adapter.context);

    DownloadInfo info = (DownloadInfo) item.data;
    // Completed items get the delete-video message; unfinished ones get the cancel-download
    // message.
    int messageId = info.isComplete() ? R.string.downloads_video_delete_single
        : R.string.downloads_state_cancel_tip;
    builder.message = (String) builder.context.getText(messageId);
    builder.setNegativeButton(R.string.common_cancel, null);
    builder.setPositiveButton(R.string.common_confirm, (dialog, which) -> {
      // Removal happens only after confirmation; any change to the list comes back through the
      // queue's listener.
      adapter.downloadQueue.removeTask(item);
      dialog.dismiss();
    });
    builder.cancelable = true;
    builder.show();
  }
}
