// Stand-in for the database runtime's invalidation tracker; the app observes no tables, so it keeps nothing.
package android.arch.persistence.room;

public class InvalidationTracker {
    public InvalidationTracker(RoomDatabase database, String... tableNames) {
    }
}
