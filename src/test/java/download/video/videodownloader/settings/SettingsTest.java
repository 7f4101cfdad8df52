/*
 * Robolectric tests that drive the settings screen through its RecyclerView rows. They check the
 * row titles and subtitles, which activities row clicks start, how the Wi-Fi-only switch writes
 * its preference and gates AppUtils.runIfNetworkAllowed, and how the language dialog stores a pick
 * and restarts the screens. The row and text helpers settle the main looper and scroll before
 * reading, so a bound holder exists; next pops started intents from the application shadow.
 * TestSupport state and the static ClickThrottle.lastClickTime are shared across tests, so
 * tearDown resets both after each one.
 */
package download.video.videodownloader.settings;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import app.TestSupport;
import app.permission.PermissionConstants;
import app.prefs.AppPreferences;
import app.setting.SettingAdapter;
import app.setting.SettingItem;
import app.setting.dialog.ItemListDialog;
import app.setting.dialog.ListDialogConfig;
import app.setting.dialog.ListDialogItem;
import app.util.AppUtils;
import app.util2.ClickThrottle;
import app.util2.LanguageUtil;
import app.util2.NetworkUtil;
import download.video.videodownloader.base.ui.webview.VMWebViewActivity;
import download.video.videodownloader.home.MainActivity;
import download.video.videodownloader.settings.guide.UseHelperActivity;
import download.video.videodownloader.settings.guide.UserExperienceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application; its shadow records started activities, granted permissions and
     * toasts for every test here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
        // lastClickTime is static, so a click time left by one test would still be recent in the
        // next and could swallow its first tap.
        ClickThrottle.lastClickTime = 0;
    }

    /** The row bound to this position, scrolled into view first. */
    private static View row(SettingsActivity settings, int index) {
        // The first idle runs pending binding work. The second lets the scroll lay out the target
        // row, because findViewHolderForAdapterPosition gives null for a row that is not attached
        // and the next line would then throw.
        TestSupport.idle();
        RecyclerView list = settings.findViewById(R.id.setting_recycler_view);
        list.scrollToPosition(index);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden TextView yields null, so callers can assert with assertNull that a subtitle or
        // subhead is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private Intent next() {
        // Each call removes the intent it returns, so repeated calls walk back through the starts,
        // and null means nothing more was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listsRows() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The eight rows in display order; only the version row adds text to its string, the
        // version " 1.0.0".
        String[] titles = {settings.getString(R.string.browser_default_page_helper_text), settings.getString(R.string.download_wifi),
                settings.getString(R.string.download_location), settings.getString(R.string.language), settings.getString(R.string.version) + " 1.0.0",
                settings.getString(R.string.user_agreement), settings.getString(R.string.privacy_policy), settings.getString(R.string.gdpr_user_plan_title)};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], text(row(settings, i), R.id.setting_item_title));
        assertEquals(8, ((RecyclerView) settings.findViewById(R.id.setting_recycler_view)).getAdapter().getItemCount());
        // Only the Wi-Fi row (position 1) shows a switch; the guide row at 0 keeps it GONE.
        assertEquals(View.VISIBLE, row(settings, 1).findViewById(R.id.setting_item_switch).getVisibility());
        assertEquals(View.GONE, row(settings, 0).findViewById(R.id.setting_item_switch).getVisibility());
        assertEquals(AppUtils.getVideoSavePath(), text(row(settings, 2), R.id.setting_item_subtitle));
        // With no language stored, the language row names English as its subtitle.
        assertEquals("English", text(row(settings, 3), R.id.setting_item_subtitle));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        row(settings, 0).performClick();
        // Building the guide from the popped intent checks that the click started it and that its
        // first step mentions the app name.
        UseHelperActivity guide = Robolectric.buildActivity(UseHelperActivity.class, next()).setup().get();
        assertTrue(((TextView) guide.findViewById(R.id.guide_use_step_one_summary)).getText().toString().contains(guide.getString(R.string.app_name)));
        row(settings, 5).performClick();
        // The agreement and policy rows both pass a local asset page in the "url" extra; the
        // policy check also pins the target activity class.
        assertEquals("file:///android_asset/user-agreement.html", next().getStringExtra("url"));
        row(settings, 6).performClick();
        Intent policy = next();
        assertEquals(VMWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy-policy.html", policy.getStringExtra("url"));

        row(settings, 7).performClick();
        UserExperienceActivity experience = Robolectric.buildActivity(UserExperienceActivity.class, next()).setup().get();
        Switch toggle = experience.findViewById(R.id.iv_toggle);
        assertTrue(toggle.isChecked());
        // Switching off writes false under the key read on the next line, whose default is true,
        // so only a stored false passes.
        toggle.performClick();
        assertFalse(AppPreferences.getInstance(app).getPreferences().getBoolean("k_u_e_p_enable", true));
        // A fresh instance without the earlier intent must read the stored false rather than carry
        // state from the previous one.
        experience = Robolectric.buildActivity(UserExperienceActivity.class).setup().get();
        assertFalse(((Switch) experience.findViewById(R.id.iv_toggle)).isChecked());
    }

    @Test
    public void wifiOnlySwitchStoresAndGuardsDownloads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch toggle = row(settings, 1).findViewById(R.id.setting_item_switch);
        // Wi-Fi only starts enabled. The first click goes to the switch, and the second goes to
        // the row itself, which flips the switch back and stores true again.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(AppPreferences.getInstance(app).isWifiOnlyDownload());
        row(settings, 1).performClick();
        assertTrue(toggle.isChecked());
        assertTrue(AppPreferences.getInstance(app).isWifiOnlyDownload());

        // On mobile data the download check asks first while Wi-Fi only is on, and goes ahead once it is off.
        shadowOf(app).grantPermissions(PermissionConstants.REQUIRED_PERMISSIONS);
        // Permissions granted and a connected mobile network leave the Wi-Fi-only setting as the
        // only thing deciding the check below.
        shadowOf(NetworkUtil.getConnectivityManager(app)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AtomicBoolean ran = new AtomicBoolean();
        // While Wi-Fi only is on, the action is held back and a dialog is shown instead of running
        // it.
        AppUtils.runIfNetworkAllowed(settings, true, () -> ran.set(true), "test");
        assertFalse(ran.get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        toggle.performClick();
        AppUtils.runIfNetworkAllowed(settings, true, () -> ran.set(true), "test");
        assertTrue(ran.get());
    }

    @Test
    public void aRowBoundAgainLeavesThePreviousItemsSwitchAlone() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Two checkable items with opposite states are bound one after the other to one holder, as
        // happens when a recycled row is reused.
        SettingItem off = new SettingItem(), on = new SettingItem();
        off.checkable = on.checkable = on.checked = true;
        off.checked = false;
        SettingAdapter adapter = new SettingAdapter();
        adapter.setItems(Arrays.asList(off, on));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(settings.findViewById(R.id.setting_recycler_view), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // off must still read false: a switch change made while rebinding for on must not write
        // into the item bound before it.
        assertFalse(off.checked);
        assertTrue(((Switch) holder.itemView.findViewById(R.id.setting_item_switch)).isChecked());
    }

    /**
     * Clicking the language row (position 3) shows the picker; the latest dialog shown is taken to
     * be that picker.
     */
    private static ItemListDialog openLanguages(SettingsActivity settings) {
        row(settings, 3).performClick();
        return (ItemListDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(ItemListDialog dialog, String name) {
        // The dialog rows follow LanguageUtil.LANGUAGES order, so the index of the name in the
        // first column is the row to tap; a name missing from the table runs past its end and
        // throws ArrayIndexOutOfBoundsException.
        int i = 0;
        while (!LanguageUtil.LANGUAGES[i][0].equals(name)) i++;
        dialog.container.getChildAt(i).performClick();
        // Advancing the main looper by 300 ms lets delayed work after the pick, such as dismissing
        // and restarting screens, run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void languagePickStoresAndReopens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ItemListDialog dialog = openLanguages(settings);
        // The throttle reads the wall clock: a second tap 100 ms after the first one opens nothing.
        View languageRow = row(settings, 3);
        // Setting the last click 100 ms back makes the throttle treat the next tap as too soon, so
        // the picker is not opened a second time.
        ClickThrottle.lastClickTime = System.currentTimeMillis() - 100;
        languageRow.performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // 29 languages, with English at index 5 marked selected as the current one.
        assertEquals(29, dialog.container.getChildCount());
        assertEquals(ListDialogItem.State.STATE_SELECTED, dialog.items.get(5).state);
        assertEquals("English", dialog.items.get(5).title);

        pick(dialog, "English");
        assertFalse(dialog.isShowing());
        // Picking the language already in use only closes the dialog: no activity starts and
        // nothing is stored.
        assertNull(next());
        assertNull(AppPreferences.getInstance(app).getLanguage(null));

        // Moving the last click 1000 ms further back lets the next tap through the throttle.
        ClickThrottle.lastClickTime -= 1000;
        pick(openLanguages(settings), "Deutsch");
        assertEquals("Deutsch", AppPreferences.getInstance(app).getLanguage(null));
        // Robolectric hands back the latest start first: the settings above the main screen.
        Intent reopened = next();
        assertEquals(SettingsActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Building settings from the restart intent shows the new subtitle, so the stored language
        // is read when the screen is built.
        settings = Robolectric.buildActivity(SettingsActivity.class, reopened).setup().get();
        assertEquals("Deutsch", text(row(settings, 3), R.id.setting_item_subtitle));
    }

    @Test
    public void languageLookupsFallBack() {
        // Traditional Chinese maps to language zh and country tw. Deutsch maps to de with an empty
        // country, an unknown name falls back to en, and a null name gives an empty country.
        assertEquals("zh", LanguageUtil.getLanguageCode("繁體中文"));
        assertEquals("tw", LanguageUtil.getCountry("繁體中文"));
        assertEquals("de", LanguageUtil.getLanguageCode("Deutsch"));
        assertEquals("", LanguageUtil.getCountry("Deutsch"));
        assertEquals("en", LanguageUtil.getLanguageCode("Klingon"));
        assertEquals("", LanguageUtil.getCountry(null));
    }

    @Test
    public void listDialogMarksSelectedAndDisabledRows() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A bare dialog with a default config; items and layout are set before show, which builds
        // one row view per item.
        ItemListDialog dialog = new ItemListDialog(new ListDialogConfig(), settings);
        // The null state is included to check that an item without a state renders like an
        // unselected one.
        ListDialogItem.State[] states = {ListDialogItem.State.STATE_SELECTED, ListDialogItem.State.STATE_UNSELECTED, ListDialogItem.State.STATE_DISABLED, null};
        dialog.items = new java.util.ArrayList<>();
        for (ListDialogItem.State state : states) {
            ListDialogItem item = new ListDialogItem();
            item.title = String.valueOf(state);
            item.state = state;
            dialog.items.add(item);
        }
        dialog.items.get(1).subheadOne = "sub";
        dialog.itemLayoutRes = R.layout.settings_radiobtn;
        dialog.show();
        // Expected radio icon per row; 0 marks the disabled row, whose icon is not checked.
        int[] icons = {R.drawable.radiobutton_checked, R.drawable.radiobutton_normal, 0, R.drawable.radiobutton_normal};
        for (int i = 0; i < icons.length; i++) {
            View rowView = dialog.container.getChildAt(i);
            ImageView icon = rowView.findViewById(R.id.item_check_icon);
            if (icons[i] != 0) assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Only the disabled item (index 2) has both the row and its name disabled, and only it
            // shows the item_illustrate view.
            assertEquals(i != 2, rowView.isEnabled() && rowView.findViewById(R.id.item_name).isEnabled());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, rowView.findViewById(R.id.item_illustrate).getVisibility());
        }
        // A subhead shows only on the item that set one; on the others it stays hidden.
        assertEquals("sub", text(dialog.container.getChildAt(1), R.id.item_subhead_one));
        assertNull(text(dialog.container.getChildAt(0), R.id.item_subhead_one));
    }
}
