/*
 * Exposes browsing history as a paged LiveData list, plus a holder for the item the user picked.
 * The constructor feeds HistoryDataSourceFactory into a LivePagedListBuilder, so observers of
 * pagedList get pages fetched on the IO executor and delivered through LiveData.
 */
package download.video.videodownloader.history.viewmodle;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;

import app.history.item.HistoryItem;
import app.history.list.HistoryDataSource;

import java.util.concurrent.Executor;

public class HistoryViewModel extends ViewModel {
    public LiveData<PagedList<HistoryItem>> pagedList;//历史数据
    public MutableLiveData<HistoryItem> selectedItem;

    public HistoryViewModel() {
        // Initialize data list
        selectedItem = new MutableLiveData<>();

        // Paging configuration
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(2).setEnablePlaceholders(true)
                .setInitialLoadSizeHint(20).build();

        HistoryDataSource.HistoryDataSourceFactory factory = new HistoryDataSource.HistoryDataSourceFactory();

        Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

        // Pages hold 20 items and the first load asks for 20. With prefetch distance 2, the next
        // page is requested once reading comes within 2 items of the loaded edge, and placeholders
        // let unloaded positions show up as null.
        pagedList = new LivePagedListBuilder<>(factory, config).setFetchExecutor(fetchExecutor).build();
    }

    public LiveData<PagedList<HistoryItem>> getPagedList() {
        return pagedList;
    }


    public MutableLiveData<HistoryItem> getSelectedItem() {
        return selectedItem;
    }

}
