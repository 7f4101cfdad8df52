// Stand-in for the database runtime's database configuration, written from this app's callers.
package a.a.d.b;

import android.content.Context;

public class a_2 {
    /** The open-helper factory, an a.a.d.a.a.e_2. */
    public final a.a.d.a.a.e_2 a;
    public final Context b;
    /** The database file name. */
    public final String c;

    public a_2(Context context, String name, a.a.d.a.a.e_2 factory) {
        this.a = factory;
        this.b = context;
        this.c = name;
    }
}
