/*
 * Application subclass that publishes the application context in a static field at process start
 * and builds the database singleton before any screen runs.
 */
package download.video.videodownloader;

import android.app.Application;
import android.content.Context;

import download.video.videodownloader.database.VDDataBase;

public class VDApplication extends Application {
    /**
     * App-lifetime context for toasts, analytics and databases; set before any screen starts.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The download classes read VDDataBase.instance directly, so it is built here.
        VDDataBase.getInstance(this);
    }
}
