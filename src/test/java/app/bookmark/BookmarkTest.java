/*
 * Robolectric tests of bookmarks across the main screen's star icon, the bookmark list screen and
 * the home page's short list. Each test builds MainActivity through start, which first puts the
 * instrumentation in touch mode and stores true under k_aepy in GdprPreferences. Bookmark writes
 * and loads finish on a worker, so checks go through waitFor. tearDown drops the singletons so the
 * next test builds fresh ones.
 */
package app.bookmark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.TestSupport;
import app.dialog.AlertDialogHelper;
import app.gdpr.GdprPreferences;
import download.video.videodownloader.bookmark.BookmarkDatabase;
import download.video.videodownloader.bookmark.BookmarkListActivity;
import download.video.videodownloader.home.MainActivity;

import static app.TestSupport.idle;
import static app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    private MainActivity main;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private MainActivity start() {
        // As on a phone: the screens are used by touch (MainScreenTest also tries the bar from a keyboard).
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        GdprPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("k_aepy", true);
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Bookmark bookmark(String name, String url) {
        Bookmark bookmark = new Bookmark();
        bookmark.name = name;
        bookmark.url = url;
        return bookmark;
    }

    private int star() {
        // Compares the resource id the icon's drawable was created from: favorite while the page
        // is not bookmarked, favorited once it is.
        return shadowOf(main.bookmarkIcon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, in screen order; rows not
     * attached would be missed.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void edit(Dialog dialog, String name, String url) {
        ((EditText) dialog.findViewById(R.id.bookmark_edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.bookmark_edit_url)).setText(url);
        ((AlertDialogHelper) dialog).positiveView.performClick();
    }

    /**
     * The latest popup window the application showed, used both for the more menu and for a row's
     * menu.
     */
    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void starAddsTheFinishedPageThenEditsIt() {
        start();
        // Simulates the WebView callbacks for a successful load, then types an address and taps
        // search. After that the star must be showing and unfilled.
        shadowOf(main.tabManager.currentTab.webPage).performSuccessfulPageLoadClientCallbacks();
        main.addressEdit.setText("http://a.test/");
        main.searchIcon.performClick();
        idle();
        assertEquals(View.VISIBLE, main.bookmarkIcon.getVisibility());
        assertEquals(R.drawable.favorite, star());

        // Adding shows a toast at once, but the star changes only after the save, so that change
        // is awaited.
        main.bookmarkIcon.performClick();
        assertEquals(main.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
        waitFor(() -> star() == R.drawable.favorited);

        // A second tap on a bookmarked page opens the edit dialog, filled with the page address,
        // instead of adding the page again.
        main.bookmarkIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("http://a.test/", ((EditText) dialog.findViewById(R.id.bookmark_edit_url)).getText().toString());
        // An edit that changes the URL: the page is no longer a bookmark, the new URL is.
        edit(dialog, "B", "http://b.test/");
        waitFor(() -> star() == R.drawable.favorite);
        // Exactly one stored row, carrying the new name and URL, shows that the edit updated the
        // bookmark rather than adding another.
        List<Bookmark> saved = BookmarkDatabase.getBookmarkDao(main).getAll();
        assertEquals(1, saved.size());
        assertEquals("B", saved.get(0).name);
        assertEquals("http://b.test/", saved.get(0).url);
    }

    @Test
    public void listScreenShowsPicksEditsAndDeletes() {
        BookmarkListActivity list;
        // While the repository's worker waits, the screen shows that it is loading.
        synchronized (BookmarkRepository.getInstance()) {
            // Still inside the lock: the list screen is reached from the more menu's bookmarks
            // entry and is built from the intent MainActivity started.
            start();
            main.moreIcon.performClick();
            popup(R.id.browser_more_window_bookmarks).performClick();
            list = Robolectric.buildActivity(BookmarkListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(View.VISIBLE, list.progressBar.getVisibility());
            assertEquals(View.GONE, list.recyclerView.getVisibility());
        }
        // Leaving the lock lets the load finish; with no bookmarks, the empty view replaces the
        // progress bar.
        waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.progressBar.getVisibility());

        // Inserts through the repository reach the open list screen without a reload, one row per
        // insert, kept in insertion order A then B.
        BookmarkRepository.getInstance().insertBookmark(main, bookmark("A", "http://a.test/"));
        waitFor(() -> list.recyclerView.getChildCount() == 1);
        BookmarkRepository.getInstance().insertBookmark(main, bookmark("B", "http://b.test/"));
        RecyclerView rows = list.recyclerView;
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // With rows present, the list is shown and list.container is hidden.
        assertEquals(View.GONE, list.container.getVisibility());
        assertEquals(Arrays.asList("A", "B"), texts(rows, R.id.bookmark_recyclerview_item_title));

        // Editing the first row through its menu updates its title and its URL subtitle and leaves
        // the second row as it was.
        rows.getChildAt(0).findViewById(R.id.bookmark_recyclerview_item_menu).performClick();
        popup(R.id.bookmark_menu_edit).performClick();
        edit(ShadowDialog.getLatestDialog(), "A2", "http://a2.test/");
        waitFor(() -> texts(rows, R.id.bookmark_recyclerview_item_title).get(0).equals("A2"));
        assertEquals(Arrays.asList("http://a2.test/", "http://b.test/"), texts(rows, R.id.bookmark_recyclerview_item_subtitle));

        // Deleting the second row through its menu leaves one row.
        rows.getChildAt(1).findViewById(R.id.bookmark_recyclerview_item_menu).performClick();
        popup(R.id.bookmark_menu_delete).performClick();
        waitFor(() -> rows.getChildCount() == 1);

        // Tapping a row ends the list screen with RESULT_OK. The two activities are built
        // separately, so the result is handed to MainActivity by hand with receiveResult. The
        // bookmark then opens in a second tab.
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        Intent data = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(list.getIntent(), Activity.RESULT_OK, data);
        idle();
        assertEquals(2, main.tabManager.tabIds.size());
        assertEquals("http://a2.test/", shadowOf(main.tabManager.currentTab.webPage).getLastLoadedUrl());
    }

    @Test
    public void homePageShowsTheNewestFiveNewestFirst() {
        // Six bookmarks go straight into the DAO before the screen exists, so the home page loads
        // them on start.
        BookmarkDao dao = BookmarkDatabase.getBookmarkDao(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 6; i++) {
            dao.insert(bookmark("N" + i, "http://" + i + ".test/"));
        }
        start();
        RecyclerView home = main.tabManager.currentTab.bookmarkList;
        // Only five of the six appear, newest first: N5 down to N1, with N0, the oldest, left out.
        waitFor(() -> home.getChildCount() == 5);
        assertEquals(View.VISIBLE, main.tabManager.currentTab.bookmarkContainer.getVisibility());
        assertEquals(Arrays.asList("N5", "N4", "N3", "N2", "N1"), texts(home, R.id.book_mark_list_item_name));

        // Tapping a home-page row loads its URL in the current tab.
        home.getChildAt(0).performClick();
        assertEquals("http://5.test/", shadowOf(main.tabManager.currentTab.webPage).getLastLoadedUrl());
    }
}
