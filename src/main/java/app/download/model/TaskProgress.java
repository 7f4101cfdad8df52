/*
 * Stored progress of an m3u8 task; here only its status and downloaded bytes are read.
 */
package app.download.model;

public class TaskProgress {
    public int id;
    public int status;
    public long downloadedBytes;//下载的字节数
    public int nextIndex;
    public int totalSlices;
}
