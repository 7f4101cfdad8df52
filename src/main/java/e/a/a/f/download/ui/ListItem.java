/*
 * Pairs a row's view type with its payload, a DownloadInfo for download rows.
 */
package e.a.a.f.download.ui;

public class ListItem {

  public int viewType;

  public Object data;
}
