/*
 * Feeds the paged history list from the database, newest first. Each page is read with loadRange,
 * copied into HistoryChildItem objects and interleaved with HistoryGroupItem date headers. Page
 * keys are row offsets. The previousEntry field carries the last entry of one page into the next,
 * so a page that continues the same day adds no second header; this relies on pages being loaded
 * in order on one instance.
 */
package app.history.list;

import android.arch.paging.DataSource;
import android.arch.paging.PageKeyedDataSource;
import android.text.TextUtils;

import app.history.db.HistoryDao;
import app.history.db.HistoryDaoImpl;
import app.history.db.HistoryWebInfo;
import app.history.item.HistoryChildItem;
import app.history.item.HistoryGroupItem;
import app.history.item.HistoryItem;

import download.video.videodownloader.VDApplication;
import download.video.videodownloader.history.db.HistoryDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDataSource extends PageKeyedDataSource<Integer, HistoryItem> {

    public HistoryDao dao;

    /**
     * Entries share a header only when their times format to the same dd-MM-yyyy string in the
     * default time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    public HistoryChildItem previousEntry;

    public HistoryDataSource(HistoryDataSourceParams params) {
        dao = HistoryDatabase.getInstance(VDApplication.appContext).historyDao();
    }

    public HistoryDataSource() {
        dao = HistoryDatabase.getInstance(VDApplication.appContext).historyDao();
    }

    /**
     * Null or empty input gives an empty list; otherwise title, subtitle and time are copied field
     * by field.
     */
    public final List<HistoryChildItem> toHistoryItems(List<HistoryWebInfo> rows) {
        if (rows == null || rows.size() == 0) {
            return new ArrayList<>();
        }
        List<HistoryChildItem> items = new ArrayList<>();
        for (HistoryWebInfo info : rows) {
            HistoryChildItem item = new HistoryChildItem();
            item.title = info.title;
            item.time = info.time;
            item.subtitle = info.subtitle;
            items.add(item);
        }
        return items;
    }

    // Inserts a date header before each entry whose day differs from the previous entry's.
    public final List<HistoryItem> groupByDate(List<HistoryChildItem> entries) {
        if (entries == null || entries.size() == 0) {
            return new ArrayList<>();
        }
        List<HistoryItem> items = new ArrayList<>();
        for (HistoryChildItem entry : entries) {
            // The first entry this instance ever sees always opens a group.
            if (previousEntry == null) {
                HistoryGroupItem groupItem = new HistoryGroupItem();
                groupItem.title = dateFormat.format(new Date(entry.time));
                items.add(groupItem);
            } else {
                // For example, rows dated 05-03, 05-03, 04-03 produce header 05-03, entry, entry,
                // header 04-03, entry.
                if (!TextUtils.equals(dateFormat.format(new Date(entry.time)), dateFormat.format(new Date(previousEntry.time)))) {
                    HistoryGroupItem groupItem = new HistoryGroupItem();
                    groupItem.title = dateFormat.format(new Date(entry.time));
                    items.add(groupItem);
                }
            }

            items.add(entry);

            previousEntry = entry;
        }
        return items;
    }

    /**
     * The first page starts at offset 0; a page's key is the row offset of the page after it, or
     * null once a page comes back short.
     */
    @Override
    public void loadInitial(LoadInitialParams<Integer> params, LoadInitialCallback<Integer, HistoryItem> callback) {
        // The cast is needed because HistoryDao declares no methods.
        List<HistoryWebInfo> rows = ((HistoryDaoImpl) dao).loadRange(0, params.requestedLoadSize);
        // With requestedLoadSize 30, a full page of 30 rows makes the next key offset 30. A page
        // of 12 rows, or an empty one, gives null and stops further loading.
        callback.onResult(groupByDate(toHistoryItems(rows)), null, rows.size() < params.requestedLoadSize ? null : rows.size());
    }

    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, HistoryItem> callback) {
        List<HistoryWebInfo> rows = ((HistoryDaoImpl) dao).loadRange(params.key, params.requestedLoadSize);
        // Offsets advance by the rows actually returned. For example, key 30 with 30 rows gives
        // next key 60.
        callback.onResult(groupByDate(toHistoryItems(rows)), rows.size() < params.requestedLoadSize ? null : params.key + rows.size());
    }

    /**
     * Pages are only appended after the first one, so there is never a page before.
     */
    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, HistoryItem> callback) {
        callback.onResult(new ArrayList<>(), null);
    }

    public static class HistoryDataSourceFactory extends DataSource.Factory<Integer, HistoryItem> {

        @Override
        public DataSource<Integer, HistoryItem> create() {
            // Each new source starts with previousEntry null, so a rebuilt list opens its first
            // day with a fresh header.
            return new HistoryDataSource();
        }
    }

}
