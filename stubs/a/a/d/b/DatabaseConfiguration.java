// Stand-in for the database runtime's database configuration under its long name; the same thing as a_2.
package a.a.d.b;

import android.content.Context;

public class DatabaseConfiguration extends a_2 {
    public DatabaseConfiguration(Context context, String name, a.a.d.a.a.e_2 factory) {
        super(context, name, factory);
    }
}
