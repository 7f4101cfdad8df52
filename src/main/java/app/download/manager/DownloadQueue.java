/*
 * Holds the download list shown in the UI and keeps it in step with DownloadManager. The
 * constructor installs a DownloadListener as the manager's listener, so downloader callbacks come
 * back through updateTaskState. That method updates an item's state and sizes, moves completed
 * items to the front of completedTasks and records -2 ids in pausedIds for resumePausedTasks.
 * loadTasks rebuilds both lists from the stored tasks. createTask, removeTask, pauseTask and
 * resumeTask act through the manager and report each change to the listener, which every use casts
 * to DownloadQueueUpdater.
 */
package app.download.manager;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.task.TaskRunner;
import e.a.a.f.download.ui.DownloadAdapter;
import e.a.a.f.download.ui.DownloadInfo;
import e.a.a.f.download.ui.DownloadQueueUpdater;
import e.a.a.f.download.ui.ListItem;
import app.download.model.DownloadTaskModel;
import app.download.model.TaskProgress;
import app.util.AppUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import com.videodownloader.supervideodownloader.R;

import database.download.dao.DownloadTaskDaoImpl;
import database.download.dao.M3u8TaskDaoImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton list model. completedTasks holds completed items, newest first. unfinishedTasks holds the rest,
 * and pausedIds holds ids last set to -2.
 */
public class DownloadQueue {
    public static volatile DownloadQueue instance;
    /**
     * When false, createTask registers tasks at state -1 without starting them, and resumeTask and
     * resumePausedTasks start nothing.
     */
    public boolean autoStart = true;
    /**
     * Created with this queue as its target during field initialization, before the constructor
     * body hands it to the manager.
     */
    public DefaultDownloadListener defaultListener = new DownloadListener(this);
    /**
     * Each update to the UI is skipped while this is null, and any value set here has to be a
     * DownloadQueueUpdater because every use casts it.
     */
    public QueueListener listener;
    public final List<ListItem> completedTasks = new ArrayList<>();
    /**
     * Getting the queue therefore also builds the DownloadManager singleton, which loads the
     * stored tasks.
     */
    public DownloadManager manager = DownloadManager.getInstance();
    public Set<Integer> pausedIds = new HashSet<>();
    public final List<ListItem> unfinishedTasks = new ArrayList<>();

    public interface QueueListener {
    }

    public static DownloadQueue getInstance() {
        if (instance == null) {
            synchronized (DownloadQueue.class) {
                if (instance == null) {
                    instance = new DownloadQueue();
                }
            }
        }
        return instance;
    }

    public DownloadQueue() {
        // Tasks created before this queue existed get the same listener, so their callbacks also
        // reach updateTaskState.
        this.manager.listener = this.defaultListener;
        for (int i = 0; i < this.manager.tasks.size(); i++) {
            BaseDownloadTask task = this.manager.tasks.valueAt(i).task;
            if (task != null) {
                task.setListener(this.defaultListener);
            }
        }
    }

