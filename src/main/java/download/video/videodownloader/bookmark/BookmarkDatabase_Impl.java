/*
 * Supplies the Room plumbing for BookmarkDatabase: the SQLite open helper, the invalidation
 * tracker and the DAO. createOpenHelper wraps BookmarkDatabaseOpenHelper, built with version 1, in
 * a RoomOpenHelper and hands the resulting configuration to the configured factory. table_bookmark
 * is the one table whose changes the tracker watches.
 */
package download.video.videodownloader.bookmark;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.content.Context;

import app.bookmark.BookmarkDao;
import app.bookmark.BookmarkDaoImpl;
import app.bookmark.BookmarkDatabaseOpenHelper;

public class BookmarkDatabase_Impl extends BookmarkDatabase {

    public volatile BookmarkDao bookmarkDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new BookmarkDatabaseOpenHelper(this, 1), "cd086f0f4999c5011593c27af495905f", "71ac7cb99ed51218747472c111ac687c");
        Context context = config.context;
        String name = config.name;
        // A missing context is rejected here, before the configuration builder is given it.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openCallback).build();
        SupportSQLiteOpenHelper helper = config.sqliteOpenHelperFactory.create(configuration);
        return helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "table_bookmark");
    }

    @Override
    public BookmarkDao bookmarkDao() {
        if (bookmarkDao != null) {
            return bookmarkDao;
        } else {
            // Locking on the database instance makes concurrent first calls create a single
            // BookmarkDaoImpl, and later calls return the cached one without locking.
            synchronized (this) {
                if (bookmarkDao == null) {
                    bookmarkDao = new BookmarkDaoImpl(this);
                }
                return bookmarkDao;
            }
        }
    }
}
