package download.video.videodownloader.bookmark;

import a.a.d.a.a.e_2;
import a.a.d.b.g_2;

import android.content.Context;

import app.bookmark.BookmarkDao;
import app.bookmark.BookmarkDaoImpl;
import app.bookmark.BookmarkDatabaseOpenHelper;

public class BookmarkDatabase_Impl extends BookmarkDatabase {

    public volatile BookmarkDao bookmarkDao;

    @Override
    public a.a.d.a.c_2 a(a.a.d.b.a_2 config) {
        g_2 _openCallback = new g_2(config, new BookmarkDatabaseOpenHelper(this, 1), "cd086f0f4999c5011593c27af495905f", "71ac7cb99ed51218747472c111ac687c");
        Context context = config.b;
        String name = config.c;
        // A null context fails here with IllegalArgumentException instead of later inside the
        // helper.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        a.a.d.a.c_2.b_2 configuration = new a.a.d.a.c_2.b_2(context, name, _openCallback);
        a.a.d.a.c_2 helper = ((e_2) config.a).a(configuration);
        return helper;
    }

    @Override
    public a.a.d.b.e_2 c() {
        return new a.a.d.b.e_2(this, "table_bookmark");
    }

    /**
     * The DAO is created lazily, once per database. A volatile field is double-checked under the
     * database's lock, so concurrent callers all get the same DAO.
     */
    @Override
    public BookmarkDao bookmarkDao() {
        if (bookmarkDao != null) {
            return bookmarkDao;
        } else {
            synchronized (this) {
                if (bookmarkDao == null) {
                    bookmarkDao = new BookmarkDaoImpl(this);
                }
                return bookmarkDao;
            }
        }
    }
}
