// Stand-in for the paging library's paged list under its long name; the same thing as r.
package a.a.c;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PagedList<T> extends r<T> {
    /** Loads the first page from the source at once, on the calling thread. */
    PagedList(n<Object, T> source, Object initialKey, Config config, Executor notifyExecutor, Executor fetchExecutor) {
        super(new ArrayList<>(), 0, source, config, notifyExecutor, fetchExecutor);
        source.loadInitial(new n.Params<>(initialKey, config.initialLoadSizeHint), (data, previousPageKey, nextPageKey) -> {
            items.addAll(data);
            previousKey = previousPageKey;
            nextKey = nextPageKey;
        });
    }

    /** A snapshot: fixed items, no source. */
    PagedList(List<T> items, int prepended) {
        super(items, prepended, null, null, null, null);
    }

    /** Page sizes. Lists hold only loaded items: placeholders and a maximum size are not supported. */
    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final int initialLoadSizeHint;

        public Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint, Integer maxSize) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }
    }
}
