// Stand-in for the reactive library's Scheduler, written from this app's callers.
package f.a;

import app.util.AppUtils;

public abstract class d_2 {
    /** Runs the task on this scheduler's thread, after the app's runnable hook. */
    public final void schedule(Runnable task) {
        execute(AppUtils.decorateRunnable(task));
    }

    protected abstract void execute(Runnable task);
}
