/*
 * Declares no methods, so it carries no behaviour of its own in the browser ui package.
 */
package app.browser.ui;

public interface TabEventListener {
}
