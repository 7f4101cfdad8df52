// Stand-in for the database runtime's invalidation tracker; the app observes no tables, so it keeps nothing.
package a.a.d.b;

public class e_2 {
    public e_2(f_2 database, String... tableNames) {
    }
}
