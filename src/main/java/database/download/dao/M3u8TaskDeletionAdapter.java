package database.download.dao;

import a.a.d.b.i_2;

public class M3u8TaskDeletionAdapter extends i_2 {
    public M3u8TaskDeletionAdapter(M3u8TaskDaoImpl dao, a.a.d.b.f_2 database) {
        super(database);
    }

    @Override
    public String c() {
        // Rows are matched by id alone; this class supplies only the SQL text.
        return "DELETE FROM m3u8_task_model WHERE id = (?)";
    }
}
