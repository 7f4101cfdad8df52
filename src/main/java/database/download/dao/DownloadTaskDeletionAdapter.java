package database.download.dao;

import app.download.model.DownloadTaskModel;

public class DownloadTaskDeletionAdapter extends a.a.d.b.b_2 {
    public DownloadTaskDeletionAdapter(DownloadTaskDaoImpl dao, a.a.d.b.f_2 database) {
        super(database);
    }

    @Override
    public String c() {
        // Rows are matched by id alone; the item's other fields play no part.
        return "DELETE FROM `download_task_model` WHERE `id` = ?";
    }

    @Override
    public void a(a.a.d.a.f_2 stmt, Object item) {
        stmt.a(1, ((DownloadTaskModel) item).id);
    }
}
