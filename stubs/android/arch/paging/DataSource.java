// Stand-in for the paging library's data source, written from this app's callers.
package android.arch.paging;

public abstract class DataSource<Key, Value> {
    /** Makes a new data source each time it is asked. */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }
}
