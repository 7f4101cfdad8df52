// Stand-in for the download engine's task interface, written from this app's callers.
package com.liulishuo.filedownloader;

public interface BaseDownloadTask {
    /** Told once per run, on the main thread, when the task stops (completed, paused, error or warn). */
    interface FinishListener {
        void over(BaseDownloadTask task);
    }

    BaseDownloadTask setPath(String path);

    BaseDownloadTask setAutoRetryTimes(int autoRetryTimes);

    BaseDownloadTask setCallbackProgressTimes(int maxProgressCallbacks);

    BaseDownloadTask setCallbackProgressMinInterval(int minProgressIntervalMs);

    int getAutoRetryTimes();

    BaseDownloadTask setForceReDownload(boolean forceReDownload);

    BaseDownloadTask setTag(Object tag);

    BaseDownloadTask addFinishListener(FinishListener finishListener);

    boolean reuse();

    boolean removeFinishListener(FinishListener finishListener);

    BaseDownloadTask setListener(FileDownloadListener listener);

    int getSmallFileTotalBytes();

    long getLargeFileSoFarBytes();

    boolean isRunning();

    Throwable getErrorCause();

    int getId();

    byte getStatus();

    int start();

    boolean pause();
}
