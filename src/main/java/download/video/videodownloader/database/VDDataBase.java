package download.video.videodownloader.database;

import a.a.b.B;
import a.a.d.b.f_2;

import android.content.Context;

import database.download.dao.DownloadTaskDao;
import database.download.dao.M3u8TaskDao;

public abstract class VDDataBase extends f_2 {

    public static volatile VDDataBase instance;

    /**
     * Double-checked lazy singleton. Only the first caller's context builds the database named
     * video_download_db; later contexts are ignored.
     */
    public static VDDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (VDDataBase.class) {
                if (instance == null) {
                    f_2.a_2 builder = B.a(context, VDDataBase.class, "video_download_db");
                    builder.f = true;
                    instance = (VDDataBase) builder.a();
                }
            }
        }
        return instance;
    }

    public abstract DownloadTaskDao getDownloadTaskDao();

    public abstract M3u8TaskDao getM3u8TaskDao();
}
