/*
 * Tests the history screen, reached from the main screen's more menu. Pages submitted through the
 * address bar are stored in HistoryDatabase and listed newest first under day headers in
 * dd-MM-yyyy. Tapping an entry returns its url, and the main screen opens it in a new tab. Delete
 * all empties the store after a confirm dialog. setUp stores consent so MainActivity stays open,
 * open() is the only way in and waits for the paged list, and entries are keyed by time, hence the
 * sleeps between visits.
 */
package download.video.videodownloader.history;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.TestSupport;
import app.dialog.AlertDialogHelper;
import app.gdpr.GdprPreferences;
import app.history.db.HistoryDaoImpl;
import app.history.db.HistoryWebInfo;
import download.video.videodownloader.history.db.HistoryDatabase;
import download.video.videodownloader.home.MainActivity;

import static app.TestSupport.idle;
import static app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The main screen is rebuilt for each test in setUp. dao(), open() and visit() all use it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // As on a phone: the screens are used by touch (MainScreenTest also tries the bar from a keyboard).
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Without this flag MainActivity would finish and start the consent screen.
        GdprPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("k_aepy", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private HistoryDaoImpl dao() {
        // The tests call loadRange through the implementation type to read stored rows directly,
        // bypassing the screen.
        return (HistoryDaoImpl) HistoryDatabase.getInstance(main).historyDao();
    }

    /** Opens the history screen from the main screen's menu. */
    private HistoryActivity open() {
        main.moreIcon.performClick();
        // The menu is a popup window. The shadow application keeps the latest one, and its content
        // view holds the history entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.browser_more_window_history).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The screen is built from the exact intent the menu started. This keeps its extras, and
        // receiveResult later matches on it.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        // The paged list arrives asynchronously. Until the view model publishes a first value, the
        // empty-state views would reflect a list that has not loaded yet.
        waitFor(() -> history.viewModel.getPagedList().getValue() != null);
        return history;
    }

    /** The texts of the bound rows: a header's date or an entry's url. */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.history_group_title);
            // Header rows carry history_group_title and entry rows carry history_child_subtitle. A
            // row with neither throws NullPointerException. Two visits on one day read as [day,
            // second url, first url].
            texts.add((text != null ? text : (TextView) row.findViewById(R.id.history_child_subtitle)).getText().toString());
        }
        return texts;
    }

    /** Loads a page in the current tab as the WebView reports it. */
    private void visit(String url) throws InterruptedException {
        // Plays a successful load on the current tab's WebView through the shadow's client
        // callbacks. The address is then submitted with the search icon, and idle runs the work
        // those steps posted.
        shadowOf(main.tabManager.currentTab.webPage).performSuccessfulPageLoadClientCallbacks();
        main.addressEdit.setText(url);
        main.searchIcon.performClick();
        idle();
        Thread.sleep(5); // the entry's time is its key
    }

    @Test
    public void listsVisitedPagesNewestFirstUnderTheirDay() throws Exception {
        HistoryActivity empty = open();
        // With no entries, the empty view shows and delete all hides. The screen is finished so
        // the next open() builds a fresh one.
        assertEquals(View.VISIBLE, empty.noHistoryView.getVisibility());
        assertEquals(View.GONE, empty.deleteAllButton.getVisibility());
        empty.finish();

        visit("http://a.test/");
        visit("http://b.test/");
        HistoryActivity history = open();
        // Two visits on the same day give three rows: one header and two entries.
        waitFor(() -> history.historyRecyclerView.getChildCount() == 3);
        // The expected header is formatted from the newest stored entry's own time, not from the
        // clock. So it still matches if the date changes between the visit and this check.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(dao().loadRange(0, 1).get(0).time); // the visit's day
        assertEquals(List.of(today, "http://b.test/", "http://a.test/"), rows(history.historyRecyclerView));
        assertEquals(View.GONE, history.noHistoryView.getVisibility());
        assertEquals(View.VISIBLE, history.deleteAllButton.getVisibility());
    }

    @Test
    public void tapOpensTheEntryInANewTab() throws Exception {
        visit("http://a.test/");
        HistoryActivity history = open();
        waitFor(() -> history.historyRecyclerView.getChildCount() == 2);
        // Child 0 is the day header, so child 1 is the only entry.
        history.historyRecyclerView.getChildAt(1).performClick();
        idle();
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        Intent data = shadowOf(history).getResultIntent();
        assertEquals("http://a.test/", data.getStringExtra("url"));

        // Feeding the result back to the main screen completes the round trip. It opens a second
        // tab and loads the url there.
        shadowOf(main).receiveResult(history.getIntent(), Activity.RESULT_OK, data);
        idle();
        assertEquals(2, main.tabManager.tabIds.size());
        assertEquals("http://a.test/", shadowOf(main.tabManager.currentTab.webPage).getLastLoadedUrl());
    }

    @Test
    public void deleteAsksThenEmptiesTheHistory() throws Exception {
        visit("http://a.test/");
        HistoryActivity history = open();
        history.deleteAllButton.performClick();
        // Until the positive button is clicked, the dialog is only shown and the entry is still
        // stored.
        AlertDialogHelper dialog = (AlertDialogHelper) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, dao().loadRange(0, 20).size());
        dialog.positiveView.performClick();
        // The delete shows up in the very next loadRange. The screen switches to its empty state
        // in the same step.
        assertEquals(0, dao().loadRange(0, 20).size());
        assertEquals(View.VISIBLE, history.noHistoryView.getVisibility());
        assertEquals(View.GONE, history.deleteAllButton.getVisibility());
    }

    /** 30 entries today and 15 yesterday: pages of 20 load as the list scrolls, one header per day. */
    @Test
    public void pagesLoadAsTheListScrollsWithOneHeaderPerDay() {
        // Entries run back from noon one minute at a time, so today's 30 span 12:00 down to 11:31
        // and stay on one day. Yesterday's 15 start from its own noon.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        List<String> expected = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        // The expected list is in display order: the newest day first, each day's header, then its
        // entries newest first. That is 2 headers and 45 urls, 47 in all.
        for (int d = 0; d < 2; d++) {
            expected.add(day.format(noon.getTime()));
            for (int i = 0; i < (d == 0 ? 30 : 15); i++) {
                HistoryWebInfo info = new HistoryWebInfo();
                info.subtitle = "http://" + d + "-" + i + ".test/";
                info.time = noon.getTimeInMillis() - i * 60000L;
                dao().insert(info);
                expected.add(info.subtitle);
            }
            // Moves back one calendar day while keeping noon.
            noon.add(Calendar.DAY_OF_MONTH, -1);
        }

        HistoryActivity history = open();
        RecyclerView list = history.historyRecyclerView;
        idle();
        // On opening, only the first page of 20 entries has loaded, plus the header for today: 21
        // items.
        assertEquals(21, history.historyAdapter.getItemCount());
        List<String> seen = new ArrayList<>(); // each position's text, in order, as it is bound
        waitFor(() -> {
            List<String> bound = rows(list);
            // first is the adapter position of the topmost bound row, and seen already holds
            // positions 0 to seen.size()-1. So bound index seen.size()-first is the first new
            // position. For example, with 12 seen and the top row at position 10, copying starts
            // at bound index 2.
            int first = list.getChildAdapterPosition(list.getChildAt(0));
            for (int i = seen.size() - first; i < bound.size(); i++) seen.add(bound.get(i));
            list.scrollBy(0, list.getHeight()); // one screen on: the row at the bottom edge comes to the top
            // Scrolling toward the end makes the list load its next page. The loop ends once all
            // 47 texts have been recorded.
            return seen.size() >= expected.size();
        });
        idle();
        // Once every page has loaded, the adapter holds 47 items. The texts seen in order equal
        // the expected list, so no header is repeated or lost at a page boundary.
        assertEquals(expected.size(), history.historyAdapter.getItemCount());
        assertEquals(expected, seen);
    }
}
