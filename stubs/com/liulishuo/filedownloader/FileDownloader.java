// Stand-in for the download engine facade, written from this app's callers. Downloads over HttpURLConnection on
// worker threads; listener callbacks run on the main thread; records (status, bytes so far, total) per id are kept
// in the app's files dir.
package com.liulishuo.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class FileDownloader {
    public static volatile Context context;
    private static FileDownloader self;
    private final Map<Integer, Task> live = new ConcurrentHashMap<>();
    private final List<FileDownloadConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;
    private Properties records;
    private File recordFile;

    public static synchronized void setup(Context app) {
        if (context != app) {
            context = app;
            getImpl().forget();
        }
    }

    public static synchronized FileDownloader getImpl() {
        if (self == null) self = new FileDownloader();
        return self;
    }

    public boolean isServiceConnected() {
        return connected;
    }

    public void addServiceConnectListener(FileDownloadConnectListener listener) {
        connectListeners.add(listener);
    }

    /** Connects: loads the records, then tells every connect listener on the main thread. */
    public void bindService() {
        // Connects at once with no Service to bind, unlike the library, which binds its download
        // service; disconnected() is never called in this stub.
        record(0);
        connected = true;
        post(() -> {
            for (FileDownloadConnectListener f : connectListeners) f.connected();
        });
    }

    public BaseDownloadTask create(String url) {
        return new Task(url);
    }

    public byte getStatus(int id, String path) {
        Task t = live.get(id);
        if (t != null) return t.status;
        long[] r = record(id);
        if (r != null) return (byte) r[0];
        return path != null && new File(path).exists() ? (byte) -3 : 0;
    }

    public long getSoFar(int id) {
        Task t = live.get(id);
        long[] r = record(id);
        return t != null ? t.soFar : r != null ? r[1] : 0;
    }

    public long getTotal(int id) {
        Task t = live.get(id);
        long[] r = record(id);
        return Math.max(0, t != null ? t.total : r != null ? r[2] : 0);
    }

    /** Pauses the running task of id; the number of tasks paused. */
    public int pause(int id) {
        Task t = live.get(id);
        return t != null && t.pause() ? 1 : 0;
    }

    /** Drops the stored record of id; false for id 0 or while it runs. */
    public synchronized boolean clear(int id) {
        if (id == 0 || live.containsKey(id)) return false;
        records().remove(String.valueOf(id));
        store();
        return true;
    }

    private synchronized void forget() {
        records = null;
    }

    private synchronized Properties records() {
        if (records == null) {
            records = new Properties();
            // Records are kept in a properties file here, while the library keeps them in a
            // database.
            recordFile = context == null ? null : new File(context.getFilesDir(), "downloader.properties");
            if (recordFile != null && recordFile.exists()) {
                try (InputStream in = new FileInputStream(recordFile)) {
                    records.load(in);
                } catch (IOException ignored) {
                }
            }
            // a task that was running when the process ended is paused now
            for (String key : records.stringPropertyNames()) {
                String[] v = records.getProperty(key).split(" ");
                if (Byte.parseByte(v[0]) > 0) records.setProperty(key, "-2 " + v[1] + " " + v[2]);
            }
        }
        return records;
    }

    private synchronized long[] record(int id) {
        String v = records().getProperty(String.valueOf(id));
        if (v == null) return null;
        String[] s = v.split(" ");
        return new long[]{Long.parseLong(s[0]), Long.parseLong(s[1]), Long.parseLong(s[2])};
    }

    private synchronized void save(int id, int status, long soFar, long total) {
        records().setProperty(String.valueOf(id), status + " " + soFar + " " + total);
        store();
    }

    private synchronized void store() {
        if (recordFile == null) return;
        try (OutputStream out = new FileOutputStream(recordFile)) {
            records.store(out, null);
        } catch (IOException ignored) {
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static int clamp(long v) {
        return (int) Math.min(v, Integer.MAX_VALUE);
    }

    private static final class Task implements BaseDownloadTask {
        final String url;
        String path;
        int id, retries, times = 100, interval = 10;
        boolean force;
        volatile FileDownloadListener listener;
        final List<FinishListener> finishListeners = new CopyOnWriteArrayList<>();
        volatile byte status;
        volatile long soFar, total;
        volatile Throwable error;
        /** the current run; a worker whose run is over stops and reports nothing */
        volatile int run;

        Task(String url) {
            this.url = url;
        }

        public BaseDownloadTask setPath(String path) {
            this.path = path;
            this.id = FileDownloadUtils.generateId(url, path);
            return this;
        }

        public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
            retries = autoRetryTimes;
            return this;
        }

        public BaseDownloadTask setCallbackProgressTimes(int maxProgressCallbacks) {
            times = maxProgressCallbacks;
            return this;
        }

        public BaseDownloadTask setCallbackProgressMinInterval(int minProgressIntervalMs) {
            interval = minProgressIntervalMs;
            return this;
        }

        public int getAutoRetryTimes() {
            return retries;
        }

        public BaseDownloadTask setForceReDownload(boolean forceReDownload) {
            force = forceReDownload;
            return this;
        }

        public BaseDownloadTask setTag(Object tag) {
            // The tag is ignored in this stub; the library keeps it for getTag().
            return this;
        }

        public BaseDownloadTask addFinishListener(FinishListener finishListener) {
            if (!finishListeners.contains(finishListener)) finishListeners.add(finishListener);
            return this;
        }

        public synchronized boolean reuse() {
            if (status > 0) return false;
            status = 0;
            return true;
        }

        public boolean removeFinishListener(FinishListener finishListener) {
            return finishListeners.remove(finishListener);
        }

        public BaseDownloadTask setListener(FileDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public int getSmallFileTotalBytes() {
            return clamp(total);
        }

        public long getLargeFileSoFarBytes() {
            return soFar;
        }

        public boolean isRunning() {
            return status > 0;
        }

        public Throwable getErrorCause() {
            return error;
        }

        public int getId() {
            return id;
        }

        public byte getStatus() {
            return status;
        }

        public synchronized int start() {
            if (status > 0) return id;
            int my = ++run;
            if (self.live.putIfAbsent(id, this) != null) {
                status = -4;
                deliver(my, true, x -> x.warn(this));
                return id;
            }
            status = 1;
            error = null;
            long[] r = self.record(id);
            long so = soFar = new File(FileDownloadUtils.getTempPath(path)).length(), to = total = r != null && so > 0 ? r[2] : 0;
            self.save(id, 1, so, to);
            deliver(my, false, x -> x.pending(this, clamp(so), clamp(to)));
            // Each start gets its own unbounded thread here, while the library runs downloads on a
            // limited thread pool.
            new Thread(() -> work(my), "download-" + id).start();
            return id;
        }

        public synchronized boolean pause() {
            if (status <= 0) return false;
            status = -2;
            int my = ++run;
            self.live.remove(id, this);
            long so = soFar, to = total;
            self.save(id, -2, so, to);
            deliver(my, true, x -> x.paused(this, clamp(so), clamp(to)));
            return true;
        }

        /** Posts a listener event of run my to the main thread; dropped if that run is over by then. */
        private void deliver(int my, boolean last, Consumer<FileDownloadListener> event) {
            post(() -> {
                if (run != my) return;
                FileDownloadListener x = listener;
                if (x != null) event.accept(x);
                if (last) for (FinishListener f : finishListeners) f.over(this);
            });
        }

        /** Ends run my with status -3 or -1 (caller holds the lock). */
        private void end(int my, byte st, Throwable t) {
            status = st;
            error = t;
            self.live.remove(id, this);
            self.save(id, st, soFar, total);
            deliver(my, true, st == -3 ? x -> x.completed(this) : x -> x.error(this, t));
        }

        private void work(int my) {
            File dst = new File(path), tmp = new File(FileDownloadUtils.getTempPath(path));
            int tries = retries;
            while (true) {
                try {
                    if (force || !dst.exists() || tmp.exists()) fetch(my, dst, tmp);
                    synchronized (this) {
                        if (run != my) return;
                        if (tmp.exists()) {
                            dst.delete();
                            if (!tmp.renameTo(dst)) throw new IOException("cannot move " + tmp + " to " + dst);
                        }
                        soFar = total = dst.length();
                        end(my, (byte) -3, null);
                    }
                    return;
                } catch (Throwable t) {
                    synchronized (this) {
                        if (run != my) return;
                        if (tries-- > 0 && !(t instanceof FileDownloadOutOfSpaceException)) {
                            // A retry is not announced here; the library calls the listener's
                            // retry callback with the cause and the attempt count.
                            status = 5;
                            continue;
                        }
                        end(my, (byte) -1, t);
                    }
                    return;
                }
            }
        }

        private void fetch(int my, File dst, File tmp) throws IOException {
            File dir = dst.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            long off = tmp.length();
            URL at = new URL(url);
            HttpURLConnection cn;
            for (int hops = 0; ; hops++) { // redirects, also between http and https
                cn = (HttpURLConnection) at.openConnection();
                cn.setInstanceFollowRedirects(false);
                cn.setConnectTimeout(15000);
                cn.setReadTimeout(15000);
                // Resumes with Range alone; the library also sends the stored ETag as If-Match.
                if (off > 0) cn.setRequestProperty("Range", "bytes=" + off + "-");
                int code = cn.getResponseCode();
                String location = cn.getHeaderField("Location");
                if (code / 100 == 3 && location != null && hops < 10) {
                    at = new URL(at, location);
                    cn.disconnect();
                    continue;
                }
                if (code / 100 != 2) {
                    cn.disconnect();
                    throw new IOException("HTTP " + code + " for " + url);
                }
                break;
            }
            try {
                boolean resumed = off > 0 && cn.getResponseCode() == 206;
                long from = resumed ? off : 0, length = cn.getContentLengthLong(), all = length < 0 ? -1 : from + length;
                if (length > dir.getUsableSpace()) throw new FileDownloadOutOfSpaceException(dir.getUsableSpace(), length, from);
                String etag = cn.getHeaderField("ETag");
                synchronized (this) {
                    if (run != my) return;
                    status = 2;
                    soFar = from;
                    total = all;
                    self.save(id, 2, from, all);
                    deliver(my, false, x -> x.connected(this, etag, resumed, clamp(from), clamp(all)));
                }
                long last = System.currentTimeMillis(), lastBytes = from, step = all > 0 && times > 0 ? all / times : 0;
                try (InputStream in = cn.getInputStream(); OutputStream out = new FileOutputStream(tmp, resumed)) {
                    byte[] buf = new byte[65536];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        synchronized (this) {
                            if (run != my) return;
                            out.write(buf, 0, n);
                            soFar += n;
                            long now = System.currentTimeMillis(), so = soFar;
                            if (now - last >= interval && so - lastBytes >= step) {
                                last = now;
                                lastBytes = so;
                                status = 3;
                                self.save(id, 3, so, all);
                                deliver(my, false, x -> x.progress(this, clamp(so), clamp(all)));
                            }
                        }
                    }
                }
                if (all >= 0 && soFar < all) throw new IOException("connection closed at " + soFar + " of " + all);
            } finally {
                cn.disconnect();
            }
        }
    }
}
