/*
 * Reads download tasks from download_task_model with Room's pooled queries, turning each row into
 * a DownloadTaskModel built from id, url, path and website. Both lookups acquire a
 * RoomSQLiteQuery, run it through the shared RoomDatabase, map the cursor by column name, then
 * close the cursor and release the statement. The insertion and deletion adapters are created here
 * against the same database.
 */
package database.download.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import app.download.model.DownloadTaskModel;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDaoImpl implements DownloadTaskDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DownloadTaskModel> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<DownloadTaskModel> deletionAdapter;

    public DownloadTaskDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapters receive this DAO and the database; only the database is passed on to their
        // base classes.
        insertionAdapter = new DownloadTaskInsertionAdapter(this, database);
        deletionAdapter = new DownloadTaskDeletionAdapter(this, database);
    }

    public DownloadTaskModel getTaskById(int id) {
        // The second argument is the number of ? placeholders, here one, which bindLong fills
        // below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download_task_model where id = (?)", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = database.query(_statement);
        try {
            // Columns are found by name, so the mapping does not depend on the column order of
            // SELECT *; a missing column throws IllegalArgumentException.
            int _columnIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _columnIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _columnIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _columnIndexOfWebsite = _cursor.getColumnIndexOrThrow("website");
            DownloadTaskModel _result;
            // Only the first row is read; since id is the primary key there is at most one, and no
            // match returns null.
            if (_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_columnIndexOfId);
                String _tmpUrl = _cursor.getString(_columnIndexOfUrl);
                String _tmpPath = _cursor.getString(_columnIndexOfPath);
                String _tmpWebsite = _cursor.getString(_columnIndexOfWebsite);
                _result = new DownloadTaskModel(_tmpId, _tmpUrl, _tmpPath, _tmpWebsite);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned to the pool on every path, including
            // a read that throws.
            _cursor.close();
            _statement.release();
        }
    }

    public List<DownloadTaskModel> getAllTasks() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download_task_model", 0);
        Cursor _cursor = database.query(_statement);
        try {
            int _columnIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _columnIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _columnIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _columnIndexOfWebsite = _cursor.getColumnIndexOrThrow("website");
            // The list is sized to the row count; an empty table yields an empty list, never null.
            List<DownloadTaskModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int _tmpId = _cursor.getInt(_columnIndexOfId);
                String _tmpUrl = _cursor.getString(_columnIndexOfUrl);
                String _tmpPath = _cursor.getString(_columnIndexOfPath);
                String _tmpWebsite = _cursor.getString(_columnIndexOfWebsite);
                DownloadTaskModel _item = new DownloadTaskModel(_tmpId, _tmpUrl, _tmpPath, _tmpWebsite);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
