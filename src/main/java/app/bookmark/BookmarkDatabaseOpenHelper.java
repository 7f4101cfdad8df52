/*
 * Room open-helper delegate for the bookmark database. RoomOpenHelper calls it: createAllTables
 * and onCreate for a new file, validateMigration after migrating, and onOpen on every open. onOpen
 * also hands the opened database to the owning BookmarkDatabase_Impl. The version goes to the base
 * delegate. The identity hash written into room_master_table is what Room compares on later opens.
 */
package app.bookmark;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import download.video.videodownloader.bookmark.BookmarkDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

// Creates, drops, opens and validates table_bookmark of BookmarkDatabase.
public class BookmarkDatabaseOpenHelper extends RoomOpenHelper.Delegate {

    /**
     * The owner whose callbacks, open database and invalidation tracker are driven from the
     * methods below.
     */
    public final BookmarkDatabase_Impl database;

    public BookmarkDatabaseOpenHelper(BookmarkDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * The url is the key, since the edit dialog and the pinned check know a bookmark only by it.
     */
    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes this statement harmless when the table is already there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_bookmark` (`url` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps a single identity row even if schema creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd086f0f4999c5011593c27af495905f\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the bookmark table is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `table_bookmark`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks are optional; when none are registered, creation does nothing more here.
        if (database.mCallbacks != null) {
            int _size = database.mCallbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                database.mCallbacks.get(_i).onCreate(_db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // This is set first, so the invalidation tracker and the callbacks below work on this open
        // database.
        database.mDatabase = _db;
        database.internalInitInvalidationTracker(_db);
        if (database.mCallbacks != null) {
            int _size = database.mCallbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                database.mCallbacks.get(_i).onOpen(_db);
            }
        }
    }

    // Checks that the existing table matches the CREATE TABLE statement above.
    @Override
    public void validateMigration(SupportSQLiteDatabase _db) {
        HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<>(2);
        // The arguments are name, type, not-null and primary-key position: url is the first key
        // column, and name is nullable and outside the key.
        _columnsBookmark.put("url", new TableInfo.Column("url", "TEXT", true, 1));
        _columnsBookmark.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<>(0);
        HashSet<TableInfo.Index> _indicesBookmark = new HashSet<>(0);
        TableInfo _infoBookmark = new TableInfo("table_bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        // read inspects the live schema; any difference in columns, foreign keys or indices makes
        // equals fail.
        TableInfo _existingBookmark = TableInfo.read(_db, "table_bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
            // Throwing stops the database from opening with a table whose shape differs from the
            // one the DAO's queries are written for.
            throw new IllegalStateException("Migration didn't properly handle table_bookmark(app.bookmark.Bookmark).\n"
                    + " Expected:\n" + _infoBookmark + "\n"
                    + " Found:\n" + _existingBookmark);
        }
    }
}
