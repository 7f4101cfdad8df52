/*
 * Keeps the registry of download tasks in a SparseArray keyed by task id. The registry is loaded
 * from the database when the singleton is built and grows through addTask, which writes each new
 * row inside a transaction before adding it in memory. startTask creates the downloader task on
 * first use: an M3u8DownloadTask from DownloadTaskManager for URLs containing ".m3u8", or a
 * FileDownloader task otherwise. Either kind gets the shared listener that DownloadQueue installs.
 * stopTask and getDownloadedSize look in DownloadTaskManager first and fall back to
 * FileDownloader.
 */
package app.download.manager;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.util.Log;
import android.util.SparseArray;

import app.download.model.DownloadTaskModel;
import app.log.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import database.download.dao.DownloadTaskDao;
import database.download.dao.DownloadTaskDaoImpl;

import download.video.videodownloader.database.VDDataBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadManager {
    public static volatile DownloadManager instance;
    public DefaultDownloadListener listener;
    /**
     * Ids come from FileDownloadUtils.generateId(url, path), so a given url and path always map to
     * the same entry.
     */
    public SparseArray<TaskEntry> tasks = new SparseArray<>();
    /**
     * Read when the field initializer runs, so VDDataBase.instance has to be set before
     * getInstance is first called.
     */
    public DownloadTaskDao taskDao = VDDataBase.instance.getDownloadTaskDao();

    /**
     * Pairs the stored model with its downloader task, which stays null until startTask first runs
     * for that id. The tag is passed to that task through setTag when it is created.
     */
    class TaskEntry {
        public DownloadTaskModel model;
        public BaseDownloadTask task;
        public Object tag;

        public TaskEntry(DownloadTaskModel model) {
            this.model = model;
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DownloadManager() {
        for (DownloadTaskModel model : ((DownloadTaskDaoImpl) this.taskDao).getAllTasks()) {
            this.tasks.put(model.id, new TaskEntry(model));
            Logger.debug("DownloadManager", "task: " + model);
        }
        Logger.debug("DownloadManager", "initDownloadTask: " + this.tasks.size());
    }

    public List<DownloadTaskModel> getTaskModels() {
        ArrayList<DownloadTaskModel> models = new ArrayList<>(this.tasks.size());
        for (int i = 0; i < this.tasks.size(); i++) {
            models.add(this.tasks.valueAt(i).model);
        }
        // The list is a fresh copy wrapped as unmodifiable, but the models in it are the same
        // objects the entries hold.
        return Collections.unmodifiableList(models);
    }

    public int addTask(String url, String path, String website) {
        // Repeating the same url and path returns the existing id without writing a second row.
        int taskId = FileDownloadUtils.generateId(url, path);
        TaskEntry entry = this.tasks.get(taskId);
        if (entry != null) {
            return taskId;
        }
        DownloadTaskModel model = new DownloadTaskModel(taskId, url, path, website);
        DownloadTaskDaoImpl dao = (DownloadTaskDaoImpl) this.taskDao;
        // Inserts through the DAO's insertion adapter inside a transaction. The entry is added to
        // tasks only after the transaction ends without throwing.
        dao.database.beginTransaction();
        try {
            EntityInsertionAdapter<DownloadTaskModel> insertAdapter = dao.insertionAdapter;
            SupportSQLiteStatement statement = insertAdapter.acquire();
            try {
                insertAdapter.bind(statement, model);
                statement.executeInsert();
            } catch (Throwable e) {
                // On failure the statement is released and the exception rethrown, so finally ends
                // the transaction without marking it successful.
                insertAdapter.release(statement);
                throw e;
            }
            // When the acquired statement is the adapter's shared one, clearing mLock frees it for
            // the next acquire.
            if (statement == insertAdapter.mStmt) {
                insertAdapter.mLock.set(false);
            }
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        this.tasks.put(taskId, new TaskEntry(model));
        return taskId;
    }

    public boolean canDownload() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public void stopTask(int taskId) {
        boolean notFound = true;
        // A task held by DownloadTaskManager is paused directly; any other id is paused through
        // FileDownloader.
        BaseDownloadTask task = DownloadTaskManager.getInstance().tasks.get(taskId);
        if (task != null) {
            task.pause();
            notFound = false;
        }

        if (notFound) {
            FileDownloader.getImpl().pause(taskId);
        }
    }

    public void startTask(int taskId) {
        // Does nothing while the FileDownloader service is not connected.
        if (!canDownload()) {
            return;
        }
        TaskEntry entry = this.tasks.get(taskId);
        if (entry == null) {
            Log.i("DownloadManager", "can't find id");
            return;
        }
        if (entry.task == null) {
            DownloadTaskModel model = entry.model;
            BaseDownloadTask task;
            // The task type is chosen by URL: ".m3u8" anywhere in the URL selects
            // DownloadTaskManager.
            if (model.url.contains(".m3u8")) {
                M3u8DownloadTask m3u8Task = DownloadTaskManager.getInstance().createTask(model.url, model.path, model.website);
                task = m3u8Task;
                // The m3u8 task's own listener is replaced only when a listener has been set here.
                if (this.listener != null) {
                    m3u8Task.listener = this.listener;
                }
                m3u8Task.setTag(entry.tag);
            } else {
                task = FileDownloader.getImpl().create(model.url)
                        .setPath(model.path)
                        .setListener(this.listener)
                        .setCallbackProgressTimes(100)
                        .setCallbackProgressMinInterval(1000)
                        .setTag(entry.tag);
            }
            entry.task = task;
        }
        // A running task is left as it is. A task with a negative status goes through reuse() before
        // start.
        if (!entry.task.isRunning()) {
            if (entry.task.getStatus() < 0) {
                entry.task.reuse();
            }
            entry.task.start();
        }
        Logger.debug("DownloadManager", "start url:" + entry.model.url);
    }

    public long getDownloadedSize(int taskId) {
        TaskEntry entry = this.tasks.get(taskId);
        if (entry == null) {
            return 0;
        }
        // For m3u8 tasks the size comes from the live task's so-far bytes, else from the length of
        // the file at the stored path, else 0.
        if (isM3u8Task(taskId)) {
            long size = 0L;
            DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
            M3u8DownloadTask task = taskManager.tasks.get(taskId);
            if (task != null) {
                size = task.getLargeFileSoFarBytes();
            } else {
                DownloadTaskModel model = ((DownloadTaskDaoImpl) taskManager.taskDao).getTaskById(taskId);
                if (model != null) {
                    File file = new File(model.path);
                    if (file.exists()) {
                        size = file.length();
                    }
                }
            }
            return size;
        }

        // When FileDownloader reports status -3, the length of the file on disk is used, or 0 if
        // the file is gone. Any other status returns FileDownloader's total for the id.
        if(FileDownloader.getImpl().getStatus(taskId, entry.model.path) == -3) {
            File file = new File(entry.model.path);
            if(!file.exists()) {
                return 0;
            }
            return file.length();
        } else {
            return FileDownloader.getImpl().getTotal(taskId);
        }
    }

    public final boolean isM3u8Task(int taskId) {
        TaskEntry entry = this.tasks.get(taskId);
        // Uses the same ".m3u8" substring test that startTask uses to pick the task type; an
        // unknown id gives false.
        return entry != null && entry.model.url.contains(".m3u8");
    }
}
