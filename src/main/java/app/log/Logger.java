/*
 * Static logging helpers; every message goes through debug, which writes to logcat only while
 * enabled is true.
 */
package app.log;

import android.util.Log;

public final class Logger {
    /**
     * Debug logging switch. Nothing turns it on, so release builds stay silent.
     */
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static String formatMessage(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }
}
