/*
 * Robolectric tests of video sniffing in a browser tab. The test feeds the tab's WebViewClient
 * callbacks by hand, and the tab's VideoUrlChecker threads probe each reported resource against a
 * local HTTP server. The videos found land in tab.sniffVideoList, the floating download icon and
 * the sniff dialog. setUp serves a page, a 512 KiB clip, HLS playlists and a JSON player config
 * before building MainActivity. Results are read only after load has joined the probe threads and
 * drained the main looper.
 */
package app.browser.ui;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.TestSupport;
import app.dialog.AlertDialogHelper;
import app.download.manager.DownloadQueue;
import app.gdpr.GdprPreferences;
import app.image.VideoUrlChecker;
import app.permission.PermissionConstants;
import download.video.videodownloader.home.MainActivity;
import sniff.ui.SniffVideoListView.VideoItem;

import static app.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SniffTest {
    private HttpServer server;
    private MainActivity activity;
    private BrowserFragment tab;
    private WebViewClient client;
    private String page, clip;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GdprPreferences.getInstance(app).putBoolean("k_aepy", true);
        // The required permissions are granted up front, so the screens find them already held.
        shadowOf(app).grantPermissions(PermissionConstants.REQUIRED_PERMISSIONS);
        server = TestSupport.server();
        page = url("/page.html");
        clip = url("/v/clip.mp4");
        serve("/page.html", "text/html", "<html></html>");
        // The clip is 524288 zero bytes, so its size reads as 524288 and its label as 0.50MB.
        TestSupport.serve(server, "/v/clip.mp4", "video/mp4", new byte[524288]);
        // A master playlist with two variants, 360 and 720, each given as an absolute URL on this
        // server.
        serve("/hls/master.m3u8", "application/vnd.apple.mpegurl", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=640x360\n" + url("/hls/360.m3u8") + "\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2,RESOLUTION=1280x720\n" + url("/hls/720.m3u8") + "\n");
        serve("/hls/media.m3u8", "application/x-mpegurl", "#EXTM3U\n#EXTINF:10,\nseg0.ts\n");
        // Player config listing two progressive files, 640x360 before 1280x720, whose 1000- and
        // 2000-byte bodies are served just below.
        serve("/video/7/config", "application/json", "{\"request\":{\"files\":{\"progressive\":["
                + "{\"width\":640,\"height\":360,\"url\":\"" + url("/vimeo/360.mp4") + "\"},"
                + "{\"width\":1280,\"height\":720,\"url\":\"" + url("/vimeo/720.mp4") + "\"}]}}}");
        TestSupport.serve(server, "/vimeo/360.mp4", "video/mp4", new byte[1000]);
        TestSupport.serve(server, "/vimeo/720.mp4", "video/mp4", new byte[2000]);
        // As on a phone: the screens are used by touch (MainScreenTest also tries the bar from a keyboard).
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so the first tab exists before its fields are read.
        idle();
        tab = activity.tabManager.currentTab;
        // The tab's own WebViewClient, through which the tests feed page and resource events.
        client = shadowOf(tab.webPage).getWebViewClient();
    }

    @After
    public void tearDown() {
        // One test routes HTTP through the local server as a proxy; clearing these properties
        // keeps later tests' connections direct.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        TestSupport.reset();
    }

    private void serve(String path, String type, String body) {
        TestSupport.serve(server, path, type, body.getBytes());
    }

    private String url(String path) {
        return TestSupport.url(server, path);
    }

    /** Opens a page as the WebView reports it: load, page started, history updated. */
    private void open(String pageUrl) {
        tab.loadUrl(pageUrl);
        client.onPageStarted(tab.webPage, pageUrl, null);
        client.doUpdateVisitedHistory(tab.webPage, pageUrl, false);
        // Drained at the end, so work posted by these callbacks has run before the caller checks
        // the list.
        idle();
    }

    /** The page loads these resources; waits until every probe thread is done. */
    private void load(String... resources) throws InterruptedException {
        for (String resource : resources) client.onLoadResource(tab.webPage, resource);
        // Probes run on VideoUrlChecker threads. Joining every live one means each resource has
        // been checked before results are read, and idle then delivers what they posted.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof VideoUrlChecker) t.join();
        idle();
    }

    private List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (VideoItem item : tab.sniffVideoList.videos) urls.add(item.url);
        return urls;
    }

    private String item(int index) {
        VideoItem v = tab.sniffVideoList.videos.get(index);
        // Formats a row as name.extension size, for example clip.mp4 524288, or master.ts null for
        // a playlist entry without a size.
        return v.name + "." + v.extension + " " + v.size;
    }

    private View row(int index) {
        // Rows are the list's laid-out children, so the dialog must be showing and laid out before
        // this is called.
        return ((RecyclerView) tab.sniffDialog.findViewById(R.id.dialog_sniff_video_list)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int iconColor() {
        // The card colour tells whether videos were found: colorPrimary with some,
        // sniff_download_icon_disable_color with none.
        return tab.downloadIconCard.getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void videoResourcesOfAPageAreAddedNewestFirst() throws Exception {
        open(page);
        load(clip);
        load(url("/hls/master.m3u8"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        load("http://player.vimeo.com/video/7/config"); // reaches the local server as its proxy
        // Each find goes in front. Finds arrive as clip, then the master's 360 and 720 variants,
        // then the config's 360 and 720 files, so they read back in reverse.
        assertEquals(Arrays.asList(url("/vimeo/720.mp4"), url("/vimeo/360.mp4"), url("/hls/720.m3u8"),
                url("/hls/360.m3u8"), clip), urls());
        // Variant entries from a master playlist take the master's name with ts and no size, while
        // a progressive file shows its body length.
        assertEquals(Arrays.asList("720.mp4 2000", "master.ts null", "clip.mp4 524288"), Arrays.asList(item(0), item(2), item(4)));
    }

    @Test
    public void iconOpensSniffDialogAndDownloadCreatesTheCheckedVideos() throws Exception {
        // Registers free space on external storage, so starting a download does not stop at the
        // no-space check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        open(page);
        load(clip);
        assertEquals(activity.getColor(R.color.colorPrimary), iconColor());
        tab.downloadIconCard.performClick();
        idle();
        assertTrue(tab.sniffDialog.isShowing());
        assertEquals("clip.mp4", text(row(0), R.id.sniff_found_item_video_name));
        assertEquals(View.GONE, row(0).findViewById(R.id.sniff_found_item_video_downloaded).getVisibility());
        View download = tab.sniffDialog.findViewById(R.id.dialog_sniff_video_download_btn);
        // The download button stays disabled until a row is checked.
        assertFalse(download.isEnabled());
        row(0).performClick();
        idle();
        assertTrue(download.isEnabled());

        // On mobile data with the Wi-Fi-only setting the user confirms first.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        download.performClick();
        idle();
        // Until the user confirms, nothing is queued.
        assertTrue(DownloadQueue.getInstance().getUrls().isEmpty());
        ((AlertDialogHelper) ShadowDialog.getLatestDialog()).positiveView.performClick();
        idle();
        assertEquals(Collections.singleton(clip), DownloadQueue.getInstance().getUrls());
        // The start message is a custom toast whose text sits in vids_toast_msg.
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.downloads_state_start_download), R.id.vids_toast_msg));
        assertFalse(tab.sniffDialog.isShowing());
        // Queuing closes the dialog and clears the row's check.
        assertFalse(tab.sniffVideoList.videos.get(0).selected);

        tab.downloadIconCard.performClick();
        idle();
        // Reopened, the row carries the downloaded mark now that its URL is queued.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.sniff_found_item_video_downloaded).getVisibility());
    }

    @Test
    public void withoutVideosIconExplainsAndCloses() {
        // An ordinary page without videos and a YouTube watch page each get their own explanation
        // dialog, closed by the button at the same index.
        String[] pages = {page, "https://m.youtube.com/watch?v=1"};
        int[] buttons = {R.id.no_video_resource_found_btn, R.id.ytb_do_not_download_btn};
        for (int i = 0; i < 2; i++) {
            open(pages[i]);
            tab.downloadIconCard.performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void facebookScriptInstagramPageEndAndTwitterIconMargin() throws Exception {
        open("https://m.facebook.com/story.php");
        // The script arrives off the main thread, so it is awaited before the page is touched.
        TestSupport.waitFor(() -> tab.sniffScript != null && !tab.sniffScript.isEmpty());
        // A touch-down on the WebView makes the tab inject the script, which shows as a loaded URL
        // containing the mJava.getData( call.
        tab.webPage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shadowOf(tab.webPage).getLastLoadedUrl().contains("mJava.getData("));
        // Calls getData as the injected script would, with JSON whose src is the clip; that URL is
        // then probed like any resource.
        tab.getData("{\"src\":\"" + clip + "\"}");
        TestSupport.waitFor(() -> urls().contains(clip));
        assertEquals("clip.mp4 524288", item(0));

        String instagram = "https://www.instagram.com/p/1/";
        open(instagram);
        load(clip);
        // On the Instagram page, a found video is held back through the history update and listed
        // only when the page finishes loading.
        client.doUpdateVisitedHistory(tab.webPage, instagram, false);
        idle();
        assertTrue(urls().isEmpty());
        client.onPageFinished(tab.webPage, instagram);
        idle();
        assertEquals(Collections.singletonList(clip), urls());

        open("https://mobile.twitter.com/home");
        // On the Twitter page, the icon's bottom margin switches to its own dimension.
        assertEquals((int) activity.getResources().getDimension(R.dimen.floating_icon_margin_bottom_twitter),
                ((ViewGroup.MarginLayoutParams) tab.downloadIconCard.getLayoutParams()).bottomMargin);
    }

    @Test
    public void newPageClearsThePreviousPagesVideos() throws Exception {
        String instagram = "https://www.instagram.com/p/1/";
        open(instagram);
        load(clip);
        // Videos are kept per page URL; opening another page drops the old page's entry, empties
        // the list and greys the icon.
        assertNotNull(tab.getSniffedVideos(instagram));
        open(page);
        assertTrue(urls().isEmpty());
        assertNull(tab.getSniffedVideos(instagram));
        assertEquals(activity.getColor(R.color.sniff_download_icon_disable_color), iconColor());
    }

    @Test
    public void onlyResourcesMatchingTheFiltersAreProbed() throws Exception {
        serve("/v/clip.flv", "video/x-flv", "x");
        serve("/v/CLIP.MP4", "video/mp4", "x");
        open(page);
        load(url("/v/clip.flv"), url("/v/CLIP.MP4"), clip + "?www.youtube.com", clip + "?x.fbcdn.net");
        assertEquals(Collections.singletonList(url("/v/CLIP.MP4")), urls());
    }

    @Test
    public void checkerAddsOnlyVideoAudioAndPlaylistResponses() throws Exception {
        serve("/a/song.webm", "audio/webm", "x");
        serve("/seg/1.m4s", "video/mp4", "x");
        serve("/hls/charset.m3u8", "application/x-mpegurl; charset=utf-8", "#EXTINF:1,\n");
        serve("/player.vimeo.com/video/1", "application/json", "{}");
        server.createContext("/raw/", exchange -> { // no content type, or a googlevideo link
            if (exchange.getRequestURI().getPath().equals("/raw/gv.mp4")) {
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                exchange.getResponseHeaders().set("Location", "http://r1.googlevideo.com/videoplayback.mp4");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        open(page);
        // Eight resources: audio, a .m4s segment, two media playlists, a path containing
        // player.vimeo.com, the two raw answers, and the HTML page with .mp4 in its query.
        load(url("/a/song.webm"), url("/seg/1.m4s?f=.mp4"), url("/hls/media.m3u8"), url("/hls/charset.m3u8"),
                url("/player.vimeo.com/video/1"), url("/raw/none.mp4"), url("/raw/gv.mp4"), page + "?.mp4");
        assertEquals(2, urls().size());
        // Only song.webm, sized 1 from its one-byte body, and media.m3u8, named media.ts without a
        // size, are kept. A set is compared because the probe threads finish in no fixed order.
        assertEquals(new HashSet<>(Arrays.asList("song.webm 1", "media.ts null")), new HashSet<>(Arrays.asList(item(0), item(1))));

        open("https://m.youtube.com/watch?v=1");
        // On a YouTube page even the clip is not added.
        load(clip);
        assertTrue(urls().isEmpty());
    }

    @Test
    public void masterPlaylistEntriesResolveAgainstItsFolder() throws Exception {
        serve("/hls/rel/master.m3u8", "application/vnd.apple.mpegurl", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"en\",URI=\"audio.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1,AUDIO=\"a\"\nlow/index.m3u8\n");
        open(page);
        load(url("/hls/rel/master.m3u8"));
        assertEquals(Collections.singletonList(url("/hls/rel/low/index.m3u8")), urls());
    }

    @Test
    public void aUrlFoundAgainIsAddedOnce() throws Exception {
        open(page);
        // The same URL, twice within one call and again in a later call, is listed only once.
        load(clip, clip);
        load(clip);
        assertEquals(Collections.singletonList(clip), urls());
    }

    @Test
    public void sizeLabelShowsMegabytesOrNothing() throws Exception {
        open(page);
        load(clip);
        load(url("/hls/media.m3u8"));
        tab.downloadIconCard.performClick();
        idle();
        // Row 0 is the media playlist: added last, so shown first, and with no size, so its label
        // is hidden. Row 1 is the clip: 524288 / 1048576 = 0.5, shown with two decimals as 0.50MB.
        assertEquals(View.GONE, row(0).findViewById(R.id.sniff_found_item_video_size).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.sniff_found_item_video_size).getVisibility());
        assertEquals("0.50MB", text(row(1), R.id.sniff_found_item_video_size));
    }
}
