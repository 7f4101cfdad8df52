// Stand-in for the database library's open helper, written from this app's callers.
package android.arch.persistence.db;

import android.content.Context;

public interface SupportSQLiteOpenHelper {
    /** Opens the database if needed (creating or checking it through the callback) and returns it. */
    SupportSQLiteDatabase getWritableDatabase();

    /** What an open helper is made from: file name and the callback that creates and checks the schema. */
    class Configuration {
        public final Context context;
        public final String name;
        public final Callback callback;

        Configuration(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private String name;
            private Callback callback;

            Builder(Context context) {
                this.context = context;
            }

            public Configuration build() {
                return new Configuration(context, name, callback);
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder callback(Callback callback) {
                this.callback = callback;
                return this;
            }
        }
    }

    /** Told when the database file is created, opened or found at another version. */
    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public abstract void onOpen(SupportSQLiteDatabase db);
    }

    /** Makes open helpers. */
    interface Factory {
        SupportSQLiteOpenHelper create(Configuration configuration);
    }
}
