// Stand-in for the database runtime's shared statement: one compiled statement lent out at a time.
package a.a.d.b;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class i_2 {
    /** True while the cached statement is lent out. */
    public final AtomicBoolean a = new AtomicBoolean(false);
    /** The cached statement, compiled on first use. */
    public volatile a.a.d.a.f_2 c;
    private final f_2 database;

    public i_2(f_2 database) {
        this.database = database;
    }

    /** The SQL of the statement. */
    public abstract String c();

    /** Lends out the cached statement, or a new one while the cached one is in use (closed when given back). */
    public a.a.d.a.f_2 a() {
        if (!a.compareAndSet(false, true)) {
            return database.compile(c());
        }
        if (c == null) {
            c = database.compile(c());
        }
        return c;
    }

    public void a(a.a.d.a.f_2 statement) {
        if (statement == c) {
            a.set(false);
        } else {
            ((a.a.d.a.a.g_2) statement).close();
        }
    }
}
