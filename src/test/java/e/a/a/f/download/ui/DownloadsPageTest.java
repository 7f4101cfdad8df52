/*
 * Robolectric tests of the downloads page inside MainActivity, driving real FileDownloader
 * transfers against a local HttpServer. They cover the permission prompt, the two list sections,
 * row taps for pause, resume, play, share and delete, batch mode, completion toasts and reactions
 * to network changes. setUp installs Wi-Fi, storage stats, a GdprPreferences value and three kinds
 * of response: /done finishes with 1 MB, /big stops at 3 of 12 MB until the latch is released, and
 * any unregistered path gets the server's 404. Progress arrives from engine threads, so tests
 * start tasks through DownloadQueue and then poll the laid-out rows with waitFor. tearDown pauses
 * the downloads before releasing the held response and stopping the server.
 */
package e.a.a.f.download.ui;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.sun.net.httpserver.HttpServer;
import com.videodownloader.supervideodownloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.TestSupport;
import app.dialog.AlertDialogHelper;
import app.download.manager.DownloadQueue;
import app.gdpr.GdprPreferences;
import app.permission.PermissionConstants;
import app.util.AppUtils;
import app.util2.NetworkUtil;
import download.video.videodownloader.base.andpermission.PermissionActivity;
import download.video.videodownloader.download.ui.DownloadsPage;
import download.video.videodownloader.home.MainActivity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static app.TestSupport.idle;
import static app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsPageTest {
    /**
     * 1 << 20 = 1,048,576 bytes, the size shown in the rows as "1.00MB".
     */
    private static final int MB = 1 << 20;
    private static final String NET_ERROR = "Network error, downloads paused";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the /big handler open; only tearDown counts it down, so /big never completes within a
     * test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private MainActivity activity;
    private DownloadsPage page;

    @Before
    public void setUp() throws Exception {
        // The manager is cached in a static field; clearing it keeps one cached by an earlier test
        // from being reused here.
        NetworkUtil.connectivityManager = null;
        network(ConnectivityManager.TYPE_WIFI);
        // Registers 1 << 18 = 262,144 blocks as the total, free and available count for external
        // storage, so the whole volume reads as free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        GdprPreferences.getInstance(app).putBoolean("k_aepy", true);
        server = TestSupport.server(); // its pool keeps the held response from blocking the others
        TestSupport.serve(server, "/done", "video/mp4", new byte[MB]);
        server.createContext("/big", ex -> { // announces 12 MB, sends 3 MB, then holds until the test ends
            // Announces 12 MB but writes only 3 MB, so the engine shows 3/12 = 25 % and
            // "3.00MB/12.00MB" until the latch opens.
            ex.sendResponseHeaders(200, 12 * MB);
            ex.getResponseBody().write(new byte[3 * MB]);
            ex.getResponseBody().flush();
            try {
                // Blocks this server thread until tearDown; an interrupt just ends the wait and
                // the exchange is closed.
                release.await();
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
    }

    @After
    public void tearDown() {
        TestSupport.pauseDownloads(); // before the held download is released
        // Released only after the pause above, so the handler can close its exchange before
        // stop(0) shuts the server down without waiting.
        release.countDown();
        server.stop(0);
        NetworkUtil.connectivityManager = null;
        TestSupport.reset();
    }

    @Test
    public void promptAsksForPermissionThenListsBothSections() {
        // Without permissions the page shows its prompt instead of the list, yet downloads still
        // run underneath it.
        open(false);
        int big = download("/big");
        download("/done");
        download("/missing");
        // rows() lays the list out itself, so row states can be polled while the list is still
        // hidden behind the prompt.
        waitFor(() -> FileDownloader.getImpl().getSoFar(big) == 3 * MB && "Failed".equals(state("missing.mp4")) && "1.00MB".equals(state("done.mp4")));
        assertEquals(VISIBLE, page.noPermissionView.getVisibility());
        assertEquals(GONE, page.recyclerView.getVisibility());

        page.noPermissionView.performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(app).grantPermissions(PermissionConstants.REQUIRED_PERMISSIONS);
        // Empty result arrays are enough because the permissions were granted on the shadow just
        // before the result is delivered.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get()
                .onRequestPermissionsResult(PermissionActivity.REQUEST_CODE, new String[0], new int[0]);
        // Runs the 100 ms of main-looper work posted after the permission result, so the page can
        // swap the prompt for the list.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Five rows: the Downloading header, big and the failed missing one, then the Downloaded
        // header and done.
        waitFor(() -> "3.00MB/12.00MB".equals(state("big.mp4")) && rows().size() == 5);
        assertEquals(GONE, page.noPermissionView.getVisibility());
        assertEquals(VISIBLE, page.recyclerView.getVisibility());
        List<View> rows = rows();
        assertEquals("Downloading", text(rows.get(0), R.id.download_header_title));
        assertEquals("Downloaded", text(rows.get(3), R.id.download_header_title));
        // 3 MB of 12 MB gives a progress of 25.
        assertEquals(25, ((ProgressBar) row("big.mp4").findViewById(R.id.download_item_process_bar)).getProgress());
        View done = rows.get(4);
        assertEquals("done.mp4", text(done, R.id.download_item_name));
        assertEquals("1.00MB", text(done, R.id.download_item_state));
        assertEquals(VISIBLE, done.findViewById(R.id.download_item_downloaded_thumb_group).getVisibility());
        assertTrue(((ImageView) done.findViewById(R.id.download_item_downloaded_thumb)).getDrawable() != null);
    }

    @Test
    public void rowTapsPauseResumePlayShareAndDelete() throws Exception {
        // With permissions granted and no tasks yet, the page starts on its empty view.
        open(true);
        assertEquals(VISIBLE, page.emptyView.getVisibility());
        int big = download("/big");
        download("/done");
        waitFor(() -> FileDownloader.getImpl().getSoFar(big) == 3 * MB && "1.00MB".equals(state("done.mp4")));
        // Tapping a running row pauses it; tapping the paused row queues it again, shown as
        // Waiting.
        row("big.mp4").performClick();
        waitFor(() -> "Paused".equals(state("big.mp4")));
        row("big.mp4").performClick();
        waitFor(() -> "Waiting".equals(state("big.mp4")));

        View done = row("done.mp4");
        done.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // A finished video plays through a content URI from the app's file provider; the stat size
        // below proves the URI opens the real 1 MB file.
        assertEquals("content://com.videodownloader.supervideodownloader.fileProvider/videos/done.mp4", play.getData().toString());
        assertEquals(MB, app.getContentResolver().openFileDescriptor(play.getData(), "r").getStatSize());
        done.findViewById(R.id.download_item_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(play.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // From here Robolectric fails startActivity for intents nothing resolves, so the next play
        // tap gets the page's no-player toast.
        shadowOf(app).checkActivities(true);
        done.performClick();
        assertEquals("No app can play this video", toasts().get(toasts().size() - 1));

        done.findViewById(R.id.download_item_delete).performClick();
        AlertDialogHelper dialog = (AlertDialogHelper) ShadowDialog.getLatestDialog();
        assertEquals("Delete this video?", dialog.messageView.getText().toString());
        // Confirming the delete removes both the row and the file on disk.
        dialog.positiveView.performClick();
        waitFor(() -> row("done.mp4") == null);
        assertFalse(new File(AppUtils.getVideoSavePath(), "done.mp4").exists());
    }

    @Test
    public void eachFinishedOrFailedDownloadToastsOnce() throws Exception {
        // A second 1 MB body, so two completions and one failure are reported together.
        TestSupport.serve(server, "/other", "video/mp4", new byte[MB]);
        open(true);
        for (String path : new String[]{"/done", "/other", "/missing"}) {
            DownloadQueue.getInstance().createTask(TestSupport.url(server, path), path.substring(1), "mp4", "site");
        }
        File dir = new File(AppUtils.getVideoSavePath()); // the engine's callbacks pile up on the main looper meanwhile
        // Waits up to 500 × 20 ms = 10 s for both files while the main looper is left idle, so all
        // completion callbacks are delivered in one batch.
        for (int i = 0; i < 500 && !(new File(dir, "done.mp4").exists() && new File(dir, "other.mp4").exists()); i++) {
            Thread.sleep(20);
        }
        waitFor(() -> "1.00MB".equals(state("done.mp4")) && "1.00MB".equals(state("other.mp4")) && "Failed".equals(state("missing.mp4")));
        // Each finished task toasts exactly once, even with the callbacks arriving together.
        assertEquals(2, Collections.frequency(toasts(), "Download complete"));
        assertEquals(1, Collections.frequency(toasts(), "Download failed"));
    }

    @Test
    public void longPressEntersBatchModeAndDeletesSelection() {
        open(true);
        int big = download("/big");
        download("/done");
        waitFor(() -> FileDownloader.getImpl().getSoFar(big) == 3 * MB && "1.00MB".equals(state("done.mp4")));
        // A long press pauses the running download, enters batch mode and checks the pressed row.
        // Every row shows its checkbox, and the settings icon becomes a delete icon with a back
        // button next to it.
        row("big.mp4").performLongClick();
        waitFor(() -> "Paused".equals(state("big.mp4")));
        assertTrue(page.isBatchMode());
        assertTrue(checkBox("big.mp4").isChecked());
        assertEquals(VISIBLE, checkBox("done.mp4").getVisibility());
        assertEquals(R.drawable.delete_white, shadowOf(activity.settingIcon.getDrawable()).getCreatedFromResId());
        assertEquals(VISIBLE, activity.backButton.getVisibility());
        activity.settingIcon.performClick();
        AlertDialogHelper dialog = (AlertDialogHelper) ShadowDialog.getLatestDialog();
        assertEquals("Delete this video?", dialog.messageView.getText().toString());
        // Cancelling the delete dialog changes nothing.
        dialog.negativeView.performClick();
        // In batch mode a tap toggles selection instead of pausing or resuming; with nothing
        // selected the delete icon is disabled at half opacity.
        row("big.mp4").performClick();
        assertFalse(checkBox("big.mp4").isChecked());
        assertFalse(activity.settingIcon.isEnabled());
        assertEquals(0.5f, activity.settingIcon.getAlpha(), 0);

        // Leaving batch mode restores the settings icon, hides the checkboxes and back button, and
        // leaves the queue's autoStart set.
        activity.backButton.performClick();
        assertFalse(page.isBatchMode());
        assertTrue(DownloadQueue.getInstance().autoStart);
        assertEquals(R.drawable.setting_white, shadowOf(activity.settingIcon.getDrawable()).getCreatedFromResId());
        assertEquals(GONE, activity.backButton.getVisibility());
        assertEquals(GONE, checkBox("done.mp4").getVisibility());

        row("big.mp4").performLongClick();
        row("done.mp4").performClick();
        assertTrue(activity.settingIcon.isEnabled());
        assertEquals(1f, activity.settingIcon.getAlpha(), 0);
        activity.settingIcon.performClick();
        dialog = (AlertDialogHelper) ShadowDialog.getLatestDialog();
        // With two rows selected the confirmation uses the plural wording; deleting both empties
        // the list and ends batch mode.
        assertEquals("Delete the selected videos?", dialog.messageView.getText().toString());
        dialog.positiveView.performClick();
        waitFor(() -> page.emptyView.getVisibility() == VISIBLE);
        assertFalse(page.isBatchMode());
        assertEquals(GONE, activity.backButton.getVisibility());
    }

    @Test
    public void networkWatcherInterruptsOnMobileAndResumesOnWifi() {
        open(true);
        int big = download("/big");
        waitFor(() -> FileDownloader.getImpl().getSoFar(big) == 3 * MB);
        // A broadcast while already on Wi-Fi comes first; switching to mobile then interrupts the
        // running download with a single network error toast.
        connectivityChange(ConnectivityManager.TYPE_WIFI);
        connectivityChange(ConnectivityManager.TYPE_MOBILE);
        waitFor(() -> "Interrupted".equals(state("big.mp4")));
        assertEquals(1, Collections.frequency(toasts(), NET_ERROR));
        // Returning to Wi-Fi shows the restored toast and queues the interrupted download again as
        // Waiting.
        connectivityChange(ConnectivityManager.TYPE_WIFI);
        assertEquals("Network restored, downloads resumed", toasts().get(toasts().size() - 1));
        waitFor(() -> "Waiting".equals(state("big.mp4")));
    }

    @Test
    public void positionsHeadersAndNetworkToastRules() {
        open(true);
        DownloadAdapter a = page.adapter;
        // Items are fed straight to the adapter's queue listener, with no engine tasks behind
        // them.
        DownloadQueueUpdater updater = (DownloadQueueUpdater) a.queueListener;
        ListItem r1 = item(2), r2 = item(1), d1 = item(-3), d2 = item(-3);
        for (ListItem i : Arrays.asList(r1, r2, d1, d2)) updater.addItem(i);
        // States 2 go to the first section in insertion order; states -3 go under the second
        // header with the newest first, so d2 comes before d1.
        assertEquals(Arrays.asList(a.activeHeader, r1, r2, a.completedHeader, d2, d1), all(a));
        // positionOf must invert getItemAt for every position, headers included.
        for (int p = 0; p < a.getItemCount(); p++) assertEquals(p, DownloadAdapter.positionOf(a, a.getItemAt(p)));
        updater.removeItem(r1);
        updater.removeItem(r2);
        updater.removeItem(d2);
        // The first header leaves with its last item, so d1 moves up to position 1; removing d1
        // then takes the second header too, leaving 0 items.
        assertEquals(Arrays.asList(a.completedHeader, d1), all(a));
        assertEquals(1, DownloadAdapter.positionOf(a, d1));
        updater.removeItem(d1);
        assertEquals(0, a.getItemCount());

        // In this sequence the toast appears only after the flag is set to true, and the showing
        // call clears it. The call at 488 shows nothing, 490 shows one and 491 nothing; setting
        // the flag again lets 494 show a second.
        a.showNetworkErrorOnce();
        DownloadAdapter.setNetworkErrorNotified(a, true);
        a.showNetworkErrorOnce();
        a.showNetworkErrorOnce();
        assertEquals(1, Collections.frequency(toasts(), NET_ERROR));
        DownloadAdapter.setNetworkErrorNotified(a, true);
        a.showNetworkErrorOnce();
        assertEquals(2, Collections.frequency(toasts(), NET_ERROR));
    }

    /**
     * Building MainActivity and opening the downloads tab gives the page under test; idle runs its
     * first binding.
     */
    private void open(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(PermissionConstants.REQUIRED_PERMISSIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.downloadTab.performClick();
        page = activity.downloadsPage;
        idle();
    }

    private int download(String path) {
        DownloadQueue queue = DownloadQueue.getInstance();
        // The file name is the path without its slash plus the mp4 extension, for example "/done"
        // becomes done.mp4.
        queue.createTask(TestSupport.url(server, path), path.substring(1), "mp4", "site");
        idle();
        // The newest unfinished task is the one just created; its DownloadInfo id is the engine id
        // passed to FileDownloader.getSoFar.
        return ((DownloadInfo) queue.unfinishedTasks.get(queue.unfinishedTasks.size() - 1).data).id;
    }

    private void network(int type) {
        shadowOf(NetworkUtil.getConnectivityManager(app)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void connectivityChange(int type) {
        network(type);
        // The broadcast makes the page's receiver read the new network, and idle runs its
        // reaction.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * A bare row for the adapter-order test, with viewType 2 and a DownloadInfo in the given
     * state.
     */
    private static ListItem item(int state) {
        ListItem item = new ListItem();
        item.viewType = 2;
        item.data = new DownloadInfo();
        ((DownloadInfo) item.data).state = state;
        return item;
    }

    private static List<ListItem> all(DownloadAdapter a) {
        List<ListItem> items = new ArrayList<>();
        for (int p = 0; p < a.getItemCount(); p++) items.add(a.getItemAt(p));
        return items;
    }

    private List<View> rows() {
        RecyclerView list = page.recyclerView;
        // An exact 4000 × 4000 measure and layout attach every row whatever the list's visibility
        // or the window size, so children are returned in display order.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private View row(String name) {
        for (View row : rows()) {
            // Header rows have no download_item_name view, so they are skipped; null means no row
            // with that name is attached.
            if (row.findViewById(R.id.download_item_name) != null && name.equals(text(row, R.id.download_item_name))) return row;
        }
        return null;
    }

    private String state(String name) {
        View row = row(name);
        return row == null ? null : text(row, R.id.download_item_state);
    }

    private CheckBox checkBox(String name) {
        return row(name).findViewById(R.id.download_item_checkbox);
    }

    private static String text(View view, int id) {
        // Unlike the settings helper, this reads the text whether or not the view is visible.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private List<String> toasts() {
        List<String> texts = new ArrayList<>();
        // The toasts use a custom view, so the message is read from vids_toast_msg, in the order
        // the toasts were shown.
        for (Toast toast : shadowOf(app).getShownToasts()) texts.add(text(toast.getView(), R.id.vids_toast_msg));
        return texts;
    }
}
