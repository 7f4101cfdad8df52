// Stand-in for the database library's open database (android.arch.persistence.db), with only the members this app uses;
// every instance is a FrameworkSQLiteDatabase.
package android.arch.persistence.db;

import android.database.Cursor;

public interface SupportSQLiteDatabase {
    SupportSQLiteStatement compileStatement(String sql);

    void beginTransaction();

    /** Ends the transaction: commits if setTransactionSuccessful() was called, otherwise rolls back. */
    void endTransaction();

    void setTransactionSuccessful();

    Cursor query(String query, Object[] bindArgs);

    /** Runs the query with its bound arguments; the caller closes the cursor. */
    Cursor query(SupportSQLiteQuery query);

    void execSQL(String sql);
}
