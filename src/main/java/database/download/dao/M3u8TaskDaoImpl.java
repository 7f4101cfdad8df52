/*
 * Stores and loads per-task download progress in m3u8_task_model, mapping each row to a
 * TaskProgress whose fields are set one by one after construction. Reads go through a pooled
 * RoomSQLiteQuery and a cursor released in finally; writes go through M3u8TaskInsertionAdapter
 * inside a transaction.
 */
package database.download.dao;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import app.download.model.TaskProgress;

public class M3u8TaskDaoImpl implements M3u8TaskDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<TaskProgress> insertionAdapter;
    /**
     * A SharedSQLiteStatement wrapping a one-placeholder DELETE by id rather than an entity
     * adapter, so the id is bound directly instead of being taken from a TaskProgress.
     */
    public final SharedSQLiteStatement deletionAdapter;

    public M3u8TaskDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new M3u8TaskInsertionAdapter(this, database);
        deletionAdapter = new M3u8TaskDeletionAdapter(this, database);
    }

    public TaskProgress getM3u8TaskById(int taskId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from m3u8_task_model where id = (?)", 1);
        _statement.bindLong(1, taskId);
        Cursor _cursor = database.query(_statement);
        try {
            int _columnIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _columnIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            int _columnIndexOfDownloadedBytes = _cursor.getColumnIndexOrThrow("so_far");
            int _columnIndexOfNextIndex = _cursor.getColumnIndexOrThrow("next_index");
            int _columnIndexOfTotalSlices = _cursor.getColumnIndexOrThrow("total_slice");
            TaskProgress _result;
            // No row with this id returns null; otherwise the first row, at most one by primary
            // key, fills the result.
            if (_cursor.moveToFirst()) {
                _result = new TaskProgress();
                _result.id = _cursor.getInt(_columnIndexOfId);
                _result.status = _cursor.getInt(_columnIndexOfStatus);
                // so_far is read with getLong, unlike the int columns, so values beyond the int
                // range are kept.
                _result.downloadedBytes = _cursor.getLong(_columnIndexOfDownloadedBytes);
                // The read mirrors the insertion adapter: next_index fills nextIndex and
                // total_slice fills totalSlices.
                _result.nextIndex = _cursor.getInt(_columnIndexOfNextIndex);
                _result.totalSlices = _cursor.getInt(_columnIndexOfTotalSlices);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Inserts or replaces the progress row inside a transaction.
    public void insert(TaskProgress progress) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(progress);
            // Reached only if the insert returned without throwing; database.endTransaction in
            // the finally block runs on every path.
            database.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls back, so an insert that throws leaves
            // the table unchanged.
            database.endTransaction();
        }
    }
}
