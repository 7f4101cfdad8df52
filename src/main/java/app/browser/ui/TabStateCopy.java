/*
 * Stateless updater that passes a state to BrowserFragment.resetStateIdle and returns the same
 * object; INSTANCE is its only instance.
 */
package app.browser.ui;

public final class TabStateCopy implements BrowserFragment.StateUpdater {
    public static final TabStateCopy INSTANCE = new TabStateCopy();

    private TabStateCopy() {
    }

    @Override
    public final TabState update(TabState state) {
        BrowserFragment.resetStateIdle(state);
        return state;
    }
}
