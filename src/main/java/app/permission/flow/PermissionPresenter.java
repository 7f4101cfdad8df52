/*
 * Presenter that reacts to the permission screen finishing by notifying its StartCallback after a
 * short delay on the main thread, through a DelayedCallback.
 */
package app.permission.flow;

import download.video.videodownloader.base.andpermission.PermissionActivity;

import app.permission.DelayedStarter;
import app.permission.host.PermissionHost;
import app.util2.MainThreadPoster;

public class PermissionPresenter implements DelayedStarter, PermissionActivity.PermissionCallback {
    public PermissionHost host;
    public StartCallback callback;
    public String[] permissions;
    /**
     * Static, so every presenter posts through the same MainThreadPoster.
     */
    public static final MainThreadPoster handler = new MainThreadPoster();

    public PermissionPresenter(PermissionHost host) {
        this.host = host;
    }

    public static StartCallback getCallback(PermissionPresenter presenter) {
        return presenter.callback;
    }

    // Notifies the callback shortly after the permission screen has finished.
    @Override
    public void onFinished() {
        // The callback is read when the runnable runs, not now, so a callback assigned within
        // those 100 ms is still the one called.
        handler.postDelayed(new DelayedCallback(this), 100);
    }
}
