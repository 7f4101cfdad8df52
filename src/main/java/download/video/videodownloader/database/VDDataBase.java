/*
 * Provides a single process-wide Room database named "video_download_db" that exposes the download
 * task and m3u8 task DAOs, built lazily by getInstance.
 */
package download.video.videodownloader.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import database.download.dao.DownloadTaskDao;
import database.download.dao.M3u8TaskDao;

public abstract class VDDataBase extends RoomDatabase {

    public static volatile VDDataBase instance;

    /**
     * Double-checked locking on the volatile field: only the first caller builds the database,
     * under the class lock, and later calls return it without locking and ignore their context.
     */
    public static VDDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (VDDataBase.class) {
                if (instance == null) {
                    RoomDatabase.Builder builder = Room.databaseBuilder(context, VDDataBase.class, "video_download_db");
                    // DAO queries may then run on the main thread without Room rejecting them.
                    builder.allowMainThreadQueries();
                    instance = (VDDataBase) builder.build();
                }
            }
        }
        return instance;
    }

    public abstract DownloadTaskDao getDownloadTaskDao();

    public abstract M3u8TaskDao getM3u8TaskDao();
}
