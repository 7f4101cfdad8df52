// Stand-in for the database runtime's invalidation tracker under its long name; the same thing as e_2.
package a.a.d.b;

public class InvalidationTracker extends e_2 {
    public InvalidationTracker(f_2 database, String... tableNames) {
        super(database, tableNames);
    }
}
