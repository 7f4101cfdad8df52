// Stand-in for the paging library's list differ: holds the shown paged list and reports its changes to the adapter.
package a.a.c;

import android.arch.core.executor.ArchTaskExecutor;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;

import java.util.concurrent.Executor;

public class d_2<T> {
    /** Told when the shown list is replaced. */
    public interface a_2 {
        void a(r list);
    }

    public static class Config {
        /** Background executor for diffing. */
        public final Executor a;
        final Executor mainExecutor = ArchTaskExecutor.getMainThreadExecutor();
        final DiffUtil.ItemCallback itemCallback;

        public Config(DiffUtil.ItemCallback itemCallback, Executor background) {
            this.a = background;
            this.itemCallback = itemCallback;
        }
    }

    public final ListUpdateCallback a_5;
    public final Config b;
    public a_2 d;
    /** Whether the lists are contiguous. */
    public boolean e;
    /** The shown list. */
    public r<T> f;
    /** The snapshot shown while a new list is being diffed. */
    public r<T> g;
    /** Generation of the latest submitted list. */
    public int h;
    /** Passes the shown list's additions on to a_5. */
    public final r.Callback i;

    public d_2(ListUpdateCallback updates, Config config) {
        this.a_5 = updates;
        this.b = config;
        this.i = updates::onInserted;
    }

    public int a() {
        return f != null ? f.size() : g != null ? g.size() : 0;
    }

    /** The item at index; showing it may load the next page. */
    public T getItem(int index) {
        if (f == null) {
            if (g == null) {
                throw new IndexOutOfBoundsException("no list to read from");
            }
            return g.get(index);
        }
        f.loadAround(index);
        return f.get(index);
    }
}
