/*
 * Gives the app one shared Room database named bookmark, built lazily with the application
 * context. The volatile field and a second null check inside the lock keep concurrent first calls
 * from building two instances.
 */
package download.video.videodownloader.bookmark;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import app.bookmark.BookmarkDao;

public abstract class BookmarkDatabase extends RoomDatabase {
    public static volatile BookmarkDatabase INSTANCE;

    public abstract BookmarkDao bookmarkDao();

    public static BookmarkDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BookmarkDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BookmarkDatabase.class, "bookmark").build();
                }
            }
        }
        return INSTANCE;
    }

    public static BookmarkDao getBookmarkDao(Context context) {
        return getInstance(context).bookmarkDao();
    }
}
