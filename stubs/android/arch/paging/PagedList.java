// Stand-in for the paging library's paged list: the items loaded so far (no placeholders), growing a page at a time.
// isContiguous() is package-private in the library; the app asks it from outside, so here it is public.
package android.arch.paging;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {
    /** Told when the list's loaded items change. */
    public abstract static class Callback {
        public abstract void onChanged(int position, int count);

        public abstract void onInserted(int position, int count);

        public abstract void onRemoved(int position, int count);
    }

    final List<T> items;
    /** Null for a snapshot, which never loads. */
    final PageKeyedDataSource<Object, T> source;
    final Config config;
    final Executor notifyExecutor;
    final Executor fetchExecutor;
    /**
     * Callbacks are held by strong reference, unlike the library, which keeps weak ones; each
     * callback stays here until removeWeakCallback is called.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    Object previousKey;
    Object nextKey;
    /** Items added at the front since the first page. */
    int prepended;
    private boolean loadingBefore;
    private boolean loadingAfter;

    /** Loads the first page from the source at once, on the calling thread. */
    PagedList(PageKeyedDataSource<Object, T> source, Config config, Executor notifyExecutor, Executor fetchExecutor) {
        this(new ArrayList<>(), 0, source, config, notifyExecutor, fetchExecutor);
        source.loadInitial(new PageKeyedDataSource.LoadInitialParams<>(config.initialLoadSizeHint, config.enablePlaceholders),
                new PageKeyedDataSource.LoadInitialCallback<Object, T>() {
                    @Override
                    public void onResult(List<T> data, Object previousPageKey, Object nextPageKey) {
                        items.addAll(data);
                        previousKey = previousPageKey;
                        nextKey = nextPageKey;
                    }
                });
    }

    /** A snapshot: fixed items, no source. */
    PagedList(List<T> items, int prepended) {
        this(items, prepended, null, null, null, null);
    }

    private PagedList(List<T> items, int prepended, PageKeyedDataSource<Object, T> source, Config config, Executor notifyExecutor, Executor fetchExecutor) {
        this.items = items;
        this.prepended = prepended;
        this.source = source;
        this.config = config;
        this.notifyExecutor = notifyExecutor;
        this.fetchExecutor = fetchExecutor;
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Pages are joined end to end, so the list is contiguous. */
    public boolean isContiguous() {
        return true;
    }

    /** An unchanging copy of the items loaded so far. */
    public List<T> snapshot() {
        return new PagedList<>(new ArrayList<>(items), prepended);
    }

    /** Registers the callback, first reporting the items added since previousSnapshot was taken. */
    public void addWeakCallback(List<T> previousSnapshot, Callback callback) {
        if (previousSnapshot != null) {
            int before = prepended - ((PagedList<T>) previousSnapshot).prepended;
            int after = size() - previousSnapshot.size() - before;
            if (before > 0) {
                callback.onInserted(0, before);
            }
            if (after > 0) {
                callback.onInserted(previousSnapshot.size() + before, after);
            }
        }
        callbacks.add(callback);
    }

    public void removeWeakCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Called on the main thread when the item at index is shown: loads the next page when it comes near an end. */
    public void loadAround(int index) {
        if (source == null) {
            return;
        }
        if (index >= size() - config.prefetchDistance) {
            load(true);
        }
        if (index < config.prefetchDistance) {
            load(false);
        }
    }

    private void load(boolean after) {
        Object key = after ? nextKey : previousKey;
        if (key == null || (after ? loadingAfter : loadingBefore)) {
            return;
        }
        if (after) {
            loadingAfter = true;
        } else {
            loadingBefore = true;
        }
        PageKeyedDataSource.LoadParams<Object> params = new PageKeyedDataSource.LoadParams<>(key, config.pageSize);
        PageKeyedDataSource.LoadCallback<Object, T> done = new PageKeyedDataSource.LoadCallback<Object, T>() {
            @Override
            public void onResult(List<T> data, Object adjacentKey) {
                notifyExecutor.execute(() -> {
                    int position = after ? items.size() : 0;
                    items.addAll(position, data);
                    if (after) {
                        nextKey = adjacentKey;
                        loadingAfter = false;
                    } else {
                        previousKey = adjacentKey;
                        loadingBefore = false;
                        prepended += data.size();
                    }
                    if (!data.isEmpty()) {
                        for (Callback callback : new ArrayList<>(callbacks)) {
                            callback.onInserted(position, data.size());
                        }
                    }
                });
            }
        };
        fetchExecutor.execute(() -> {
            if (after) {
                source.loadAfter(params, done);
            } else {
                source.loadBefore(params, done);
            }
        });
    }

    /** Page sizes. Lists hold only loaded items: placeholders are not supported. */
    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int mPageSize;
            private int mPrefetchDistance;
            private boolean mEnablePlaceholders;
            private int mInitialLoadSizeHint;

            public Builder setPageSize(int pageSize) {
                mPageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                mPrefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                mEnablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                mInitialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            /**
             * Builds with no checks and unset fields left at 0 or false, unlike the library, which
             * rejects a page size below 1 and defaults the prefetch distance to the page size, the
             * initial load hint to three pages and placeholders to on.
             */
            public Config build() {
                return new Config(mPageSize, mPrefetchDistance, mEnablePlaceholders, mInitialLoadSizeHint);
            }
        }
    }
}
