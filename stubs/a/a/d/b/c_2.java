// Stand-in for the database runtime's insertion adapter, written from this app's callers.
package a.a.d.b;

public abstract class c_2 extends i_2 {
    public c_2(f_2 database) {
        super(database);
    }

    /** Binds the item's columns to the statement. */
    public abstract void a(a.a.d.a.f_2 statement, Object item);

    public void a(Object item) {
        a.a.d.a.f_2 statement = a();
        try {
            a(statement, item);
            ((a.a.d.a.a.g_2) statement).a();
        } finally {
            a(statement);
        }
    }
}
