/*
 * Sets the fragment's tab icon from the tab list live data: active when the list holds at least
 * one tab, inactive when it is null or empty.
 */
package app.browser.ui;

import android.arch.lifecycle.Observer;

import java.util.List;

public class TabListObserver implements Observer {
    public final BrowserFragment fragment;

    public TabListObserver(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        List<TabState> tabs = (List<TabState>) obj;

        BrowserFragment.setIconActive(this.fragment, tabs != null && !tabs.isEmpty());
    }
}
