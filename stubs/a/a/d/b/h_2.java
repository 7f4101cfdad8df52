// Stand-in for the database runtime's query with bound arguments, written from this app's callers.
package a.a.d.b;

import android.database.sqlite.SQLiteProgram;

public class h_2 {
    final String sql;
    private final Long[] args;

    private h_2(String sql, int argCount) {
        this.sql = sql;
        this.args = new Long[argCount];
    }

    public static h_2 a(String sql, int argCount) {
        return new h_2(sql, argCount);
    }

    public void a(int index, long value) {
        args[index - 1] = value;
    }

    /** Releases the query; queries are not pooled, so there is nothing to give back. */
    public void b() {
    }

    void bind(SQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                program.bindLong(i + 1, args[i]);
            }
        }
    }
}
