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
    private final Map<s<? super T>, Watch> observers = new LinkedHashMap<>();
    private T value;
    private boolean hasValue;
    private int activeCount;

    public T a() { return value; }

    /** Observes while the owner is at least started; dropped when the owner is destroyed. */
    public void a(k owner, s<? super T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.state() == Lifecycle.DESTROYED || observers.containsKey(observer)) return;
        Watch watch = new Watch(observer, lifecycle);
        observers.put(observer, watch);
        lifecycle.add(watch);
        watch.run();
    }

    public void b(s<? super T> observer) {
        Watch watch = observers.remove(observer);
        if (watch == null) return;
        watch.lifecycle.remove(watch);
        watch.setActive(false);
    }

    /** Sets the value and tells every active observer; off the main thread it is handed to the main thread. */
    protected void b(T newValue) {
        if (Looper.myLooper() != Looper.getMainLooper()) { a(newValue); return; }
        value = newValue;
        hasValue = true;
        for (Watch watch : observers.values()) watch.due = true;
        // A set made by an observer reaches everyone at once, so those still due below have nothing left to get.
        for (Watch watch : new ArrayList<>(observers.values())) watch.deliver();
    }

    /** Sets the value later on the main thread; callable from any thread. */
    protected void a(T newValue) { new Handler(Looper.getMainLooper()).post(() -> b(newValue)); }

    /** Called when the first observer becomes active. */
    protected void onActive() {}

    /** Called when the last active observer becomes inactive. */
    protected void onInactive() {}

    /** One observer: active while its lifecycle is started; due while it has not had the latest value. */
    private final class Watch implements Runnable {
        final s<? super T> observer;
        final Lifecycle lifecycle;
        boolean active, due = hasValue;

        Watch(s<? super T> observer, Lifecycle lifecycle) { this.observer = observer; this.lifecycle = lifecycle; }

        @Override public void run() {
            if (lifecycle.state() == Lifecycle.DESTROYED) b(observer);
            else setActive(lifecycle.state() >= Lifecycle.STARTED);
        }

        void setActive(boolean now) {
            if (now == active) return;
            active = now;
            activeCount += now ? 1 : -1;
            if (now && activeCount == 1) onActive();
            if (!now && activeCount == 0) onInactive();
            deliver();
        }

        void deliver() {
            if (!active || !due) return;
            due = false;
            observer.a(value);
        }
    }
}
