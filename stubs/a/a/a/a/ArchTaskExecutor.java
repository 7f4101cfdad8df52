// Stand-in for the architecture components' task executor, written from this app's callers.
package a.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {
    /** Background executor for disk work (database queries, page loads). */
    public static final Executor c = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "db-worker");
        thread.setDaemon(true);
        return thread;
    });

    /** Executor that runs its tasks on the main thread. */
    public static Executor c() {
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }
}
