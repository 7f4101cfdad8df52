/*
 * Gives every FileDownloadListener callback an empty body, so a subclass overrides only the events
 * it cares about. Attached alone, it ignores all connection, pending, progress, pause, warning,
 * error and completion events.
 */
package app.download.manager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class DefaultDownloadListener extends FileDownloadListener {
    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

    }

    @Override
    public void completed(BaseDownloadTask task) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    public void paused(BaseDownloadTask task, int completedBytes, int totalBytes) {

    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void pending(BaseDownloadTask task, int completedBytes, int totalBytes) {

    }

    @Override
    public void progress(BaseDownloadTask task, int completedBytes, int totalBytes) {

    }
}
