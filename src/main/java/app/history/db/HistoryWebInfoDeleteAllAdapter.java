/*
 * Reusable shared statement that removes every row from the history table in a single DELETE with
 * no arguments.
 */
package app.history.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public class HistoryWebInfoDeleteAllAdapter extends SharedSQLiteStatement {
    public HistoryWebInfoDeleteAllAdapter(HistoryDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE from historywebinfo";
    }
}
