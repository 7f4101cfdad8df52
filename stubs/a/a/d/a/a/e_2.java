// Stand-in for the database library's open-helper factory on android.database.sqlite.
package a.a.d.a.a;

import a.a.d.a.SupportSQLiteOpenHelper;
import a.a.d.a.c_2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class e_2 {
    public SupportSQLiteOpenHelper a(c_2.b_2 configuration) {
        return new Helper(configuration);
    }

    /** Forwards the framework helper's events to the configuration's callback, always with the same wrapper. */
    private static final class Helper extends SQLiteOpenHelper implements SupportSQLiteOpenHelper {
        private final c_2.a_2 callback;
        private a.a.d.a.a.b_2 wrapper;

        Helper(c_2.b_2 configuration) {
            super(configuration.context, configuration.name, null, configuration.callback.version);
            this.callback = configuration.callback;
        }

        private synchronized a.a.d.a.a.b_2 wrap(SQLiteDatabase db) {
            if (wrapper == null || wrapper.b != db) {
                wrapper = new a.a.d.a.a.b_2(db);
            }
            return wrapper;
        }

        @Override
        public a.a.d.a.b_2 open() {
            return wrap(getWritableDatabase());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            callback.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            callback.onOpen(wrap(db));
        }
    }
}
