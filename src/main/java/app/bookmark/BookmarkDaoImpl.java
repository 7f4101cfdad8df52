/*
 * Runs the SQL behind BookmarkDao against table_bookmark through one RoomDatabase. The constructor
 * builds three reusable statements tied to that database: an insert adapter, a delete adapter and
 * a shared update statement, each filled through bindText. getAll builds a fresh query for every
 * call and copies each row into a new Bookmark. insert, update and delete each bind one bookmark
 * and run its statement. None of the methods switch threads; BookmarkRepository calls them on a
 * worker.
 */
package app.bookmark;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDaoImpl implements BookmarkDao {
    /**
     * Source of every statement and query below; the adapters and the update statement are tied to
     * it when they are built.
     */
    public final RoomDatabase database;
    /**
     * Its statement is INSERT OR REPLACE, so inserting a url that is already stored removes the
     * old row first instead of failing.
     */
    public final EntityInsertionAdapter<Bookmark> insertionAdapter;
    /**
     * Used only by delete; rows match on url alone, so the name of the passed bookmark plays no
     * part.
     */
    public final EntityDeletionOrUpdateAdapter<Bookmark> deletionAdapter;
    /**
     * Acquired and released once per update call; its placeholders are the new url, the new name
     * and the old url, in that order.
     */
    public final SharedSQLiteStatement updateStatement;

    public BookmarkDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<Bookmark>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_bookmark`(`url`,`name`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bookmark object) {
                // The binding order follows the column list in the INSERT text: url is placeholder
                // 1 and name is placeholder 2.
                bindText(statement, 1, object.url);
                bindText(statement, 2, object.name);
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `table_bookmark` WHERE `url` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bookmark object) {
                bindText(statement, 1, object.url);
            }
        };
        // OR REPLACE: renaming onto the url of another bookmark replaces that one.
        updateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `table_bookmark` SET `url` = ?, `name` = ? WHERE `url` = ?";
            }
        };
    }

    // Placeholders are 1-based; a null value binds NULL.
    static void bindText(SupportSQLiteStatement statement, int index, String value) {
        // The name column allows NULL, so a bookmark without a title is stored as NULL rather than
        // passed to bindString as null.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public List<Bookmark> getAll() {
        // rowid follows insertion order, and an update keeps the row's place.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_bookmark ORDER BY rowid", 0);
        Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up by name once, so the column order of SELECT * does not
            // matter to the loop.
            int _columnIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _columnIndexOfName = _cursor.getColumnIndexOrThrow("name");
            // Sized from the row count so the list need not grow; an empty table gives an empty
            // list, never null.
            List<Bookmark> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Bookmark _item = new Bookmark();
                _item.url = _cursor.getString(_columnIndexOfUrl);
                _item.name = _cursor.getString(_columnIndexOfName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both the cursor and the query are freed even when reading throws; release hands the
            // query back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(Bookmark bookmark) {
        insertionAdapter.insert(bookmark);
    }

    @Override
    public int update(String oldUrl, Bookmark bookmark) {
        // The shared statement is reused across calls, so release in finally must run even if
        // binding or execution throws.
        SupportSQLiteStatement statement = updateStatement.acquire();
        try {
            bindText(statement, 1, bookmark.url);
            bindText(statement, 2, bookmark.name);
            bindText(statement, 3, oldUrl);
            // Returns 0 when no row is stored under oldUrl, and nothing is added in that case.
            return statement.executeUpdateDelete();
        } finally {
            updateStatement.release(statement);
        }
    }

    @Override
    public int delete(Bookmark bookmark) {
        // handle returns the number of rows removed, which is 0 when no row has that url.
        return deletionAdapter.handle(bookmark);
    }
}
