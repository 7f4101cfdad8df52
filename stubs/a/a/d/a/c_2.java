// Stand-in for the database library's open helper, written from this app's callers.
package a.a.d.a;

import android.content.Context;

public interface c_2 {
    /** Opens the database if needed (creating or checking it through the callback) and returns it. */
    a.a.d.a.b_2 open();

    /** What an open helper is made from: file name and the callback that creates and checks the schema. */
    class b_2 {
        public final Context context;
        public final String name;
        public final a_2 callback;

        public b_2(Context context, String name, a_2 callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }
    }

    /** Told when the database file is created, opened or found at another version. */
    abstract class a_2 {
        public final int version;

        public a_2(int version) {
            this.version = version;
        }

        public abstract void onCreate(a.a.d.a.b_2 db);

        public abstract void onUpgrade(a.a.d.a.b_2 db, int oldVersion, int newVersion);

        public abstract void onOpen(a.a.d.a.b_2 db);
    }
}
