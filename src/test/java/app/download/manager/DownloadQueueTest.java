/*
 * Robolectric tests of DownloadQueue, the download engine behind it and the downloads list. Tasks
 * are created through the queue against a local HTTP server, and states and sizes are read from
 * each task's DownloadInfo. Files, database rows and toasts are checked afterwards. The serve
 * helper sends bodies in 1 KB pieces with a pause after each and tallies the bytes per path in
 * sent, so a test can pause or remove a task mid-transfer. space sets free storage, and start
 * builds MainActivity so the lists are loaded.
 */
package app.download.manager;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.videodownloader.supervideodownloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.download.model.TaskProgress;
import app.gdpr.GdprPreferences;
import app.util.AppUtils;
import app.util2.NetworkUtil;
import database.download.dao.DownloadTaskDaoImpl;
import download.video.videodownloader.database.VDDataBase;
import download.video.videodownloader.download.ui.DownloadsPage;
import download.video.videodownloader.home.MainActivity;
import e.a.a.f.download.ui.DownloadAdapter;
import e.a.a.f.download.ui.DownloadInfo;
import e.a.a.f.download.ui.ListItem;

import static app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bytes each path has sent so far. Server threads write it and waitFor reads it on the test
     * thread, hence a concurrent map.
     */
    private final Map<String, Integer> sent = new ConcurrentHashMap<>();
    /**
     * Last Range header received; volatile because a server thread writes it and the test thread
     * reads it.
     */
    private volatile String range;
    /**
     * 32 KiB served in 32 pieces with 50 ms after each, which is where the 1.6 s on /slow comes
     * from.
     */
    private final byte[] big = bytes(32 * 1024);
    private HttpServer server;
    private DownloadQueue queue;
    private DownloadAdapter adapter;

    @Before
    public void setUp() throws Exception {
        GdprPreferences.getInstance(app).putBoolean("k_aepy", true);
        NetworkUtil.connectivityManager = null;
        // One million free blocks give ample room, unlike the 12800 that some tests use to hit the
        // reserve.
        space(1_000_000);
        server = server();
        serve("/slow", big, 50); // about 1.6 s
    }

    @After
    public void tearDown() {
        // Order matters: pause first, then stop the server, then reset, which waits for the
        // worker.
        pauseDownloads();
        server.stop(0);
        reset();
    }

    @Test
    public void createTaskStoresStartsAndListsTheDownload() throws Exception {
        byte[] body = bytes(3000);
        serve("/f", body, 0);
        start();
        // The slash and backslash in the title become underscores and mp4 is appended: my/cl\ip
        // gives my_cl_ip.mp4 in the video folder.
        DownloadInfo info = create("/f", "my/cl\\ip");
        File file = new File(AppUtils.getVideoSavePath(), "my_cl_ip.mp4");
        assertEquals("my_cl_ip.mp4", info.title);
        assertTrue(adapter.activeItems.contains(queue.unfinishedTasks.get(0)));
        app.download.model.DownloadTaskModel row = ((DownloadTaskDaoImpl) VDDataBase.instance.getDownloadTaskDao()).getTaskById(info.id);
        // The stored row keeps the URL, the full file path and the website.
        assertEquals(Arrays.asList(info.url, file.getPath(), "site"), Arrays.asList(row.url, row.path, row.website));
        waitFor(() -> info.state == -3);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void progressErrorsAndNoSpaceReachTheListItem() throws Exception {
        start();
        DownloadInfo info = create("/slow", "slow");
        // States as these tests read them: 1 just created, 2 receiving bytes, -1 paused, -2
        // interrupted without network, -3 finished, -4 failed.
        assertEquals(1, info.state);
        waitFor(() -> info.state == 2 && info.downloadedSize > 0);
        // The total comes from the response length: 32768 for big.
        assertEquals(big.length, info.totalSize);

        // No context serves /missing, so the JDK server answers 404 and the task ends in -4.
        DownloadInfo missing = create("/missing", "missing");
        waitFor(() -> missing.state == -4);

        serve("/np/list.m3u8", "#EXTM3U\n/np/a.ts\n".getBytes(), 0);
        serve("/np/a.ts", bytes(100), 0);
        space(12800); // exactly the 50 MB the app keeps in reserve
        // A playlist download with free space down to the reserve fails and shows the no-space
        // toast.
        DownloadInfo full = create("/np/list.m3u8", "full");
        waitFor(() -> full.state == -4);
        assertTrue(toasted(R.string.video_no_space));
    }

    @Test
    public void pauseResumeAndResumeOfInterruptedTasks() throws Exception {
        start();
        DownloadInfo info = create("/slow", "slow");
        // Pause only after at least four 1 KB pieces have gone out, so the task is mid-transfer.
        waitFor(() -> sent.getOrDefault("/slow", 0) >= 4096);
        queue.pauseTask(info.id);
        waitFor(() -> info.state == -1);
        assertTrue(info.downloadedSize > 0 && info.downloadedSize < big.length);
        // While the task is paused nothing exists at filePath, even though some bytes have
        // arrived.
        assertFalse(new File(info.filePath).exists());

        space(12800);
        // A resume with only the reserve free is refused with a toast, and the task stays paused.
        queue.resumeTask(info.id);
        idle();
        assertTrue(toasted(R.string.video_no_space));
        assertEquals(-1, info.state);

        space(1_000_000);
        queue.resumeTask(info.id);
        waitFor(() -> info.state == -3);
        assertArrayEquals(big, Files.readAllBytes(new File(info.filePath).toPath()));
        // The resumed request carried a Range header, so the body was completed from the saved
        // offset and still matches byte for byte.
        assertTrue(range.startsWith("bytes="));

        // no network: the failed download is interrupted and restarted later
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, a task to the not yet served /flaky ends in -2 rather than
        // failing, and its id is kept in pausedIds.
        DownloadInfo flaky = create("/flaky", "flaky");
        waitFor(() -> flaky.state == -2);
        assertTrue(queue.pausedIds.contains(flaky.id));
        shadowOf(cm).setActiveNetworkInfo(network);
        serve("/flaky", bytes(10), 0);
        // Once the network is back and /flaky is served, resumePausedTasks reports true and the
        // task finishes, emptying pausedIds.
        assertTrue(queue.resumePausedTasks());
        waitFor(() -> flaky.state == -3);
        assertTrue(queue.pausedIds.isEmpty());
    }

    @Test
    public void m3u8DownloadsSegmentsInOrderAndResumesAfterPause() throws Exception {
        String b = "B".repeat(16 * 1024);
        serve("/v/a.ts", "AAAA".getBytes(), 0);
        // b.ts is 16 KiB, sent slowly, so the pause lands inside it after a.ts has finished.
        serve("/v/b.ts", b.getBytes(), 50);
        serve("/v/c.ts", "CCCC".getBytes(), 0);
        // the last segment is named relative to the playlist's folder
        serve("/v/list.m3u8", "#EXTM3U\n#EXTINF:1,\n/v/a.ts\n#EXTINF:1,\n/v/b.ts\n#EXTINF:1,\nc.ts\n#EXT-X-ENDLIST\n".getBytes(), 0);
        start();
        DownloadInfo info = create("/v/list.m3u8", "movie");
        waitFor(() -> sent.getOrDefault("/v/b.ts", 0) >= 2048);
        queue.pauseTask(info.id);
        waitFor(() -> info.state == -1);
        M3u8DownloadTask task = DownloadTaskManager.getInstance().tasks.get(info.id);
        // The rule file lists the three segments, one per line.
        assertEquals(3, Files.readAllLines(new File(task.getRulePath()).toPath()).size());
        TaskProgress saved = VDDataBase.instance.getM3u8TaskDao().getM3u8TaskById(info.id);
        // Saved progress: status -2, 4 bytes (all of a.ts), next index 1 (b.ts), 3 slices in all.
        assertEquals(Arrays.asList(-2, 4L, 1, 3), Arrays.asList(saved.status, saved.downloadedBytes, saved.nextIndex, saved.totalSlices));

        queue.resumeTask(info.id);
        waitFor(() -> info.state == -3);
        // The output is a.ts, b.ts and c.ts joined in order, with the relative c.ts resolved to
        // /v/c.ts, and the segment folder is removed afterwards.
        assertEquals("AAAA" + b + "CCCC", new String(Files.readAllBytes(new File(info.filePath).toPath())));
        assertFalse(new File(task.getDirectory()).exists());
        // a.ts sent exactly 4 bytes in total, so resuming began at b.ts and did not fetch a.ts
        // again.
        assertEquals(4, (int) sent.get("/v/a.ts"));
    }

    @Test
    public void removeTaskStopsAndDeletesFilesRowsAndItem() throws Exception {
        start();
        DownloadInfo plain = create("/slow", "plain");
        waitFor(() -> sent.getOrDefault("/slow", 0) >= 4096);
        // remove always takes the first unfinished item, so only one task may be unfinished when
        // it is called.
        remove(plain);
        serve("/w/a.ts", "AAAA".getBytes(), 0);
        serve("/w/b.ts", bytes(16 * 1024), 50);
        serve("/w/list.m3u8", (url(server, "/w/a.ts") + "\n" + url(server, "/w/b.ts")).getBytes(), 0);
        DownloadInfo hls = create("/w/list.m3u8", "hls");
        waitFor(() -> sent.getOrDefault("/w/b.ts", 0) >= 2048);
        // The segment folder exists while the HLS task runs; after removal it must be gone, along
        // with its progress row.
        File segments = new File(DownloadTaskManager.getInstance().tasks.get(hls.id).getDirectory());
        assertTrue(segments.exists());
        remove(hls);
        assertFalse(segments.exists());
        assertNull(VDDataBase.instance.getM3u8TaskDao().getM3u8TaskById(hls.id));
    }

    @Test
    public void startRebuildsTheListsFromTheDatabase() throws Exception {
        serve("/one", bytes(100), 0);
        serve("/two", bytes(200), 0);
        start();
        DownloadInfo one = create("/one", "one");
        waitFor(() -> one.state == -3);
        DownloadInfo two = create("/two", "two");
        waitFor(() -> two.state == -3);
        DownloadInfo slow = create("/slow", "slow");
        waitFor(() -> sent.getOrDefault("/slow", 0) >= 4096);
        queue.pauseTask(slow.id);
        waitFor(() -> slow.state == -1);
        // Modification times of 3,000,000 and 2,000,000 ms come back after the reload as
        // timestamps 3000 and 2000, with the newer first.
        new File(one.filePath).setLastModified(3_000_000L);
        new File(two.filePath).setLastModified(2_000_000L);

        // Drops the singletons and rebuilds the database as VDApplication.onCreate does, so the
        // lists are rebuilt from stored rows and files alone.
        reset();
        VDDataBase.getInstance(app);
        start();
        assertEquals(2, queue.completedTasks.size());
        DownloadInfo first = (DownloadInfo) queue.completedTasks.get(0).data, second = (DownloadInfo) queue.completedTasks.get(1).data;
        // one is rebuilt from its row and file: finished, 100 of 100 bytes, timestamp 3000, title
        // one.mp4.
        assertEquals(Arrays.asList(one.id, -3, 100L, 100L, 3000L, "one.mp4"), Arrays.asList(first.id, first.state, first.downloadedSize, first.totalSize, first.timestamp, first.title));
        assertEquals(Arrays.asList(two.id, 2000L), Arrays.asList(second.id, second.timestamp));
        DownloadInfo paused = (DownloadInfo) queue.unfinishedTasks.get(0).data;
        // The paused task keeps its id, state -1, both sizes and its URL.
        assertEquals(Arrays.asList(slow.id, -1, slow.downloadedSize, (long) big.length, slow.url), Arrays.asList(paused.id, paused.state, paused.downloadedSize, paused.totalSize, paused.url));
    }

    @Test
    public void duplicateNamesGetTheNextFreeNumber() {
        queue = DownloadQueue.getInstance();
        // With autoStart off, tasks are created and named without starting.
        queue.autoStart = false;
        assertEquals("film.mp4", create("/a", "film").title);
        // A second film gets film(1).
        assertEquals("film(1).mp4", create("/a", "film").title);
        assertEquals("clip(2).mp4", create("/a", "clip(2)").title);
        assertEquals("clip.mp4", create("/a", "clip").title);
        // Numbering goes one past the highest number already used for the base: clip(2) exists, so
        // another clip becomes clip(3), not clip(1).
        assertEquals("clip(3).mp4", create("/a", "clip").title);
        // A dot inside the title stays part of the name, and the suffix goes before the added
        // extension.
        assertEquals("a.b.mp4", create("/a", "a.b").title);
        assertEquals("a.b(1).mp4", create("/a", "a.b").title);
        assertEquals("a.b(2).mp4", create("/a", "a.b").title);
    }

    @Test
    public void loadTasksMapsStoredStatusesToListStates() throws Exception {
        int[] statuses = {-3, 4, -2, -1, 1, 3, -4}; // and one task without a progress row (status 0)
        // Status i pairs with state i: -3 and 4 give -3, -2 gives -1, -1 gives -4, 1 gives 1, 3
        // and -4 give 2, and the last task, which has no progress row, gives -1.
        int[] states = {-3, -3, -1, -4, 1, 2, 2, -1};
        int[] ids = new int[states.length];
        for (int i = 0; i < ids.length; i++) {
            File file = new File(AppUtils.getVideoSavePath(), "m" + i + ".mp4");
            // Tasks go straight into DownloadManager, bypassing the queue, so only start brings
            // them into the lists.
            ids[i] = DownloadManager.getInstance().addTask("http://127.0.0.1/m" + i + ".m3u8", file.getPath(), "site");
            if (i >= statuses.length) continue;
            TaskProgress progress = new TaskProgress();
            progress.id = ids[i];
            progress.status = statuses[i];
            VDDataBase.instance.getM3u8TaskDao().insert(progress);
            // Only the first two get a file, of 1 and 2 bytes, dated 2,000,000 and 3,000,000 ms.
            if (i < 2) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), new byte[i + 1]);
                file.setLastModified((2 + i) * 1_000_000L);
            }
        }
        start();
        Map<Integer, DownloadInfo> found = new java.util.LinkedHashMap<>();
        for (ListItem item : queue.completedTasks) found.put(((DownloadInfo) item.data).id, (DownloadInfo) item.data);
        // The later file date puts ids[1] first, and its 3,000,000 ms gives timestamp 3000.
        assertEquals(Arrays.asList(ids[1], ids[0]), new java.util.ArrayList<>(found.keySet())); // newest first
        assertEquals(3000L, found.get(ids[1]).timestamp);
        for (ListItem item : queue.unfinishedTasks) found.put(((DownloadInfo) item.data).id, (DownloadInfo) item.data);
        for (int i = 0; i < ids.length; i++) assertEquals("status index " + i, states[i], found.get(ids[i]).state);
    }

    @Test
    public void updateTaskStateRules() {
        queue = DownloadQueue.getInstance();
        queue.autoStart = false;
        DownloadInfo info = create("/a", "a");
        // Sizes of -1 leave the stored sizes as they were, while state -2 also adds the id to
        // pausedIds.
        queue.updateTaskState(info.id, 2, 10, 20);
        queue.updateTaskState(info.id, -2, -1, -1);
        assertEquals(Arrays.asList(-2, 10L, 20L), Arrays.asList(info.state, info.downloadedSize, info.totalSize));
        assertTrue(queue.pausedIds.contains(info.id));
        // An unknown id changes nothing and is not added to pausedIds.
        queue.updateTaskState(info.id + 1, -2, 5, 5);
        assertEquals(Arrays.asList(-2, 10L, 20L), Arrays.asList(info.state, info.downloadedSize, info.totalSize));
        assertFalse(queue.pausedIds.contains(info.id + 1));
        // A later state 1 sets the sizes again, here 0 downloaded, and takes the id out of
        // pausedIds.
        queue.updateTaskState(info.id, 1, 0, 20);
        assertEquals(0L, info.downloadedSize);
        assertFalse(queue.pausedIds.contains(info.id));
    }

    @Test
    public void getUrlsCollectsBothListsWithoutDuplicates() {
        start();
        queue.autoStart = false;
        create("/a", "x");
        create("/a", "y");
        DownloadInfo done = create("/b", "z");
        // Marking a task -3 moves it to the front of completedTasks.
        queue.updateTaskState(done.id, -3, 1, 1);
        assertEquals(done, queue.completedTasks.get(0).data);
        // x and y share /a, so the set holds just two URLs: /a and /b.
        assertEquals(new HashSet<>(Arrays.asList(url(server, "/a"), done.url)), queue.getUrls());
    }

    /** Starts the main screen, which connects the engine and loads the lists; returns once they are loaded. */
    private void start() {
        queue = DownloadQueue.getInstance();
        // A marker item with an empty DownloadInfo. Its disappearance from the adapter is taken as
        // the sign that the lists were rebuilt from the database.
        ListItem marker = new ListItem();
        marker.data = new DownloadInfo();
        queue.unfinishedTasks.add(marker);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter of the downloads page inside MainActivity, whose activeItems the tests
        // compare with the queue.
        adapter = ((DownloadsPage) activity.findViewById(R.id.home_download_page)).adapter;
        waitFor(() -> !adapter.activeItems.contains(marker));
    }

    private DownloadInfo create(String path, String title) {
        queue.createTask(url(server, path), title, "mp4", "site");
        // A created task is appended to unfinishedTasks, so the last item is the new one.
        return (DownloadInfo) queue.unfinishedTasks.get(queue.unfinishedTasks.size() - 1).data;
    }

    private void remove(DownloadInfo info) throws Exception {
        ListItem item = queue.unfinishedTasks.get(0);
        queue.removeTask(item);
        Thread.sleep(300); // removal is synchronous: give late worker callbacks time to (wrongly) bring rows or files back
        idle();
        assertTrue(queue.unfinishedTasks.isEmpty() && adapter.activeItems.isEmpty());
        assertNull(((DownloadTaskDaoImpl) VDDataBase.instance.getDownloadTaskDao()).getTaskById(info.id));
        // The video folder must be empty: no partial file or segment folder remains.
        assertArrayEquals(new String[0], new File(AppUtils.getVideoSavePath()).list());
    }

    private static void space(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    private boolean toasted(int text) {
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (((TextView) toast.getView().findViewById(R.id.vids_toast_msg)).getText().toString().equals(app.getString(text))) return true;
        }
        return false;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // i*31 alone repeats every 256 bytes; adding i/251 breaks that cycle, so bytes written at
        // a shifted offset would not match.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + i / 251);
        return b;
    }

    /** Serves body in 1 KB pieces with a pause after each, answering a Range request with 206; counts the bytes sent. */
    private void serve(String path, byte[] body, int ms) {
        server.createContext(path, exchange -> {
            String asked = exchange.getRequestHeaders().getFirst("Range");
            // Takes the header's digits as the start offset: bytes=4096- gives 4096, answered with
            // 206 and body.length - 4096 bytes.
            int from = asked == null ? 0 : Integer.parseInt(asked.replaceAll("\\D", ""));
            if (asked != null) range = asked;
            exchange.sendResponseHeaders(asked == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < body.length; i += 1024) {
                    int n = Math.min(1024, body.length - i);
                    out.write(body, i, n);
                    out.flush();
                    // Counted after each flushed piece, so a test can wait for a given amount to
                    // have gone out.
                    sent.merge(path, n, Integer::sum);
                    Thread.sleep(ms);
                }
            } catch (Exception ignored) {
            }
            // Also reached after a failed write, such as when the client drops a paused or removed
            // download; the catch above swallows that failure.
            exchange.close();
        });
    }
}
