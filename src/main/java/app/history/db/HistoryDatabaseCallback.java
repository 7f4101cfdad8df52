package app.history.db;

import download.video.videodownloader.history.db.HistoryDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class HistoryDatabaseCallback extends a.a.d.b.g_2.a_2 {

    public final HistoryDatabase_Impl database;

    /**
     * Time is the primary key, so two visits with the same millisecond time cannot both be kept.
     * The hash row is written with INSERT OR REPLACE, so it holds at most one row for id 42.
     */
    @Override
    public void a(a.a.d.a.b_2 _db) {
        ((a.a.d.a.a.b_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `HistoryWebInfo` (`title` TEXT, `subtitle` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`time`))");
        ((a.a.d.a.a.b_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((a.a.d.a.a.b_2) _db).b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"05b76934c61a338fd39870695dcaec91\")");
    }

    /**
     * Drops the table with all its rows; no data is carried over.
     */
    @Override
    public void b(a.a.d.a.b_2 _db) {
        ((a.a.d.a.a.b_2) _db).b.execSQL("DROP TABLE IF EXISTS `HistoryWebInfo`");
    }

    /**
     * Skipped when database.f is null; otherwise every entry gets _db in list order.
     */
    @Override
    public void c(a.a.d.a.b_2 _db) {
        if (this.database.f != null) {
            int _size = this.database.f.size();
            for (int _i = 0; _i < _size; _i++) {
                this.database.f.get(_i).a(_db);
            }
        }
    }

    /**
     * database.a_5 is set before database.a(_db) runs and before any entry of database.f sees _db.
     */
    @Override
    public void d(a.a.d.a.b_2 _db) {
        this.database.a_5 = _db;
        this.database.a(_db);
        if (this.database.f != null) {
            int _size = this.database.f.size();
            for (int _i = 0; _i < _size; _i++) {
                this.database.f.get(_i).b(_db);
            }
        }
    }

    public HistoryDatabaseCallback(HistoryDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Verifies that the existing table matches the expected schema
    @Override
    public void e(a.a.d.a.b_2 _db) {
        // Mirrors the CREATE TABLE above: title and subtitle are nullable TEXT, time is NOT NULL
        // INTEGER and the key, and there are no foreign keys or indices.
        final HashMap<String, a.a.d.b.b.a_2.a_3> _columnsHistoryWebInfo = new HashMap<String, a.a.d.b.b.a_2.a_3>(3);
        _columnsHistoryWebInfo.put("title", new a.a.d.b.b.a_2.a_3("title", "TEXT", false, 0));
        _columnsHistoryWebInfo.put("subtitle", new a.a.d.b.b.a_2.a_3("subtitle", "TEXT", false, 0));
        _columnsHistoryWebInfo.put("time", new a.a.d.b.b.a_2.a_3("time", "INTEGER", true, 1));
        final HashSet<a.a.d.b.b.a_2.b_2> _foreignKeysHistoryWebInfo = new HashSet<a.a.d.b.b.a_2.b_2>(0);
        final HashSet<a.a.d.b.b.a_2.d_2> _indicesHistoryWebInfo = new HashSet<a.a.d.b.b.a_2.d_2>(0);
        final a.a.d.b.b.a_2 _infoHistoryWebInfo = new a.a.d.b.b.a_2("HistoryWebInfo", _columnsHistoryWebInfo, _foreignKeysHistoryWebInfo, _indicesHistoryWebInfo);
        final a.a.d.b.b.a_2 _existingHistoryWebInfo = a.a.d.b.b.a_2.a(_db, "HistoryWebInfo");
        // Any mismatch in columns, types or keys throws here, so the database never opens against
        // a different table layout.
        if (!_infoHistoryWebInfo.equals(_existingHistoryWebInfo)) {
            throw new IllegalStateException("Migration didn't properly handle HistoryWebInfo(download.video.videodownloader.history.db.HistoryWebInfo).\n"
                    + " Expected:\n" + _infoHistoryWebInfo + "\n"
                    + " Found:\n" + _existingHistoryWebInfo);
        }
    }
}
