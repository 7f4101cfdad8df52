package app.browser.ui;

public final class TabStateSetter implements BrowserFragment.StateUpdater {
    private final String tabId;

    /**
     * The tab ID is passed on unchanged to setPageUrlState.
     */
    public TabStateSetter(String tabId) {
        this.tabId = tabId;
    }

    @Override
    public final TabState update(TabState state) {
        // The state is changed in place, and the same object is returned.
        BrowserFragment.setPageUrlState(this.tabId, state);
        return state;
    }
}
