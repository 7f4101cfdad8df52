/*
 * Binds a HistoryWebInfo to a three-placeholder insert, in column order title, subtitle, time.
 */
package app.history.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

public class HistoryWebInfoInsertionAdapter extends EntityInsertionAdapter<HistoryWebInfo> {
    @Override
    public void bind(SupportSQLiteStatement statement, HistoryWebInfo value) {
        // Null strings go through bindNull because the TEXT columns are nullable; time is a
        // primitive and is always bound.
        if(value.title == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.title);
        }
        if(value.subtitle == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.subtitle);
        }
        statement.bindLong(3, value.time);
    }

    public HistoryWebInfoInsertionAdapter(HistoryDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a row whose time is already stored fail with a constraint error instead
        // of replacing the existing row.
        return "INSERT OR ABORT INTO `HistoryWebInfo`(`title`,`subtitle`,`time`) VALUES (?,?,?)";
    }
}
