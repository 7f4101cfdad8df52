/*
 * Reacts to connectivity broadcasts from its NetworkReceiver. On the type logged as Wifi it
 * resumes downloads paused earlier; on mobile data it pauses active downloads when the wifi-only
 * preference is on and resumes them otherwise. With no network, or another type, it only logs.
 */
package app.download.manager;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.videodownloader.supervideodownloader.R;

import app.log.Logger;
import app.prefs.AppPreferences;
import app.util.AppUtils;
import e.a.a.f.download.ui.DownloadInfo;
import e.a.a.f.download.ui.DownloadAdapter;
import e.a.a.f.download.ui.ListItem;
import e.a.a.f.download.ui.QueueNetworkMonitor;
import app.util2.NetworkUtil;

public abstract class NetworkWatcher {

    public boolean registered;

    /**
     * Bound to this watcher at construction; each broadcast it receives calls handleNetworkChange.
     */
    public BroadcastReceiver receiver = new NetworkReceiver(this);

    //process network change
    public final void handleNetworkChange(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Logger.log("nwck", "Current net is available");
            Logger.log("nwck", "current net :" + NetworkUtil.getNetworkType(context));
            if (NetworkUtil.getNetworkType(context) == 1) {
                Logger.log("nwck", "Wifi net");
                // The cast needs this watcher to be a QueueNetworkMonitor; any other subclass
                // throws ClassCastException here and in the mobile branch.
                QueueNetworkMonitor monitor = (QueueNetworkMonitor) this;
                DownloadAdapter.setNetworkErrorNotified(monitor.adapter, true);
                // The restore toast shows only when resumePausedTasks returns true.
                if (monitor.adapter.downloadQueue.resumePausedTasks()) {
                    AppUtils.showLongToast(R.string.downloads_state_network_restore);
                }
            } else if (NetworkUtil.getNetworkType(context) == 4) {
                Logger.log("nwck", "Mobile net");

                QueueNetworkMonitor monitor = (QueueNetworkMonitor) this;
                // The wifi-only preference is read from the adapter's context on each broadcast,
                // so a change takes effect on the next one.
                if (AppPreferences.getInstance(monitor.adapter.context).isWifiOnlyDownload()) {
                    // pause every running download while on mobile data
                    DownloadQueue downloadQueue = monitor.adapter.downloadQueue;
                    boolean pausedAny = false;
                    for (ListItem item : downloadQueue.unfinishedTasks) {
                        DownloadInfo info = (DownloadInfo) item.data;
                        if (info.isActive()) {
                            // The id goes into pausedIds before pauseTask, and only tasks that are
                            // active are paused.
                            downloadQueue.pausedIds.add(info.id);
                            downloadQueue.pauseTask(info.id);
                            pausedAny = true;
                        }
                    }
                    // The network error shows only when at least one download was paused here.
                    if (pausedAny) {
                        monitor.adapter.showNetworkErrorOnce();
                    }
                } else {
                    // Without wifi-only, mobile data is treated like Wifi: the flag is set and
                    // paused tasks are resumed.
                    DownloadAdapter.setNetworkErrorNotified(monitor.adapter, true);
                    if (monitor.adapter.downloadQueue.resumePausedTasks()) {
                        AppUtils.showLongToast(R.string.downloads_state_network_restore);
                    }
                }
            }
        } else {
            Logger.log("nwck", "Current net is invalid!");
        }
    }
}
