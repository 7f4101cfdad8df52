// Stand-in for the reactive Android library's AndroidSchedulers, written from this app's callers.
package f.a.a.a;

import android.os.Handler;
import android.os.Looper;

import app.util.AppUtils;

import f.a.d_2;

public final class b_2 {
    static final d_2 MAIN = AppUtils.requireSchedulerResult(() -> new d_2() {
        @Override
        protected void execute(Runnable task) {
            new Handler(Looper.getMainLooper()).post(task);
        }
    });

    /** The main-thread scheduler. */
    public static d_2 a() {
        return MAIN;
    }
}
