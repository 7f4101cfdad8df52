/*
 * Helpers shared by the Robolectric tests. reset clears the app's static singletons once its
 * background worker has settled. idle and waitFor drive the paused main looper until results
 * posted by workers arrive. server, url and serve run a local JDK HTTP server with fixed responses
 * for the download and sniff tests. Tests call reset last in teardown, after pausing or stopping
 * whatever still talks to that server.
 */
package app;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.bookmark.BookmarkRepository;
import app.browser.ui.BrowserPreferences;
import app.download.manager.DownloadManager;
import app.download.manager.DownloadQueue;
import app.download.manager.DownloadTaskManager;
import app.gdpr.GdprPreferences;
import app.prefs.AppPreferences;
import app.task.TaskRunner;
import app.util2.NetworkUtil;
import download.video.videodownloader.bookmark.BookmarkDatabase;
import download.video.videodownloader.database.VDDataBase;
import download.video.videodownloader.history.db.HistoryDatabase;
import e.a.a.f.download.ui.DownloadInfo;
import e.a.a.f.download.ui.ListItem;

import static org.robolectric.Shadows.shadowOf;

/** Shared test plumbing: singleton reset, main-looper waiting and a local HTTP server on 127.0.0.1. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The app keeps its singletons in static fields, which outlive each test's application: drop them. */
    public static void reset() {
        // A worker still running for the test that ends would reopen a database in its files for the next test.
        ThreadPoolExecutor worker = (ThreadPoolExecutor) TaskRunner.worker;
        // Polls every 10 ms for at most 5 seconds; if the worker is still busy then, the
        // singletons are cleared anyway.
        long end = System.currentTimeMillis() + 5000;
        while (worker.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After these are nulled, each getInstance call builds a new object for the next test
        // instead of handing back the previous test's one.
        VDDataBase.instance = null;
        HistoryDatabase.instance = null;
        BookmarkDatabase.INSTANCE = null;
        DownloadManager.instance = null;
        DownloadQueue.instance = null;
        DownloadTaskManager.instance = null;
        AppPreferences.instance = null;
        GdprPreferences.instance = null;
        BookmarkRepository.instance = null;
        BrowserPreferences.instance = null;
        NetworkUtil.connectivityManager = null;
    }

    /** Pauses every unfinished download, so none fails into a later test once its server stops. */
    public static void pauseDownloads() {
        DownloadQueue queue = DownloadQueue.getInstance();
        // Each item's data is cast to DownloadInfo to get the task id; idle afterwards delivers
        // what the pauses posted to the main looper.
        for (ListItem item : queue.unfinishedTasks) queue.pauseTask(((DownloadInfo) item.data).id);
        idle();
    }

    public static void idle() {
        // Runs every task already queued on the paused main looper, so results that worker threads
        // posted become visible to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds. The looper is drained before every check, and the condition
        // is checked once more after the deadline has passed before the timeout throws.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a server on 127.0.0.1; add contexts with {@link #serve}. */
    public static HttpServer server() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one; url
        // reads the chosen port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets slow handlers, such as ones that sleep between pieces, serve several
        // requests at once instead of one after another on the server's own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves fixed bytes with a content type and a Content-Length. */
    public static void serve(HttpServer server, String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // A HEAD reply has no body, so its length is set by hand.
            if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            // -1 means no body. For GET, body.length becomes the Content-Length; an empty body
            // (length 0) would make the JDK server switch to chunked encoding.
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
    }
}
