/*
 * Tests the app's start-up flow under Robolectric. The main screen hands over to the consent
 * screen until the agreement flag k_aepy is stored. The consent screen's agree button stores that
 * flag and returns to the main screen, and its two link spans open asset pages in the web page
 * screen. The tests also check how the web page screen reads its url and title extras and closes
 * when it has none, and how a stored language name sets the settings screen's locale. Each test
 * builds its own activities, and tearDown resets the shared state.
 */
package download.video.videodownloader.gdpr;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.TestSupport;
import app.gdpr.GdprUserAgreementSpan;
import app.gdpr.GdprPreferences;
import app.gdpr.GdprPrivacyPolicySpan;
import app.prefs.AppPreferences;
import download.video.videodownloader.base.ui.webview.VMWebViewActivity;
import download.video.videodownloader.home.MainActivity;
import download.video.videodownloader.settings.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        // Runs after every test, pass or fail, because these tests write the consent flag and the
        // language into preferences.
        TestSupport.reset();
    }

    @Test
    public void firstStartShowsConsentThenMainScreen() {
        // With no consent stored, setup finishes MainActivity at once and starts GDPRActivity. The
        // shadow's queue of started activities shows which screen it handed over to.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(GDPRActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        GDPRActivity gdpr = Robolectric.buildActivity(GDPRActivity.class).setup().get();
        gdpr.findViewById(R.id.gdpr_agree_button).performClick();
        // The agree click must do three things: persist the flag, which is read back from the same
        // preferences; start MainActivity; and finish the consent screen.
        assertTrue(GdprPreferences.getInstance(gdpr).getPreferences().getBoolean("k_aepy", false));
        assertEquals(MainActivity.class.getName(), shadowOf(gdpr).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gdpr.isFinishing());

        // A second MainActivity built in the same test sees the stored flag. It stays open,
        // inflates its home layout and starts nothing.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNotNull(again.findViewById(R.id.homepage_setting));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void consentLinksOpenAssetPages() {
        GDPRActivity gdpr = Robolectric.buildActivity(GDPRActivity.class).setup().get();
        TextView text = gdpr.findViewById(R.id.gdpr_privacy_policy_privacy_text);
        Spanned spanned = (Spanned) text.getText();
        // The text holds spans of two classes, and getSpans filtered by class picks out each one.
        // Indexing with [0] throws ArrayIndexOutOfBoundsException if a span is missing.
        spanned.getSpans(0, spanned.length(), GdprPrivacyPolicySpan.class)[0].onClick(text);
        assertPage(shadowOf(gdpr).getNextStartedActivity(), "file:///android_asset/privacy-policy.html");
        ClickableSpan policy = spanned.getSpans(0, spanned.length(), GdprUserAgreementSpan.class)[0];
        // The user agreement span must cover exactly the user_agreement string, so a change to the
        // wording or to the span's range fails here.
        assertEquals(gdpr.getString(R.string.user_agreement), spanned.subSequence(spanned.getSpanStart(policy), spanned.getSpanEnd(policy)).toString());
        policy.onClick(text);
        assertPage(shadowOf(gdpr).getNextStartedActivity(), "file:///android_asset/user-agreement.html");
    }

    /**
     * Checks that an intent targets the web page screen and carries the page address in its url
     * extra. An intent with no component throws NullPointerException instead of failing the
     * assertion.
     */
    private static void assertPage(Intent intent, String url) {
        assertEquals(VMWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void webPageScreenLoadsUrlOrCloses() {
        // The shadow WebView only records the url passed to loadUrl, so no network fetch takes
        // place. The title is passed as a string resource id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VMWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:1/page.html").putExtra("title", R.string.privacy_policy);
        VMWebViewActivity page = Robolectric.buildActivity(VMWebViewActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:1/page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.privacy_policy), ((TextView) page.findViewById(R.id.vids_white_title)).getText().toString());
        // The page's client shows the progress bar while loading and hides it when done.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:1/page.html", null);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:1/page.html");
        assertEquals(View.GONE, page.progressBar.getVisibility());

        // The same intent still carries the resource id title, so this shows that title_string
        // takes precedence over it.
        intent.putExtra("title_string", "Own title");
        page = Robolectric.buildActivity(VMWebViewActivity.class, intent).setup().get();
        assertEquals("Own title", ((TextView) page.findViewById(R.id.vids_white_title)).getText().toString());

        // Built with no extras at all, the screen finishes during setup.
        Activity empty = Robolectric.buildActivity(VMWebViewActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void storedLanguageAppliesToScreens() {
        // commit writes the value synchronously, so it is stored before the activity below reads
        // it. The language is stored by its display name.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("k_alang", "Deutsch").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("de", settings.getResources().getString(R.string.current_language));
        RecyclerView list = settings.findViewById(R.id.setting_recycler_view);
        // Row views are bound only after the main looper drains. Child 3 is taken to be the
        // language row, so reordering the settings rows breaks this test.
        TestSupport.idle();
        TextView languageRow = list.getChildAt(3).findViewById(R.id.setting_item_subtitle);
        assertEquals("Deutsch", languageRow.getText().toString());
    }
}
