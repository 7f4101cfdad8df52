package app.browser.ui;

public final class TabStateSetter implements BrowserFragment.StateUpdater {
    private final String pageUrl;

    /**
     * The page url is passed on unchanged to setPageUrlState.
     */
    public TabStateSetter(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public final TabState update(TabState state) {
        // The state is changed in place, and the same object is returned.
        BrowserFragment.setPageUrlState(this.pageUrl, state);
        return state;
    }
}
