/*
 * Deletes one history row by its primary key. bind puts the row's time into the only placeholder,
 * so title and subtitle play no part in which row is removed.
 */
package app.history.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

public class HistoryWebInfoDeletionAdapter extends EntityDeletionOrUpdateAdapter<HistoryWebInfo> {
    @Override
    public void bind(SupportSQLiteStatement statement, HistoryWebInfo value) {
        statement.bindLong(1, value.time);
    }

    public HistoryWebInfoDeletionAdapter(HistoryDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `HistoryWebInfo` WHERE `time` = ?";
    }
}
