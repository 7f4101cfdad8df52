/*
 * Reads and writes browsing-history rows in the HistoryWebInfo table through Room. The constructor
 * builds statement adapters on the same database. insert runs every row through the insertion
 * adapter inside one transaction. loadRange pages rows newest-first by time into new
 * HistoryWebInfo objects.
 */
package app.history.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class HistoryDaoImpl implements HistoryDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter<HistoryWebInfo> insertionAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public HistoryDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new HistoryWebInfoInsertionAdapter(this, database);
        new HistoryWebInfoDeletionAdapter(this, database);
        this.deleteAllStatement = new HistoryWebInfoDeleteAllAdapter(this, database);
    }

    /**
     * Every row goes in under one transaction, and setTransactionSuccessful is reached only if
     * each executeInsert succeeds. If any row fails, for example one with a time already stored
     * under INSERT OR ABORT, the exception skips that call and endTransaction rolls back the whole
     * batch. With no arguments, the transaction commits without writing anything.
     */
    public void insert(HistoryWebInfo... infos) {
        this.database.beginTransaction();
        try {
            EntityInsertionAdapter<HistoryWebInfo> adapter = this.insertionAdapter;
            // One compiled statement is acquired and rebound for each row, and the finally block
            // releases it even when an insert throws.
            SupportSQLiteStatement statement = adapter.acquire();
            try {
                // Bind each entry to the shared statement and execute the insert
                for (HistoryWebInfo info : infos) {
                    adapter.bind(statement, info);
                    statement.executeInsert();
                }
            } finally {
                adapter.release(statement);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public List<HistoryWebInfo> loadRange(int offset, int limit) {
        // The two arguments fill SQLite's "LIMIT offset,count" form. For example, loadRange(20,
        // 10) returns the 21st to 30th newest rows, and fewer or none near the end of the table.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM historywebinfo ORDER BY time desc LIMIT (?),(?)", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, offset);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are looked up once by name, so a missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final List<HistoryWebInfo> _result = new ArrayList<HistoryWebInfo>(_cursor.getCount());
            HistoryWebInfo _item;
            while(_cursor.moveToNext()) {
                _item = new HistoryWebInfo();
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.title = _tmpTitle;
                final String _tmpSubtitle;
                _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                _item.subtitle = _tmpSubtitle;
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.time = _tmpTime;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released whether the method returns or
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
