// Stand-in for the database library's compiled statement, with only the members this app uses; every instance is a
// FrameworkSQLiteStatement.
package android.arch.persistence.db;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    int executeUpdateDelete();

    /** Runs an INSERT and returns the new row id; a constraint failure throws. */
    long executeInsert();
}
