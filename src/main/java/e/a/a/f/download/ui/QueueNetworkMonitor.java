/*
 * Ties a NetworkWatcher to its DownloadAdapter, whose updateCounts registers and unregisters its
 * receiver.
 */
package e.a.a.f.download.ui;

import app.download.manager.NetworkWatcher;

public class QueueNetworkMonitor extends NetworkWatcher {

  public final DownloadAdapter adapter;

  public QueueNetworkMonitor(DownloadAdapter adapter) {
    super();
    this.adapter = adapter;
  }

}
