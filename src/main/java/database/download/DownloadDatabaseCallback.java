package database.download;

import a.a.d.a.b_2;
import a.a.d.b.g_2;

import download.video.videodownloader.database.VDDataBase_Impl;

import java.util.HashMap;
import java.util.HashSet;

// Creates, drops, opens and validates the download tables of VDDataBase.
public class DownloadDatabaseCallback extends g_2.a_2 {

    public final VDDataBase_Impl database;

    public DownloadDatabaseCallback(VDDataBase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * IF NOT EXISTS lets this run again on a database that already has the tables without failing.
     */
    @Override
    public void a(b_2 _db) {
        a.a.d.a.a.b_2 db = (a.a.d.a.a.b_2) _db;
        db.b.execSQL("CREATE TABLE IF NOT EXISTS `download_task_model` (`id` INTEGER NOT NULL, `url` TEXT, `path` TEXT, `website` TEXT, PRIMARY KEY(`id`))");
        db.b.execSQL("CREATE TABLE IF NOT EXISTS `m3u8_task_model` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `so_far` INTEGER NOT NULL, `next_index` INTEGER NOT NULL, `total_slice` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with OR REPLACE keeps exactly one row in room_master_table however often
        // this runs.
        db.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"576351ab8ead9cd1b7c33fa276e11ad2\")");
    }

    /**
     * Drops only the two task tables; room_master_table and its row are left in place.
     */
    @Override
    public void b(b_2 _db) {
        ((a.a.d.a.a.b_2) _db).b.execSQL("DROP TABLE IF EXISTS `download_task_model`");
        ((a.a.d.a.a.b_2) _db).b.execSQL("DROP TABLE IF EXISTS `m3u8_task_model`");
    }

    @Override
    public void c(b_2 _db) {
        // When database.f is null the loop is skipped and nothing else happens.
        if (database.f != null) {
            int _size = database.f.size();
            for (int _i = 0; _i < _size; _i++) {
                database.f.get(_i).a(_db);
            }
        }
    }

    @Override
    public void d(b_2 _db) {
        // database.a_5 is assigned before database.a and the loop run, so both already see it set.
        database.a_5 = _db;
        database.a(_db);
        if (database.f != null) {
            int _size = database.f.size();
            for (int _i = 0; _i < _size; _i++) {
                database.f.get(_i).b(_db);
            }
        }
    }

    // Checks that the existing tables match the expected schema.
    @Override
    public void e(b_2 _db) {
        // The columns here must mirror the CREATE TABLE statement for download_task_model, name by
        // name.
        HashMap<String, a.a.d.b.b.a_2.a_3> _columnsDownloadTaskModel = new HashMap<>(4);
        _columnsDownloadTaskModel.put("id", new a.a.d.b.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsDownloadTaskModel.put("url", new a.a.d.b.b.a_2.a_3("url", "TEXT", false, 0));
        _columnsDownloadTaskModel.put("path", new a.a.d.b.b.a_2.a_3("path", "TEXT", false, 0));
        _columnsDownloadTaskModel.put("website", new a.a.d.b.b.a_2.a_3("website", "TEXT", false, 0));
        HashSet<a.a.d.b.b.a_2.b_2> _foreignKeysDownloadTaskModel = new HashSet<>(0);
        HashSet<a.a.d.b.b.a_2.d_2> _indicesDownloadTaskModel = new HashSet<>(0);
        a.a.d.b.b.a_2 _infoDownloadTaskModel = new a.a.d.b.b.a_2("download_task_model", _columnsDownloadTaskModel, _foreignKeysDownloadTaskModel, _indicesDownloadTaskModel);
        a.a.d.b.b.a_2 _existingDownloadTaskModel = a.a.d.b.b.a_2.a(_db, "download_task_model");
        // Any difference between the expected and the found schema throws IllegalStateException,
        // listing both.
        if (!_infoDownloadTaskModel.equals(_existingDownloadTaskModel)) {
            throw new IllegalStateException("Migration didn't properly handle download_task_model(download.video.videodownloader.database.model.DownloadTaskModel).\n"
                    + " Expected:\n" + _infoDownloadTaskModel + "\n"
                    + " Found:\n" + _existingDownloadTaskModel);
        }

        // The columns here must mirror the CREATE TABLE statement for m3u8_task_model.
        HashMap<String, a.a.d.b.b.a_2.a_3> _columnsM3U8TaskModel = new HashMap<>(5);
        _columnsM3U8TaskModel.put("id", new a.a.d.b.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsM3U8TaskModel.put("status", new a.a.d.b.b.a_2.a_3("status", "INTEGER", true, 0));
        _columnsM3U8TaskModel.put("so_far", new a.a.d.b.b.a_2.a_3("so_far", "INTEGER", true, 0));
        _columnsM3U8TaskModel.put("next_index", new a.a.d.b.b.a_2.a_3("next_index", "INTEGER", true, 0));
        _columnsM3U8TaskModel.put("total_slice", new a.a.d.b.b.a_2.a_3("total_slice", "INTEGER", true, 0));
        HashSet<a.a.d.b.b.a_2.b_2> _foreignKeysM3U8TaskModel = new HashSet<>(0);
        HashSet<a.a.d.b.b.a_2.d_2> _indicesM3U8TaskModel = new HashSet<>(0);
        a.a.d.b.b.a_2 _infoM3U8TaskModel = new a.a.d.b.b.a_2("m3u8_task_model", _columnsM3U8TaskModel, _foreignKeysM3U8TaskModel, _indicesM3U8TaskModel);
        a.a.d.b.b.a_2 _existingM3U8TaskModel = a.a.d.b.b.a_2.a(_db, "m3u8_task_model");
        if (!_infoM3U8TaskModel.equals(_existingM3U8TaskModel)) {
            throw new IllegalStateException("Migration didn't properly handle m3u8_task_model(download.video.videodownloader.database.model.M3U8TaskModel).\n"
                    + " Expected:\n" + _infoM3U8TaskModel + "\n"
                    + " Found:\n" + _existingM3U8TaskModel);
        }
    }
}
