// Stand-in for the database runtime's abstract database, written from this app's callers. mDatabase, mCallbacks and
// internalInitInvalidationTracker are protected in the runtime; the app's open callbacks use them from other packages,
// so here they are public.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public abstract class RoomDatabase {
    /** The open database, set by the open callback. */
    public volatile SupportSQLiteDatabase mDatabase;
    /** Callbacks told about creation and opening; none are ever added, so it stays null. */
    public List<Callback> mCallbacks;
    private SupportSQLiteOpenHelper mOpenHelper;

    public void init(DatabaseConfiguration configuration) {
        mOpenHelper = createOpenHelper(configuration);
        createInvalidationTracker();
    }

    /** The open helper; it opens the database on first use. */
    public SupportSQLiteOpenHelper getOpenHelper() {
        return mOpenHelper;
    }

    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config);

    protected abstract InvalidationTracker createInvalidationTracker();

    /** Runs the query with its bound arguments; the caller closes the cursor. */
    public Cursor query(SupportSQLiteQuery query) {
        // Runs on any thread, unlike Room, which throws IllegalStateException on the main thread
        // unless allowMainThreadQueries() was called.
        return mOpenHelper.getWritableDatabase().query(query);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return mOpenHelper.getWritableDatabase().compileStatement(sql);
    }

    public void beginTransaction() {
        mOpenHelper.getWritableDatabase().beginTransaction();
    }

    /** Ends the transaction: commits if setTransactionSuccessful() was called, otherwise rolls back. */
    public void endTransaction() {
        mOpenHelper.getWritableDatabase().endTransaction();
    }

    public void setTransactionSuccessful() {
        mOpenHelper.getWritableDatabase().setTransactionSuccessful();
    }

    /** Hands the opened database to the invalidation tracker; nothing observes tables, so there is nothing to do. */
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
    }

    /** Told when the database is created and opened. */
    public abstract static class Callback {
        public void onCreate(SupportSQLiteDatabase db) {
        }

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }

    /** Builds a database: creates the generated <Name>_Impl and gives it its configuration. */
    public static class Builder<T extends RoomDatabase> {
        private final Class<T> mDatabaseClass;
        private final String mName;
        private final Context mContext;
        /** Queries on the main thread are allowed; nothing here forbids them, so it is only recorded. */
        private boolean mAllowMainThreadQueries;

        Builder(Context context, Class<T> klass, String name) {
            mContext = context;
            mDatabaseClass = klass;
            mName = name;
        }

        public Builder<T> allowMainThreadQueries() {
            mAllowMainThreadQueries = true;
            return this;
        }

        @SuppressWarnings("unchecked")
        public T build() {
            if (mContext == null) {
                throw new IllegalArgumentException("no context");
            }
            if (mDatabaseClass == null) {
                throw new IllegalArgumentException("no database class");
            }
            // For a nested class the binary name puts a $ before the inner name, unlike Room,
            // which joins nested names with underscores.
            String implName = mDatabaseClass.getName() + "_Impl";
            T db;
            try {
                db = (T) Class.forName(implName, true, mDatabaseClass.getClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("no " + implName, e);
            }
            db.init(new DatabaseConfiguration(mContext, mName, new FrameworkSQLiteOpenHelperFactory()));
            return db;
        }
    }
}
