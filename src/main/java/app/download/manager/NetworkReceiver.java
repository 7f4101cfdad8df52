/*
 * Logs each broadcast's action and hands every one to its NetworkWatcher's handleNetworkChange,
 * which checks the current network itself.
 */
package app.download.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

public class NetworkReceiver extends BroadcastReceiver {

    public final NetworkWatcher watcher;

    public NetworkReceiver(NetworkWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("nwck", "action:" + intent.getAction());

        watcher.handleNetworkChange(context);
    }
}
