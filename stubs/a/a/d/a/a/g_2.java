// Stand-in for the database library's compiled statement on android.database.sqlite.
package a.a.d.a.a;

import android.database.sqlite.SQLiteStatement;

public class g_2 implements a.a.d.a.f_2 {
    private final SQLiteStatement statement;

    public g_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void a(int index) {
        statement.bindNull(index);
    }

    /** Runs an INSERT and returns the new row id; a constraint failure throws. */
    public long a() {
        return statement.executeInsert();
    }

    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    public int b() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
