// Stand-in for the paging library's list differ: holds the shown paged list and reports its changes to the adapter.
// Its fields are package-private or private in the library; the app's list submission uses them, so here they are public.
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.support.v7.recyclerview.extensions.AsyncDifferConfig;
import android.support.v7.util.ListUpdateCallback;

import java.util.concurrent.Executor;

public class AsyncPagedListDiffer<T> {
    /** Told when the shown list is replaced. */
    public interface PagedListListener<T> {
        void onCurrentListChanged(PagedList<T> currentList);
    }

    public final ListUpdateCallback mUpdateCallback;
    public final AsyncDifferConfig<T> mConfig;
    final Executor mMainThreadExecutor = ArchTaskExecutor.getMainThreadExecutor();
    public PagedListListener<T> mListener;
    /** Whether the lists are contiguous. */
    public boolean mIsContiguous;
    /** The shown list. */
    public PagedList<T> mPagedList;
    /** The snapshot shown while a new list is being diffed. */
    public PagedList<T> mSnapshot;
    /** Generation of the latest submitted list. */
    public int mMaxScheduledGeneration;
    /** Passes the shown list's changes on to mUpdateCallback. */
    public final PagedList.Callback mPagedListCallback = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            mUpdateCallback.onInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            mUpdateCallback.onRemoved(position, count);
        }

        @Override
        public void onChanged(int position, int count) {
            mUpdateCallback.onChanged(position, count, null);
        }
    };

    public AsyncPagedListDiffer(ListUpdateCallback listUpdateCallback, AsyncDifferConfig<T> config) {
        this.mUpdateCallback = listUpdateCallback;
        this.mConfig = config;
    }

    public int getItemCount() {
        return mPagedList != null ? mPagedList.size() : mSnapshot != null ? mSnapshot.size() : 0;
    }

    /** The item at index; showing it may load the next page. */
    public T getItem(int index) {
        if (mPagedList == null) {
            if (mSnapshot == null) {
                throw new IndexOutOfBoundsException("no list to read from");
            }
            return mSnapshot.get(index);
        }
        mPagedList.loadAround(index);
        return mPagedList.get(index);
    }
}
