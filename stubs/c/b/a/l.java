// Stand-in for the download engine's task listener, written from this app's callers. Called on the main thread.
package c.b.a;

public abstract class l {
    /** connected: total is the full size, -1 if unknown */
    public abstract void a(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    /** pending */
    public abstract void b(a_2 task, int soFarBytes, int totalBytes);

    /** progress */
    public abstract void c(a_2 task, int soFarBytes, int totalBytes);

    /** paused */
    public abstract void a(a_2 task, int soFarBytes, int totalBytes);

    /** completed */
    public abstract void a(a_2 task);

    /** error */
    public abstract void a(a_2 task, Throwable e);

    /** warn: the same id is already running */
    public abstract void b(a_2 task);
}
