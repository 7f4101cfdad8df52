// Stand-in for the database runtime's abstract database under its long name; the same thing as f_2.
package a.a.d.b;

import a.a.d.a.SupportSQLiteOpenHelper;

import android.content.Context;

public abstract class RoomDatabase extends f_2 {
    public abstract SupportSQLiteOpenHelper a(DatabaseConfiguration config);

    @Override
    public abstract InvalidationTracker c();

    @Override
    public final a.a.d.a.c_2 a(a.a.d.b.a_2 config) {
        return a((DatabaseConfiguration) config);
    }

    public static class Builder<T extends f_2> extends f_2.a_2<T> {
        public Builder(Context context, Class<T> klass, String name) {
            super(context, klass, name);
        }
    }
}
