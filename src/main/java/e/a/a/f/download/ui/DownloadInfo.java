/*
 * Holds one download's mutable data: source URL, title, local file path, sizes, timestamp, state
 * code and selection flag. Equality depends only on id.
 */
package e.a.a.f.download.ui;

public class DownloadInfo {

  /**
   * -1 until an id is assigned.
   */
  public int id = -1;
  public String url;
  public String title;
  public String filePath;
  public long totalSize;
  public long timestamp;
  public long downloadedSize;
  // 1: waiting, 2: running, -1: paused, -2: interrupted, -3: complete, -4: failed
  public int state = 1;

  public boolean selected;

  public long getDownloadedSize() {
    return downloadedSize;
  }

  public boolean isComplete() {
    return state == -3;
  }

  public boolean isActive() {
    return state == 1 || state == 2;
  }

  public boolean isSelected() {
    return selected;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means a subclass instance never equals a DownloadInfo, even with the
    // same id.
    if (o == null || o.getClass() != DownloadInfo.class) return false;
    return ((DownloadInfo)o).id == this.id;
  }
}
