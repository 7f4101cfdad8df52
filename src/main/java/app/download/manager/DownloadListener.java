/*
 * Turns downloader callbacks into list states on the DownloadQueue it is built with: pending gives
 * 1, progress 2, paused -1 or -2, error -4 or -2, and completed -3. Each callback passes the task
 * id and byte counts to updateTaskState, which updates the matching unfinished item. Errors and
 * completions are also reported as analytics events, and an out-of-space error shows a toast.
 */
package app.download.manager;

import android.os.Bundle;

import app.log.Logger;
import app.util.AppUtils;
import app.util2.NetworkUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.VDApplication;

public class DownloadListener extends DefaultDownloadListener {


    public final DownloadQueue queue;

    public DownloadListener(DownloadQueue queue) {
        this.queue = queue;
    }

    @Override
    public void warn(BaseDownloadTask task) {
        Logger.debug("dcm", "warn ... ");
    }

    @Override
    public void paused(BaseDownloadTask task, int completedBytes, int totalBytes) {
        Logger.debug("dcm", "paused ... ");
        // An id already in pausedIds stays at -2, so resumePausedTasks can still restart it; any
        // other pause becomes -1.
        this.queue.updateTaskState(task.getId(), queue.pausedIds.contains(task.getId()) ? -2 : -1, completedBytes, totalBytes);
    }

    @Override
    public void error(BaseDownloadTask task, Throwable error) {
        Logger.debug("dcm", "error ... ");
        if (Logger.enabled) {
            error.printStackTrace();
        }
        if (error instanceof FileDownloadOutOfSpaceException) {
            // Passing -1L for both sizes leaves downloadedSize and totalSize unchanged, because
            // updateTaskState skips negative sizes.
            this.queue.updateTaskState(task.getId(), -4, -1L, -1L);
            AppUtils.showShortToast(R.string.video_no_space);
        }
        boolean isAvailable = NetworkUtil.isNetworkAvailable(VDApplication.appContext);
        // With no network the state is -2, which puts the id into pausedIds so resumePausedTasks
        // can restart it later. With network, or with a full disk, it is -4.
        this.queue.updateTaskState(task.getId(), isAvailable || error instanceof FileDownloadOutOfSpaceException ? -4 : -2, -1L, -1L);
        String message = error.getMessage();
        Bundle bundle = new Bundle();
        bundle.putString("event", "event_video_download_failed");
        // getMessage can return null, in which case the cause is stored as null.
        bundle.putString("cause", message);
        AppUtils.reportBundleEvent("fail", bundle);
    }

    @Override
    public void pending(BaseDownloadTask task, int completedBytes, int totalBytes) {
        Logger.debug("dcm", "pending ... ");
        this.queue.updateTaskState(task.getId(), 1, completedBytes, totalBytes);
    }

    @Override
    public void progress(BaseDownloadTask task, int completedBytes, int totalBytes) {
        Logger.debug("dcm", "progress ... " + completedBytes + "/" + totalBytes);
        this.queue.updateTaskState(task.getId(), 2, completedBytes, totalBytes);
    }

    @Override
    public void completed(BaseDownloadTask task) {
        Logger.debug("dcm", "completed ... ");
        // The final size is passed as both downloaded and total, so the item shows full progress
        // when updateTaskState moves it to completedTasks.
        long size = this.queue.manager.getDownloadedSize(task.getId());
        this.queue.updateTaskState(task.getId(), -3, size, size);
        Bundle bundle = new Bundle();
        bundle.putString("event", "event_video_download_success");
        AppUtils.reportBundleEvent("success", bundle);
    }
}
