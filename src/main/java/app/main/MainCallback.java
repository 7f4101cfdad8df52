/*
 * Callback tied to the main activity. Performing it asks the DownloadQueue singleton to load its
 * tasks, passing the activity, and cancelling it does nothing.
 */
package app.main;

import lib.core.callback.BaseCallback;

import download.video.videodownloader.home.MainActivity;

import app.download.manager.DownloadQueue;

public class MainCallback extends BaseCallback {
    public final MainActivity activity;

    public MainCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPerform() {
        DownloadQueue
                .getInstance()
                .loadTasks(activity);
    }

    @Override
    public void onCancel() {
    }
}
