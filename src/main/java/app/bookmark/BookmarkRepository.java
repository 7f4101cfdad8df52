/*
 * Singleton that runs every bookmark action under one lock on a worker thread. Each public call
 * wraps its DAO action in a Change. The private change method applies that action and then
 * re-reads the table into bookmarks. loadBookmarks passes no action, so it only reloads. Callers
 * get no result or completion signal and see the effect only through the LiveData.
 */
package app.bookmark;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import app.task.TaskRunner;

import download.video.videodownloader.bookmark.BookmarkDatabase;

import java.util.List;

/**
 * Holds the one bookmark list that the screens observe. Every change runs on a worker; then the
 * list is read again from the database and posted to the main thread.
 */
public class BookmarkRepository {
    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot build two
     * instances.
     */
    public static BookmarkRepository instance;

    /**
     * Holds no value until the first reload posts one; postValue may merge quick successive posts,
     * so observers can see only the latest list.
     */
    public final MutableLiveData<List<Bookmark>> bookmarks = new MutableLiveData<>();

    /**
     * One DAO action to apply; change takes null to mean reload only.
     */
    interface Change {
        void apply(BookmarkDao dao);
    }

    public static synchronized BookmarkRepository getInstance() {
        if (instance == null) {
            instance = new BookmarkRepository();
        }
        return instance;
    }

    /**
     * Returns the same LiveData on every call, so observers can be removed from it later, and
     * refreshes it from the database.
     */
    public MutableLiveData<List<Bookmark>> loadBookmarks(Context context) {
        change(context, null);
        return bookmarks;
    }

    public void insertBookmark(Context context, Bookmark bookmark) {
        change(context, dao -> dao.insert(bookmark));
    }

    /** Saves the bookmark in place of the one stored under oldUrl. */
    public void updateBookmark(Context context, String oldUrl, Bookmark bookmark) {
        change(context, dao -> dao.update(oldUrl, bookmark));
    }

    public void deleteBookmark(Context context, Bookmark bookmark) {
        change(context, dao -> dao.delete(bookmark));
    }

    // One change and reload at a time, so the lists are posted in the order they were read.
    private void change(Context context, Change change) {
        // The task keeps only the application context, so pending work does not hold on to a
        // closing activity.
        Context appContext = context.getApplicationContext();
        TaskRunner.runInBackground(() -> {
            synchronized (this) {
                BookmarkDao dao = BookmarkDatabase.getBookmarkDao(appContext);
                if (change != null) {
                    change.apply(dao);
                }
                // The read happens inside the lock, so a later change cannot slip in between this
                // write and the read of the list.
                bookmarks.postValue(dao.getAll());
            }
        });
    }
}
