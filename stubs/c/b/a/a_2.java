// Stand-in for the download engine's task interface, written from this app's callers.
package c.b.a;

public interface a_2 {
    /** Told once per run, on the main thread, when the task stops (completed, paused, error or warn). */
    interface a_3 {
        void a(a_2 task);
    }

    a_2 setPath(String path);

    a_2 a(int autoRetryTimes);

    a_2 b(int maxProgressCallbacks);

    a_2 c(int minProgressIntervalMs);

    int d();

    a_2 a(boolean forceReDownload);

    a_2 a(Object tag);

    a_2 a(a_3 finishListener);

    boolean a();

    boolean b(a_3 finishListener);

    a_2 a(l listener);

    int b();

    long c();

    boolean isRunning();

    Throwable e();

    int getId();

    byte getStatus();

    int start();

    boolean pause();
}
