// Stand-in for the download engine's connect listener, written from this app's callers.
package com.liulishuo.filedownloader;

public abstract class FileDownloadConnectListener {
    public abstract void connected();

    public abstract void disconnected();
}
