// Stand-in for the lifecycle library's MediatorLiveData, written from this app's callers.
package a.a.b;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

public class p<T> extends r<T> {
    /** The added sources, each with the entry that watches it. */
    public final Map<LiveData<?>, a_2<?>> k = new HashMap<>();
    /** Started while this mediator has active observers; the sources are watched under it, so only then. */
    private final Lifecycle watching = new Lifecycle();

    public <S> void a(LiveData<S> source, s<? super S> onChanged) {
        a_2<S> entry = new a_2<>(source, onChanged);
        k.put(source, entry);
        source.a(() -> watching, entry);
    }

    @Override
    protected void onActive() { watching.moveTo(Lifecycle.STARTED); }

    @Override
    protected void onInactive() { watching.moveTo(Lifecycle.CREATED); }

    public static class a_2<V> implements s<V> {
        private final LiveData<V> source;
        private final s<? super V> onChanged;

        a_2(LiveData<V> source, s<? super V> onChanged) {
            this.source = source;
            this.onChanged = onChanged;
        }

        /** Stops watching the source. */
        public void a() { source.b(this); }

        @Override
        public void a(V v) { onChanged.a(v); }
    }
}
