package download.video.videodownloader.bookmark;

import a.a.b.B;
import a.a.d.b.f_2;

import android.content.Context;

import app.bookmark.BookmarkDao;

public abstract class BookmarkDatabase extends f_2 {
    public static volatile BookmarkDatabase INSTANCE;

    public abstract BookmarkDao bookmarkDao();

    /**
     * Lazy singleton using double-checked locking. INSTANCE is volatile so other threads see a
     * fully built instance. The application context is used so no activity is held.
     */
    public static BookmarkDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BookmarkDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = B.a(context.getApplicationContext(), BookmarkDatabase.class, "bookmark").a();
                }
            }
        }
        return INSTANCE;
    }

    public static BookmarkDao getBookmarkDao(Context context) {
        return getInstance(context).bookmarkDao();
    }
}
