// Stand-in for the database runtime's table description, read from the live schema, written from this app's callers.
package a.a.d.b.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** A table as the callers describe it or as the database has it; equal when every part is equal. */
public record a_2(String name, Map<String, a_3> columns, Set<b_2> foreignKeys, Set<d_2> indices) {

    /** Reads the table as it is in the database; a missing table has no columns. */
    public static a_2 a(a.a.d.a.b_2 db, String table) {
        SQLiteDatabase sqlite = ((a.a.d.a.a.b_2) db).b;
        String[] args = {table};
        Map<String, a_3> columns = new HashMap<>();
        try (Cursor c = sqlite.rawQuery("SELECT name, type, \"notnull\", pk FROM pragma_table_info(?)", args)) {
            while (c.moveToNext()) {
                columns.put(c.getString(0), new a_3(c.getString(0), c.getString(1), c.getInt(2) != 0, c.getInt(3)));
            }
        }
        Set<b_2> keys = new HashSet<>();
        try (Cursor c = sqlite.rawQuery("SELECT \"table\", \"from\", \"to\" FROM pragma_foreign_key_list(?)", args)) {
            while (c.moveToNext()) {
                keys.add(new b_2(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        // Indices the schema states itself (those of UNIQUE and PRIMARY KEY have no sql) are not counted.
        Set<d_2> indices = new HashSet<>();
        try (Cursor c = sqlite.rawQuery("SELECT name, sql FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL", args)) {
            while (c.moveToNext()) {
                indices.add(new d_2(c.getString(0), c.getString(1)));
            }
        }
        return new a_2(table, columns, keys, indices);
    }

    /** A column: its declared type, whether it is NOT NULL, and its place in the primary key (0: not in it). */
    public record a_3(String name, String type, boolean notNull, int primaryKeyPosition) {
    }

    /** One column pair of a foreign key. */
    public record b_2(String referenceTable, String column, String referenceColumn) {
    }

    /** An index made with CREATE INDEX, by its name and statement. */
    public record d_2(String name, String sql) {
    }
}
