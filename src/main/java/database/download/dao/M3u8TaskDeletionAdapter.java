/*
 * Supplies a reusable DELETE that removes one m3u8_task_model row by the id bound to its single
 * placeholder.
 */
package database.download.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public class M3u8TaskDeletionAdapter extends SharedSQLiteStatement {
    public M3u8TaskDeletionAdapter(M3u8TaskDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM m3u8_task_model WHERE id = (?)";
    }
}
