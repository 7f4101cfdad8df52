// Stand-in for the paging library's paged list: the items loaded so far (no placeholders), growing a page at a time.
package a.a.c;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class r<T> extends AbstractList<T> {
    /** Told when loaded items are added to the list. */
    public interface Callback {
        void onInserted(int position, int count);
    }

    final List<T> items;
    /** Null for a snapshot, which never loads. */
    final n<Object, T> source;
    final PagedList.Config config;
    final Executor notifyExecutor;
    final Executor fetchExecutor;
    private final List<Callback> callbacks = new ArrayList<>();
    Object previousKey;
    Object nextKey;
    /** Items added at the front since the first page. */
    int prepended;
    private boolean loadingBefore;
    private boolean loadingAfter;

    r(List<T> items, int prepended, n<Object, T> source, PagedList.Config config, Executor notifyExecutor, Executor fetchExecutor) {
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
    public boolean d() {
        return true;
    }

    /** An unchanging copy of the items loaded so far. */
    public List<T> g() {
        return new PagedList<>(new ArrayList<>(items), prepended);
    }

    /** Registers the callback, first reporting the items added since previousSnapshot was taken. */
    public void a(List<T> previousSnapshot, Callback callback) {
        if (previousSnapshot != null) {
            int before = prepended - ((r<T>) previousSnapshot).prepended;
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

    public void a(Callback callback) {
        callbacks.remove(callback);
    }

    /** Called on the main thread when the item at index is shown: loads the next page when it comes near an end. */
    void loadAround(int index) {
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
        n.Params<Object> params = new n.Params<>(key, config.pageSize);
        n.PageCallback<Object, T> done = (data, adjacentKey) -> notifyExecutor.execute(() -> {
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
        fetchExecutor.execute(() -> {
            if (after) {
                source.loadAfter(params, done);
            } else {
                source.loadBefore(params, done);
            }
        });
    }
}
