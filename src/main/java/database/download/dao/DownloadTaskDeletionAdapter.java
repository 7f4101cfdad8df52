/*
 * Deletes the download_task_model row whose id matches a given task; the DAO argument is ignored
 * and only the database reaches the base class.
 */
package database.download.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import app.download.model.DownloadTaskModel;

public class DownloadTaskDeletionAdapter extends EntityDeletionOrUpdateAdapter<DownloadTaskModel> {
    public DownloadTaskDeletionAdapter(DownloadTaskDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `download_task_model` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, DownloadTaskModel item) {
        // Only the id is bound, so a row is removed whatever its url, path or website hold.
        stmt.bindLong(1, item.id);
    }
}
