// Stand-in for the reactive library's Schedulers (IO scheduler), written from this app's callers.
package f.a.g;

import app.util.AppUtils;

import f.a.d.c_2;
import f.a.d_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class b_2 {
    static final d_2 IO = createIo();

    private static d_2 createIo() {
        Callable<d_2> create = () -> new d_2() {
            final ExecutorService pool = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "io-scheduler");
                thread.setDaemon(true);
                return thread;
            });

            @Override
            protected void execute(Runnable task) {
                pool.execute(task);
            }
        };
        c_2<? super Callable<d_2>, ? extends d_2> hook = AppUtils.ioHook;
        return hook == null ? AppUtils.requireSchedulerResult(create) : AppUtils.requireSchedulerResult(hook, create);
    }

    /** The shared IO scheduler, passed through the app's scheduler hook when one is set. */
    public static d_2 a() {
        c_2<? super d_2, ? extends d_2> hook = AppUtils.schedulerHook;
        return hook == null ? IO : AppUtils.applyFunction(hook, IO);
    }
}
