/*
 * Holds the state SoftKeyboardListener reads and updates: root view, last visible height and
 * orientation. The constructor creates that listener but does not register it with the view tree.
 */
package app.util2;

import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {
    public View rootView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardStateListener keyboardListener;

    /**
     * Zero means no lock; otherwise layouts in any other orientation are ignored.
     */
    public int lockedOrientation = 0;
    public int lastVisibleHeight;
    public int lastOrientation;


    public interface KeyboardStateListener {
    }

    public SoftKeyboardWatcher(View rootView) {
        layoutListener = new SoftKeyboardListener(this);
        this.rootView = rootView;
    }
}
