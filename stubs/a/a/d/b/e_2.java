// Stand-in for the database runtime's invalidation tracker; the app observes no tables, so it only records them.
package a.a.d.b;

public class e_2 {
    public final f_2 database;
    public final String[] tableNames;

    public e_2(f_2 database, String... tableNames) {
        this.database = database;
        this.tableNames = tableNames;
    }
}
