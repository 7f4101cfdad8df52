/*
 * One instance is shared by all segment downloads of its M3u8DownloadTask and turns their
 * callbacks into the parent's status, its stored TaskProgress and calls on the outer listener.
 * Reported bytes join progress.downloadedBytes, for finished segments, with progressOffset, for
 * the current one. Each completed segment moves progress.nextIndex on, and after the last one a
 * background job joins the segment files into task.path and reports completion. An error stops the
 * whole task and shuts down its queue.
 */
package app.download.manager;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import org.apache.commons.io.IOUtils;

import app.task.TaskRunner;
import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class M3u8TaskListener extends FileDownloadListener {

    /**
     * The parent task; the task argument of each callback is the segment itself.
     */
    public final M3u8DownloadTask task;

    public M3u8TaskListener(M3u8DownloadTask task) {
        this.task = task;
    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        // After an error the parent is stopped, and callbacks from segments still queued are
        // ignored.
        if (this.task.stopped) {
            return;
        }
        int totalLength = totalBytes;
        // Only the current segment's size is checked against free storage: a 50,000,000-byte
        // segment with 40,000,000 bytes free goes to error() for the whole task.
        if (totalLength > AppUtils.getAvailableStorageBytes()) {
            error(this.task, new FileDownloadOutOfSpaceException(AppUtils.getAvailableStorageBytes(), this.task.progress.downloadedBytes, 0L));
            return;
        }

        Log.i("M3U8DownloadTask", "connected: " + totalLength);

        this.task.status = 2;
        // Forwarded once per start(), since the flag is reset only there.
        if (!this.task.connected) {
            if (this.task.listener != null) {
                this.task.listener.connected(this.task, etag, isContinue, soFarBytes, totalBytes);
            }
            this.task.connected = true;
        }
    }

    @Override
    public void pending(BaseDownloadTask task, int sofarByte, int totalByte) {
        Log.i("M3U8DownloadTask", "pending: ");
        // A new segment starts from zero, so the last segment's bytes are not counted twice.
        this.task.progressOffset = 0;
    }

    @Override
    public void progress(BaseDownloadTask task, int sofarByte, int totalByte) {
        Log.i("M3U8DownloadTask", "progress: ");
        if (this.task.stopped) {
            return;
        }
        // Example: 10,000,000 stored bytes plus 1,000,000 of this segment reports 11,000,000, cast
        // to int for the callback.
        this.task.progressOffset = sofarByte;
        this.task.status = 3;
        if (this.task.listener != null) {
            this.task.listener.progress(this.task, (int) (this.task.progress.downloadedBytes + this.task.progressOffset), 0);
        }
    }

    @Override
    public void paused(BaseDownloadTask task, int sofarByte, int totalByte) {
        if (this.task.stopped) {
            return;
        }
        // The reported total includes the interrupted segment's bytes, but only status is written
        // to the row.
        this.task.status = -2;
        this.task.saveStatus();
        task.reuse();
        if (this.task.listener != null) {
            this.task.listener.paused(this.task, (int) (this.task.progress.downloadedBytes + sofarByte), 0);
        }
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        // Marks -1, stops the task and drops the queue, so the next start() rebuilds it from
        // rule.dat and skips the segments already counted by nextIndex.
        this.task.status = -1;
        this.task.saveStatus();
        this.task.stopped = true;
        this.task.taskGroup.shutdown();
        this.task.taskGroup = null;
        if (this.task.listener != null) {
            this.task.listener.error(this.task, e);
        }
    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void completed(BaseDownloadTask task) {
        if (this.task.stopped) {
            return;
        }
        // The offset is cleared before adding the whole segment size, so getLargeFileSoFarBytes
        // never counts it twice.
        this.task.progressOffset = 0;
        this.task.progress.downloadedBytes += task.getLargeFileSoFarBytes();
        // Here the running total of downloaded bytes, not just this segment, is compared with free
        // storage.
        if (this.task.progress.downloadedBytes > AppUtils.getAvailableStorageBytes()) {
            error(this.task, new FileDownloadOutOfSpaceException(AppUtils.getAvailableStorageBytes(), this.task.progress.downloadedBytes, 0L));
            return;
        }
        // Example with totalSlices 3: the first two segments move nextIndex to 1 and then 2, and
        // the third finds 2 >= 2 and starts the join instead.
        if (this.task.progress.nextIndex >= this.task.progress.totalSlices - 1) {
            // all segments are done: write them, oldest first, into the output file
            TaskRunner.runInBackground(() -> {
                List<File> files = Arrays.asList(new File(this.task.getDirectory()).listFiles());

                // Sorting by modification time follows the serial queue's order, since each
                // segment file finishes after the one before it.
                Collections.sort(files, (o1, o2) -> {
                    if (o1.lastModified() < o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() > o2.lastModified()) {
                        return 1;
                    }
                    return 0;
                });

                File outputFile = new File(this.task.path);
                File outputDir = outputFile.getParentFile();
                if (!outputFile.exists()) {
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }
                    try {
                        outputFile.createNewFile();
                    } catch (IOException e) {
                        TaskRunner.runOnUiThread(() -> {
                            if (this.task.listener != null) {
                                this.task.listener.error(this.task, new IOException("create video file error"));
                            }
                        });
                        return;
                    }
                }
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    // Opened without append, so any earlier content of the output file is
                    // replaced.
                    fos = new FileOutputStream(outputFile);
                    for (File src : files) {
                        if (src.getName().contains("rule")) {
                            continue;
                        }
                        fis = new FileInputStream(src);
                        IOUtils.copy(fis, fos);
                        fis.close();
                    }
                    // The segment directory is removed only after every copy succeeds; status -3
                    // and completed are then posted to the UI thread.
                    this.task.deleteFiles();
                    TaskRunner.runOnUiThread(() -> {
                        this.task.status = -3;
                        this.task.saveStatus();
                        if (this.task.listener != null) {
                            this.task.listener.completed(this.task);
                        }
                    });
                } catch (FileNotFoundException e) {
                    TaskRunner.runOnUiThread(() -> {
                        if (this.task.listener != null) {
                            this.task.listener.error(this.task, new IOException("create video file error"));
                        }
                    });
                } catch (IOException e) {
                    TaskRunner.runOnUiThread(() -> {
                        if (this.task.listener != null) {
                            this.task.listener.error(this.task, new IOException("create video file error"));
                        }
                    });
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Not the last segment: the index moves on and is stored, so a restart resumes with
            // the next segment.
            this.task.progress.nextIndex += 1;
            this.task.progressDao.insert(this.task.progress);
        }
    }

}
