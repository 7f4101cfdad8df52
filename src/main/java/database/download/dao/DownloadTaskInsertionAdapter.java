package database.download.dao;

import app.download.model.DownloadTaskModel;

public class DownloadTaskInsertionAdapter extends a.a.d.b.c_2 {
    public DownloadTaskInsertionAdapter(DownloadTaskDaoImpl dao, a.a.d.b.f_2 database) {
        super(database);
    }

    @Override
    public String c() {
        // OR ABORT means a second insert with an existing id fails the statement instead of
        // replacing the stored row.
        return "INSERT OR ABORT INTO `download_task_model`(`id`,`url`,`path`,`website`) VALUES (?,?,?,?)";
    }

    // Binds the task's columns; null strings are bound as NULL.
    @Override
    public void a(a.a.d.a.f_2 stmt, Object item) {
        DownloadTaskModel value = (DownloadTaskModel) item;
        // Positions start at 1 and follow the column order in the INSERT text.
        stmt.a(1, value.id);
        if (value.url == null) {
            stmt.a(2);
        } else {
            stmt.a(2, value.url);
        }
        if (value.path == null) {
            stmt.a(3);
        } else {
            stmt.a(3, value.path);
        }
        if (value.website == null) {
            stmt.a(4);
        } else {
            stmt.a(4, value.website);
        }
    }
}
