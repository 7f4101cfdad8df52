// Stand-in for the database library's open helper under its long name; the same thing as c_2.
package a.a.d.a;

import android.content.Context;

public interface SupportSQLiteOpenHelper extends c_2 {
    class Configuration extends c_2.b_2 {
        public Configuration(Context context, String name, c_2.a_2 callback) {
            super(context, name, callback);
        }
    }
}
