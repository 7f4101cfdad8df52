/*
 * Hosts the browser page and the downloads page behind two bottom tabs. onCreate sends the user to
 * the consent screen until consent is stored; after that it connects the FileDownloader service,
 * gets the view models and wires the header controls. LiveData observers then drive the UI: the
 * tab list fills the page counter, the selected tab's TabState drives the address bar, the stored
 * tab index swaps the pages, and keyboard changes redraw the address bar. Back presses first leave
 * batch mode or go back in the browser tab, and otherwise need two presses within one second to
 * exit. URLs from intents and activity results open in a new tab.
 */
package download.video.videodownloader.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.videodownloader.supervideodownloader.R;

import app.command.AnalyticsEvents;

import app.base.BaseActivity;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkEditDialog;
import app.bookmark.BookmarkRepository;
import app.browser.ui.BrowserFragment;
import app.browser.ui.TabManager;
import app.browser.ui.TabMenuPopup;
import app.browser.ui.TabSelectPopup;
import app.browser.ui.TabState;
import app.dialog.AlertDialogHelper;
import app.gdpr.GdprPreferences;
import app.download.manager.DownloadQueue;
import app.log.Logger;
import app.main.MainActivityListener;
import app.main.MainCallback;
import app.main.MainProgressListener;
import app.util.AppUtils;
import app.util2.SoftKeyboardWatcher;

