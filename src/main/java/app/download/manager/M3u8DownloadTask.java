/*
 * Downloads a segmented playlist as one file: it fetches the playlist at url, keeps the lines
 * naming .ts or .mp4 segments, saves them to rule.dat in a per-task directory and queues one
 * FileDownloader task per segment on a serial queue. M3u8TaskListener receives every segment
 * callback and folds it into this task's status, its TaskProgress row and the outer listener, then
 * joins the segments when the last one finishes. The TaskProgress row holds the next segment
 * index, total slices, bytes done and status, and setPath loads or creates it, so setPath must
 * come before start(). Network and file work runs through TaskRunner.runInBackground, and state
 * changes and listener calls are posted back with runOnUiThread.
 */
package app.download.manager;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadSerialQueue;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import app.log.Logger;
import app.task.TaskRunner;
import database.download.dao.M3u8TaskDao;
import app.download.model.TaskProgress;
import e.a.a.f.download.error.DownloadException;
import download.video.videodownloader.database.VDDataBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class M3u8DownloadTask implements BaseDownloadTask {

    public String url;
    public int id;
    public String path;
    public String fileName;
    public Object tag;
    public int autoRetryTimes;
    public boolean forceReDownload;

    /**
     * Defaults copied onto every segment task in startSubTasks, with the retry count and
     * forceReDownload flag.
     */
    public int callbackProgressTimes = 100;
    public int callbackProgressMinInterval = 1000;

    public volatile DefaultDownloadListener listener;

    /**
     * Mirrors the code saved in progress.status: start() sets 1 alongside pending, the segment
     * listener sets 2 on connected and 3 on progress, and -2, -1 and -3 go with the paused, error
     * and completed callbacks.
     */
    public volatile int status = 0;
    /**
     * Cleared in start() so the outer connected callback fires once per run, not once per segment.
     */
    public boolean connected = false;
    /**
     * Set by M3u8TaskListener.error and cleared by start(); while true, later segment callbacks
     * and queued pause posts are dropped.
     */
    public boolean stopped = false;

    /**
     * Read by background fetch threads, hence volatile; pause() sets it and start() clears it.
     */
    public volatile boolean paused;
    /**
     * True while a playlist fetch runs; start() does not begin another fetch while it is set.
     */
    public volatile boolean loadingRules;

    public M3u8TaskDao progressDao;
    public TaskProgress progress;
    /**
     * Built by startSubTasks and set to null on error; while non-null, start() and pause() act on
     * this queue instead of fetching again.
     */
    public FileDownloadSerialQueue taskGroup;
    public FileDownloadListener taskListener = new M3u8TaskListener(this);

    public List<BaseDownloadTask> subTasks;
    /**
     * Bytes of the segment now downloading, added to progress.downloadedBytes for reported totals;
     * reset to 0 when a segment is pending or completes.
     */
    public int progressOffset = 0;

    public M3u8DownloadTask(String url, String page) {
        this.url = url;
        progressDao = VDDataBase.instance.getM3u8TaskDao();
    }

    @Override
    public BaseDownloadTask setPath(String path) {
        // The name is the last path part, so "/sdcard/v/a.mp4" gives "a.mp4"; path is assigned
        // before getId() below because the id depends on it.
        this.path = path;
        this.fileName = new File(path).getName();

        // The row is loaded only once, so a later setPath changes path but keeps the progress and
        // the cached id.
        if (progress == null) {
            this.progress = progressDao.getM3u8TaskById(getId());

            // No saved row yet: a fresh one with status 0 is inserted, so saveStatus and the
            // segment listener always have a row to write.
            if (progress == null) {
                progress = new TaskProgress();
                progress.id = getId();
                progress.status = 0;
                progressDao.insert(progress);
            } else {
                // A saved row brings back the last status, for example -2 after a pause.
                status = progress.status;
            }
        }

        return this;
    }

    @Override
    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    @Override
    public BaseDownloadTask setCallbackProgressTimes(int callbackProgressTimes) {
        this.callbackProgressTimes = callbackProgressTimes;
        return this;
    }

    @Override
    public BaseDownloadTask setCallbackProgressMinInterval(int callbackProgressMinInterval) {
        this.callbackProgressMinInterval = callbackProgressMinInterval;
        return this;
    }

    @Override
    public int getAutoRetryTimes() {
        return autoRetryTimes;
    }

    @Override
    public BaseDownloadTask setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    @Override
    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;

        // Segments already created get the new tag; segments created later receive it in
        // startSubTasks.
        if (subTasks != null) {
            for (BaseDownloadTask task : subTasks) {
                task.setTag(this.tag);
            }
        }

        return this;
    }

    @Override
    public BaseDownloadTask addFinishListener(BaseDownloadTask.FinishListener onFlush) {
        return this;
    }

    @Override
    public boolean reuse() {
        return false;
    }

    @Override
    public boolean removeFinishListener(BaseDownloadTask.FinishListener onFlush) {
        return false;
    }

    @Override
    public BaseDownloadTask setListener(FileDownloadListener listener) {
        // A listener of any other type is ignored and the previous one stays in place.
        if (listener instanceof DefaultDownloadListener)
            this.listener = (DefaultDownloadListener) listener;
        return this;
    }

    @Override
    public int getSmallFileTotalBytes() {
        return 0;
    }

    @Override
    public long getLargeFileSoFarBytes() {
        // Example: 3,000,000 bytes in finished segments plus 200,000 in the current one reports
        // 3,200,000.
        return progress != null ? progress.downloadedBytes + progressOffset : 0L;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public Throwable getErrorCause() {
        return null;
    }

    @Override
    public int getId() {
        // Cached after the first real computation; while url or path is empty it stays 0 and is
        // tried again on the next call. Because FileDownloadUtils.generateId derives it from url
        // and path, the same pair yields the same id, so a recreated task finds its saved row and
        // directory again.
        if (id != 0) {
            return id;
        }
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) {
            return id;
        }
        return id = FileDownloadUtils.generateId(url, path, false);
    }

    @Override
    public byte getStatus() {
        return (byte) this.status;
    }

    @Override
    public int start() {
        // Cleared first so that a fetch started by this call is not turned into a pause at once.
        paused = false;
        // A queue already exists, so segments are set up and resuming continues with the
        // interrupted one.
        if (taskGroup != null) {
            taskGroup.resume();
        } else if (!loadingRules) {
            // With no path nothing starts, and the id, possibly 0, is returned.
            if (path != null) {
                File saveFile = new File(path);
                // An existing output file counts as finished: status -3 is saved and completed is
                // reported with no network work.
                if (saveFile.exists()) {
                    status = -3;
                    saveStatus();
                    if (listener != null) {
                        listener.completed(this);
                    }
                    return getId();
                }

                File ruleFile = new File(getRulePath());
                stopped = false;
                connected = false;
                status = 1;
                if (listener != null) {
                    listener.pending(this, 0, 0);
                }

                // Without rule.dat the playlist has never been saved, so it is downloaded.
                if (!ruleFile.exists()) {
                    fetchRules();
                } else {
                    File rule = new File(getRulePath());
                    TaskRunner.runInBackground(() -> {
                        FileInputStream in = null;
                        try {
                            in = new FileInputStream(rule);
                            // With download false the saved lines are used as they are, and the
                            // first progress.nextIndex segments are skipped, so only the remaining
                            // ones get queued.
                            List<String> urls = parseRules(in, false);

                            // An empty list, from an empty file or from skipping every line, falls
                            // back to fetching the playlist again, with the same steps as
                            // fetchRules.
                            if (urls.isEmpty()) {
                                TaskRunner.runInBackground(() -> {
                                    loadingRules = true;
                                    HttpURLConnection connection = null;
                                    try {
                                        URL playlistUrl = new URL(url);
                                        connection = (HttpURLConnection) playlistUrl.openConnection();
                                        connection.setConnectTimeout(5000);
                                        connection.setReadTimeout(5000);
                                        connection.connect();
                                        InputStream response = connection.getInputStream();
                                        List<String> fetchedUrls = parseRules(response, true);
                                        if (paused) {
                                            TaskRunner.runOnUiThread(() -> {
                                                if (stopped) return; // removed meanwhile: its row is gone
                                                status = -2;
                                                saveStatus();
                                                if (listener != null) {
                                                    listener.paused(this, 0, 0);
                                                }
                                            });
                                        } else if (fetchedUrls.isEmpty()) {
                                            TaskRunner.runOnUiThread(() -> {
                                                if (listener != null) {
                                                    listener.error(this, new DownloadException());
                                                }
                                            });
                                        } else {
                                            TaskRunner.runOnUiThread(() -> {
                                                loadingRules = false;
                                                progress.totalSlices = fetchedUrls.size();
                                                startSubTasks(fetchedUrls);
                                            });
                                            writeRules(fetchedUrls);
                                        }
                                    } catch (IOException e) {
                                        TaskRunner.runOnUiThread(() -> {
                                            if (listener != null) {
                                                listener.error(this, new IOException("download rule failure"));
                                            }
                                        });
                                    } finally {
                                        loadingRules = false;
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }

                                });
                            } else {
                                // The saved rules are queued on the UI thread, keeping totalSlices
                                // and nextIndex from the stored progress.
                                TaskRunner.runOnUiThread(() -> {
                                    startSubTasks(urls);
                                });
                            }
                        } catch (IOException ignore) {
                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        // Every path returns the task id, the same value getId() gives.
        return getId();
    }

    /**
     * Fetches download rules per {@link #url}
     */
    public final void fetchRules() {
        // Runs in the background: opens url with 5-second connect and read timeouts, parses the
        // playlist and posts the outcome to the UI thread.
        TaskRunner.runInBackground(() -> {
            loadingRules = true;
            HttpURLConnection connection = null;
            try {
                URL playlistUrl = new URL(url);
                connection = (HttpURLConnection) playlistUrl.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);

                connection.connect();
                InputStream response = connection.getInputStream();
                List<String> urls = parseRules(response, true);

                // A pause during the fetch takes priority: this branch comes before the empty
                // check, and parseRules returns null when it sees paused, so that result is never
                // used. The task is marked -2 and reported paused instead of starting segments.
                if (paused) {
                    TaskRunner.runOnUiThread(() -> {
                        if (stopped) return; // removed meanwhile: its row is gone
                        status = -2;
                        saveStatus();
                        if (listener != null) {
                            listener.paused(this, 0, 0);
                        }
                    });
                } else if (urls.isEmpty()) {
                    TaskRunner.runOnUiThread(() -> {
                        if (listener != null) {
                            listener.error(this, new DownloadException());
                        }
                    });
                } else {
                    TaskRunner.runOnUiThread(() -> {
                        loadingRules = false;
                        // totalSlices counts every segment in the playlist;
                        // M3u8TaskListener.completed joins the files once nextIndex reaches
                        // totalSlices - 1.
                        progress.totalSlices = urls.size();
                        startSubTasks(urls);
                    });
                    // The saved URLs are already absolute, so a later start() can read them back
                    // with download false and needs no base URL.
                    writeRules(urls);
                }
            } catch (IOException e) {
                TaskRunner.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.error(this, new IOException("download rule failure"));
                    }
                });
            } finally {
                // Cleared on every outcome so a later start() can fetch again.
                loadingRules = false;
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * The rule file shares the per-id directory with the segment files; the join step skips any
     * file whose name contains "rule".
     */
    public final String getRulePath() {
        return getDirectory() + File.separator + "rule.dat";
    }

    /**
     * Writes one URL per line, the format parseRules reads back. mkdir creates only the last
     * directory level, and the FileOutputStream replaces any older content.
     */
    public final void writeRules(List<String> rules) throws IOException {
        File rule = new File(getRulePath());
        File directory = rule.getParentFile();
        if (!directory.exists()) {
            directory.mkdir();
        }
        rule.createNewFile();
        FileOutputStream out = new FileOutputStream(rule);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        for (String line : rules) {
            writer.write(line + "\n");
        }
        writer.close();
    }

    public final List<String> parseRules(InputStream input, boolean download) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        String line = "";
        List<String> urls = new ArrayList<>();
        int skipped = 0;

        URL playlistUrl = new URL(url);
        while ((line = reader.readLine()) != null) {
            Logger.log("M3U8DownloadTask", line);
            if (((line.contains(".ts") || line.contains(".mp4")))) {
                if (download) {
                    // Stops reading as soon as a pause is seen and returns null, not a list.
                    if (paused) {
                        return null;
                    }
                    // relative segment paths are resolved against the playlist url
                    line = new URL(playlistUrl, line).toString();
                } else if (skipped < progress.nextIndex) {
                    // segments already downloaded are skipped
                    skipped++;
                    continue;
                }

                urls.add(line);
            }
        }
        Logger.log("M3U8DownloadTask", "rules:" + urls);
        return urls;
    }

    /**
     * The new serial queue downloads segments one at a time in list order, which lets
     * M3u8TaskListener.completed count finished segments with nextIndex. Each segment file is
     * named from generateId(segmentUrl, path) plus the text from the URL's last dot, so
     * ".../seg1.ts" becomes "<id>.ts" inside getDirectory(). All segments share taskListener.
     */
    public final void startSubTasks(List<String> urls) {
        taskGroup = new FileDownloadSerialQueue();
        subTasks = new ArrayList<>(urls.size());
        for (String url : urls) {
            int id = FileDownloadUtils.generateId(url, path);
            String extension = url.substring(url.lastIndexOf("."));
            String segmentPath = getDirectory() + File.separator + id + extension;
            BaseDownloadTask downloadTask = FileDownloader.getImpl().create(url)
                    .setPath(segmentPath)
                    .setTag(tag)
                    .setForceReDownload(forceReDownload)
                    .setCallbackProgressTimes(callbackProgressTimes)
                    .setCallbackProgressMinInterval(callbackProgressMinInterval)
                    .setAutoRetryTimes(autoRetryTimes)
                    .setListener(taskListener);

            subTasks.add(downloadTask);
            taskGroup.enqueue(downloadTask);
        }
        // Saves the row after queuing so that totalSlices, if just set, is stored too.
        progressDao.insert(progress);
    }

    public final String getDirectory() {
        // Depends on getId(), so the directory is stable only once url and path are both set.
        return FileDownloadUtils.getDefaultSaveRootPath() + File.separator + getId();
    }

    /**
     * Deletes files one level deep, then the directory; listFiles gives null when the directory is
     * missing, and dir.delete() fails if a subdirectory remains.
     */
    public final void deleteFiles() {
        File dir = new File(getDirectory());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    /**
     * Copies the in-memory status into the row and writes it; progress must already exist, which
     * setPath ensures.
     */
    public final void saveStatus() {
        progress.status = status;
        progressDao.insert(progress);
    }

    /**
     * Size of the joined output file, or 0 before it exists.
     */
    public long getFileLength() {
        File file = new File(path);
        if (file.exists()) {
            return file.length();
        }

        return 0L;
    }

    @Override
    public boolean pause() {
        // Before the queue exists only the flag is set and false is returned; a fetch in progress
        // sees the flag and reports the pause itself.
        paused = true;
        if (taskGroup != null) {
            taskGroup.pause();
            return true;
        }
        return false;
    }
}
