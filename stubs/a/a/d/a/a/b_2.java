// Stand-in for the database library's open database on android.database.sqlite.
package a.a.d.a.a;

import android.database.sqlite.SQLiteDatabase;

public class b_2 implements a.a.d.a.b_2 {
    public final SQLiteDatabase b;

    public b_2(SQLiteDatabase database) {
        this.b = database;
    }
}
