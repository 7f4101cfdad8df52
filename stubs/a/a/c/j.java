// Stand-in for the paging library's data source, written from this app's callers.
package a.a.c;

public abstract class j<K, V> {
    /** Makes a new data source each time it is asked. */
    public abstract static class a_2<K, V> {
        public abstract j<K, V> a();
    }
}
