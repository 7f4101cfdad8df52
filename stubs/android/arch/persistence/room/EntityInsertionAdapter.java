// Stand-in for the database runtime's insertion adapter, written from this app's callers. bind is protected in the
// runtime; the app calls it from its own packages, so here it is public.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /** Binds the item's columns to the statement. */
    public abstract void bind(SupportSQLiteStatement statement, T item);

    public final void insert(T item) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, item);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
