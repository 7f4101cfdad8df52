// Stand-in for the download engine's service proxy (clearing a task's stored data), written from this app's callers.
package c.b.a.q;

import c.b.a.u;

public class a_2 {
    public static class a {
        public static final a_2 a = new a_2();
    }

    /** Forgets the stored record of id; false while it is running (or for id 0). */
    public boolean c(int id) {
        return u.b().clear(id);
    }
}
