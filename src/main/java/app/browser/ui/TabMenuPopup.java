/*
 * Builds the browser's overflow menu popup with four actions: open bookmarks, open history for a
 * result, clear the current tab's cache, and clear its cookies. The bookmark and history actions
 * report a click analytics event, and the two clear actions show their toast before acting. Every
 * action dismisses the popup afterwards. The cache and cookie actions do nothing beyond the toast
 * when there is no tab manager or no current tab.
 */
package app.browser.ui;

import android.support.v4.app.FragmentActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.videodownloader.supervideodownloader.R;

import app.util.AppUtils;
import download.video.videodownloader.bookmark.BookmarkListActivity;
import download.video.videodownloader.history.HistoryActivity;

/**
 * Wraps its content; focus and outside touches let it be dismissed.
 */
public class TabMenuPopup extends PopupWindow {
    public TabManager tabManager;

    public TabMenuPopup(FragmentActivity activity, TabManager tabManager) {
        super(activity);
        this.tabManager = tabManager;
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popupwindow_drawable));
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_browser_more, null);
        contentView.findViewById(R.id.browser_more_window_bookmarks).setOnClickListener((v) -> {
            BookmarkListActivity.start(activity);
            Bundle bundle = new Bundle();
            bundle.putString("page", "home_page");
            bundle.putString("btn", "menu_book_marks");
            AppUtils.reportBundleEvent("click", bundle);
            this.dismiss();
        });
        contentView.findViewById(R.id.browser_more_window_history).setOnClickListener((v) -> {
            HistoryActivity.startForResult(activity);
            Bundle bundle = new Bundle();
            bundle.putString("page", "home_page");
            bundle.putString("btn", "menu_history");
            AppUtils.reportBundleEvent("click", bundle);
            this.dismiss();
        });
        contentView.findViewById(R.id.browser_more_window_clearcache).setOnClickListener((v) -> {
            Toast.makeText(activity, R.string.cache_cleared, Toast.LENGTH_LONG).show();
            if (this.tabManager != null && this.tabManager.currentTab != null) {
                this.tabManager.currentTab.clearCache();
            }

            this.dismiss();
        });
        contentView.findViewById(R.id.browser_more_window_clearcookie).setOnClickListener((v) -> {
            Toast.makeText(activity, R.string.cookie_cleared, Toast.LENGTH_LONG).show();
            if (this.tabManager != null && this.tabManager.currentTab != null) {
                this.tabManager.currentTab.clearCookies();
            }

            this.dismiss();
        });
        this.setContentView(contentView);
    }
}
