// Stand-in for the paging library's page-keyed data source: each page names the keys of the pages before and after it.
package a.a.c;

import java.util.List;

public abstract class n<K, V> extends j<K, V> {
    /** Loads the first page; the result's keys lead to the neighbouring pages (null when there are none). */
    public abstract void loadInitial(Params<K> params, InitialCallback<K, V> callback);

    /** Loads the page before params.key; the result's key leads further back. */
    public abstract void loadBefore(Params<K> params, PageCallback<K, V> callback);

    /** Loads the page after params.key; the result's key leads further on. */
    public abstract void loadAfter(Params<K> params, PageCallback<K, V> callback);

    public static class Params<K> {
        /** The page's key; null for the first page when no initial key is given. */
        public final K key;
        public final int requestedLoadSize;

        public Params(K key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public interface InitialCallback<K, V> {
        void onResult(List<V> data, K previousPageKey, K nextPageKey);
    }

    public interface PageCallback<K, V> {
        void onResult(List<V> data, K adjacentPageKey);
    }
}
