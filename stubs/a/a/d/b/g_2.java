// Stand-in for the database runtime's open callback: creates the schema through the delegate and checks its identity on every open.
package a.a.d.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class g_2 extends a.a.d.a.c_2.a_2 {
    private final a_2 delegate;
    private final String identityHash;
    private final String legacyHash;

    public g_2(a.a.d.b.a_2 configuration, a_2 delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    /** The delegate's a() creates the tables and writes the identity row. */
    @Override
    public void onCreate(a.a.d.a.b_2 db) {
        delegate.a(db);
        delegate.c(db);
    }

    /** No migrations are provided, so any version change fails. */
    @Override
    public void onUpgrade(a.a.d.a.b_2 db, int oldVersion, int newVersion) {
        throw new IllegalStateException("no way from version " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onOpen(a.a.d.a.b_2 db) {
        SQLiteDatabase sqlite = ((a.a.d.a.a.b_2) db).b;
        sqlite.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        try (Cursor cursor = sqlite.rawQuery("SELECT id FROM room_master_table WHERE identity_hash IN (?, ?)", new String[]{identityHash, legacyHash})) {
            if (!cursor.moveToFirst()) {
                throw new IllegalStateException("the stored schema identity does not match this database");
            }
        }
        delegate.d(db);
    }

    /** Creates (a), drops (b), reports creation (c), takes the opened database (d) and validates (e) the schema. */
    public abstract static class a_2 {
        public final int version;

        public a_2(int version) {
            this.version = version;
        }

        public abstract void a(a.a.d.a.b_2 db);

        public abstract void b(a.a.d.a.b_2 db);

        public abstract void c(a.a.d.a.b_2 db);

        public abstract void d(a.a.d.a.b_2 db);

        public abstract void e(a.a.d.a.b_2 db);
    }
}
