// Stand-in for the database library's query with arguments, with only the members this app uses.
package android.arch.persistence.db;

public interface SupportSQLiteQuery {
    String getSql();

    /** Binds the query's arguments to the compiled program. */
    void bindTo(SupportSQLiteProgram statement);
}
