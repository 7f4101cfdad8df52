/*
 * Room open-helper delegate for the history database. It creates and drops the HistoryWebInfo
 * table and checks, after a migration, that the table still has the expected shape. It also
 * forwards create and open events to the callbacks registered on the database. On open, it hands
 * the connection to the database object and starts its invalidation tracking before any callback
 * sees it.
 */
package app.history.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import download.video.videodownloader.history.db.HistoryDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class HistoryDatabaseCallback extends RoomOpenHelper.Delegate {

    public final HistoryDatabase_Impl database;

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // time is the primary key, so two entries with the same time value cannot both be stored,
        // while title and subtitle may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryWebInfo` (`title` TEXT, `subtitle` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the master table at a single row with this identity hash, even
        // if creation runs against a file where the row already exists.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"05b76934c61a338fd39870695dcaec91\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `HistoryWebInfo`");
    }

    /**
     * Skipped when database.mCallbacks is null; otherwise every entry gets _db in list order.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
        if (this.database.mCallbacks != null) {
            int _size = this.database.mCallbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                this.database.mCallbacks.get(_i).onCreate(_db);
            }
        }
    }

    /**
     * database.mDatabase is set before database.internalInitInvalidationTracker(_db) runs and before
     * any entry of database.mCallbacks sees _db.
     */
    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        this.database.mDatabase = _db;
        this.database.internalInitInvalidationTracker(_db);
        if (this.database.mCallbacks != null) {
            int _size = this.database.mCallbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                this.database.mCallbacks.get(_i).onOpen(_db);
            }
        }
    }

    /**
     * version is handed to the Room delegate base class.
     */
    public HistoryDatabaseCallback(HistoryDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Verifies that the existing table matches the expected schema
    @Override
    public void validateMigration(SupportSQLiteDatabase _db) {
        // The expected schema has two nullable TEXT columns and a non-null INTEGER time at
        // primary-key position 1, with no foreign keys or indices. Any difference from the table
        // read back, such as a missing column or a changed type, throws IllegalStateException
        // showing both versions.
        final HashMap<String, TableInfo.Column> _columnsHistoryWebInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsHistoryWebInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHistoryWebInfo.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0));
        _columnsHistoryWebInfo.put("time", new TableInfo.Column("time", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryWebInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryWebInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryWebInfo = new TableInfo("HistoryWebInfo", _columnsHistoryWebInfo, _foreignKeysHistoryWebInfo, _indicesHistoryWebInfo);
        final TableInfo _existingHistoryWebInfo = TableInfo.read(_db, "HistoryWebInfo");
        if (!_infoHistoryWebInfo.equals(_existingHistoryWebInfo)) {
            throw new IllegalStateException("Migration didn't properly handle HistoryWebInfo(download.video.videodownloader.history.db.HistoryWebInfo).\n"
                    + " Expected:\n" + _infoHistoryWebInfo + "\n"
                    + " Found:\n" + _existingHistoryWebInfo);
        }
    }
}
