// Stand-in for the paging library's live paged-list builder, written from this app's callers.
package a.a.c;

import java.util.concurrent.Executor;

public class m<K, V> {
    /** Receives the paged list, with its first page loaded, on the main thread. */
    public final a.a.b.r<PagedList<V>> b = new a.a.b.r<>();

    @SuppressWarnings("unchecked")
    public m(Executor computeExecutor, K initialLoadKey, j.a_2<K, V> factory, PagedList.Config config, Executor notifyExecutor,
             Executor fetchExecutor) {
        computeExecutor.execute(() -> b.a(new PagedList<>((n<Object, V>) factory.a(), initialLoadKey, config, notifyExecutor, fetchExecutor)));
    }
}
