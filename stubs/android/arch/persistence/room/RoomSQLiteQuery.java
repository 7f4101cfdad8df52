// Stand-in for the database runtime's query with bound arguments, written from this app's callers.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteQuery;

public class RoomSQLiteQuery implements SupportSQLiteQuery {
    private final String sql;
    private final Long[] args;

    private RoomSQLiteQuery(String sql, int argCount) {
        this.sql = sql;
        this.args = new Long[argCount];
    }

    public static RoomSQLiteQuery acquire(String sql, int argCount) {
        return new RoomSQLiteQuery(sql, argCount);
    }

    /**
     * Only longs can be bound in this stub; the runtime's RoomSQLiteQuery also has bindString,
     * bindDouble, bindBlob and bindNull.
     */
    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    /** Releases the query; queries are not pooled, so there is nothing to give back. */
    public void release() {
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return args.length;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                program.bindLong(i + 1, args[i]);
            }
        }
    }
}
