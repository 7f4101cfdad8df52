package database.download.dao;

import a.a.d.b.i_2;

import android.database.Cursor;

import app.download.model.TaskProgress;

public class M3u8TaskDaoImpl implements M3u8TaskDao {
    public final a.a.d.b.f_2 database;
    public final a.a.d.b.c_2 insertionAdapter;
    public final i_2 deletionAdapter;

    public M3u8TaskDaoImpl(a.a.d.b.f_2 database) {
        this.database = database;
        insertionAdapter = new M3u8TaskInsertionAdapter(this, database);
        deletionAdapter = new M3u8TaskDeletionAdapter(this, database);
    }

    /**
     * Returns the progress row for this id, or null when no row matches.
     */
    public TaskProgress getM3u8TaskById(int taskId) {
        a.a.d.b.h_2 _statement = a.a.d.b.h_2.a("select * from m3u8_task_model where id = (?)", 1);
        _statement.a(1, taskId);
        Cursor _cursor = database.a(_statement);
        try {
            int _columnIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _columnIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            int _columnIndexOfDownloadedBytes = _cursor.getColumnIndexOrThrow("so_far");
            int _columnIndexOfNextIndex = _cursor.getColumnIndexOrThrow("next_index");
            int _columnIndexOfTotalSlices = _cursor.getColumnIndexOrThrow("total_slice");
            TaskProgress _result;
            if (_cursor.moveToFirst()) {
                _result = new TaskProgress();
                _result.id = _cursor.getInt(_columnIndexOfId);
                _result.status = _cursor.getInt(_columnIndexOfStatus);
                // Only so_far is read as a long; the other columns are read with getInt.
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
            // The cursor is closed on every path, including when a column lookup throws.
            _cursor.close();
            _statement.b();
        }
    }

    // Inserts or replaces the progress row inside a transaction.
    public void insert(TaskProgress progress) {
        database.b();
        try {
            insertionAdapter.a(progress);
            // Reached only if the insert returned without throwing; database.d in the finally
            // block runs on every path.
            database.i();
        } finally {
            database.d();
        }
    }
}
