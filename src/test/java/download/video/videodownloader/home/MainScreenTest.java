/*
 * Tests the main browser screen through its views and its WebView client callbacks. The areas
 * covered are the bottom tabs, the address bar turning text into a url or a search, the
 * refresh/stop icon, the keyboard watcher swapping icons, the tab switcher popup, the more menu
 * starting screens for a result, the twenty-tab limit, and double back to exit. page() plays load
 * callbacks and idle() drains posted work, because the screen updates after callbacks rather than
 * after loadUrl. Consent is stored before setup so MainActivity stays open.
 */
package download.video.videodownloader.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.videodownloader.supervideodownloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.TestSupport;
import app.browser.ui.BrowserFragment;
import app.browser.ui.TabSelectPopup;
import app.gdpr.GdprPreferences;
import app.history.db.HistoryDaoImpl;
import download.video.videodownloader.bookmark.BookmarkListActivity;
import download.video.videodownloader.history.HistoryActivity;
import download.video.videodownloader.history.db.HistoryDatabase;
import download.video.videodownloader.settings.guide.UseHelperActivity;
import java.time.Duration;

import static app.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The controller is kept so a test can recreate the activity. The field activity is reassigned
     * afterwards, and every helper reads that field, so the helpers follow the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        GdprPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("k_aepy", true);
        // A phone is used by touch; addressBarWorksFromAKeyboard tries the bar outside touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Read fresh on every call, because opening, closing and selecting tabs change the current
     * tab.
     */
    private BrowserFragment tab() { return activity.tabManager.currentTab; }

    private ShadowWebView web() { return shadowOf(tab().webPage); }

    /** Plays a page load as the WebView reports it to the tab's client. */
    private void page(String url, boolean finish) {
        // This is the client the tab installed on its WebView, so calling it plays a load with no
        // network. With finish false the tab stays in its loading state.
        WebViewClient client = web().getWebViewClient();
        client.onPageStarted(tab().webPage, url, null);
        if (finish) client.onPageFinished(tab().webPage, url);
        idle();
    }

    private void go(String text) {
        activity.addressEdit.setText(text);
        // IME_ACTION_GO is the action the keyboard's go key sends, and the bar's editor action
        // listener performs the load.
        activity.addressEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    private TabSelectPopup openTabs() {
        activity.pageSelectText.performClick();
        idle();
        // Clicking the count text shows the popup. Later calls return the same popupMenu object,
        // so a popup reference kept by a test stays usable after the popup is reopened.
        return activity.popupMenu;
    }

    /**
     * View ids inside each row of the tab switcher's list: the close button and the title.
     */
    private static final int CLOSE = R.id.browser_select_item_closeview, TITLE = R.id.browser_select_item_textview;

    private View row(int i) { return activity.popupMenu.tabList.getChildAt(i); }

    private static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    /**
     * Returns the drawable resource id the image was created from, so icons can be compared
     * against R.drawable ids.
     */
    private static int image(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }

    private String count() { return activity.pageSelectText.getText().toString(); }

    private String started() { return shadowOf(activity).getNextStartedActivity().getComponent().getClassName(); }

    private static String toast() {
        View v = ShadowToast.getLatestToast().getView(); // the app's own toasts show a custom view
        return v != null ? text(v, R.id.vids_toast_msg) : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void chosenTabOutlivesARotation() {
        activity.downloadTab.performClick();
        idle();
        // recreate destroys and rebuilds the activity as a rotation does. The downloads page must
        // come back from saved state.
        activity = controller.recreate().get();
        idle();
        assertEquals(View.GONE, activity.browserPage.getVisibility());
        assertEquals(View.VISIBLE, activity.downloadsPage.getVisibility());
    }

    @Test
    public void bottomTabsSwitchPagesAndBackGoesBackInTheTab() {
        activity.downloadTab.performClick();
        idle();
        assertEquals(View.GONE, activity.browserPage.getVisibility());
        assertEquals(View.VISIBLE, activity.downloadsPage.getVisibility());
        // The selected bottom tab shows its blue icon and the selected title color. The other tab
        // shows its dark icon.
        assertEquals(R.drawable.download_icon_blue, image(activity.downloadIcon));
        assertEquals(R.drawable.common_browser_dark, image(activity.browserIcon));
        assertEquals(activity.getColor(R.color.home_tab_title_selected_color), activity.downloadTitle.getCurrentTextColor());
        activity.browserTab.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.browserPage.getVisibility());
        assertEquals(View.GONE, activity.downloadsPage.getVisibility());
        assertEquals(R.drawable.common_browser_blue, image(activity.browserIcon));

        go("example.com");
        page("http://example.com/", true);
        // Back is pressed four times. With canGoBack true, back steps back once in the WebView.
        // With canGoBack false, back leaves the page for the tab's home container. The next back
        // only shows the exit hint, and a fourth back within the window finishes.
        web().setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());
        web().setCanGoBack(false);
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, tab().defaultContainer.getVisibility());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_tips), toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressBarLoadsAndFollowsThePage() {
        go("example.com");
        assertEquals("http://example.com", web().getLastLoadedUrl());
        page("http://example.com/", false);
        assertEquals("http://example.com/", activity.addressEdit.getText().toString());
        assertEquals(View.VISIBLE, tab().progressBar.getVisibility());
        // While loading, the refresh icon shows the close drawable and clicking it stops rather
        // than reloads, so the reload count stays 0.
        assertEquals(R.drawable.common_black_close, image(activity.refreshIcon));
        activity.refreshIcon.performClick(); // stops, does not reload
        assertEquals(0, web().getReloadInvocations());

        web().getWebViewClient().onPageFinished(tab().webPage, "http://example.com/");
        idle();
        assertEquals(View.GONE, tab().progressBar.getVisibility());
        assertEquals(R.drawable.refresh, image(activity.refreshIcon));
        assertEquals(View.VISIBLE, activity.bookmarkIcon.getVisibility());
        activity.refreshIcon.performClick();
        assertEquals(1, web().getReloadInvocations());
        // The finished load stored a history entry, and loadRange returns it first because it is
        // the newest.
        assertEquals("http://example.com/", ((HistoryDaoImpl) HistoryDatabase.getInstance(activity).historyDao()).loadRange(0, 10).get(0).subtitle);

        // The soft keyboard shows: the visible height drops far below the watcher's baseline.
        activity.keyboardWatcher.lastVisibleHeight = 100000;
        // Calling the watcher's layout listener directly makes it compare the real visible height
        // with the planted baseline. The search icon then takes the place of bookmark and refresh.
        activity.keyboardWatcher.layoutListener.onGlobalLayout();
        idle();
        assertEquals(View.VISIBLE, activity.searchIcon.getVisibility());
        assertEquals(View.GONE, activity.bookmarkIcon.getVisibility());
        assertEquals(View.GONE, activity.refreshIcon.getVisibility());
        activity.addressEdit.setText("cats & dogs");
        activity.searchIcon.performClick();
        // The search query is percent-encoded: a space becomes %20, not +, and & becomes %26.
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs", web().getLastLoadedUrl());
        activity.keyboardWatcher.lastVisibleHeight = 1; // and hides
        activity.keyboardWatcher.layoutListener.onGlobalLayout();
        idle();
        assertEquals(View.GONE, activity.searchIcon.getVisibility());
        assertEquals(View.VISIBLE, activity.refreshIcon.getVisibility());
        // Turned back from landscape with the keyboard hidden: the landscape baseline is dropped.
        activity.keyboardWatcher.lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.keyboardWatcher.lastVisibleHeight = 100000;
        activity.keyboardWatcher.layoutListener.onGlobalLayout();
        // Two layout passes are made after the orientation change. The landscape baseline must not
        // be read as a shown keyboard, so the search icon stays hidden.
        activity.keyboardWatcher.layoutListener.onGlobalLayout();
        idle();
        assertEquals(View.GONE, activity.searchIcon.getVisibility());
    }

    @Test
    public void addressBarWorksFromAKeyboard() {
        // Outside touch mode the bar's cleared focus must go elsewhere, or its focus listener sets the tabs without end.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // The activity is rebuilt after leaving touch mode, so the screen under test is created
        // outside touch mode.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] dispatches = {0};
        // The observer counts selected-tab dispatches. Reaching 100 fails inside the observer,
        // which stops an endless loop between focus and selection. The count is reset for each
        // address.
        activity.browserModel.observeSelectedTab(activity, t -> assertTrue("the selected tab is set without end", ++dispatches[0] < 100));
        for (String address : new String[] {"127.0.0.1:8/news.html", "example.com"}) {
            dispatches[0] = 0;
            activity.addressEdit.requestFocus();
            go(address);
            assertEquals("http://" + address, web().getLastLoadedUrl());
        }
    }

    @Test
    public void homePageSitesHelperAndBookmarks() {
        // Five home page shortcuts, each paired by index with the url it loads in the current tab.
        int[] sites = {R.id.browser_default_site_facebook, R.id.browser_default_site_twitter, R.id.browser_default_site_instagram,
                R.id.browser_default_site_daily_motion, R.id.browser_default_site_vimeo};
        String[] urls = {"https://m.facebook.com", "https://mobile.twitter.com/", "https://www.instagram.com/",
                "https://www.dailymotion.com/", "https://vimeo.com"};
        for (int i = 0; i < sites.length; i++) {
            activity.findViewById(sites[i]).performClick();
            assertEquals(urls[i], web().getLastLoadedUrl());
        }
        tab().helperView.performClick();
        assertEquals(UseHelperActivity.class.getName(), started());
        tab().helperView.findViewById(R.id.browser_default_helper_close_icon).performClick();
        assertEquals(View.GONE, tab().helperView.getVisibility());
        activity.tabManager.createNewTab();
        // Once closed, the helper stays hidden in a newly created tab too, so closing it applies
        // beyond the current tab.
        assertEquals(View.GONE, tab().helperView.getVisibility());

        tab().bookmarkTopEnter.performClick(); // the newest bookmarks themselves: BookmarkTest
        assertEquals(BookmarkListActivity.class.getName(), started());
    }

    @Test
    public void tabSwitcherCountsListsSelectsAndFollowsTheCurrentTab() {
        BrowserFragment first = tab();
        // The new tab becomes current and the count reads 2, so the following go() loads into the
        // second tab.
        openTabs().newTabButton.performClick();
        idle();
        assertEquals("2", count());
        go("example.com");
        page("http://example.com/", true);

        TabSelectPopup popup = openTabs();
        // A tab that never loaded a page is titled homepage. A loaded tab shows its url as passed
        // to loadUrl, without the trailing slash.
        assertEquals("homepage", ((TextView) row(0).findViewById(TITLE)).getText().toString());
        TextView current = (TextView) row(1).findViewById(TITLE);
        assertEquals("http://example.com", current.getText().toString());
        // The current tab's title has its own text color, compared here as the raw int that
        // getCurrentTextColor returns.
        assertEquals(-16724788, current.getCurrentTextColor());
        // Backward is enabled because the tab has a page behind the home view. Forward is not
        // clickable because nothing lies ahead.
        assertEquals(R.drawable.backward, image(popup.backwardButton));
        assertFalse(popup.forwardButton.isClickable());
        popup.backwardButton.performClick();
        idle();
        assertEquals(R.drawable.forward, image(openTabs().forwardButton));
        // popup is the same object as the reopened popup, so its forward button brings the page
        // back and the bar shows its url again.
        popup.forwardButton.performClick();
        idle();
        assertEquals("http://example.com", activity.addressEdit.getText().toString());
        openTabs().homeButton.performClick();
        idle();
        // Home loads about:blank and makes the tab's state visible, which turns backward into its
        // disabled drawable.
        assertEquals("about:blank", web().getLastLoadedUrl());
        assertTrue(tab().getState().visible);
        assertEquals(R.drawable.backward_disable, image(popup.backwardButton));

        openTabs();
        // Clicking a row selects that tab and closes the popup.
        row(0).performClick();
        idle();
        assertSame(first, tab());
        assertFalse(popup.isShowing());
    }

    @Test
    public void menuOpensListsOpensTheirUrlInANewTabAndClears() {
        ShadowActivity shadow = shadowOf(activity);
        int[] menus = {R.id.browser_more_window_bookmarks, R.id.browser_more_window_history};
        Class<?>[] screens = {BookmarkListActivity.class, HistoryActivity.class};
        // The request code each menu entry is expected to pass to startActivityForResult.
        int[] codes = {1, 0x101};
        for (int i = 0; i < 2; i++) {
            menu(menus[i]);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(codes[i], started.requestCode);
            // A result carrying a url opens a new tab for it, so the count goes from 1 to 2 and
            // then to 3.
            shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("url", "http://b" + i + ".test/"));
            idle();
            assertEquals(String.valueOf(i + 2), count());
            assertEquals("http://b" + i + ".test/", web().getLastLoadedUrl());
        }
        menu(R.id.browser_more_window_clearcache);
        assertTrue(web().wasClearCacheCalled());
        assertEquals(activity.getString(R.string.cache_cleared), toast());
        // The cookie is set through the shared CookieManager. Clearing cookies must remove it, so
        // getCookie returns null.
        CookieManager.getInstance().setCookie("http://b0.test/", "k=v");
        menu(R.id.browser_more_window_clearcookie);
        assertNull(CookieManager.getInstance().getCookie("http://b0.test/"));
        assertEquals(activity.getString(R.string.cookie_cleared), toast());
    }

    private void menu(int id) {
        activity.moreIcon.performClick();
        // moreMenu is the popup window shown by the more icon. Its content view holds the menu
        // entries.
        activity.moreMenu.getContentView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void startWithUrlOpensTheUrlInANewTab() {
        MainActivity.startWithUrl(activity, "example.org");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("2", opened.pageSelectText.getText().toString());
        // The tab opened in onCreate gets its view only once the activity starts, so loadUrl's 500 ms retry loads the URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("http://example.org", shadowOf(opened.tabManager.currentTab.webPage).getLastLoadedUrl());
        // Delivered to a screen that is already open, the intent opens a second tab there as well,
        // and it loads at once.
        activity.onNewIntent(intent); // the screen already open
        idle();
        assertEquals("2", count());
        assertEquals("http://example.org", web().getLastLoadedUrl());
    }

    @Test
    public void addressTextBecomesUrlOrSearch() {
        String[][] cases = {{"https://example.com/a?b=1", "https://example.com/a?b=1"}, {"httpbin.org", "http://httpbin.org"}};
        for (String[] c : cases) {
            go(c[0]);
            assertEquals(c[1], web().getLastLoadedUrl());
        }
    }

    @Test
    public void atMostTwentyTabs() {
        // The screen starts with one tab, so 19 clicks reach 20.
        for (int i = 1; i < 20; i++) openTabs().newTabButton.performClick();
        BrowserFragment last = tab();
        // The 21st attempt only shows the limit toast. The count stays at 20 and the current tab
        // does not change.
        openTabs().newTabButton.performClick();
        idle();
        assertEquals(activity.getString(R.string.tab_reached_limit), toast());
        assertEquals("20", count());
        assertSame(last, tab());
    }

    @Test
    public void closingTheCurrentTabSelectsItsNeighbour() throws Exception {
        BrowserFragment[] tabs = new BrowserFragment[3];
        for (int i = 0; i < 3; i++) {
            Thread.sleep(2); // tabs are found by a tag made of the creation time in ms
            openTabs().newTabButton.performClick();
            tabs[i] = tab();
        }
        // [first, b, c, d] with d current: closing another tab keeps the current one and the popup.
        TabSelectPopup popup = openTabs();
        row(0).findViewById(CLOSE).performClick();
        idle();
        assertSame(tabs[2], tab());
        assertTrue(popup.isShowing());
        // [b, c, d]: closing the current last tab selects the one before it.
        row(2).findViewById(CLOSE).performClick();
        idle();
        assertSame(tabs[1], tab());
        assertFalse(popup.isShowing());
        // [b, c] with b current: closing the current first tab selects the second.
        openTabs();
        row(0).performClick();
        openTabs();
        row(0).findViewById(CLOSE).performClick();
        idle();
        assertSame(tabs[1], tab());
        // After the close, the model's selected tab is the state of the tab manager's current tab,
        // so the two agree.
        assertSame(tab().getState(), activity.browserModel.getSelectedTab());
        openTabs();
        // Only one tab is left, and its close button is invisible, so the last tab cannot be
        // closed.
        assertEquals(View.INVISIBLE, row(0).findViewById(CLOSE).getVisibility());
    }

    @Test
    public void secondBackClosesOnlyWithinOneSecond() throws Exception {
        activity.onBackPressed();
        Toast hint = ShadowToast.getLatestToast();
        Thread.sleep(1100); // the app reads the real clock
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // After more than a second, the second back shows a new hint toast instead of finishing.
        // The third back comes right after it, so the screen finishes.
        assertNotSame(hint, ShadowToast.getLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
