// Stand-in for the lifecycle library's LiveData, written from this app's callers.
package android.arch.lifecycle;

import a.a.b.k;
import a.a.b.s;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<s<? super T>, Holder> observers = new LinkedHashMap<>();
    private T value;
    private int version = -1;
    private int activeCount;
    private boolean dispatching, invalidated;

    public T a() { return value; }

    /** Observes while the owner is at least started; dropped when the owner is destroyed. */
    public void a(k owner, s<? super T> observer) {
        if (owner.getLifecycle().state() != Lifecycle.DESTROYED) observe(observer, owner.getLifecycle());
    }

    /** Observes until removed with b(observer). */
    public void observeForever(s<? super T> observer) { observe(observer, null); }

    public void b(s<? super T> observer) {
        Holder holder = observers.remove(observer);
        if (holder == null) return;
        if (holder.lifecycle != null) holder.lifecycle.remove(holder);
        holder.setActive(false);
    }

    /** Sets the value and notifies active observers; off the main thread it is handed to the main thread. */
    protected void b(T newValue) {
        if (Looper.myLooper() != Looper.getMainLooper()) { a(newValue); return; }
        version++;
        value = newValue;
        dispatch(null);
    }

    /** Sets the value later on the main thread; callable from any thread. */
    protected void a(T newValue) { new Handler(Looper.getMainLooper()).post(() -> b(newValue)); }

    public int getVersion() { return version; }

    public boolean hasActiveObservers() { return activeCount > 0; }

    /** Called when the first observer becomes active. */
    protected void onActive() {}

    /** Called when the last active observer becomes inactive. */
    protected void onInactive() {}

    private void observe(s<? super T> observer, Lifecycle lifecycle) {
        Holder existing = observers.get(observer);
        if (existing != null) {
            if (existing.lifecycle != lifecycle) throw new IllegalArgumentException("observer already registered for another owner");
            return;
        }
        Holder holder = new Holder(observer, lifecycle);
        observers.put(observer, holder);
        if (lifecycle != null) lifecycle.add(holder);
        holder.run();
    }

    // A set during a dispatch restarts the loop with the newest value instead of recursing.
    private void dispatch(Holder initiator) {
        if (dispatching) { invalidated = true; return; }
        dispatching = true;
        do {
            invalidated = false;
            if (initiator != null) {
                initiator.deliver();
                initiator = null;
            } else {
                for (Holder holder : new ArrayList<>(observers.values())) {
                    holder.deliver();
                    if (invalidated) break;
                }
            }
        } while (invalidated);
        dispatching = false;
    }

    private final class Holder implements Runnable {
        final s<? super T> observer;
        final Lifecycle lifecycle;
        boolean active;
        int lastVersion = -1;

        Holder(s<? super T> observer, Lifecycle lifecycle) { this.observer = observer; this.lifecycle = lifecycle; }

        @Override public void run() {
            if (lifecycle == null) setActive(true);
            else if (lifecycle.state() == Lifecycle.DESTROYED) b(observer);
            else setActive(lifecycle.state() >= Lifecycle.STARTED);
        }

        void setActive(boolean now) {
            if (now == active) return;
            active = now;
            activeCount += now ? 1 : -1;
            if (now && activeCount == 1) onActive();
            if (!now && activeCount == 0) onInactive();
            if (active) dispatch(this);
        }

        void deliver() {
            if (!active || lastVersion >= version) return;
            lastVersion = version;
            observer.a(value);
        }
    }
}
