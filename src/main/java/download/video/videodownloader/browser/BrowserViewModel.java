package download.video.videodownloader.browser;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import app.bookmark.Bookmark;
import app.browser.ui.TabState;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the browser's tab list and derives the selected tab from it; each tab's pinned flag
 * follows whether its url is bookmarked.
 */
public class BrowserViewModel extends ViewModel {
    public MediatorLiveData<List<TabState>> tabList = new MediatorLiveData<>();

    public MediatorLiveData<TabState> selectedTab;
    public LiveData<List<Bookmark>> bookmarkSource;

    public void setBookmarkSource(LiveData<List<Bookmark>> bookmarkSource) {
        this.bookmarkSource = bookmarkSource;
        // Detach an earlier registration of the same source before adding it again
        tabList.removeSource(bookmarkSource);
        // The callback re-runs refreshPinnedFlags, so pinned flags are recomputed against the
        // latest records.
        tabList.addSource(bookmarkSource, listResource -> refreshPinnedFlags());
    }


    public void addTabSource(LiveData<TabState> source) {
        // Same remove-then-add pattern as setBookmarkSource: any entry already kept for this
        // source is detached before it is added again.
        tabList.removeSource(source);
        tabList.addSource(source, w -> refreshPinnedFlags());
    }

    public void removeTabSource(LiveData<TabState> source) {
        tabList.removeSource(source);
    }


    public BrowserViewModel() {
        tabList.setValue(new ArrayList<>());
        selectedTab = new MediatorLiveData<>();
        // A null list clears the selection, but a list with no tab flagged selected keeps the
        // previous selection instead of clearing it.
        selectedTab.addSource(tabList, input -> {
            if (input == null) {
                selectedTab.setValue(null);
                return;
            }
            TabState selected = null;
            for (TabState info : input) {
                if (info.selected) {
                    selected = info;
                    break;
                }
            }
            if (selected != null) {
                selectedTab.setValue(selected);
            }

        });

    }

    public void observeTabs(LifecycleOwner owner, Observer<List<TabState>> observer) {
        tabList.observe(owner, observer);
    }

    public void addTab(TabState tab) {
        List<TabState> value = tabList.getValue();
        // If the list value is null the tab is dropped. Otherwise the same list instance is
        // changed in place and set again, not copied.
        if (value != null) {
            value.add(tab);
            tabList.setValue(value);
        }
    }

    public TabState getSelectedTab() {
        return selectedTab.getValue();
    }

    public void observeSelectedTab(LifecycleOwner owner, Observer<TabState> observer) {
        selectedTab.observe(owner, observer);
    }

    public void removeTab(TabState info) {
        List<TabState> currentTabs = tabList.getValue();
        if (currentTabs != null) {
            currentTabs.remove(info);
            tabList.setValue(currentTabs);
        }
    }

    public boolean isSelectionDone() {
        TabState current = selectedTab.getValue();
        // No selected tab counts as done.
        return current == null || current.visible;

    }

    public void refreshPinnedFlags() {
        List<TabState> currentTabs = tabList.getValue();
        // Flags are only recomputed when the list, the source and its value are all non-null, but
        // the list is set again either way, even when it is null.
        if (currentTabs != null && bookmarkSource != null && bookmarkSource.getValue() != null) {
            List<Bookmark> bookmarks = bookmarkSource.getValue();
            for (TabState info : currentTabs) {
                // Every tab is reset to unpinned first, then pinned on the first record with an
                // equal url; TextUtils.equals treats two null urls as equal.
                info.pinned = false;
                for (Bookmark bookmark : bookmarks) {
                    if (TextUtils.equals(info.url, bookmark.url)) {
                        info.pinned = true;
                        break;
                    }
                }
            }
        }
        tabList.setValue(currentTabs);
    }
}
