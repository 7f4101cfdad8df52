package app.util2;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import app.main.MainActivityListener;

/**
 * The listener must be a MainActivityListener, because any other type causes a ClassCastException
 * when it is called.
 */
public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SoftKeyboardWatcher owner;

    public SoftKeyboardListener(SoftKeyboardWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        owner.rootView.getWindowVisibleDisplayFrame(visibleFrame);

        int currentOrientation = owner.rootView.getResources().getConfiguration().orientation;

        // While an orientation is locked, layouts in any other orientation are ignored.
        if (owner.lockedOrientation != 0 && currentOrientation!=owner.lockedOrientation) {
            return;
        }

        // The first layout after an orientation change only records the orientation and drops the
        // old orientation's baseline, so the next layout measures a new one.
        if (owner.lastOrientation == currentOrientation) {
            int visibleHeight = visibleFrame.height();
            // The first measured height becomes the baseline.
            if (owner.lastVisibleHeight == 0) {
                owner.lastVisibleHeight = visibleHeight;
                return;
            }

            if (owner.lastVisibleHeight == visibleHeight)
                return;

            boolean visibilityChanged = false;

            // A change of more than 200px in visible height means the keyboard was shown or hidden.
            if (owner.lastVisibleHeight - visibleHeight > 200) {
                if (owner.keyboardListener != null) {
                    ((MainActivityListener) owner.keyboardListener).activity.homeModel.setKeyboardShown(true);
                }
                visibilityChanged = true;
            } else if (visibleHeight - owner.lastVisibleHeight > 200) {
                if (owner.keyboardListener != null) {
                    ((MainActivityListener) owner.keyboardListener).activity.homeModel.setKeyboardShown(false);
                }
                visibilityChanged = true;
            }

            // Smaller changes leave the baseline alone, so they add up against it. For example,
            // with a baseline of 1800, a height of 1000 reports the keyboard shown.
            if (visibilityChanged) {
                owner.lastVisibleHeight = visibleHeight;
            }
        } else {
            owner.lastOrientation = currentOrientation;
            owner.lastVisibleHeight = 0;
        }
    }
}
