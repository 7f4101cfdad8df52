// Stand-in for the database runtime's shared statement: one compiled statement lent out at a time.
// mLock and mStmt are private in the runtime; the app reads them, so here they are public.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    /** True while the cached statement is lent out. */
    public final AtomicBoolean mLock = new AtomicBoolean(false);
    private final RoomDatabase mDatabase;
    /** The cached statement, compiled on first use. */
    public volatile SupportSQLiteStatement mStmt;

    public SharedSQLiteStatement(RoomDatabase database) {
        this.mDatabase = database;
    }

    /** The SQL of the statement. */
    public abstract String createQuery();

    /** Lends out the cached statement, or a new one while the cached one is in use (closed when given back). */
    public SupportSQLiteStatement acquire() {
        // Nothing checks the thread here, unlike the runtime, whose acquire first calls the
        // database's assertNotMainThread.
        if (!mLock.compareAndSet(false, true)) {
            return mDatabase.compileStatement(createQuery());
        }
        if (mStmt == null) {
            mStmt = mDatabase.compileStatement(createQuery());
        }
        return mStmt;
    }

    public void release(SupportSQLiteStatement statement) {
        // The runtime's release only unlocks, and never closes a statement that is not the cached
        // one.
        if (statement == mStmt) {
            mLock.set(false);
        } else {
            try {
                statement.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
