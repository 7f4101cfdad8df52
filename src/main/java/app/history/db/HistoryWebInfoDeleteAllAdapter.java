package app.history.db;

import a.a.d.b.i_2;

public class HistoryWebInfoDeleteAllAdapter extends i_2 {
    public HistoryWebInfoDeleteAllAdapter(HistoryDaoImpl dao, a.a.d.b.f_2 database) {
        super(database);
    }

    @Override
    public String c() {
        // No WHERE clause, so every history row is removed.
        return "DELETE from historywebinfo";
    }
}
