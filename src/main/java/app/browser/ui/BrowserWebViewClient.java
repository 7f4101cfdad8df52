/*
 * Drives a browser tab from WebView callbacks: it diverts market links and non-web urls, copies
 * page start, finish and history changes into the fragment's tab state, records finished pages in
 * the history database, and reports load success or failure events. Each loaded resource that the
 * fragment deems sniffable goes to a background UrlSubmitTask, whose results fill the fragment's
 * sniffed video list. A load error sets the fragment's failure flag; the next onPageFinished reads
 * that flag to decide whether to report success, then clears it.
 */
package app.browser.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.videodownloader.supervideodownloader.R;

import app.history.db.HistoryDaoImpl;
import app.history.db.HistoryWebInfo;
import app.log.Logger;
import app.util.AppUtils;
import download.video.videodownloader.VDApplication;
import download.video.videodownloader.history.db.HistoryDatabase;
import sniff.ui.SniffVideoListView;

import java.util.Set;

public class BrowserWebViewClient extends WebViewClient {
    public final BrowserFragment fragment;

    public BrowserWebViewClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
        return super.shouldInterceptRequest(view, req);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
        Logger.debug("BrowserFragment", "shouldOverrideUrlLoading 22... WebViewUrl = " + view.getUrl());
        return super.shouldOverrideUrlLoading(view, req);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("BrowserFragment", "shouldOverrideUrlLoading 11... WebViewUrl = " + url);
        if (!TextUtils.isEmpty(url) && url.startsWith("market://")) {
            long now = System.currentTimeMillis();
            // ignore repeated market links within one second
            if (now - BrowserFragment.getLastMarketLinkTime(this.fragment) > 1000L) {
                BrowserFragment.setLastMarketLinkTime(this.fragment, now);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                marketIntent.setData(uri);
                this.fragment.startActivity(marketIntent);
            }

            return true;
        } else if (!url.matches(Patterns.WEB_URL.toString())) {
            Logger.debug("BrowserFragment", "shouldOverrideUrlLoading: false");
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.debug("BrowserFragment", "onPageStarted...WebViewUrl = " + view.getUrl() + "url = " + url);
        // Starting a page drops the videos sniffed for the previous page before the Twitter state
        // is updated for the new url.
        BrowserFragment.getSniffedVideoMap(this.fragment).clear();
        BrowserFragment.getSniffViewModel(this.fragment).updateTwitterState(url);
        // about:blank loads leave the page url, the tab state and the progress bar unchanged.
        if (!"about:blank".equals(url)) {
            BrowserFragment.setPageUrl(this.fragment, url);
            this.fragment.updateState((state) -> {
                state.url = url;
                state.canGoForward = BrowserFragment.getWebPage(this.fragment).canGoForward();
                state.loading = true;
                return state;
            });
            BrowserFragment.showProgressBar(this.fragment);
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        Logger.debug("BrowserFragment", "onPageFinished...WebViewUrl = " + view.getUrl() + "url = " + url);
        if (!"about:blank".equals(url)) {
            BrowserFragment.hideProgressBar(this.fragment);
            // Marks the tab as no longer loading. The title falls back to the WebView's url when
            // the page has none, and canGoBack is set to true after any non-blank finish.
            this.fragment.updateState((state) -> {
                if (state == null) {
                    return null;
                }
                state.url = url;
                state.title = TextUtils.isEmpty(view.getTitle()) ? view.getUrl() : view.getTitle();
                state.canGoBack = true;
                state.canGoForward = BrowserFragment.getWebPage(this.fragment).canGoForward();
                state.loading = false;
                return state;
            });
            HistoryWebInfo history = new HistoryWebInfo();
            history.time = System.currentTimeMillis();
            history.title = TextUtils.isEmpty(view.getTitle()) ? view.getUrl() : view.getTitle();
            history.subtitle = url;

            // The success event is reported only when no error arrived since the last finish, and
            // the flag is then reset so the next page starts clean. Any exception from reporting
            // or from the history insert is dropped, so this callback does not throw.
            try {
                Bundle bundle;
                if (!BrowserFragment.isLoadFailed(this.fragment)) {
                    bundle = new Bundle();
                    bundle.putString("event", "event_url_open_success");
                    AppUtils.reportBundleEvent("success", bundle);
                }

                BrowserFragment.setLoadFailed(this.fragment, false);
                ((HistoryDaoImpl) HistoryDatabase.getInstance(VDApplication.appContext).historyDao()).insert(new HistoryWebInfo[]{history});
            } catch (Exception e) {
            }

            boolean isInstagram = !TextUtils.isEmpty(url) ? url.contains(".instagram.") : false;
            // On Instagram pages, every video already sniffed for the current sniffed URL is
            // added to the found videos list as soon as the page finishes.
            if (isInstagram) {
                // Videos are looked up under the fragment's current sniffed url, which
                // doUpdateVisitedHistory sets on each history update.
                Set<SniffVideoListView.VideoItem> sniffedVideos = BrowserFragment.getSniffedVideos(this.fragment, BrowserFragment.getSniffedUrl(this.fragment));
                if (sniffedVideos != null) {
                    for (SniffVideoListView.VideoItem item : sniffedVideos) {
                        BrowserFragment.getSniffVideoList(this.fragment).downloadVideo(item);
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        BrowserFragment.setLoadFailed(this.fragment, true);
        Logger.debug("BrowserFragment", "onReceivedError: " + description);
        Bundle bundle = new Bundle();
        bundle.putString("event", "event_url_open_failed");
        bundle.putString("cause", description);
        AppUtils.reportBundleEvent("fail", bundle);
        // Only connection and host lookup failures show a network toast; all other error codes are
        // only logged and reported.
        switch (errorCode) {
            case ERROR_CONNECT:
            case ERROR_HOST_LOOKUP:
                Toast.makeText(this.fragment.getContext(), R.string.common_network_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (!"about:blank".equals(url)) {
            // Resources that are not sniffable return before logging. A detached fragment, whose
            // context is null, also stops here, since the video results depend on it.
            if (!BrowserFragment.isSniffableUrl(this.fragment, url)) {
                return;
            }

            Logger.debug("BrowserFragment", "onLoadResource...WebViewUrl = " + view.getUrl() + "url = " + url);
            if (this.fragment.getContext() == null) {
                return;
            }

            String title = view.getTitle();
            String pageUrl = view.getUrl();
            // Facebook resource urls are not checked. Any other url starts a UrlSubmitTask on its
            // own thread, carrying the sniffed url, the current page url and the page title.
            if (!AppUtils.isFacebookUrl(url)) {
                (new UrlSubmitTask(this, BrowserFragment.getSniffedUrl(this.fragment), pageUrl, url, title)).start();
            }
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        Logger.debug("BrowserFragment", "doUpdateVisitedHistory... url = " + url);
        // Each history update clears the sniff list and its view model, even for about:blank, so
        // videos found under one url do not carry over to the next.
        BrowserFragment.setSniffedUrl(this.fragment, url);
        SniffVideoListView sniffView = BrowserFragment.getSniffVideoList(this.fragment);
        sniffView.videos.clear();
        sniffView.viewModel.clearVideos();
        sniffView.adapter.notifyDataSetChanged();
        if (!"about:blank".equals(url)) {
            this.fragment.updateState((it) -> {
                if (it == null) {
                    return null;
                } else {
                    it.url = url;
                    return it;
                }
            });
            // After a blank load that the fragment has flagged, the WebView's back history is
            // cleared once, so going back does not return to the blank page.
            if (this.fragment.blankLoaded) {
                this.fragment.blankLoaded = false;
                BrowserFragment.getWebPage(this.fragment).clearHistory();
            }
        }
    }
}
