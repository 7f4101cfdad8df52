package app.download.manager;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.videodownloader.supervideodownloader.R;

import app.video.downloader.common.log.Logger;
import app.prefs.AppPreferences;
import app.util.AppUtils;
import e.a.a.f.download.ui.DownloadInfo;
import app.video.downloader.manager.queue.DownloadQueueFragment;
import e.a.a.f.download.ui.ListItem;
import e.a.a.f.download.ui.QueueNetworkMonitor;
import app.util2.NetworkUtil;

public abstract class NetworkWatcher {

    public boolean registered;

    public BroadcastReceiver receiver = new NetworkReceiver(this);

    //process network change
    public final void handleNetworkChange(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Logger.log("nwck", "Current net is available");
            Logger.log("nwck", "current net :" + NetworkUtil.getNetworkType(context));
            if (NetworkUtil.getNetworkType(context) == 1) {
                Logger.log("nwck", "Wifi net");
                QueueNetworkMonitor monitor = (QueueNetworkMonitor) this;
                DownloadQueueFragment.setNetworkErrorNotified(monitor.queue, true);
                if (monitor.queue.downloadManager.resumePausedTasks()) {
                    AppUtils.showLongToast(R.string.downloads_state_network_restore);
                }
            } else if (NetworkUtil.getNetworkType(context) == 4) {
                Logger.log("nwck", "Mobile net");

                QueueNetworkMonitor monitor = (QueueNetworkMonitor) this;
                if (AppPreferences.getInstance(monitor.queue.context).isWifiOnlyDownload()) {
                    // pause every running download while on mobile data
                    DownloadManager manager = monitor.queue.downloadManager;
                    boolean pausedAny = false;
                    for (ListItem item : manager.items) {
                        DownloadInfo info = (DownloadInfo) item.data;
                        if (info.isDownloading()) {
                            manager.pausedByNetwork.add(info.task);
                            manager.pause(info.task);
                            pausedAny = true;
                        }
                    }
                    if (pausedAny) {
                        monitor.queue.showNetworkErrorOnce();
                    }
                } else {
                    DownloadQueueFragment.setNetworkErrorNotified(monitor.queue, true);
                    if (monitor.queue.downloadManager.resumePausedTasks()) {
                        AppUtils.showLongToast(R.string.downloads_state_network_restore);
                    }
                }
            }
        } else {
            Logger.log("nwck", "Current net is invalid!");
            QueueNetworkMonitor monitor = (QueueNetworkMonitor) this;
        }
    }
}
