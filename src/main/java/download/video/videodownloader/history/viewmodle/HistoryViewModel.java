package download.video.videodownloader.history.viewmodle;

import a.a.b.MutableLiveData;
import a.a.b.ViewModel;
import a.a.c.PagedList;
import a.a.c.m;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;

import app.history.item.HistoryItem;
import app.history.list.HistoryDataSource;

import java.util.concurrent.Executor;

/**
 * Holds the paged history list and the history item currently chosen.
 */
public class HistoryViewModel extends ViewModel {
    public LiveData<PagedList<HistoryItem>> pagedList;//历史数据
    /**
     * Has no value until something sets it, so observers must handle null.
     */
    public MutableLiveData<HistoryItem> currentItems;

    public HistoryViewModel() {
        // Initialize data list
        currentItems = new MutableLiveData<>();

        // Paging configuration
        PagedList.Config config = new PagedList.Config(20, 2, true, 20, null);

        HistoryDataSource.HistoryDataSourceFactory factory = new HistoryDataSource.HistoryDataSourceFactory();

        Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();
        Executor notifyExecutor = ArchTaskExecutor.getMainThreadExecutor();

        // The paged LiveData is built once, here. getPagedList returns this same object on every
        // call, so all observers share one list.
        pagedList = new m(fetchExecutor, null, factory, config, notifyExecutor, fetchExecutor).b;
    }

    public LiveData<PagedList<HistoryItem>> getPagedList() {
        return pagedList;
    }


    public MutableLiveData<HistoryItem> getCurrentItems() {
        return currentItems;
    }

}
