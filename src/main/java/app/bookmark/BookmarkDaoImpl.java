package app.bookmark;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDaoImpl implements BookmarkDao {
    public final a.a.d.b.f_2 database;
    public final a.a.d.b.c_2 insertionAdapter;
    public final a.a.d.b.b_2 deletionAdapter;
    public final a.a.d.b.i_2 updateStatement;

    public BookmarkDaoImpl(a.a.d.b.f_2 database) {
        this.database = database;
        insertionAdapter = new a.a.d.b.c_2(database) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `table_bookmark`(`url`,`name`) VALUES (?,?)";
            }

            @Override
            public void a(a.a.d.a.f_2 statement, Object object) {
                bindText(statement, 1, ((Bookmark) object).url);
                bindText(statement, 2, ((Bookmark) object).name);
            }
        };
        deletionAdapter = new a.a.d.b.b_2(database) {
            @Override
            public String c() {
                return "DELETE FROM `table_bookmark` WHERE `url` = ?";
            }

            @Override
            public void a(a.a.d.a.f_2 statement, Object object) {
                bindText(statement, 1, ((Bookmark) object).url);
            }
        };
        // OR REPLACE: renaming onto the url of another bookmark replaces that one.
        updateStatement = new a.a.d.b.i_2(database) {
            @Override
            public String c() {
                return "UPDATE OR REPLACE `table_bookmark` SET `url` = ?, `name` = ? WHERE `url` = ?";
            }
        };
    }

    // Placeholders are 1-based; a null value binds NULL.
    static void bindText(a.a.d.a.f_2 statement, int index, String value) {
        if (value == null) {
            statement.a(index);
        } else {
            statement.a(index, value);
        }
    }

    @Override
    public List<Bookmark> getAll() {
        // rowid follows insertion order, and an update keeps the row's place.
        a.a.d.b.h_2 _statement = a.a.d.b.h_2.a("SELECT * FROM table_bookmark ORDER BY rowid", 0);
        Cursor _cursor = database.a(_statement);
        try {
            int _columnIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _columnIndexOfName = _cursor.getColumnIndexOrThrow("name");
            List<Bookmark> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Bookmark _item = new Bookmark();
                _item.url = _cursor.getString(_columnIndexOfUrl);
                _item.name = _cursor.getString(_columnIndexOfName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public void insert(Bookmark bookmark) {
        insertionAdapter.a(bookmark);
    }

    @Override
    public int update(String oldUrl, Bookmark bookmark) {
        a.a.d.a.f_2 statement = updateStatement.a();
        try {
            bindText(statement, 1, bookmark.url);
            bindText(statement, 2, bookmark.name);
            bindText(statement, 3, oldUrl);
            return ((a.a.d.a.a.g_2) statement).b();
        } finally {
            updateStatement.a(statement);
        }
    }

    @Override
    public int delete(Bookmark bookmark) {
        return deletionAdapter.a(bookmark);
    }
}
