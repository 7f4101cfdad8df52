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
        Rect r = new Rect();
        owner.rootView.getWindowVisibleDisplayFrame(r);

        int currentOrientation = owner.rootView.getResources().getConfiguration().orientation;

        // While an orientation is locked, layouts in any other orientation are ignored.
        if (owner.lockedOrientation != 0 && currentOrientation!=owner.lockedOrientation) {
            return;
        }

        // The first layout after an orientation change only records the orientation and drops the
        // old orientation's baseline, so the next layout measures a new one.
        if (owner.lastOrientation == currentOrientation) {
            int h = r.height();
            // The first measured height becomes the baseline.
            if (owner.lastVisibleHeight == 0) {
                owner.lastVisibleHeight = h;
                return;
            }

            if (owner.lastVisibleHeight == h)
                return;

            boolean visibilityChanged = false;

            // A change of more than 200px in visible height means the keyboard was shown or hidden.
            if (owner.lastVisibleHeight - h > 200) {
                if (owner.keyboardListener != null) {
                    ((MainActivityListener) owner.keyboardListener).activity.homeModel.setFlag(true);
                }
                visibilityChanged = true;
            } else if (h - owner.lastVisibleHeight > 200) {
                if (owner.keyboardListener != null) {
                    ((MainActivityListener) owner.keyboardListener).activity.homeModel.setFlag(false);
                }
                visibilityChanged = true;
            }

            // Smaller changes leave the baseline alone, so they add up against it. For example,
            // with a baseline of 1800, a height of 1000 reports the keyboard shown.
            if (visibilityChanged) {
                owner.lastVisibleHeight = h;
            }
        } else {
            owner.lastOrientation = currentOrientation;
            owner.lastVisibleHeight = 0;
        }
    }
}
