package download.video.videodownloader.history.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import app.history.db.HistoryDao;

// Room database holding the HistoryWebInfo table
// Singleton pattern ensures only one instance is created
public abstract class HistoryDatabase extends RoomDatabase {

    /**
     * Shared instance for the whole process. It is only assigned inside the locked block below.
     */
    public static volatile HistoryDatabase instance;

    public abstract HistoryDao historyDao();

    // Get singleton instance of HistoryDatabase
    public static HistoryDatabase getInstance(Context context) {
        // The outer check skips the lock once the database exists. The inner check stops two
        // threads that both saw null from each building a database.
        if (instance == null) {
            synchronized (HistoryDatabase.class) {
                if (instance == null) {
                    RoomDatabase.Builder builder = Room.databaseBuilder(context, HistoryDatabase.class, "db_history");
                    builder.allowMainThreadQueries();
                    instance = (HistoryDatabase) builder.build();
                }
            }
        }
        return instance;
    }

}
