// Stand-in for the lifecycle library's Lifecycle (an owner's state and its listeners), written from this app's callers.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public final class Lifecycle {
    public static final int DESTROYED = 0, INITIALIZED = 1, CREATED = 2, STARTED = 3, RESUMED = 4;
    private final List<Runnable> listeners = new ArrayList<>();
    private int state = INITIALIZED;

    public int state() { return state; }

    public void add(Runnable listener) { listeners.add(listener); }

    public void remove(Runnable listener) { listeners.remove(listener); }

    /** Moves to the given state and tells every listener; nothing moves out of DESTROYED. */
    public void moveTo(int newState) {
        if (state == newState || state == DESTROYED) return;
        state = newState;
        for (Runnable listener : new ArrayList<>(listeners)) listener.run();
        if (newState == DESTROYED) listeners.clear();
    }
}
