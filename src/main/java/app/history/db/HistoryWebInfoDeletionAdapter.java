package app.history.db;

public class HistoryWebInfoDeletionAdapter extends a.a.d.b.b_2 {
    @Override
    public void a(a.a.d.a.f_2 statement, Object object) {
        HistoryWebInfo value = (HistoryWebInfo) object;
        // Only time is bound, since it alone identifies a row.
        statement.a(1, value.time);
    }

    public HistoryWebInfoDeletionAdapter(HistoryDaoImpl dao, a.a.d.b.f_2 database) {
        super(database);
    }

    @Override
    public String c() {
        return "DELETE FROM `HistoryWebInfo` WHERE `time` = ?";
    }
}
