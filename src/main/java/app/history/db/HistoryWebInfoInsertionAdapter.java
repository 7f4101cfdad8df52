package app.history.db;

public class HistoryWebInfoInsertionAdapter extends a.a.d.b.c_2 {
    @Override
    public void a(a.a.d.a.f_2 statement, Object object) {
        HistoryWebInfo value = (HistoryWebInfo) object;
        // Placeholders are 1-based and follow the column order in the SQL: title, subtitle, time.
        if(value.title == null) {
            statement.a(1);
        } else {
            statement.a(1, value.title);
        }
        if(value.subtitle == null) {
            statement.a(2);
        } else {
            statement.a(2, value.subtitle);
        }
        statement.a(3, value.time);
    }

    public HistoryWebInfoInsertionAdapter(HistoryDaoImpl dao, a.a.d.b.f_2 database) {
        super(database);
    }

    @Override
    public String c() {
        // Time is the primary key, so a duplicate time makes this insert fail instead of replacing
        // the row.
        return "INSERT OR ABORT INTO `HistoryWebInfo`(`title`,`subtitle`,`time`) VALUES (?,?,?)";
    }
}
