// Stand-in for the paging library's live paged-list builder, written from this app's callers.
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;

public class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> mDataSourceFactory;
    private final PagedList.Config mConfig;
    private Executor mFetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        mDataSourceFactory = dataSourceFactory;
        mConfig = config;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        mFetchExecutor = fetchExecutor;
        return this;
    }

    /** Receives the paged list, with its first page loaded on the fetch executor, on the main thread. */
    @SuppressWarnings("unchecked")
    public LiveData<PagedList<Value>> build() {
        MutableLiveData<PagedList<Value>> liveData = new MutableLiveData<>();
        Executor fetchExecutor = mFetchExecutor;
        // Runs once, at build time, unlike the library, whose LiveData computes when it becomes
        // active and builds a new list each time its source is invalidated.
        fetchExecutor.execute(() -> liveData.postValue(new PagedList<>((PageKeyedDataSource<Object, Value>) mDataSourceFactory.create(), mConfig,
                ArchTaskExecutor.getMainThreadExecutor(), fetchExecutor)));
        return liveData;
    }
}