    /**
     * Builds both lists from the manager in the background, then swaps them in on the UI thread,
     * where every other change to them is made. Completed items get a timestamp in seconds and go
     * to completedTasks.
     */
    public void loadTasks(Context context) {
        TaskRunner.runInBackground(() -> {
            List<ListItem> others = new ArrayList<>();
            List<ListItem> media = new ArrayList<>();
            // getTaskModels returns a copy, so tasks added while this runs are missing from the
            // rebuilt lists until the next load.
            for (DownloadTaskModel model : this.manager.getTaskModels()) {
                DownloadInfo info = new DownloadInfo();
                info.id = model.id;
                info.filePath = model.path;
                info.title = new File(model.path).getName();
                info.url = model.url;
                // totalSize comes from getDownloadedSize: the file length for a completed plain
                // download, FileDownloader's total for other plain downloads, or the so-far bytes
                // for m3u8 tasks.
                info.totalSize = this.manager.getDownloadedSize(model.id);
                DownloadManager.TaskEntry entry = manager.tasks.get(model.id);
                long downloadedSize;
                if (entry != null) {
                    // For m3u8 tasks the downloaded bytes come from the live task, else from its
                    // stored progress row, else 0.
                    if (manager.isM3u8Task(model.id)) {
                        DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
                        BaseDownloadTask task = taskManager.tasks.get(model.id);
                        if (task != null) {
                            downloadedSize = task.getLargeFileSoFarBytes();
                        } else {
                            TaskProgress progress = ((M3u8TaskDaoImpl) taskManager.progressDao).getM3u8TaskById(model.id);
                            if (progress != null) {
                                downloadedSize = progress.downloadedBytes;
                            } else {
                                downloadedSize = 0L;
                            }
                        }
                    } else if (FileDownloader.getImpl().getStatus(model.id, entry.model.path) != -3) {
                        downloadedSize = FileDownloader.getImpl().getSoFar(model.id);
                    } else {
                        File file = new File(entry.model.path);
                        if (file.exists()) {
                            downloadedSize = file.length();
                        } else {
                            downloadedSize = 0L;
                        }
                    }
                } else {
                    downloadedSize = 0L;
                }
                info.downloadedSize = downloadedSize;
                int statusCode;
                if (entry != null) {
                    if (!manager.isM3u8Task(model.id)) {
                        statusCode = FileDownloader.getImpl().getStatus(model.id, entry.model.path);
                    } else {
                        DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
                        M3u8DownloadTask task = taskManager.tasks.get(model.id);
                        if (task != null) {
                            // The live m3u8 task's status is narrowed to a byte before it is
                            // mapped below.
                            statusCode = (byte) task.status;
                        } else {
                            TaskProgress progress = ((M3u8TaskDaoImpl) taskManager.progressDao).getM3u8TaskById(model.id);
                            if (progress != null) {
                                statusCode = progress.status;
                            } else {
                                statusCode = 0;
                            }
                        }
                    }
                } else {
                    statusCode = 0;
                }
                // map the downloader status to the list state
                int state = -3;
                if (statusCode != -3) {
                    if (statusCode == -2) {
                        state = -1;
                    } else if (statusCode == -1) {
                        state = -4;
                    } else if (statusCode == 0) {
                        state = -1;
                    } else if (statusCode == 1) {
                        state = 1;
                    } else if (statusCode != 4) {
                        state = 2;
                    }
                }
                info.state = state;
                ListItem item = new ListItem();
                // viewType 2 marks a download item, and the duplicate check in createTask and
                // getUrls look only at items of this type.
                item.viewType = 2;
                item.data = info;

                List<ListItem> target;
                // Items that DownloadInfo.isComplete accepts get a timestamp and go to the
                // completed list; all others go to the unfinished list.
                if (info.isComplete()) {
                    File file = new File(model.path);
                    ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                    long timestamp = -1L;
                    // date_added is looked up in MediaStore by file path. When no row matches or
                    // the value is not positive, the file's last-modified time in seconds is used
                    // instead.
                    if (contentResolver != null) {
                        String[] projection = {"date_added"};
                        String[] selectionArgs = {file.getPath()};
                        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                                "_data=?", selectionArgs, null);
                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                timestamp = cursor.getLong(cursor.getColumnIndex("date_added"));
                            }
                            cursor.close();
                        }
                    }
                    if (timestamp <= 0L) {
                        timestamp = file.lastModified() / 1000L;
                    }
                    info.timestamp = timestamp;
                    target = media;
                } else {
                    target = others;
                }
                target.add(item);
            }
            if (!media.isEmpty()) {
                // Clamping the difference to -1, 0 or 1 keeps a large long difference from
                // overflowing int. Larger timestamps sort first: with 100 and 250, second minus
                // first is 150, clamped to 1, so 250 comes first.
                Collections.sort(media, (first, second) -> (int) Math.max(
                        Math.min(((DownloadInfo) second.data).timestamp - ((DownloadInfo) first.data).timestamp, 1L), -1L));
            }
            TaskRunner.runOnUiThread(() -> {
                // Both lists are replaced together on the UI thread, and replaceItems is given the
                // queue's own lists rather than the builder lists.
                this.unfinishedTasks.clear();
                this.unfinishedTasks.addAll(others);
                this.completedTasks.clear();
                this.completedTasks.addAll(media);
                if (this.listener != null) {
                    ((DownloadQueueUpdater) this.listener).replaceItems(this.unfinishedTasks, this.completedTasks);
                }
            });
        });
    }

    public void createTask(String url, String title, String ext, String website) {
        // Slashes, backslashes and the platform separator become underscores, so the title cannot
        // add folders to the save path.
        title = toFileNamePart(title);
        String fileName = title + AppUtils.getFileExtension(ext);
        // The duplicate check covers both lists and compares the full file name, extension
        // included.
        List<ListItem> list = new ArrayList<>();
        list.addAll(this.completedTasks);
        list.addAll(this.unfinishedTasks);
        boolean hasDuplicate = false;
        Iterator<ListItem> iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            ListItem item = iterator.next();
            if (item.viewType == 2) {
                String existingTitle = ((DownloadInfo) item.data).title;
                if (existingTitle != null && TextUtils.equals(existingTitle, fileName)) {
                    hasDuplicate = true;
                    break;
                }
            }
        }
        if (hasDuplicate) {
            // The new suffix is one more than the largest "(n)" found, and never less than 1. With
            // title "clip" and existing "clip" and "clip(2)" files, the match "(2)" raises the
            // number to 3, so the new name is "clip(3)" plus the extension.
            int maxNumber = 1;
            for (ListItem item : list) {
                if (item.viewType == 2) {
                    DownloadInfo downloadInfo = (DownloadInfo) item.data;
                    if (!TextUtils.isEmpty(downloadInfo.title)) {
                        String baseName = downloadInfo.title;
                        int extensionStart = baseName.lastIndexOf('.');
                        // Only text before the extension is compared, and matching is by prefix.
                        // Any title that begins with the base name and holds "(n)" raises the
                        // number.
                        baseName = extensionStart > 0 ? baseName.substring(0, extensionStart) : baseName;
                        if (baseName.startsWith(title)) {
                            Matcher matcher = Pattern.compile("\\((\\d+)\\)").matcher(downloadInfo.title.substring(title.length()));
                            if (matcher.find()) {
                                String numberStr = matcher.group(1);
                                try {
                                    int newNumber = Integer.parseInt(numberStr);
                                    if (newNumber >= maxNumber) {
                                        maxNumber = newNumber + 1;
                                    }
                                }
                                catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            fileName = title + "(" + maxNumber + ")" + AppUtils.getFileExtension(ext);
        }

        String path = AppUtils.getVideoSavePath() + File.separator + fileName;

        // If addTask or startTask throws, the rest of this block is skipped, and the exception
        // does not reach the caller.
        try {
            int taskId = this.manager.addTask(url, path, website);
            ListItem item = new ListItem();
            item.viewType = 2;
            DownloadInfo info = new DownloadInfo();
            info.id = taskId;
            info.url = url;
            info.filePath = path;
            info.title = new File(path).getName();
            info.state = this.autoStart ? 1 : -1;
            item.data = info;
            // The item is added to unfinishedTasks before startTask, so updateTaskState can find
            // it when the first callbacks arrive.
            this.unfinishedTasks.add(item);
            if (this.autoStart) {
                this.manager.startTask(taskId);
            }
            if (this.listener != null) {
                ((DownloadQueueUpdater) this.listener).addItem(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for null; otherwise only the separator characters are changed.
     */
    private static String toFileNamePart(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }


    /**
     * Restarts every id whose latest state was -2, then clears the set, and returns whether any id
     * was waiting. When autoStart is off it returns false and leaves the set untouched.
     */
    public boolean resumePausedTasks() {
        if (!this.autoStart) {
            return false;
        }
        boolean hasPaused = !this.pausedIds.isEmpty();
        Iterator<Integer> it = this.pausedIds.iterator();
        while (it.hasNext()) {
            resumeTask(it.next().intValue());
        }
        this.pausedIds.clear();
        return hasPaused;
    }

    /**
     * Shows a no-space toast when the task's recorded size is larger than the free storage.
     * Otherwise it starts the task only if autoStart is on and the service is connected.
     */
    public void resumeTask(int taskId) {
        if (this.manager.getDownloadedSize(taskId) > AppUtils.getAvailableStorageBytes()) {
            AppUtils.showShortToast(R.string.video_no_space);
        } else if (this.autoStart && this.manager.canDownload()) {
            this.manager.startTask(taskId);
        }
    }

    /**
     * Pausing needs a connected service; the later paused callback sets the item's state through
     * updateTaskState.
     */
    public void pauseTask(int taskId) {
        if (this.manager.canDownload()) {
            this.manager.stopTask(taskId);
        }
    }

    public void removeTasks(List<ListItem> selectedItems) {
        Iterator<ListItem> it = selectedItems.iterator();
        while (it.hasNext()) {
            removeTask(it.next());
        }
    }

    /**
     * Stops the task, deletes its stored rows and files, and drops it from manager.tasks. Only
     * after that does it remove the item from both lists and pausedIds and notify the listener. An
     * id the manager does not know skips straight to the list cleanup.
     */
    public void removeTask(ListItem item) {
        DownloadInfo info = (DownloadInfo) item.data;
        int taskId = info.id;
        DownloadManager.TaskEntry entry = manager.tasks.get(taskId);
        if (entry != null) {
            if (manager.isM3u8Task(taskId)) {
                DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
                M3u8DownloadTask task = taskManager.tasks.get(taskId);
                if (task != null) {
                    // stopped keeps the paused callback from saving the progress row again
                    task.stopped = true;
                    task.pause();
                    taskManager.tasks.remove(taskId);
                }
                // delete the stored progress of the m3u8 task
                M3u8TaskDaoImpl progressDao = (M3u8TaskDaoImpl) taskManager.progressDao;
                // The transaction is ended on both paths, and on failure the statement is released
                // before the exception is rethrown.
                SupportSQLiteStatement statement = progressDao.deletionAdapter.acquire();
                progressDao.database.beginTransaction();
                try {
                    statement.bindLong(1, taskId);
                    statement.executeUpdateDelete();
                    progressDao.database.setTransactionSuccessful();
                } catch (Throwable e) {
                    progressDao.database.endTransaction();
                    progressDao.deletionAdapter.release(statement);
                    throw e;
                }
                progressDao.database.endTransaction();
                SharedSQLiteStatement deleteStatement = progressDao.deletionAdapter;
                if (statement == deleteStatement.mStmt) {
                    deleteStatement.mLock.set(false);
                }
                // delete the downloaded segments
                File cacheDir = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + taskId);
                if (cacheDir.exists()) {
                    File[] files = cacheDir.listFiles();
                    for (File segment : files) {
                        segment.delete();
                    }
                    cacheDir.delete();
                }
                // The final file path is read from the stored task row, and that file is deleted
                // if it exists.
                DownloadTaskModel model = ((DownloadTaskDaoImpl) taskManager.taskDao).getTaskById(taskId);
                if (model != null) {
                    String path = model.path;
                    Log.i("M3U8Downloader", "clear: " + path);
                    File file = new File(path);
                    if (file.exists()) {
                        Log.i("M3U8Downloader", "delete: file");
                        file.delete();
                    }
                }
            } else {
                // A plain task is paused by id. Its temp file and target file are deleted only
                // when clearTaskData reports success.
                FileDownloader fileDownloader = FileDownloader.getImpl();
                String path = entry.model.path;
                fileDownloader.pause(taskId);
                if (FileDownloadServiceProxy.getImpl().clearTaskData(taskId)) {
                    File file = new File(FileDownloadUtils.getTempPath(path));
                    if (file.exists()) {
                        file.delete();
                    }
                    File file2 = new File(path);
                    if (file2.exists()) {
                        file2.delete();
                    }
                }
            }
            // The task row is deleted after the files, in its own transaction, and the manager
            // entry is removed last.
            DownloadTaskDaoImpl taskDao = (DownloadTaskDaoImpl) manager.taskDao;
            taskDao.database.beginTransaction();
            try {
                taskDao.deletionAdapter.handle(entry.model);
                taskDao.database.setTransactionSuccessful();
            } finally {
                taskDao.database.endTransaction();
            }
            manager.tasks.remove(taskId);
        }
        // Removal is tried on both lists because the item can be in either one.
        this.completedTasks.remove(item);
        this.unfinishedTasks.remove(item);
        this.pausedIds.remove(Integer.valueOf(info.id));
        if (this.listener != null) {
            ((DownloadQueueUpdater) this.listener).removeItem(item);
        }
    }

    /**
     * Gathers the URL of each download item in both lists; the set keeps each URL once.
     */
    public Set<String> getUrls() {
        HashSet<String> urls = new HashSet<>();
        for (ListItem item : this.unfinishedTasks) {
            if (item.viewType == 2) {
                urls.add(((DownloadInfo) item.data).url);
            }
        }
        for (ListItem item : this.completedTasks) {
            if (item.viewType == 2) {
                urls.add(((DownloadInfo) item.data).url);
            }
        }
        return urls;
    }

    /**
     * Only unfinishedTasks is searched, so an id that is already completed or unknown changes nothing.
     */
    public final void updateTaskState(final int id, final int state, long downloadedSize, long totalSize) {
        ListItem found;
        Iterator<ListItem> it = this.unfinishedTasks.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            if (((DownloadInfo) found.data).id == id) {
                break;
            }
        }
        final ListItem item = found;
        if (item != null) {
            DownloadInfo info = (DownloadInfo) item.data;
            info.state = state;
            // Negative sizes leave the stored values unchanged, which is how error callbacks pass
            // -1L.
            if (downloadedSize >= 0) {
                info.downloadedSize = downloadedSize;
            }
            if (totalSize >= 0) {
                info.totalSize = totalSize;
            }

            if (this.listener != null) {
                // Completion moves the item to the front of completedTasks with a timestamp in
                // seconds. Without a listener the item stays in unfinishedTasks.
                if (state == -3) {
                    info.timestamp = System.currentTimeMillis() / 1000;
                    this.unfinishedTasks.remove(item);
                    ((DownloadQueueUpdater) this.listener).removeItem(item);

                    this.completedTasks.add(0, item);
                    ((DownloadQueueUpdater) this.listener).addItem(item);
                } else {
                    DownloadQueueUpdater updater = (DownloadQueueUpdater) this.listener;
                    // For other states the item is refreshed only when the adapter holds it. The
                    // position is taken now and used later on the UI thread.
                    int index = DownloadAdapter.positionOf(updater.adapter, item);
                    if (index >= 0) {
                        TaskRunner.runOnUiThread(() -> updater.onItemStateChanged(index, item));
                    }
                }
            }
            // -2 adds the id and any other state removes it, so pausedIds holds exactly the listed
            // ids whose latest state is -2.
            if (state == -2) {
                this.pausedIds.add(Integer.valueOf(id));
            } else {
                this.pausedIds.remove(Integer.valueOf(id));
            }
        }
    }
}
