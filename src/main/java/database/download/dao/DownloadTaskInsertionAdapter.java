/*
 * Writes a DownloadTaskModel as a new download_task_model row, binding its id and three string
 * fields in column order.
 */
package database.download.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import app.download.model.DownloadTaskModel;

public class DownloadTaskInsertionAdapter extends EntityInsertionAdapter<DownloadTaskModel> {
    public DownloadTaskInsertionAdapter(DownloadTaskDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes an insert with an id that already exists fail with a constraint error
        // instead of replacing the row, unlike the progress table's OR REPLACE.
        return "INSERT OR ABORT INTO `download_task_model`(`id`,`url`,`path`,`website`) VALUES (?,?,?,?)";
    }

    // Binds the task's columns; null strings are bound as NULL.
    @Override
    public void bind(SupportSQLiteStatement stmt, DownloadTaskModel value) {
        // Positions 1 to 4 follow the column list in createQuery.
        stmt.bindLong(1, value.id);
        if (value.url == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.url);
        }
        if (value.path == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.path);
        }
        if (value.website == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.website);
        }
    }
}
