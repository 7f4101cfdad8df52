// Stand-in for the lifecycle library's MediatorLiveData, written from this app's callers.
package a.a.b;

import android.arch.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class p<T> extends r<T> {
    /** The added sources; they are observed only while this mediator has active observers. */
    public final Map<LiveData<?>, a_2<?>> k = new HashMap<>();

    public <S> void a(LiveData<S> source, s<? super S> onChanged) {
        a_2<?> existing = k.get(source);
        if (existing != null) {
            if (existing.onChanged != onChanged) throw new IllegalArgumentException("source already added with another observer");
            return;
        }
        a_2<S> entry = new a_2<>(source, onChanged);
        k.put(source, entry);
        if (hasActiveObservers()) entry.plug();
    }

    @Override
    protected void onActive() {
        for (a_2<?> entry : new ArrayList<>(k.values())) entry.plug();
    }

    @Override
    protected void onInactive() {
        for (a_2<?> entry : new ArrayList<>(k.values())) entry.a();
    }

    public static class a_2<V> implements s<V> {
        private final LiveData<V> source;
        private final s<? super V> onChanged;
        private int seenVersion = -1;

        a_2(LiveData<V> source, s<? super V> onChanged) {
            this.source = source;
            this.onChanged = onChanged;
        }

        void plug() { source.observeForever(this); }

        /** Stops observing the source. */
        public void a() { source.b(this); }

        @Override
        public void a(V v) {
            if (seenVersion != source.getVersion()) {
                seenVersion = source.getVersion();
                onChanged.a(v);
            }
        }
    }
}
