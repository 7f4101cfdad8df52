// Stand-in for the database runtime's abstract database, on android.database.sqlite, written from this app's callers.
package a.a.d.b;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class f_2 {
    /** The open database, set by the open callback. */
    public volatile a.a.d.a.b_2 a_5;
    /** Callbacks told about creation and opening; none are ever added, so it stays null. */
    public List<b_2> f;
    private a.a.d.a.c_2 helper;

    public abstract a.a.d.a.c_2 a(a.a.d.b.a_2 config);

    public abstract e_2 c();

    /** Hands the opened database to the invalidation tracker; nothing observes tables, so there is nothing to do. */
    public void a(a.a.d.a.b_2 db) {
    }

    void init(a.a.d.b.a_2 config) {
        helper = a(config);
        c();
    }

    /** Opens the database on first use. */
    SQLiteDatabase sqlite() {
        return ((a.a.d.a.a.b_2) helper.open()).b;
    }

    a.a.d.a.a.g_2 compile(String sql) {
        return new a.a.d.a.a.g_2(sqlite().compileStatement(sql));
    }

    /** Runs the query with its bound arguments; the caller closes the cursor. */
    public Cursor a(h_2 query) {
        return sqlite().rawQueryWithFactory((db, driver, table, program) -> {
            query.bind(program);
            return new SQLiteCursor(driver, table, program);
        }, query.sql, null, null);
    }

    public void b() {
        sqlite().beginTransaction();
    }

    public void i() {
        sqlite().setTransactionSuccessful();
    }

    /** Ends the transaction: commits if i() was called, otherwise rolls back. */
    public void d() {
        sqlite().endTransaction();
    }

    /** Told when the database is created (a) and opened (b). */
    public interface b_2 {
        void a(a.a.d.a.b_2 db);

        void b(a.a.d.a.b_2 db);
    }

    /** Builds a database: creates the generated <Name>_Impl and gives it its configuration. */
    public static class a_2<T extends f_2> {
        /** Allows queries on the main thread; nothing here forbids them, so it is only recorded. */
        public boolean f;
        private final Context context;
        private final Class<T> klass;
        private final String name;

        public a_2(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        @SuppressWarnings("unchecked")
        public T a() {
            if (context == null) {
                throw new IllegalArgumentException("no context");
            }
            if (klass == null) {
                throw new IllegalArgumentException("no database class");
            }
            String implName = klass.getName() + "_Impl";
            T db;
            try {
                db = (T) Class.forName(implName, true, klass.getClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("no " + implName, e);
            }
            db.init(new DatabaseConfiguration(context, name, new a.a.d.a.a.e_2()));
            return db;
        }
    }
}
