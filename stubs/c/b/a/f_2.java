// Stand-in for the download engine's connect listener, written from this app's callers.
package c.b.a;

public abstract class f_2 {
    /** the engine is connected */
    public abstract void onPerform();

    /** the engine is disconnected */
    public abstract void onCancel();
}
