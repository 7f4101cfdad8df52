/*
 * Writes a TaskProgress into m3u8_task_model, binding all five integer fields in column order.
 */
package database.download.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import app.download.model.TaskProgress;

public class M3u8TaskInsertionAdapter extends EntityInsertionAdapter<TaskProgress> {
    public M3u8TaskInsertionAdapter(M3u8TaskDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR REPLACE overwrites an existing row with the same id, so saving progress twice for
        // task 7 leaves one row holding the latest values.
        return "INSERT OR REPLACE INTO `m3u8_task_model`(`id`,`status`,`so_far`,`next_index`,`total_slice`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, TaskProgress value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.status);
        // downloadedBytes goes into so_far as a long, matching the getLong read in the DAO.
        stmt.bindLong(3, value.downloadedBytes);
        // nextIndex is stored in next_index and totalSlices in total_slice; the read must keep this
        // pairing.
        stmt.bindLong(4, value.nextIndex);
        stmt.bindLong(5, value.totalSlices);
    }
}
