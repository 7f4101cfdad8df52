// Stand-in for the download engine's service proxy (clearing a task's stored data), written from this app's callers.
package com.liulishuo.filedownloader;

public class FileDownloadServiceProxy {
    private static final FileDownloadServiceProxy INSTANCE = new FileDownloadServiceProxy();

    public static FileDownloadServiceProxy getImpl() {
        return INSTANCE;
    }

    /** Forgets the stored record of id; false while it is running (or for id 0). */
    public boolean clearTaskData(int id) {
        return FileDownloader.getImpl().clear(id);
    }
}
