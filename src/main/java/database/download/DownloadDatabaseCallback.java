/*
 * Defines and checks the on-disk schema for two task tables, one keyed download record with three
 * nullable text columns and one all-integer progress record, and links Room's open-helper events
 * to the generated VDDataBase_Impl. Table creation writes both tables plus Room's master table
 * holding a fixed identity hash, while dropping removes only the two task tables. The create and
 * open hooks forward the raw SupportSQLiteDatabase to every callback in database.mCallbacks. The
 * open hook first stores that connection on the database and starts its invalidation tracker.
 * Schema validation builds the expected TableInfo for each table and compares it with what
 * TableInfo.read finds, so the CREATE statements and the expected column maps must be changed
 * together.
 */
package database.download;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import download.video.videodownloader.database.VDDataBase_Impl;

import java.util.HashMap;
import java.util.HashSet;

// Creates, drops, opens and validates the download tables of VDDataBase.
public class DownloadDatabaseCallback extends RoomOpenHelper.Delegate {

    /**
     * Owner of mCallbacks, mDatabase and the invalidation tracker that onCreate and onOpen reach
     * into.
     */
    public final VDDataBase_Impl database;

    public DownloadDatabaseCallback(VDDataBase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated call leave existing tables and rows untouched; id is the
        // only NOT NULL column here, which validateMigration mirrors by marking only id as
        // notNull.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_task_model` (`id` INTEGER NOT NULL, `url` TEXT, `path` TEXT, `website` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `m3u8_task_model` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `so_far` INTEGER NOT NULL, `next_index` INTEGER NOT NULL, `total_slice` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row at key 42, so running this again overwrites
        // the hash instead of adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"576351ab8ead9cd1b7c33fa276e11ad2\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here.
        _db.execSQL("DROP TABLE IF EXISTS `download_task_model`");
        _db.execSQL("DROP TABLE IF EXISTS `m3u8_task_model`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
        // When database.mCallbacks is null the loop is skipped and nothing else happens.
        if (database.mCallbacks != null) {
            int _size = database.mCallbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                database.mCallbacks.get(_i).onCreate(_db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // database.mDatabase is assigned before internalInitInvalidationTracker and the loop run, so both
        // already see it set.
        database.mDatabase = _db;
        database.internalInitInvalidationTracker(_db);
        if (database.mCallbacks != null) {
            int _size = database.mCallbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                database.mCallbacks.get(_i).onOpen(_db);
            }
        }
    }

    // Checks that the existing tables match the expected schema.
    @Override
    public void validateMigration(SupportSQLiteDatabase _db) {
        HashMap<String, TableInfo.Column> _columnsDownloadTaskModel = new HashMap<>(4);
        // Column arguments are name, type affinity, notNull and primary-key position: id is
        // position 1 of the key, and 0 marks a column outside it.
        _columnsDownloadTaskModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDownloadTaskModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsDownloadTaskModel.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsDownloadTaskModel.put("website", new TableInfo.Column("website", "TEXT", false, 0));
        // Empty sets mean the live table must have no foreign keys and no indices to pass the
        // comparison.
        HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTaskModel = new HashSet<>(0);
        HashSet<TableInfo.Index> _indicesDownloadTaskModel = new HashSet<>(0);
        TableInfo _infoDownloadTaskModel = new TableInfo("download_task_model", _columnsDownloadTaskModel, _foreignKeysDownloadTaskModel, _indicesDownloadTaskModel);
        TableInfo _existingDownloadTaskModel = TableInfo.read(_db, "download_task_model");
        // Any difference in columns, foreign keys or indices throws, printing both schemas so the
        // mismatch can be read off.
        if (!_infoDownloadTaskModel.equals(_existingDownloadTaskModel)) {
            throw new IllegalStateException("Migration didn't properly handle download_task_model(download.video.videodownloader.database.model.DownloadTaskModel).\n"
                    + " Expected:\n" + _infoDownloadTaskModel + "\n"
                    + " Found:\n" + _existingDownloadTaskModel);
        }

        HashMap<String, TableInfo.Column> _columnsM3U8TaskModel = new HashMap<>(5);
        // All five progress columns are expected to be NOT NULL, matching the CREATE statement for
        // m3u8_task_model.
        _columnsM3U8TaskModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsM3U8TaskModel.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsM3U8TaskModel.put("so_far", new TableInfo.Column("so_far", "INTEGER", true, 0));
        _columnsM3U8TaskModel.put("next_index", new TableInfo.Column("next_index", "INTEGER", true, 0));
        _columnsM3U8TaskModel.put("total_slice", new TableInfo.Column("total_slice", "INTEGER", true, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysM3U8TaskModel = new HashSet<>(0);
        HashSet<TableInfo.Index> _indicesM3U8TaskModel = new HashSet<>(0);
        TableInfo _infoM3U8TaskModel = new TableInfo("m3u8_task_model", _columnsM3U8TaskModel, _foreignKeysM3U8TaskModel, _indicesM3U8TaskModel);
        TableInfo _existingM3U8TaskModel = TableInfo.read(_db, "m3u8_task_model");
        if (!_infoM3U8TaskModel.equals(_existingM3U8TaskModel)) {
            throw new IllegalStateException("Migration didn't properly handle m3u8_task_model(download.video.videodownloader.database.model.M3U8TaskModel).\n"
                    + " Expected:\n" + _infoM3U8TaskModel + "\n"
                    + " Found:\n" + _existingM3U8TaskModel);
        }
    }
}