import download.video.videodownloader.browser.BrowserViewModel;
import download.video.videodownloader.download.ui.DownloadsPage;
import download.video.videodownloader.gdpr.GDPRActivity;
import download.video.videodownloader.settings.SettingsActivity;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to FileDownloader.getImpl().addServiceConnectListener in onCreate when the service is not connected.
     */
    public FileDownloadConnectListener listener = new MainCallback(MainActivity.this);
    /**
     * Both view models come from ViewModelProviders scoped to this activity, so they survive
     * configuration changes; browserModel is also passed to TabManager and the tab popup.
     */
    public BrowserViewModel browserModel;
    public HomeViewModel homeModel;
    /**
     * Created in onCreate; its currentTab may be null, which the back and refresh handlers check.
     */
    public TabManager tabManager;

    // Page views
    public View browserPage;
    /**
     * Its visibility, not a separate flag, decides which page counts as shown in showBrowserPage
     * and the tab index observer.
     */
    public DownloadsPage downloadsPage;

    // Bottom area elements
    public ImageView browserIcon;
    public TextView browserTitle;
    public ImageView downloadIcon;
    public TextView downloadTitle;

    // Header elements
    public ImageView settingIcon;
    public EditText addressEdit;
    public TextView pageSelectText;
    public View moreIcon;
    public View backButton;
    public ImageView searchIcon;
    public ImageView bookmarkIcon;
    public ImageView refreshIcon;

    public View browserTab;
    public View downloadTab;

    public TabSelectPopup popupMenu;
    public TabMenuPopup moreMenu;

    // State tracking
    public long lastBackTime;
    /**
     * Stored through setSelectedCount and read only to choose the singular or plural delete
     * message.
     */
    public int selectedCount;
    /**
     * Built on first use and kept; only its message changes between shows.
     */
    public AlertDialogHelper deleteDialog;
    /**
     * Watches layout changes of the decor view; its listener is added in onCreate and removed in
     * onDestroy.
     */
    public SoftKeyboardWatcher keyboardWatcher;

    // Constants
    private static final int DOUBLE_CLICK_TIME = 1000;

    // Switch the header to batch mode: the setting icon becomes a delete button and the back button shows
    public static void showBatchModeBar(MainActivity activity) {
        // Alpha and enabled state are left as they are here; hideBatchModeBar resets them to 1.0
        // and true.
        activity.settingIcon.setImageResource(R.drawable.delete_white);
        activity.backButton.setVisibility(View.VISIBLE);
    }

    // Restore the header after leaving batch mode
    public static void hideBatchModeBar(MainActivity activity) {
        activity.settingIcon.setAlpha(1.0F);
        activity.settingIcon.setEnabled(true);
        activity.settingIcon.setImageResource(R.drawable.setting_white);
        activity.backButton.setVisibility(View.GONE);
    }

    /**
     * Starts MainActivity
     *
     * @param context The context to use for creating the intent
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP, activities above an existing MainActivity in the task are finished
        // rather than another copy being stacked on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Starts MainActivity for URL viewing
     *
     * @param context The context to use for creating the intent
     * @param url     The URL to open
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // handleShareIntent reads this same key; an empty or missing value opens no tab.
        intent.putExtra("main_star_url", url);
        context.startActivity(intent);
    }

    // Toggle visibility of browser page and update tab states
    public final void showBrowserPage() {
        // Set browser tab as visible and select it
        if (browserPage.getVisibility() != View.VISIBLE) {
            // The visibility checks make repeat calls do nothing, so tab icons are restyled only
            // when a page actually changes.
            browserPage.setVisibility(View.VISIBLE);
            // Update tab appearance
            setBrowserTabSelected(true);
        }

        // Hide downloads tab
        if (downloadsPage.getVisibility() == View.VISIBLE) {
            downloadsPage.setVisibility(View.GONE);
            // Update tab appearance
            setDownloadTabSelected(false);
        }
    }

    // Utility methods for UI management
    public final void setBrowserTabSelected(boolean selected) {
        browserIcon.setImageResource(selected ? R.drawable.common_browser_blue : R.drawable.common_browser_dark);
        int titleColor = getResources().getColor(selected ? R.color.home_tab_title_selected_color : R.color.home_tab_title_unselected_color);
        browserTitle.setTextColor(titleColor);
    }

    public final void setDownloadTabSelected(boolean selected) {
        downloadIcon.setImageResource(selected ? R.drawable.download_icon_blue : R.drawable.download_icon_black);
        int titleColor = getResources().getColor(selected ? R.color.home_tab_title_selected_color : R.color.home_tab_title_unselected_color);
        downloadTitle.setTextColor(titleColor);
    }

    @Override
    public void onClick(View v) {
        // Clicks only store the index; the tabIndex observer in onCreate swaps the pages, so the
        // view model alone decides which page shows.
        if (v == browserTab) {
            // Switch to browser tab
            homeModel.setTabIndex(0);
        } else if (v == downloadTab) {
            // Switch to downloads tab
            homeModel.setTabIndex(1);
        }
    }

    /**
     * Handle back press behavior based on current state
     */
    @Override
    public void onBackPressed() {
        // getTabIndex gives 0 while nothing is stored, so before any tab click a back press is
        // handled as on the browser tab.
        int tabIndex = homeModel.getTabIndex();

        // On downloads, leaving batch mode wins over exiting. On the browser, a tab that handles
        // back consumes the press. Otherwise the press goes to isDoubleBackPress: a first press
        // only shows the exit hint, and a second within one second finishes through
        // super.onBackPressed.
        if (tabIndex == 1) { // Downloads tab
            if (downloadsPage.isBatchMode()) {
                // Exit batch mode on downloads page
                downloadsPage.exitBatchMode();
            } else {
                // Handle double-back to exit
                if (isDoubleBackPress()) {
                    super.onBackPressed();
                    return;
                }
                AppUtils.showShortToast(R.string.exit_tips);
            }
        } else if (tabIndex == 0) { // Browser tab
            // Let the browser handle back navigation if possible
            if (tabManager.currentTab == null || !tabManager.currentTab.handleBack()) {
                // If browser can't go back, handle double-back to exit
                if (isDoubleBackPress()) {
                    super.onBackPressed();
                    return;
                }
                AppUtils.showShortToast(R.string.exit_tips);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until the consent is stored, the consent screen opens instead.
        if (!GdprPreferences.getInstance(this).getPreferences().getBoolean("k_aepy", false)) {
            // A missing "k_aepy" preference reads as false, so a first launch lands here; finish
            // and return skip the layout and every setup step below, which leaves keyboardWatcher
            // null for onDestroy.
            GDPRActivity.start(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // setup must come before getImpl is used.
        FileDownloader.setup(getApplication());
        // When the service is not yet connected, the listener is registered before bindService is
        // called; when it already is, queued tasks load at once.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().addServiceConnectListener(listener);
            FileDownloader.getImpl().bindService();
        } else {
            DownloadQueue.getInstance().loadTasks(this);
        }


        browserModel = ViewModelProviders.of(this).get(BrowserViewModel.class);
        homeModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        // Created before the observers and the first createNewTab call, which both rely on it.
        tabManager = new TabManager(this, browserModel, R.id.home_page_webview_container);

        browserPage = findViewById(R.id.home_browser_page);
        downloadsPage = findViewById(R.id.home_download_page);

        browserIcon = findViewById(R.id.bottom_area_browser_icon);
        browserTitle = findViewById(R.id.bottom_area_browser_title);

        downloadIcon = findViewById(R.id.bottom_area_download_icon);
        downloadTitle = findViewById(R.id.bottom_area_download_title);

        settingIcon = findViewById(R.id.homepage_setting);
        settingIcon.setOnClickListener(v -> {
            // The setting icon acts as delete only in batch mode on the downloads tab; in every
            // other case it opens settings.
            if (downloadsPage.isBatchMode() && homeModel.getTabIndex() == 1) {
                // The confirm action deletes the selection, leaves batch mode and closes the
                // dialog; cancel only closes it.
                if (deleteDialog == null) {
                    AlertDialogHelper.AlertDialogBuilder builder = new AlertDialogHelper.AlertDialogBuilder(MainActivity.this);
                    builder.setNegativeButton(R.string.common_cancel, null);
                    builder.setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        downloadsPage.deleteSelected();
                        downloadsPage.exitBatchMode();
                        dialog.dismiss();
                    });
                    builder.showMessage = true;
                    deleteDialog = builder.create();
                }
                // Example: selectedCount 3 shows the plural message, while 0 or 1 shows the
                // singular one.
                deleteDialog.setMessage(selectedCount > 1 ? R.string.downloads_video_delete_multiple : R.string.downloads_video_delete_single);
                deleteDialog.show();
            } else {
                SettingsActivity.startSettings(MainActivity.this);
            }
        });

        addressEdit = findViewById(R.id.homepage_address_edittext);
        addressEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus also happens through clearFocus in updateAddressBar, so this path runs
            // whenever the address bar redraws with the keyboard hidden while the field had focus.
            if (!hasFocus) {
                // Hide keyboard first
                hideKeyboard();

                // Check if a task is selected, if not refresh the task list
                if (!browserModel.isSelectionDone()) {
                    browserModel.refreshPinnedFlags();
                }
            }
        });
        addressEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the GO action submits the text. Any other editor action still hides the
            // keyboard, and returning true consumes it.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                AnalyticsEvents.onAddressSubmitted();

                tabManager.onUrlSubmitted(addressEdit.getText().toString());
            }
            hideKeyboard();
            return true;
        });
        pageSelectText = findViewById(R.id.homepage_page_select);
        backButton = findViewById(R.id.homepage_back);
        moreIcon = findViewById(R.id.homepage_more_icon);

        browserTab = findViewById(R.id.bottom_area_browser_btn);
        downloadTab = findViewById(R.id.bottom_area_download_btn);


        browserTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);


        searchIcon = findViewById(R.id.homepage_search_icon);
        searchIcon.setOnClickListener(v -> {

            // Same submission as the GO key: the current text goes to tabManager, then the
            // keyboard is hidden.
            AnalyticsEvents.onAddressSubmitted();

            tabManager.onUrlSubmitted(addressEdit.getText().toString());
            hideKeyboard();
        });
        bookmarkIcon = findViewById(R.id.homepage_bookmark_icon);
        // Note: Bookmark functionality is handled dynamically in updateAddressBar method

        refreshIcon = findViewById(R.id.homepage_refresh_or_stop_icon);
        refreshIcon.setOnClickListener(v -> {
            // With no tab or no TabState yet the click does nothing; otherwise it stops a page
            // that is loading and reloads one that is not.
            BrowserFragment currentTab = tabManager.currentTab;
            if (currentTab != null) {
                // Get current tab state
                TabState state = (TabState) currentTab.getStateSource().getValue();
                if (state != null) {
                    // If loading, stop the page load
                    if (state.loading) {
                        currentTab.stopPageLoading();
                    } else {
                        // Otherwise refresh the page
                        currentTab.reloadPage();
                    }
                }
            }
        });

        // Set up tab selection popup menu
        pageSelectText.setOnClickListener(v -> {
            // Built on first click and reused; each later click toggles it.
            if (popupMenu == null) {
                popupMenu = new TabSelectPopup(this, browserModel, tabManager);
            }

            // Toggle popup menu visibility
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            } else {
                popupMenu.showAsDropDown(pageSelectText, 0, 0, Gravity.BOTTOM | Gravity.LEFT);
            }
        });

        // Set up tab options popup menu
        moreIcon.setOnClickListener(v -> {
            // Built lazily like the tab popup, and each click toggles it.
            if (moreMenu == null) {
                moreMenu = new TabMenuPopup(this, tabManager);
            }

            // Toggle popup menu visibility
            if (moreMenu.isShowing()) {
                moreMenu.dismiss();
            } else {
                moreMenu.showAsDropDown(moreIcon, -15, 0, Gravity.BOTTOM | Gravity.LEFT);
            }
        });

        // Set up back button click handler
        backButton.setOnClickListener(v -> onBackPressed());

        // Load saved bookmarks into the model
        browserModel.setBookmarkSource(BookmarkRepository.getInstance().loadBookmarks(this));

        // Observe changes to the list of open tabs
        browserModel.observeTabs(this, tabList -> {
            Logger.debug("HomePage", "listen list:" + tabList);
            // A null list shows "0"; otherwise the counter shows the number of open tabs.
            if (tabList == null) {
                pageSelectText.setText("0");
            } else {
                pageSelectText.setText(String.valueOf(tabList.size()));
            }
        });

        // Observe changes to the currently selected tab
        browserModel.observeSelectedTab(this, tabState -> {
            // A null state is skipped because updateAddressBar reads its fields without a check.
            if (tabState == null) {
                return;
            }
            updateAddressBar(tabState, homeModel.isKeyboardShown());
            // A visible state leaves the field empty, since setText(null) clears it; otherwise the
            // field shows the tab's URL.
            if (tabState.visible) {
                addressEdit.setText(null);
            } else {
                addressEdit.setText(tabState.url);
            }
        });

        // Observe changes to the tab index (browser vs downloads)
        homeModel.observeTabIndex(this, tabIndex -> {
            // setTabIndex stores only 0 or 1, so null (nothing set) and 0 both show the browser;
            // for 1 the downloads page is shown before the browser page is hidden, each step
            // guarded so icons change only on real transitions.
            if (tabIndex == null || tabIndex == 0) {
                showBrowserPage();
            } else if (tabIndex == 1) {
                // Make sure downloads page is visible
                if (downloadsPage.getVisibility() != View.VISIBLE) {
                    downloadsPage.setVisibility(View.VISIBLE);
                    setDownloadTabSelected(true);
                }
                // Hide browser page
                if (browserPage.getVisibility() == View.VISIBLE) {
                    browserPage.setVisibility(View.GONE);
                    setBrowserTabSelected(false);
                }
            }
        });

        // Refresh the address bar when the keyboard is shown or hidden
        homeModel.observeKeyboardShown(this, keyboardShown -> {
            // Redraws the bar for the selected tab with the new keyboard state.
            updateAddressBar(browserModel.getSelectedTab(), keyboardShown);
        });

        // Open an initial tab
        tabManager.createNewTab();

        // Listener for the downloads page entering batch mode.
        downloadsPage.setOnBatchModeEnterListener(new MainProgressListener(this));
        keyboardWatcher = new SoftKeyboardWatcher(getWindow().getDecorView());
        keyboardWatcher.keyboardListener = new MainActivityListener(this);
        // Start watching layout changes of the decor view
        keyboardWatcher.lastVisibleHeight = 0;
        // lastVisibleHeight starts at 0 and the current orientation is recorded when the watcher
        // is attached; later layout passes are handled by its layoutListener.
        keyboardWatcher.rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher.layoutListener);
        keyboardWatcher.lastOrientation = keyboardWatcher.rootView.getResources().getConfiguration().orientation;
        // Runs after the first tab is created, so a launch URL opens in a second new tab.
        handleShareIntent(getIntent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early for the consent screen.
        if (keyboardWatcher != null) {

            keyboardWatcher.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher.layoutListener);
        }


    }


    /**
     * Shared by onCreate and onNewIntent, so a URL reaches a running instance the same way as a
     * fresh launch.
     */
    public final void handleShareIntent(Intent intent) {
        Log.i("HomePage", "openBrowserFromShare: ");
        if (intent != null) {
            String url = intent.getStringExtra("main_star_url");
            Logger.debug("HomePage", "openBrowserFromShare: MAIN_STAR_URL--> " + url);
            // A null or empty extra leaves the tabs untouched.
            if (!TextUtils.isEmpty(url)) {

                tabManager.createNewTab();
                // The URL is loaded into whatever currentTab is after createNewTab.
                tabManager.currentTab.loadUrl(url);
            }
        }
    }

    /**
     * state must not be null. The bookmark icon shows only when the state is not visible, not
     * loading and the keyboard is hidden.
     */
    public final void updateAddressBar(TabState state, boolean keyboardShown) {
        // Determine if bookmark icon should be visible
        boolean bookmarkVisible = !state.visible && !state.loading && !keyboardShown;
        // Example: visible false, loading false and keyboard hidden show the bookmark and refresh
        // icons and hide search; with the keyboard shown, bookmark and refresh hide and search
        // shows.
        boolean pinned = state.pinned;
        // URL and title are copied into final locals so the click listeners below keep this
        // state's values; each call replaces the listeners.
        final String url = state.url;
        final String title = state.title;
        Resources resources = getResources();

        // Both dimensions are truncated to whole pixels.
        int paddingNormal = (int) resources.getDimension(R.dimen.address_padding_1);
        int paddingBookmark = (int) resources.getDimension(R.dimen.address_padding_2);

        // Configure bookmark icon
        if (bookmarkVisible) {
            // With the bookmark icon both sides use the wider padding; without it the left side
            // uses the normal padding and the right keeps the wider one.
            addressEdit.setPadding(paddingBookmark, 0, paddingBookmark, 0);
            bookmarkIcon.setVisibility(View.VISIBLE);

            if (pinned) {
                bookmarkIcon.setImageResource(R.drawable.favorited);
                // A pinned page opens BookmarkEditDialog for this URL and title.
                bookmarkIcon.setOnClickListener(v -> {
                    // Show bookmark editing dialog
                    new BookmarkEditDialog(2, MainActivity.this, url, title).show();
                });
            } else {
                bookmarkIcon.setImageResource(R.drawable.favorite);
                bookmarkIcon.setOnClickListener(v -> {
                    // Add page to bookmarks
                    Bookmark bookmark = new Bookmark();
                    bookmark.name = title;
                    bookmark.url = url;
                    // The new bookmark is saved, a success event is reported, and a long toast
                    // confirms it.
                    BookmarkRepository.getInstance().insertBookmark(MainActivity.this, bookmark);
                    Bundle bundle = new Bundle();
                    bundle.putString("event", "event_add_book_marks_success");
                    AppUtils.reportBundleEvent("success", bundle);
                    Toast.makeText(MainActivity.this, R.string.bookmark_added, Toast.LENGTH_LONG).show();
                });
            }
        } else {
            addressEdit.setPadding(paddingNormal, 0, paddingBookmark, 0);
            bookmarkIcon.setVisibility(View.GONE);
        }

        // Configure search icon
        boolean searchVisible = state.visible || keyboardShown;
        // searchVisible is always the opposite of refreshVisible, so exactly one of the two icons
        // shows.
        searchIcon.setVisibility(searchVisible ? View.VISIBLE : View.GONE);

        // Configure refresh/stop icon
        boolean refreshVisible = !state.visible && !keyboardShown;
        boolean isLoading = state.loading;

        if (refreshVisible) {
            refreshIcon.setVisibility(View.VISIBLE);
            // While loading the icon becomes a close mark, which matches the click handler
            // stopping the load.
            refreshIcon.setImageResource(isLoading ? R.drawable.common_black_close : R.drawable.refresh);
        } else {
            refreshIcon.setVisibility(View.GONE);
        }

        // Clear focus from address bar when the keyboard is hidden
        if (!keyboardShown) {
            // Clearing focus fires the focus listener, which hides the keyboard and may refresh
            // pinned flags.
            addressEdit.clearFocus();
        }
    }

    // Methods for tracking selected items count
    public static int setSelectedCount(MainActivity activity, int count) {
        // Returns the count it stored, so a caller can use the value in the same expression.
        activity.selectedCount = count;
        return count;
    }

    // Handle intent for opening a URL
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleShareIntent(intent);
    }

    // Check for double-tap to exit
    public final boolean isDoubleBackPress() {
        // lastBackTime starts at 0, so the first press is never a double tap. Example: presses at
        // 5000 and 5800 ms differ by 800, which is within 1000, so the second returns true. Each
        // call updates lastBackTime, even when it returns false.
        long currentTime = System.currentTimeMillis();
        boolean isDoubleTap = (currentTime - lastBackTime) <= DOUBLE_CLICK_TIME;
        lastBackTime = currentTime;
        return isDoubleTap;
    }

    // Hide keyboard utility method
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled alike: a successful result with data opens its "url"
        // extra in a new tab, and cancels or null data are ignored.
        switch (requestCode) {
            case 1:
            case 0x101:
                if (data != null && resultCode == RESULT_OK) {
                    loadUrlFromIntent(data);
                }

                break;
        }
    }

    public final void loadUrlFromIntent(Intent data) {
        String url = data.getStringExtra("url");
        tabManager.createNewTab();
        // Like handleShareIntent, this loads into the current tab after createNewTab.
        tabManager.currentTab.loadUrl(url);
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base class.
        super.onResume();
    }
}
