// Stand-in for the download engine's task listener, written from this app's callers. Called on the main thread.
package com.liulishuo.filedownloader;

/**
 * Unlike the library's listener, this one has no started, blockComplete or retry callbacks.
 */
public abstract class FileDownloadListener {
    /** total is the full size, -1 if unknown */
    protected abstract void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    /** the same id is already running */
    protected abstract void warn(BaseDownloadTask task);
}
