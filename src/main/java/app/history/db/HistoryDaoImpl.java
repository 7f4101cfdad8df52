package app.history.db;

import a.a.d.b.h_2;
import a.a.d.b.i_2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class HistoryDaoImpl implements HistoryDao {

    public final a.a.d.b.f_2 database;

    public final a.a.d.b.c_2 insertionAdapter;

    public final i_2 deleteAllStatement;

    public HistoryDaoImpl(final a.a.d.b.f_2 database) {
        this.database = database;
        this.insertionAdapter = new HistoryWebInfoInsertionAdapter(this, database);
        new HistoryWebInfoDeletionAdapter(this, database);
        this.deleteAllStatement = new HistoryWebInfoDeleteAllAdapter(this, database);
    }

    /**
     * The call after the loop runs only when every insert succeeds, while the call in the outer
     * finally always runs. With no arguments, nothing is inserted.
     */
    public void insert(HistoryWebInfo... collect) {
        this.database.b();
        try {
            a.a.d.b.c_2 adapter = this.insertionAdapter;
            a.a.d.a.f_2 statement = adapter.a();
            // One statement is rebound and executed for each entry.
            try {
                // Bind each entry to the shared statement and execute the insert
                for (HistoryWebInfo info : collect) {
                    adapter.a(statement, info);
                    ((a.a.d.a.a.g_2) statement).a();
                }
            } finally {
                // Runs even when an insert throws, such as on a duplicate time.
                adapter.a(statement);
            }
            this.database.i();
        } finally {
            this.database.d();
        }
    }

    /**
     * Newest first. An offset of 20 with a limit of 10 returns the 21st to 30th newest rows.
     */
    public List<HistoryWebInfo> loadRange(int offset, int limit) {
        final h_2 _statement = h_2.a("SELECT * FROM historywebinfo ORDER BY time desc LIMIT (?),(?)", 2);
        int _argIndex = 1;
        _statement.a(_argIndex, offset);
        _argIndex = 2;
        _statement.a(_argIndex, limit);
        final Cursor _cursor = this.database.a(_statement);
        try {
            // Throws if a column is missing; the finally block still closes the cursor.
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final List<HistoryWebInfo> _result = new ArrayList<HistoryWebInfo>(_cursor.getCount());
            HistoryWebInfo _item;
            while(_cursor.moveToNext()) {
                _item = new HistoryWebInfo();
                final String _tmpTitle;
                // Title and subtitle may be NULL and come back as null; time is declared NOT NULL,
                // so getLong always reads a stored value.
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
            _cursor.close();
            _statement.b();
        }
    }
}
