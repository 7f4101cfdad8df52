/*
 * Builds the settings screen as a vertical RecyclerView of SettingItem rows. Each row has a title
 * and an icon, plus a click action, a checkbox bound to a stored preference, or a read-only
 * subtitle. Several rows open other screens. The language row fills an ItemListDialog by hand from
 * a ListDialogConfig and shows it. Picking a different language in that dialog stores the name and
 * applies it through LanguageUtil. It then launches the main screen, followed by a new settings
 * screen.
 */
package download.video.videodownloader.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.base.ui.webview.VMWebViewActivity;
import download.video.videodownloader.home.MainActivity;
import download.video.videodownloader.settings.guide.UseHelperActivity;
import download.video.videodownloader.settings.guide.UserExperienceActivity;

import app.base.BaseActivity;
import app.prefs.AppPreferences;
import app.prefs.PreferenceStore;
import app.util.AppUtils;
import app.setting.SettingAdapter;
import app.setting.SettingItem;
import app.setting.dialog.BaseListDialog;
import app.setting.dialog.ItemListDialog;
import app.setting.dialog.ListDialogConfig;
import app.setting.dialog.ListDialogItem;
import app.util2.ClickThrottle;
import app.util2.LanguageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * Kept as a field so it outlives onCreate; it receives the rows from buildItems once the
     * RecyclerView is wired.
     */
    public SettingAdapter adapter;

    /**
     * Plain explicit intent with no extras, so each launch rebuilds its rows from current
     * preferences and language.
     */
    public static void startSettings(Context host) {
        Intent intent = new Intent(host, SettingsActivity.class);
        host.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        TextView title = findViewById(com.bumptech.glide.R.id.title);
        title.setText(getResources().getString(R.string.settings));

        RecyclerView recyclerView = findViewById(R.id.setting_recycler_view);
        adapter = new SettingAdapter();
        recyclerView.setAdapter(adapter);
        // Vertical and not reversed, so rows appear top to bottom in the order buildItems adds
        // them.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(manager);

        List<SettingItem> items = buildItems();
        adapter.setItems(items);

        buildItems();
    }

    /**
     * Each call builds a new list of eight rows from current resources, preferences, save path and
     * language, so lists from separate calls share no row objects.
     */
    public final List<SettingItem> buildItems() {
        List<SettingItem> list = new ArrayList<>();

        SettingItem use = new SettingItem();
        use.title = getResources().getString(R.string.browser_default_page_helper_text);
        use.iconRes = R.drawable.setting_icon_use;
        use.clickListener = view -> UseHelperActivity.startUseHelper(this);
        list.add(use);

        SettingItem downloadOnWifi = new SettingItem();
        downloadOnWifi.title = getResources().getString(R.string.download_wifi);
        downloadOnWifi.iconRes = R.drawable.setting_icon_download_wifi;
        downloadOnWifi.checkable = true;
        // The check state is read only when the list is built; the listener below writes each
        // toggle straight to preferences without rebuilding the row.
        downloadOnWifi.checked = AppPreferences.getInstance(getApplicationContext()).isWifiOnlyDownload();
        downloadOnWifi.checkedListener = (view, isChecked) -> {
            AppPreferences.getInstance(getApplicationContext()).putBoolean("k_v_d_o_wifi", isChecked);
        };
        list.add(downloadOnWifi);

        SettingItem location = new SettingItem();
        location.title = getResources().getString(R.string.download_location);
        location.iconRes = R.drawable.setting_icon_download_location;
        // No click listener is set, so this row only displays the save path as its subtitle.
        location.subtitle = AppUtils.getVideoSavePath();
        list.add(location);

        SettingItem language = new SettingItem();
        language.title = getResources().getString(R.string.language);
        language.iconRes = R.drawable.setting_icon_language;
        language.subtitle = LanguageUtil.getCurrentLanguageName(this);
        language.clickListener = view -> {
            // A click that ClickThrottle reports as repeated is ignored before any dialog is
            // built.
            if (ClickThrottle.isRepeatedClick()) {
                return;
            }
            // Screen height in pixels from the default display, used to cap the dialog height
            // below.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            int height = metrics.heightPixels;

            ListDialogConfig config = new ListDialogConfig();
            config.listener = languageListener;
            String[] languageNames = new String[LanguageUtil.LANGUAGES.length];
            // The display name is the first column of each LANGUAGES row, so the row order sets
            // the option order.
            for (int i = 0; i < languageNames.length; i++) {
                languageNames[i] = LanguageUtil.LANGUAGES[i][0];
            }
            config.optionNames = Arrays.asList(languageNames);
            // The current language name marks the selected option; it must equal one of the
            // first-column names exactly for a row to show as selected.
            config.selectedOption = LanguageUtil.getCurrentLanguageName(this);
            // Three fifths of the screen height in integer math, for example 1920 * 3 / 5 = 1152;
            // multiplying first keeps 3 / 5 from truncating to zero.
            config.maxHeight = height * 3 / 5;
            config.title = getString(R.string.languages_dialog_title);

            // The dialog is created first and then filled field by field below, all before show().
            ItemListDialog listDialog = new ItemListDialog(config, this);

            List<String> optionNames = config.optionNames;
            List<String[]> optionPairs = config.optionPairs;
            List<String> hints = config.hints;
            String selected = config.selectedOption;
            List<ListDialogItem> itemList = new ArrayList<>();
            // A null or empty option list leaves itemList empty instead of failing.
            if (optionNames != null && optionNames.size() > 0) {
                for (int i = 0; i < optionNames.size(); ++i) {
                    ListDialogItem item = new ListDialogItem();
                    item.title = optionNames.get(i);
                    // TextUtils.equals is null-safe, and the selected option takes precedence over
                    // hints. With a non-empty hints list, only names listed in it get a state
                    // here, and that state is disabled. With no hints, every other row is
                    // unselected.
                    if (TextUtils.equals(optionNames.get(i), selected)) {
                        item.state = ListDialogItem.State.STATE_SELECTED;
                    } else if (hints != null && hints.size() > 0) {
                        if (hints.contains(optionNames.get(i))) {
                            item.state = ListDialogItem.State.STATE_DISABLED;
                        }
                    } else {
                        item.state = ListDialogItem.State.STATE_UNSELECTED;
                    }
                    // Subheads come from the same index in optionPairs. Arrays of one to three
                    // entries fill that many subhead fields; a null array or any other length
                    // fills none.
                    if (optionPairs != null && i < optionPairs.size()) {
                        String[] subheads = optionPairs.get(i);
                        if (subheads != null) {
                            if (subheads.length == 1) {
                                item.subheadOne = subheads[0];
                            } else if (subheads.length == 2) {
                                item.subheadOne = subheads[0];
                                item.subheadTwo = subheads[1];
                            } else if (subheads.length == 3) {
                                item.subheadOne = subheads[0];
                                item.subheadTwo = subheads[1];
                                item.subheadThree = subheads[2];
                            }
                        }
                    }
                    itemList.add(item);
                }
            }


            // Dialog behaviour comes from the config: dismiss-on-click from cancelable, and item
            // clicks go to the languageListener set earlier.
            listDialog.dismissOnClick = config.cancelable;
            listDialog.listener = config.listener;
            // A layoutRes of 0 means none was chosen. The plain radio layout is used, or the
            // subhead variant when optionPairs has entries, and the choice is written back into
            // config.
            if (config.layoutRes == 0) {
                int layoutRes = R.layout.settings_radiobtn;
                if (optionPairs != null && optionPairs.size() > 0) {
                    layoutRes = R.layout.settings_subhead_radiobtn;
                }
                config.layoutRes = layoutRes;
            }
            listDialog.itemLayoutRes = config.layoutRes;
            // A maxHeight of 0 or less leaves the dialog's own height setting untouched.
            if (config.maxHeight > 0) {
                listDialog.maxHeight = config.maxHeight;
            }

            listDialog.items = itemList;
            listDialog.setTitleText(config.title);
            listDialog.show();
        };
        list.add(language);

        SettingItem version = new SettingItem();
        version.title = getResources().getString(R.string.version) + " 1.0.0";
        version.iconRes = R.drawable.setting_icon_version;
        list.add(version);

        SettingItem agreement = new SettingItem();
        agreement.title = getResources().getString(R.string.user_agreement);
        agreement.iconRes = R.drawable.setting_icon_user_agreement;
        agreement.clickListener = view -> VMWebViewActivity.openUserAgreement(this);
        list.add(agreement);

        SettingItem policy = new SettingItem();
        policy.title = getResources().getString(R.string.privacy_policy);
        policy.iconRes = R.drawable.setting_icon_privacy_policy;
        policy.clickListener = view -> VMWebViewActivity.openPrivacyPolicy(this);
        list.add(policy);

        SettingItem experience = new SettingItem();
        experience.title = getResources().getString(R.string.gdpr_user_plan_title);
        experience.iconRes = R.drawable.setting_user_ecperience;
        experience.clickListener = view -> {
            if (ClickThrottle.isRepeatedClick()) {
                return;
            }
            UserExperienceActivity.startUserExperience(this);
        };
        list.add(experience);

        return list;
    }

    /**
     * Runs when a language row is tapped; choosing the language already in use does nothing.
     */
    public BaseListDialog.OnItemClickListener<ListDialogItem> languageListener = (v, position, item) -> {
        if (!TextUtils.equals(LanguageUtil.getCurrentLanguageName(SettingsActivity.this), item.title)) {
            PreferenceStore store = AppPreferences.getInstance(this);
            String languageName = item.title;
            // A pending editor collects the change; otherwise it is written at once
            SharedPreferences.Editor editor = store.editor;
            if (editor != null) {
                editor.putString("k_alang", languageName);
            } else {
                store.getPreferences().edit().putString("k_alang", languageName).apply();
            }
            // The same item.title stored under "k_alang" above is the one applied here.
            LanguageUtil.setLanguage(getApplicationContext(), item.title);

            // The tapped view's Context launches the main screen and then a new settings screen,
            // in that order.
            Context host = v.getContext();
            MainActivity.start(host);
            SettingsActivity.startSettings(host);

            // Sets the quiet animation for both the entering and the leaving side of the launch
            // just requested.
            overridePendingTransition(R.anim.activity_anim_quiet, R.anim.activity_anim_quiet);
        }
    };
}
