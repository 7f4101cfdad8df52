/*
 * Schedules runnables on the main thread after a delay through one shared Handler.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
