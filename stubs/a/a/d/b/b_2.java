// Stand-in for the database runtime's deletion adapter, written from this app's callers.
package a.a.d.b;

public abstract class b_2 extends i_2 {
    public b_2(f_2 database) {
        super(database);
    }

    /** Binds the item's key to the statement. */
    public abstract void a(a.a.d.a.f_2 statement, Object item);

    /** Deletes the item's row and returns the number of rows deleted. */
    public int a(Object item) {
        a.a.d.a.f_2 statement = a();
        try {
            a(statement, item);
            return ((a.a.d.a.a.g_2) statement).b();
        } finally {
            a(statement);
        }
    }
}
