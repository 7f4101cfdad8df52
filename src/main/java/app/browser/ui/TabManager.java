/*
 * Keeps the browser tabs as BrowserFragments added to one container, with one shown at a time and
 * tabIds holding their fragment tags in creation order. Each tab gets its own TabState live data,
 * which is registered with the view model both as a source and as an item. Only the current tab
 * has its state enabled. createNewTab, closeTab and selectTab commit synchronously, so currentTab,
 * tabIds and the view model stay in step with the fragments, and back stack changes are routed to
 * the current tab's back handling.
 */
package app.browser.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;

import com.videodownloader.supervideodownloader.R;

import app.log.Logger;
import app.util.AppUtils;
import download.video.videodownloader.browser.BrowserViewModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TabManager {
    /**
     * A position in this list is the tab index that closeTab and selectTab take; each entry is a
     * fragment tag.
     */
    public List<String> tabIds = new ArrayList<>();
    public FragmentManager fragmentManager;
    public BrowserFragment currentTab;
    public BrowserViewModel viewModel;
    /**
     * Id of the container view that the tab fragments are added into.
     */
    public int insertIndex;

    public TabManager(FragmentActivity activity, BrowserViewModel viewModel, int insertIndex) {
        this.viewModel = viewModel;
        this.insertIndex = insertIndex;
        this.fragmentManager = activity.getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener backStackListener = () -> {
            BrowserFragment current = this.currentTab;
            if (current != null) {
                current.handleBack();
            }
        };
        this.fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    public boolean createNewTab() {
        int tabCount = this.tabIds.size();
        // The limit is 20 tabs: a request made while 20 exist shows a toast and returns false.
        if (tabCount >= 20) {
            AppUtils.showShortToast(R.string.tab_reached_limit);
            return false;
        } else {
            BrowserFragment fragment = new BrowserFragment();
            // The tag is also appended to tabIds, so findFragmentByTag can find the fragment again
            // from its index.
            String tabId = "BrowserFragmentManager" + "-" + System.currentTimeMillis();
            this.tabIds.add(tabId);
            FragmentTransaction trans = this.fragmentManager.beginTransaction();
            trans.add(this.insertIndex, fragment, tabId);
            if (this.currentTab != null) {
                trans.hide(this.currentTab);
            }

            trans.show(fragment);
            // commitNow runs the transaction synchronously, so the fragment is already added when
            // observeState and enableState are called.
            trans.commitNow();
            MutableLiveData<TabState> liveData = new MutableLiveData<>();
            liveData.setValue(new TabState());
            fragment.observeState(liveData);
            // The old tab is disabled before the new one is enabled, so only one tab has its state
            // enabled at a time.
            if (this.currentTab != null) {
                this.currentTab.disableState();
            }

            fragment.enableState();
            this.currentTab = fragment;
            Logger.debug("BrowserFragmentManager", "createNewTab");
            // The live data is registered as a source, and its initial TabState is added as an
            // item of the tab list.
            this.viewModel.addTabSource(liveData);
            this.viewModel.addTab(liveData.getValue());
            return true;
        }
    }

    /**
     * Loads the url into the current tab, then reports an analytics event: a click event when the
     * input matches a web url, and a url_loaded event otherwise, both carrying the converted url
     * and its host. A null current tab does nothing. A null url still goes to loadUrl but is not
     * reported, and a url whose host cannot be parsed skips reporting.
     */
    public void onUrlSubmitted(String url) {
        if (this.currentTab != null) {
            this.currentTab.loadUrl(url);
            if (url != null) {
                String fullUrl;
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    fullUrl = AppUtils.toUrlOrSearch(url);

                    try {
                        String host = (new URL(fullUrl)).getHost();
                        Bundle bundle = new Bundle();
                        bundle.putString("btn", "home_page_search");
                        bundle.putString("url", fullUrl);
                        bundle.putString("host", host);
                        AppUtils.reportBundleEvent("click", bundle);
                    } catch (MalformedURLException e) {
                    }
                } else {
                    fullUrl = AppUtils.toUrlOrSearch(url);

                    try {
                        String host = (new URL(fullUrl)).getHost();
                        Bundle bundle = new Bundle();
                        bundle.putString("event", "url_loaded");
                        bundle.putString("url", fullUrl);
                        bundle.putString("host", host);
                        AppUtils.reportBundleEvent("other", bundle);
                    } catch (MalformedURLException e) {
                    }
                }
            }
        }

    }

    /**
     * Removes the tab at index; indices out of range and tags with no fragment are ignored. When
     * the current tab closes, the tab before it becomes current, or the one after it if it was
     * first, or none if it was the only tab. Example: with tabs [a,b,c] and b current, closing
     * index 1 shows a; with a current, closing index 0 shows b.
     */
    public void closeTab(int index) {
        if (index >= 0 && index < this.tabIds.size()) {
            String tabId = this.tabIds.get(index);
            BrowserFragment fragment = (BrowserFragment) this.fragmentManager.findFragmentByTag(tabId);
            if (fragment == null) {
                return;
            }

            boolean isCurrentTab = fragment == this.currentTab;
            // The state source and its value are read before removal, so both can still be
            // unregistered from the view model afterwards.
            LiveData source = fragment.getStateSource();
            TabState tabState = (TabState) source.getValue();
            BrowserFragment nextTab;
            if (isCurrentTab) {
                if (index > 0) {
                    nextTab = (BrowserFragment) this.fragmentManager.findFragmentByTag(this.tabIds.get(index - 1));
                } else if (this.tabIds.size() > 1) {
                    nextTab = (BrowserFragment) this.fragmentManager.findFragmentByTag(this.tabIds.get(1));
                } else {
                    nextTab = null;
                }

                FragmentTransaction trans = this.fragmentManager.beginTransaction();
                fragment.disableState();
                fragment.onIdle();
                trans.remove(fragment);
                if (nextTab != null) {
                    trans.show(nextTab);
                    nextTab.enableState();
                }

                trans.commitNow();
                this.currentTab = nextTab;
            } else if (this.currentTab != null) {
                fragment.disableState();
                fragment.onIdle();
                FragmentTransaction trans = this.fragmentManager.beginTransaction();
                trans.remove(fragment);
                trans.commitNow();
            }

            // Removes the tag by value rather than by index.
            this.tabIds.remove(tabId);
            this.viewModel.removeTabSource(source);
            if (tabState != null) {
                this.viewModel.removeTab(tabState);
            }

        }
    }

    /**
     * Shows the tab at index and hides the current one, then refreshes pinned flags in the view
     * model. Indices out of range, missing fragments and the tab that is already current change
     * nothing.
     */
    public void selectTab(int index) {
        if (index >= 0 && index < this.tabIds.size()) {
            String tabId = this.tabIds.get(index);
            BrowserFragment fragment = (BrowserFragment) this.fragmentManager.findFragmentByTag(tabId);
            if (fragment != null) {
                if (fragment == this.currentTab) {
                    return;
                }

                FragmentTransaction trans = this.fragmentManager.beginTransaction();
                trans.show(fragment);
                trans.hide(this.currentTab);
                trans.commitNow();
                this.currentTab.disableState();
                fragment.enableState();
                this.currentTab = fragment;
                this.viewModel.refreshPinnedFlags();
            }

        }
    }
}
