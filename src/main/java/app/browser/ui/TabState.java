/*
 * Mutable snapshot of one tab, shared through live data by the browser fragment, the tab manager
 * and the popups. visible starts true and every other flag starts false.
 */
package app.browser.ui;

public class TabState {
    public String url;
    public String title;
    public boolean loading;
    public boolean canGoBack;
    public boolean canGoForward;
    public boolean selected;
    public boolean pinned;
    public boolean visible = true;
}
