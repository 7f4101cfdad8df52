/*
 * Runs one browser tab: a web view, a start page with site shortcuts, a helper card and recent
 * bookmarks, and a floating download icon that opens a bottom dialog of sniffed videos.
 * onCreateView builds the views, reads the sniff script from assets on a background thread, and
 * hooks up the SniffVideoViewModel and bookmark observers and the arrow animation; onViewCreated
 * configures the web view once. Tab state lives in a MutableLiveData<TabState> passed to
 * observeState and is changed through updateState with StateUpdater functions; its visible flag
 * decides whether the start page or the web page is shown. Sniffed videos are grouped per URL, and
 * static helpers expose fields to the web view and chrome clients, which receive this fragment.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import download.video.videodownloader.base.ui.webview.WebPage;
import download.video.videodownloader.bookmark.BookmarkListActivity;
import download.video.videodownloader.settings.guide.UseHelperActivity;
import download.video.videodownloader.sniffer.SniffVideoViewModel;

import app.command.AnalyticsEvents;
import app.dialog.AlertDialogHelper;
import app.dialog.AlertDialogHelper.AlertDialogBuilder;
import app.log.Logger;
import app.task.TaskRunner;
import app.util.AppUtils;
import app.bookmark.Bookmark;
import app.bookmark.BookmarkRepository;
import app.download.manager.DownloadQueue;
import sniff.ui.SniffVideoListView;
import sniff.ui.SniffVideoListView.VideoItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserFragment extends Fragment implements TabEventListener, View.OnClickListener {

    /**
     * Start page, shown while the tab state's visible flag is true or the state is null;
     * showWebPage and the state observer hide it with GONE.
     */
    public View defaultContainer;

    /**
     * Bottom dialog built once in onCreateView at full screen width; dismissing it unchecks every
     * listed video and turns sniffing off, which disables its download button.
     */
    public AlertDialogHelper sniffDialog;

    /**
     * Wraps the dialog's RecyclerView; the download button reads its selected videos, and getData
     * hands it single videos to download directly.
     */
    public SniffVideoListView sniffVideoList;
    public SniffVideoViewModel sniffViewModel;

    public WebPage webPage;
    public ProgressBar progressBar;
    public View webPageContainer;
    public View bookmarkContainer;
    public RecyclerView bookmarkList;
    public BookmarkAdapter bookmarkAdapter;
    public Observer<List<Bookmark>> bookmarkObserver;
    public CardView downloadIconCard;

    /**
     * Changed only through setIconActive; onClick uses it to choose between opening the video
     * dialog and one of the explanation dialogs.
     */
    public boolean iconActive;

    /**
     * Set to true by onIdle after the web view is sent to about:blank.
     */
    public boolean blankLoaded;

    /**
     * Plays three up-and-down bounces of downloadArrow in sequence; it is started when the icon
     * turns active and cancelled when it turns inactive.
     */
    public AnimatorSet arrowAnimator;

    public View downloadArrow;

    /**
     * Null until observeState is called; while it is null, getState returns null and updateState,
     * disableState, enableState and handleBack do nothing.
     */
    public MutableLiveData<TabState> stateSource;

    /**
     * Stored through setPageUrl; the touch listener, getData and the icon click test it to decide
     * on script injection, JSON handling and which dialog to show.
     */
    public String pageUrl;

    /**
     * Lets onViewCreated configure the web view only on its first call, even if the view is
     * created again.
     */
    public boolean settingsPending = true;
    public View bookmarkTopEnter;
    /**
     * Page address used for the download-click analytics event; if it cannot be parsed as a URL,
     * the event is skipped.
     */
    public String sniffedUrl;
    public long lastMarketLinkTime;
    /**
     * Sniffed videos keyed by URL; each value is a HashSet, so an item equal to one already stored
     * is not added twice.
     */
    public Map<String, Set<VideoItem>> sniffedVideos = new HashMap<>();
    /**
     * Reset to false at the start of every loadUrl; other code reads and writes it through the
     * static isLoadFailed and setLoadFailed helpers.
     */
    public boolean loadFailed = false;

    /**
     * Filled on a background thread in onCreateView; until then it is null, and it stays empty if
     * there was no context. The touch listener skips injection while it is empty.
     */
    public String sniffScript;

    /**
     * Lowercase-compared substrings read from a string array resource at the end of onCreateView;
     * isSniffableUrl loops over them, so it needs onCreateView to have finished.
     */
    public String[] videoUrlFilters;

    /**
     * Helper card whose visibility is stored in BrowserPreferences; closing it stores false so it
     * stays hidden the next time the view is created.
     */
    public View helperView;

    /**
     * Static so classes holding only the fragment can call it. Active turns the card to the
     * primary colour and starts the bounce; inactive greys it and cancels the animator only when
     * it is running.
     */
    public static void setIconActive(BrowserFragment fragment, boolean active) {
        fragment.iconActive = active;
        int color = fragment.getResources().getColor(active
                ? R.color.colorPrimary
                : R.color.sniff_download_icon_disable_color);
        fragment.downloadIconCard.setCardBackgroundColor(color);
        if (active) {
            fragment.arrowAnimator.start();
        } else if (fragment.arrowAnimator.isRunning()) {
            fragment.arrowAnimator.cancel();
        }
    }

    /**
     * Checks visibility first so an already visible bar is left alone.
     */
    public static void showProgressBar(BrowserFragment fragment) {
        if (fragment.progressBar.getVisibility() != View.VISIBLE) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        TaskRunner.runInBackground(() -> {
            // Stays empty when the fragment has no context, for example once it is detached before
            // the task runs.
            String content = "";
            Context context = getContext();
            if (context != null) {
                StringBuilder script = new StringBuilder();
                // Each line is appended with a newline so the script keeps its line breaks; on an
                // IOException the lines read so far are kept and the error is only printed.
                try (InputStream in = context.getAssets().open("sniff.js");
                     BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in))) {
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        script.append(line).append("\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                content = script.toString();
            }

            // Written from the background thread once reading ends; a touch that comes earlier
            // finds it null or empty and injects nothing.
            sniffScript = content;
            Logger.debug("BrowserFragment", "sniff JS = " + sniffScript);
        });

        ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.fragment_browser, container, false);

        // All start-page shortcuts and the helper close icon are handled by this fragment's
        // onClick.
        view.findViewById(R.id.browser_default_site_instagram).setOnClickListener(this);
        view.findViewById(R.id.browser_default_site_facebook).setOnClickListener(this);
        view.findViewById(R.id.browser_default_site_twitter).setOnClickListener(this);
        view.findViewById(R.id.browser_default_site_daily_motion).setOnClickListener(this);
        view.findViewById(R.id.browser_default_site_vimeo).setOnClickListener(this);
        view.findViewById(R.id.browser_default_helper_close_icon).setOnClickListener(this);
        view.findViewById(R.id.browser_default_book_mark_top_area).setOnClickListener(this);

        // 设置字体
        View helperText = view.findViewById(R.id.browser_default_helper_text);
        if (helperText instanceof TextView) {
            AppUtils.setBoldTypeface((TextView) helperText);
        }

        View bookmarkTitle = view.findViewById(R.id.browser_default_book_mark_top_title);
        if (bookmarkTitle instanceof TextView) {
            AppUtils.setBoldTypeface((TextView) bookmarkTitle);
        }

        downloadArrow = view.findViewById(R.id.sniff_download_icon_down_arrow);
        webPageContainer = view.findViewById(R.id.browser_web_page_container);
        defaultContainer = view.findViewById(R.id.browser_default_container);
        bookmarkContainer = view.findViewById(R.id.browser_default_book_mark_container);
        bookmarkTopEnter = view.findViewById(R.id.browser_default_book_mark_top_enter);
        bookmarkTopEnter.setOnClickListener(this);
        helperView = view.findViewById(R.id.browser_default_helper);
        helperView.setOnClickListener(this);
        // The helper is shown by default until the close icon stores false under this key.
        boolean isHelperViewVisible = BrowserPreferences.getInstance(getContext()).getPreferences().getBoolean("ky_s_shw_brwsr_hlpr", true);
        helperView.setVisibility(isHelperViewVisible ? View.VISIBLE : View.GONE);
        bookmarkList = view.findViewById(R.id.browser_default_book_mark_list);
        bookmarkAdapter = new BookmarkAdapter(this);
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkList.setLayoutManager(new LinearLayoutManager(getContext()));
        webPage = view.findViewById(R.id.browser_web_page);
        webPage.setOnTouchListener((v, event) -> {
            // On every press on a page that isFacebookUrl accepts, the sniff script is passed to
            // loadUrl again, so its getData callback can run against whatever content the page is
            // showing at that moment.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (AppUtils.isFacebookUrl(pageUrl) && !TextUtils.isEmpty(sniffScript)) {
                    webPage.loadUrl(sniffScript);
                }

            }
            // Returning false leaves the touch unconsumed, so the web view still scrolls and
            // handles clicks.
            return false;
        });
        progressBar = view.findViewById(R.id.browser_web_page_progress_bar);
        downloadIconCard = view.findViewById(R.id.sniff_download_icon);
        downloadIconCard.setOnClickListener(this);

        // The ViewModel is scoped to this fragment, so the dialog list and these observers share
        // one instance.
        sniffViewModel = ViewModelProviders.of(this).get(SniffVideoViewModel.class);
        sniffViewModel.observeVideos(this, new TabListObserver(this));
        // ToggleConsumer gets the root ConstraintLayout along with the fragment.
        sniffViewModel.observeTwitter(this, new ToggleConsumer(this, view));

        // init download dialog

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sniff_videos, null);
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
        // Full screen width, anchored to the bottom as a bottom sheet.
        dialogBuilder.width = AppUtils.getScreenWidth(getContext());
        dialogBuilder.contentView = dialogView;
        dialogBuilder.bottomDialog = true;
        dialogBuilder.gravity = Gravity.BOTTOM;
        sniffDialog = dialogBuilder.create();

        RecyclerView videoListView = dialogView.findViewById(R.id.dialog_sniff_video_list);

        View downloadBtn = dialogView.findViewById(R.id.dialog_sniff_video_download_btn);
        sniffVideoList = new SniffVideoListView(this, sniffViewModel, videoListView);
        // The downloads run only when runIfNetworkAllowed calls back, but the analytics event
        // after it is sent on every click.
        downloadBtn.setOnClickListener(v -> {

            AppUtils.runIfNetworkAllowed(getContext(), true, () -> {

                List<VideoItem> selectedVideos = sniffVideoList.getSelectedVideos();
                // Sizes are byte counts kept as strings; an empty size counts as zero. For
                // example, sizes "1000", "" and "500" give 1500, which is then compared with free
                // storage. A non-numeric size makes parseLong throw.
                long totalSize = 0;
                for (VideoItem video : selectedVideos) {
                    if (TextUtils.isEmpty(video.size)) {
                        totalSize += 0;
                    } else {
                        totalSize += Long.parseLong(video.size);
                    }
                }

                long availableBytes = AppUtils.getAvailableStorageBytes();

                // If the selection needs more bytes than are free, only a toast is shown on the
                // main thread and no task is queued; otherwise each selected video becomes one
                // DownloadQueue task.
                if (totalSize > availableBytes) {
                    TaskRunner.runOnMainThread(() -> AppUtils.showShortToast(R.string.video_no_space));
                } else {
                    for (VideoItem video : selectedVideos) {
                        DownloadQueue.getInstance().createTask(video.url, video.name, video.extension, video.referer);
                    }

                    AppUtils.showLongToast(R.string.downloads_state_start_download);
                }

                // Dismisses in both branches, which also runs the dismiss listener that clears the
                // selection.
                sniffDialog.dismiss();
            }, "source_browser_download_button");

            String pageTitle = webPage.getTitle();
            try {
                // A sniffedUrl that cannot be parsed ends in the empty catch, so no event is
                // reported.
                String host = new URL(sniffedUrl).getHost();
                Bundle bundle = new Bundle();
                bundle.putString("btn", "video_sniff_dialog_download");
                bundle.putString("url", sniffedUrl);
                bundle.putString("host", host);
                bundle.putString("title", pageTitle);

                AppUtils.reportBundleEvent("click", bundle);
            } catch (MalformedURLException e) {
            }
        });
        // Every item is unchecked so the dialog opens clean next time.
        sniffDialog.setOnDismissListener(dialog -> {
            // uncheck every sniffed video and refresh the list
            Iterator<VideoItem> iterator = sniffVideoList.videos.iterator();
            while (iterator.hasNext()) {
                iterator.next().selected = false;
            }
            sniffVideoList.adapter.notifyDataSetChanged();
            // Turning sniffing off goes through observeSniffing below and disables the download
            // button.
            sniffVideoList.viewModel.setSniffing(false);
        });
        sniffViewModel.observeSniffing(this, sniffing -> {
            // A null value is treated as false, so the button is enabled only while sniffing is
            // explicitly true.
            downloadBtn.setEnabled(sniffing == null ? false : sniffing);
        });

        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // With only an end value this animator starts from the arrow's current translationY,
            // then the next one goes from -30 back to 0. Three pairs of 500 ms each make a
            // 3-second bounce.
            ObjectAnimator topAnimator = ObjectAnimator.ofFloat(downloadArrow, "translationY", -30);
            topAnimator.setDuration(500);
            animatorList.add(topAnimator);

            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(downloadArrow, "translationY", -30, 0);
            bottomAnimator.setDuration(500);
            animatorList.add(bottomAnimator);
        }
        arrowAnimator = new AnimatorSet();
        // playSequentially runs the six animators one after another, in list order.
        arrowAnimator.playSequentially(animatorList);

        // Receives the full bookmark list from the repository and shows at most five; an empty or
        // null list hides the bookmark area and empties the adapter.
        bookmarkObserver = bookmarks -> {
            List<Bookmark> list = new ArrayList<>(5);
            if (bookmarks != null && !bookmarks.isEmpty()) {
                setBookmarkVisible(true);
                // newest five bookmarks first
                int i = 0;
                // i is compared before it is incremented, so at most five items are added. With
                // eight bookmarks, indices 7, 6, 5, 4 and 3 are taken, and the loop stops when i
                // reaches 5.
                for (int j = bookmarks.size() - 1; j >= 0; j--) {
                    if (i++ == 5) {
                        break;
                    }
                    list.add(bookmarks.get(j));
                }
                bookmarkAdapter.bookmarks.clear();
                bookmarkAdapter.bookmarks.addAll(list);
            } else {
                setBookmarkVisible(false);
                bookmarkAdapter.bookmarks.clear();
                bookmarkAdapter.bookmarks.addAll(list);
            }
            bookmarkAdapter.notifyDataSetChanged();
        };
        // Observed with the fragment as lifecycle owner; onDestroy also removes the observer
        // explicitly.
        BookmarkRepository.getInstance().loadBookmarks(getContext()).observe(this, bookmarkObserver);

        videoUrlFilters = getResources().getStringArray(R.array.video_url_filters);
        return view;
    }

    /**
     * Copies the constraints of every child in the layout into a new ConstraintSet by hand,
     * changes only the download icon's bottom margin (the Twitter or the normal dimension), and
     * applies the set back to the layout.
     */
    public static void updateDownloadIconMargin(BrowserFragment fragment, ConstraintLayout layout, boolean twitter) {
        float dimension = fragment.getResources()
                .getDimension(twitter ? R.dimen.floating_icon_margin_bottom_twitter
                : R.dimen.floating_icon_margin_bottom_normal);
        ConstraintSet constraintSet = new ConstraintSet();
        int childCount = layout.getChildCount();
        constraintSet.mConstraints.clear();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
            int id = child.getId();
            // -1 is View.NO_ID; a child without an id cannot be keyed in the constraint map, so
            // the method fails instead of skipping it.
            if (id == -1) {
                throw new RuntimeException("All children of ConstraintLayout must have ids to use ConstraintSet");
            }
            if (!constraintSet.mConstraints.containsKey(id)) {
                constraintSet.mConstraints.put(id, new ConstraintSet.Constraint());
            }
            ConstraintSet.Constraint constraint = constraintSet.mConstraints.get(id);
            constraint.fillFrom(id, layoutParams);
            constraint.visibility = child.getVisibility();
            constraint.alpha = child.getAlpha();
            constraint.rotation = child.getRotation();
            constraint.rotationX = child.getRotationX();
            constraint.rotationY = child.getRotationY();
            constraint.scaleX = child.getScaleX();
            constraint.scaleY = child.getScaleY();
            float pivotX = child.getPivotX();
            float pivotY = child.getPivotY();
            // The pivot is copied only when it is not zero, so the default pivot handling stays in
            // place for untouched views.
            if (pivotX != 0.0 || pivotY != 0.0) {
                constraint.transformPivotX = pivotX;
                constraint.transformPivotY = pivotY;
            }
            constraint.translationX = child.getTranslationX();
            constraint.translationY = child.getTranslationY();
            constraint.translationZ = child.getTranslationZ();
            // Elevation is copied only for constraints marked to apply it after fillFrom.
            if (constraint.applyElevation) {
                constraint.elevation = child.getElevation();
            }
            if (child instanceof Barrier) {
                Barrier barrier = (Barrier) child;
                constraint.mBarrierAllowsGoneWidgets = barrier.allowsGoneWidget();
                constraint.mReferenceIds = barrier.getReferencedIds();
                constraint.mBarrierDirection = barrier.getType();
            }
        }
        // The dimension in pixels is truncated to an int; for example, 48.7 becomes 48.
        int margin = (int) dimension;
        if (!constraintSet.mConstraints.containsKey(R.id.sniff_download_icon)) {
            constraintSet.mConstraints.put(R.id.sniff_download_icon, new ConstraintSet.Constraint());
        }
        ConstraintSet.Constraint iconConstraint = constraintSet.mConstraints.get(R.id.sniff_download_icon);
        // The switch is on the constant BOTTOM, so it always sets bottomMargin and the other
        // branches are never taken.
        switch (ConstraintSet.BOTTOM) {
            case ConstraintSet.LEFT:
                iconConstraint.leftMargin = margin;
                break;
            case ConstraintSet.RIGHT:
                iconConstraint.rightMargin = margin;
                break;
            case ConstraintSet.TOP:
                iconConstraint.topMargin = margin;
                break;
            case ConstraintSet.BOTTOM:
                iconConstraint.bottomMargin = margin;
                break;
            case ConstraintSet.BASELINE:
                throw new IllegalArgumentException("baseline does not support margins");
            case ConstraintSet.START:
                iconConstraint.startMargin = margin;
                break;
            case ConstraintSet.END:
                iconConstraint.endMargin = margin;
                break;
            default:
                throw new IllegalArgumentException("unknown constraint");
        }
        constraintSet.applyTo(layout);
        layout.setConstraintSet(null);
    }

    /**
     * Uses GONE, so the bar gives up its layout space until showProgressBar makes it visible
     * again.
     */
    public static void hideProgressBar(BrowserFragment fragment) {
        if (fragment.progressBar.getVisibility() == View.VISIBLE) {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

    public static void setProgress(BrowserFragment fragment, int progress) {
        fragment.progressBar.setProgress(progress);
    }

    /**
     * Static accessors for the web view and chrome clients; each setter returns the value it
     * stored.
     */
    public static long setLastMarketLinkTime(BrowserFragment fragment, long time) {
        fragment.lastMarketLinkTime = time;
        return time;
    }

    public static Set<VideoItem> getSniffedVideos(BrowserFragment fragment, String url) {
        return fragment.getSniffedVideos(url);
    }

    public static void putSniffedVideo(BrowserFragment fragment, String url, VideoItem item) {
        fragment.putSniffedVideo(url, item);
    }

    public static boolean isLoadFailed(BrowserFragment fragment) {
        return fragment.loadFailed;
    }

    public static boolean isSniffableUrl(BrowserFragment fragment, String url) {
        return fragment.isSniffableUrl(url);
    }

    public static boolean setLoadFailed(BrowserFragment fragment, boolean failed) {
        fragment.loadFailed = failed;
        return failed;
    }

    public static String getSniffedUrl(BrowserFragment fragment) {
        return fragment.sniffedUrl;
    }

    public static String setSniffedUrl(BrowserFragment fragment, String sniffedUrl) {
        fragment.sniffedUrl = sniffedUrl;
        return sniffedUrl;
    }

    public static SniffVideoListView getSniffVideoList(BrowserFragment fragment) {
        return fragment.sniffVideoList;
    }

    public static String setPageUrl(BrowserFragment fragment, String pageUrl) {
        fragment.pageUrl = pageUrl;
        return pageUrl;
    }

    public static WebPage getWebPage(BrowserFragment fragment) {
        return fragment.webPage;
    }

    public static long getLastMarketLinkTime(BrowserFragment fragment) {
        return fragment.lastMarketLinkTime;
    }

    public static Map<String, Set<VideoItem>> getSniffedVideoMap(BrowserFragment fragment) {
        return fragment.sniffedVideos;
    }

    public static SniffVideoViewModel getSniffViewModel(BrowserFragment fragment) {
        return fragment.sniffViewModel;
    }

    /**
     * 访问各个支持的站点
     *
     * @param v 来源 view
     */
    @Override
    public void onClick(View v) {
        // Each site shortcut sends an analytics site event and then goes through loadUrl, which
        // also updates the tab state and switches to the web page.
        switch (v.getId()) {
            case R.id.browser_default_site_facebook:
                AnalyticsEvents.sendSiteEvent("Facebook");

                Logger.debug("BrowserFragment", "go to facebook");
                loadUrl("https://m.facebook.com");
                return;

            case R.id.browser_default_site_twitter:
                AnalyticsEvents.sendSiteEvent("Twitter");

                Logger.debug("BrowserFragment", "go to twitter");
                loadUrl("https://mobile.twitter.com/");
                return;
            case R.id.browser_default_site_instagram:
                AnalyticsEvents.sendSiteEvent("Instagram");

                Logger.debug("BrowserFragment", "go to instagram");
                loadUrl("https://www.instagram.com/");
                return;

            case R.id.browser_default_site_daily_motion:
                AnalyticsEvents.sendSiteEvent("Dailymotion");

                Logger.debug("BrowserFragment", "go to daily motion");
                loadUrl("https://www.dailymotion.com/");
                return;

            case R.id.browser_default_site_vimeo:
                AnalyticsEvents.sendSiteEvent("Vimeo");

                Logger.debug("BrowserFragment", "go to vimeo");
                loadUrl("https://vimeo.com");
                return;

            // Starts the helper screen only when the fragment still has a context.
            case R.id.browser_default_helper:
                Context ctx = getContext();
                if (ctx != null) {
                    UseHelperActivity.startUseHelper(ctx);
                }
                Logger.debug("BrowserFragment", "go to helper");
                return;

            case R.id.browser_default_helper_close_icon:
                Logger.debug("BrowserFragment", "close helper");
                helperView.setVisibility(View.GONE);
                // Stored as false so onCreateView keeps the helper hidden from now on.
                BrowserPreferences.getInstance(getContext()).putBoolean("ky_s_shw_brwsr_hlpr", false);
                return;

            case R.id.browser_default_book_mark_top_enter:
                if (getContext() != null && getActivity() != null) {
                    BookmarkListActivity.start(getActivity());
                }
                return;

            // Tapping the bookmark header area only logs; the list screen opens from the enter
            // view.
            case R.id.browser_default_book_mark_top_area:
                Logger.debug("BrowserFragment", "go to book marks");
                return;

            case R.id.sniff_download_icon:
                Logger.debug("BrowserFragment", "show floating dialog");

                // When videos are available, updateCheckedState refreshes the selection state
                // before the shared dialog is shown.
                if (iconActive) {
                    Bundle bundle = new Bundle();
                    bundle.putString("btn", "download_clickable_float_button");
                    AppUtils.reportBundleEvent("click", bundle);
                    if (sniffDialog != null) {
                        sniffVideoList.updateCheckedState();
                        sniffDialog.show();
                    }
                } else {
                    // With no videos, a YouTube page gets its own explanation dialog and every
                    // other page gets the "no resource found" dialog. Both are built again on each
                    // tap, 80 px narrower than the screen.
                    if (AppUtils.isYoutubeUrl(pageUrl)) {
                        Context context = getContext();
                        View dialogYoutubeNoDownloadView = LayoutInflater.from(context).inflate(R.layout.dialog_ytb_do_not_download, null);
                        AlertDialogBuilder youtubeDialogBuilder = new AlertDialogBuilder(context);
                        youtubeDialogBuilder.width = AppUtils.getScreenWidth(context) - 80;
                        youtubeDialogBuilder.contentView = dialogYoutubeNoDownloadView;
                        youtubeDialogBuilder.bottomDialog = true;
                        AlertDialogHelper youtubeNoDownloadDialog = youtubeDialogBuilder.create();
                        View confirmBtn = dialogYoutubeNoDownloadView.findViewById(R.id.ytb_do_not_download_btn);
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                youtubeNoDownloadDialog.dismiss();
                            }
                        });
                        youtubeNoDownloadDialog.show();
                    } else {
                        Context context = getContext();
                        View dialogNoRsView = LayoutInflater.from(context).inflate(R.layout.dialog_no_video_resource_found, null);
                        AlertDialogBuilder noRsDialogBuilder = new AlertDialogBuilder(context);
                        noRsDialogBuilder.width = AppUtils.getScreenWidth(context) - 80;
                        noRsDialogBuilder.contentView = dialogNoRsView;
                        noRsDialogBuilder.bottomDialog = true;

                        AlertDialogHelper noVideoResourceFoundDialog = noRsDialogBuilder.create();
                        View confirmBtn = dialogNoRsView.findViewById(R.id.no_video_resource_found_btn);
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noVideoResourceFoundDialog.dismiss();
                            }
                        });

                        View title = dialogNoRsView.findViewById(R.id.no_video_resource_found_title);
                        if (title instanceof TextView) {
                            AppUtils.setBoldTypeface((TextView) title);
                        }

                        noVideoResourceFoundDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Only changes visibility when the current state differs; hiding uses GONE so the start page
     * layout closes the gap.
     */
    public final void setBookmarkVisible(boolean visible) {
        if (visible) {
            if (bookmarkContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            bookmarkContainer.setVisibility(View.VISIBLE);
        } else {
            if (bookmarkContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            bookmarkContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the web page and hides the start page, checking each visibility first to avoid
     * redundant changes.
     */
    public final void showWebPage() {
        if (webPageContainer.getVisibility() != View.VISIBLE) {
            webPageContainer.setVisibility(View.VISIBLE);
        }
        if (defaultContainer.getVisibility() == View.VISIBLE) {
            defaultContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and the web view destroyed before super.onDestroy, so the page does
        // no more work once the fragment is gone.
        webPage.stopLoading();
        webPage.destroy();

        // clean up

        BookmarkRepository.getInstance().loadBookmarks(getContext()).removeObserver(bookmarkObserver);

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first call configures the web view; later view creations keep the settings and
        // clients already set.
        if (settingsPending) {
            settingsPending = false;
            WebSettings setting = webPage.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setDomStorageEnabled(true);

            setting.setAllowUniversalAccessFromFileURLs(false);
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            // A fixed mobile user agent string is sent with every request, so sites serve their
            // mobile pages.
            String userAgentString = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 " +
                    "(KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
            setting.setUserAgentString(userAgentString);
            // Exposes this fragment to page JavaScript under the name mJava, which makes the
            // @JavascriptInterface getData callable from the injected sniff script.
            webPage.addJavascriptInterface(this, "mJava");

            // Both clients get this fragment and reach its fields through the static helpers
            // above.
            webPage.setWebViewClient(new BrowserWebViewClient(this));
            webPage.setWebChromeClient(new BrowserChromeClient(this));
        }
    }

    /**
     * Clears the web view by loading about:blank, then clearState sets visible to true, so the
     * observer goes back to the start page.
     */
    public void onIdle() {
        webPage.stopLoading();
        webPage.loadUrl("about:blank");
        blankLoaded = true;
        updateState(BrowserFragment::clearState);
    }

    public void onTabSelected() {
    }

    /**
     * Stores the source even when it is null; a null source is not observed, so the start page and
     * web page stay as they are.
     */
    public void observeState(MutableLiveData<TabState> stateSource) {
        this.stateSource = stateSource;
        LiveData<TabState> liveData = this.stateSource;
        if (liveData == null) {
            return;
        }
        liveData.observe(this, state -> {
            // A null state or a visible state shows the start page; any other state shows the web
            // page.
            if (state == null || state.visible) {
                if (defaultContainer.getVisibility() != View.VISIBLE) {
                    defaultContainer.setVisibility(View.VISIBLE);
                }
                if (webPageContainer.getVisibility() == View.VISIBLE) {
                    webPageContainer.setVisibility(View.GONE);
                }
            } else {
                showWebPage();
            }
        });
    }

    /**
     * Returns true when the back press was used. On the web page it goes back in history, or, at
     * the first history entry, stops loading and returns to the start page through resetStateIdle.
     * It returns false on the start page or when there is no state.
     */
    public boolean handleBack() {
        TabState state = getState();
        if (state == null) {
            return false;
        }
        if (!state.visible) {
            if (webPage.canGoBack()) {
                webPage.goBack();
            } else {
                webPage.stopLoading();
                updateState(BrowserFragment::resetStateIdle);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called from page JavaScript, not on the main thread; the result is handed to sniffVideoList
     * on the main thread.
     */
    @JavascriptInterface
    public void getData(String data) {
        Logger.debug("BrowserFragment", "fb json = " + data);
        // JSON from pages that isFacebookUrl rejects is ignored.
        if (!AppUtils.isFacebookUrl(pageUrl)) {
            return;
        }
        Observable.just(data)
                .map(input -> {
                    String videoUrl;
                    if (TextUtils.isEmpty(input)) {
                        videoUrl = "";
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The video address is read from the "src" key; bad JSON or a missing
                            // key gives an empty address.
                            videoUrl = jsonObject.getString("src");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            videoUrl = "";
                        }
                    }

                    // In RxJava 2 a null returned from map reaches the error consumer, so every
                    // no-video outcome ends in the log call below instead of downloadVideo.
                    if (TextUtils.isEmpty(videoUrl)) {
                        return null;
                    }

                    URL sourceUrl = new URL(videoUrl);
                    String protocol = sourceUrl.getProtocol();
                    // Only http and https are accepted; this also makes the HttpURLConnection cast
                    // below valid.
                    if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                        return null;
                    }

                    URLConnection urlConnection = sourceUrl.openConnection();
                    if (urlConnection != null) {
                        // Reading a header makes the connection send its request, so the type and
                        // length come from the server's response headers.
                        String contentType = urlConnection.getHeaderField("content-type");
                        String finalContentType = (contentType == null ? "" : contentType).toLowerCase();
                        String contentSize = urlConnection.getHeaderField("content-length");
                        ((HttpURLConnection) urlConnection).disconnect();

                        // Any content type containing "video", such as video/mp4, is accepted.
                        if (finalContentType.contains("video")) {
                            String filename = "VideoDownloaderFile";

                            if (!TextUtils.isEmpty(videoUrl)) {
                                int index = videoUrl.indexOf(".mp4");
                                if (index >= 0) {
                                    String name = videoUrl.substring(0, index);
                                    String[] segs = name.split("/");
                                    if (segs.length > 0) {
                                        name = segs[segs.length - 1];
                                        String baseFilename = Pattern.compile("[\\\\/:*?<>|\"]").matcher(name).replaceAll("");
                                        if (!TextUtils.isEmpty(baseFilename)) {
                                            filename = baseFilename;
                                        }
                                    }
                                }
                            }

                            // Built from the content-length header, which may be null, the mp4
                            // type, the video address and the derived filename.
                            return new VideoItem(contentSize, "mp4", videoUrl, filename, "facebook.com", "facebook.com");
                        }
                    }
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoItem -> {
                    // Runs on the main thread because of observeOn, so it can touch the dialog
                    // list safely.
                    sniffVideoList.downloadVideo(videoItem);
                }, throwable -> {
                    Logger.debug("BrowserFragment", throwable.getMessage());
                });
    }

    /**
     * Returns the current LiveData value, or null when observeState has not been given a source.
     */
    public final TabState getState() {
        return stateSource == null ? null : stateSource.getValue();
    }

    /**
     * Does nothing when there is no source or no value yet. Otherwise the updater's result is
     * published with setValue, which LiveData allows only on the main thread, and the visibility
     * observer runs.
     */
    public void updateState(StateUpdater updater) {
        if (stateSource != null) {
            TabState state = stateSource.getValue();
            if (state == null) {
                return;
            }
            stateSource.setValue(updater.update(state));
        }
    }

    /**
     * Changes the shared state object in place and sets it again, so observers are notified of the
     * change.
     */
    public void disableState() {
        TabState state = getState();
        if (state == null) {
            return;
        }
        state.selected = false;
        stateSource.setValue(state);
    }

    public void enableState() {
        TabState state = getState();
        if (state == null) {
            return;
        }
        state.selected = true;
        stateSource.setValue(state);
    }

    /**
     * AppUtils.toUrlOrSearch turns the input into the address to load. Setting visible to false
     * first makes the observer show the web page. If the web view does not exist yet, a single
     * retry runs after 500 ms; if it is still missing then, the load is dropped.
     */
    public void loadUrl(String url) {
        loadFailed = false;
        String actual = AppUtils.toUrlOrSearch(url);
        updateState(state -> setPageUrlState(actual, state));
        if (webPage == null) {
            TaskRunner.runDelayed(() -> {
                if (webPage != null) {
                    webPage.loadUrl(actual);
                    showWebPage();
                }
            }, 500L);
        } else {
            webPage.loadUrl(actual);
            showWebPage();
        }
    }

    /**
     * On the start page, forward returns to the page the web view still holds: the state is
     * rebuilt from the web view, using its URL as the title when the title is empty. On the web
     * page it moves forward in history if it can.
     */
    public void goForward() {
        TabState state = getState();
        if (state == null) {
            return;
        }
        if (state.visible) {
            updateState(rawState -> {
                rawState.canGoBack = true;
                rawState.title = TextUtils.isEmpty(webPage.getTitle()) ? webPage.getUrl() : webPage.getTitle();
                rawState.url = webPage.getUrl();
                rawState.canGoForward = webPage.canGoForward();
                rawState.visible = false;
                return rawState;
            });
        } else {
            if (webPage.canGoForward()) {
                webPage.goForward();
            }
        }
    }

    public void reloadPage() {
        if (webPage != null) {
            webPage.reload();
        }
    }

    /**
     * CookieManager is process-wide, so this removes the cookies of every web view in the app, not
     * only this tab's; the null callback means completion is not reported.
     */
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void stopPageLoading() {
        if (webPage != null) {
            webPage.stopLoading();
        }
    }

    public void clearCache() {
        if (webPage != null) {
            // With false, only the in-memory cache is cleared and disk cache files are kept.
            webPage.clearCache(false);
        }
    }

    public MutableLiveData<TabState> getStateSource() {
        return stateSource;
    }

    /**
     * Used by onIdle: everything is reset and the start page is shown, with forward disabled. Like
     * the other updaters, it changes the state it is given and returns that same object.
     */
    public static TabState clearState(TabState state) {
        state.url = null;
        state.title = null;
        state.canGoForward = false;
        state.canGoBack = false;
        state.visible = true;
        return state;
    }

    /**
     * Marks a page as loaded: back is allowed and the web page is shown; the title is left for
     * other code to fill.
     */
    public static TabState setPageUrlState(String pageUrl, TabState state) {
        state.url = pageUrl;
        state.canGoBack = true;
        state.visible = false;
        return state;
    }

    /**
     * Used by handleBack: the same as clearState except that canGoForward is true, so forward can
     * return to the page still held in the web view.
     */
    public static TabState resetStateIdle(TabState state) {
        state.url = null;
        state.title = null;
        state.canGoForward = true;
        state.canGoBack = false;
        state.visible = true;
        return state;
    }

    public final boolean isSniffableUrl(String url) {
        boolean matched = false;
        // Addresses containing ".youtube." are never sniffable, whatever the filters hold.
        if (!TextUtils.isEmpty(url) && url.contains(".youtube.")) {
            return false;
        }

        String filterUrl = url.toLowerCase();

        for (String suffix : videoUrlFilters) {
            if (filterUrl.contains(suffix)) {
                matched = true;
                break;
            }
        }

        return matched;
    }

    /**
     * Empty URLs and null items are ignored; the set for a URL is created on its first item.
     */
    public final void putSniffedVideo(String url, VideoItem item) {
        if (TextUtils.isEmpty(url) || item == null) {
            return;
        }
        Set<VideoItem> list = sniffedVideos.get(url);
        if (list == null) {
            list = new HashSet<>();
            list.add(item);
            sniffedVideos.put(url, list);
        } else {
            list.add(item);
        }
    }

    /**
     * Returns null for an empty URL or for a URL with no sniffed videos, and otherwise the stored
     * set itself.
     */
    public final Set<VideoItem> getSniffedVideos(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return sniffedVideos.get(url);
    }

    /**
     * Passed to updateState as method references or lambdas; implementations may change the given
     * state and return it or return a new one, and the result becomes the LiveData value.
     */
    public interface StateUpdater {

        TabState update(TabState state);
    }
}
