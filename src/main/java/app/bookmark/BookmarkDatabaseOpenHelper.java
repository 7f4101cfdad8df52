package app.bookmark;

import a.a.d.a.b_2;
import a.a.d.b.g_2;

import download.video.videodownloader.bookmark.BookmarkDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

// Creates, drops, opens and validates table_bookmark of BookmarkDatabase.
public class BookmarkDatabaseOpenHelper extends g_2.a_2 {

    public final BookmarkDatabase_Impl database;

    public BookmarkDatabaseOpenHelper(BookmarkDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * The url is the key, since the edit dialog and the pinned check know a bookmark only by it.
     */
    @Override
    public void a(b_2 _db) {
        a.a.d.a.a.b_2 db = (a.a.d.a.a.b_2) _db;
        db.b.execSQL("CREATE TABLE IF NOT EXISTS `table_bookmark` (`url` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`url`))");
        db.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd086f0f4999c5011593c27af495905f\")");
    }

    @Override
    public void b(b_2 _db) {
        ((a.a.d.a.a.b_2) _db).b.execSQL("DROP TABLE IF EXISTS `table_bookmark`");
    }

    @Override
    public void c(b_2 _db) {
        if (database.f != null) {
            int _size = database.f.size();
            for (int _i = 0; _i < _size; _i++) {
                database.f.get(_i).a(_db);
            }
        }
    }

    @Override
    public void d(b_2 _db) {
        database.a_5 = _db;
        database.a(_db);
        if (database.f != null) {
            int _size = database.f.size();
            for (int _i = 0; _i < _size; _i++) {
                database.f.get(_i).b(_db);
            }
        }
    }

    // Checks that the existing table matches the CREATE TABLE statement above.
    @Override
    public void e(b_2 _db) {
        HashMap<String, a.a.d.b.b.a_2.a_3> _columnsBookmark = new HashMap<>(2);
        _columnsBookmark.put("url", new a.a.d.b.b.a_2.a_3("url", "TEXT", true, 1));
        _columnsBookmark.put("name", new a.a.d.b.b.a_2.a_3("name", "TEXT", false, 0));
        HashSet<a.a.d.b.b.a_2.b_2> _foreignKeysBookmark = new HashSet<>(0);
        HashSet<a.a.d.b.b.a_2.d_2> _indicesBookmark = new HashSet<>(0);
        a.a.d.b.b.a_2 _infoBookmark = new a.a.d.b.b.a_2("table_bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        a.a.d.b.b.a_2 _existingBookmark = a.a.d.b.b.a_2.a(_db, "table_bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
            throw new IllegalStateException("Migration didn't properly handle table_bookmark(app.bookmark.Bookmark).\n"
                    + " Expected:\n" + _infoBookmark + "\n"
                    + " Found:\n" + _existingBookmark);
        }
    }
}
