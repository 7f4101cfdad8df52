/*
 * Reacts to changes in the download list's selection count. It passes the count to the main
 * activity and enables the settings icon only while at least one item is selected.
 */
package app.main;

import download.video.videodownloader.home.MainActivity;

import e.a.a.f.download.ui.DownloadAdapter;

public class MainProgressListener implements DownloadAdapter.SelectionListener {
    public final MainActivity activity;

    public MainProgressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int count) {
        MainActivity.setSelectedCount(activity, count);

        activity.settingIcon.setEnabled(count > 0);
        // A count of zero dims the icon to half opacity; any positive count restores full opacity.
        activity.settingIcon.setAlpha(count > 0 ? 1f : 0.5f);
    }
}
