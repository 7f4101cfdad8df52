/*
 * Reports a click as repeated when it comes less than one second after the last accepted click.
 */
package app.util2;

public class ClickThrottle {
    public static long lastClickTime;

    public static boolean isRepeatedClick() {
        // The window is measured from the last accepted click only, because repeated clicks never
        // update lastClickTime; a difference of zero or less (same millisecond or clock moved
        // back) counts as a new click.
        if (System.currentTimeMillis() - lastClickTime < 1000 && System.currentTimeMillis() - lastClickTime > 0) {
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        return false;
    }
}
