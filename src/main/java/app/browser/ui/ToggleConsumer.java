/*
 * Observes a Boolean and has the fragment update the download icon margin in the given layout; a
 * null value is treated as false.
 */
package app.browser.ui;

import android.arch.lifecycle.Observer;
import android.support.constraint.ConstraintLayout;

public class ToggleConsumer implements Observer {
    public final ConstraintLayout layout;
    public final BrowserFragment fragment;

    public ToggleConsumer(BrowserFragment fragment, ConstraintLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onChanged(Object obj) {
        Boolean value = (Boolean) obj;
        BrowserFragment.updateDownloadIconMargin(this.fragment, this.layout, value == null ? false : value.booleanValue());
    }
}
