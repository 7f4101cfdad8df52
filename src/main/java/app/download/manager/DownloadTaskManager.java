/*
 * Keeps one process-wide registry of M3u8DownloadTask objects keyed by task id, built lazily by
 * getInstance() and filled by createTask(). The constructor reads both DAOs from
 * VDDataBase.instance, so the database must be set up before the first getInstance() call.
 */
package app.download.manager;

import android.util.SparseArray;

import download.video.videodownloader.database.VDDataBase;

import database.download.dao.DownloadTaskDao;
import database.download.dao.M3u8TaskDao;

public class DownloadTaskManager {

    public static DownloadTaskManager instance;
    public SparseArray<M3u8DownloadTask> tasks;
    public M3u8TaskDao progressDao;
    public DownloadTaskDao taskDao;

    public DownloadTaskManager() {
        tasks = new SparseArray<>();
        progressDao = VDDataBase.instance.getM3u8TaskDao();
        taskDao = VDDataBase.instance.getDownloadTaskDao();
    }

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }

        return instance;
    }

    // Create a task, restoring its saved progress from db
    public M3u8DownloadTask createTask(String url, String savePath, String page) {
        M3u8DownloadTask task = new M3u8DownloadTask(url, page);
        task.setPath(savePath);
        // setPath runs before this put because the id comes from url and path together; before
        // setPath, getId() would return 0 and every task would share that key.
        tasks.put(task.getId(), task);

        return task;
    }
}
