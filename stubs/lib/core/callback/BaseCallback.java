// Stand-in for the base of the app's engine-connect callback, written from this app's callers.
package lib.core.callback;

import com.liulishuo.filedownloader.FileDownloadConnectListener;

public abstract class BaseCallback extends FileDownloadConnectListener {
    @Override
    public void connected() {
        onPerform();
    }

    @Override
    public void disconnected() {
        onCancel();
    }

    /** the engine is connected */
    public abstract void onPerform();

    /** the engine is disconnected */
    public abstract void onCancel();
}
