/*
 * Stateless updater that passes a state to BrowserFragment.clearState and returns the same object,
 * shared through the single INSTANCE.
 */
package app.browser.ui;

public final class TabStateReset implements BrowserFragment.StateUpdater {
    public static final TabStateReset INSTANCE = new TabStateReset();

    private TabStateReset() {
    }

    @Override
    public final TabState update(TabState state) {
        BrowserFragment.clearState(state);
        return state;
    }
}
