package database.download.dao;

import app.download.model.TaskProgress;

public class M3u8TaskInsertionAdapter extends a.a.d.b.c_2 {
    public M3u8TaskInsertionAdapter(M3u8TaskDaoImpl dao, a.a.d.b.f_2 database) {
        super(database);
    }

    @Override
    public String c() {
        // OR REPLACE lets a save with an existing id overwrite that row, so saving progress again
        // updates it.
        return "INSERT OR REPLACE INTO `m3u8_task_model`(`id`,`status`,`so_far`,`next_index`,`total_slice`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void a(a.a.d.a.f_2 stmt, Object item) {
        TaskProgress value = (TaskProgress) item;
        stmt.a(1, value.id);
        stmt.a(2, value.status);
        stmt.a(3, value.downloadedBytes);
        // nextIndex is stored in next_index and totalSlices in total_slice; the read must keep this
        // pairing.
        stmt.a(4, value.nextIndex);
        stmt.a(5, value.totalSlices);
    }
}
