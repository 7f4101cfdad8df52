// Stand-in for the database runtime's deletion adapter, written from this app's callers.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteStatement;

public abstract class EntityDeletionOrUpdateAdapter<T> extends SharedSQLiteStatement {
    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    /** Binds the item's key to the statement. */
    public abstract void bind(SupportSQLiteStatement statement, T item);

    /** Deletes the item's row and returns the number of rows deleted. */
    public final int handle(T item) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, item);
            return statement.executeUpdateDelete();
        } finally {
            release(statement);
        }
    }
}
