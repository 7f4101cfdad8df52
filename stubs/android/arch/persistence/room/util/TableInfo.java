// Stand-in for the database runtime's table description, read from the live schema, written from this app's callers.
package android.arch.persistence.room.util;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** A table as the callers describe it or as the database has it; equal when every part is equal. */
public record TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {

    /** Reads the table as it is in the database; a missing table has no columns. */
    public static TableInfo read(SupportSQLiteDatabase database, String tableName) {
        Object[] args = {tableName};
        Map<String, Column> columns = new HashMap<>();
        try (Cursor c = database.query("SELECT name, type, \"notnull\", pk FROM pragma_table_info(?)", args)) {
            while (c.moveToNext()) {
                columns.put(c.getString(0), new Column(c.getString(0), c.getString(1), c.getInt(2) != 0, c.getInt(3)));
            }
        }
        Set<ForeignKey> keys = new HashSet<>();
        try (Cursor c = database.query("SELECT \"table\", \"from\", \"to\" FROM pragma_foreign_key_list(?)", args)) {
            while (c.moveToNext()) {
                // Each row is one column pair, and ON DELETE and ON UPDATE actions are not read,
                // so keys differing only in them compare equal here, unlike the runtime's
                // ForeignKey, which holds the actions and the key's column lists.
                keys.add(new ForeignKey(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        // Indices the schema states itself (those of UNIQUE and PRIMARY KEY have no sql) are not counted.
        Set<Index> indices = new HashSet<>();
        try (Cursor c = database.query("SELECT name, sql FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL", args)) {
            while (c.moveToNext()) {
                indices.add(new Index(c.getString(0), c.getString(1)));
            }
        }
        return new TableInfo(tableName, columns, keys, indices);
    }

    /** A column: its declared type, whether it is NOT NULL, and its place in the primary key (0: not in it). */
    public record Column(String name, String type, boolean notNull, int primaryKeyPosition) {
    }

    /** One column pair of a foreign key. */
    public record ForeignKey(String referenceTable, String column, String referenceColumn) {
    }

    /** An index made with CREATE INDEX, by its name and statement. */
    public record Index(String name, String sql) {
    }
}
