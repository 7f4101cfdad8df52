/*
 * Static helpers that send work either to one shared cached thread pool or to the main thread
 * through MainThreadPoster's handler. runInBackground and execute both use the pool. The three
 * main-thread methods differ in whether the task may run inline, is always posted, or is posted
 * after a delay.
 */
package app.task;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.MainThreadPoster;

public final class TaskRunner {
    /**
     * Grows with demand, so tasks that queue further tasks (playlist download, merge) never wait
     * on each other.
     */
    public static final ExecutorService worker = Executors.newCachedThreadPool();

    public static void runInBackground(Runnable task) {
        worker.execute(task);
    }

    public static void execute(Runnable task) {
        runInBackground(task);
    }

    /** Runs the task at once on the main thread; from any other thread, posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MainThreadPoster.mainHandler.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        // Always posts, even from the main thread, so the task runs after the current one
        // finishes.
        MainThreadPoster.mainHandler.post(task);
    }

    public static void runDelayed(Runnable task, long delayMs) {
        MainThreadPoster.mainHandler.postDelayed(task, delayMs);
    }
}
