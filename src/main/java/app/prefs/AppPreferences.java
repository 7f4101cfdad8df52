/*
 * Singleton that stores the app's settings in one private SharedPreferences file, built lazily
 * through PreferenceStore, and exposes the saved language and the Wi-Fi-only download flag.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences extends PreferenceStore {
    public static AppPreferences instance;
    public Context appContext;

    /**
     * The first caller's context builds the instance; contexts passed in later calls are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keeping the application context means an activity passed in is not retained by the
     * singleton; the given context is used only when getApplicationContext returns null.
     */
    public AppPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        this.appContext = appContext;
    }

    @Override
    public SharedPreferences createPreferences() {
        return this.appContext.getSharedPreferences("sp_durecorder", Context.MODE_PRIVATE);
    }

    public String getLanguage(String defaultValue) {
        return getPreferences().getString("k_alang", defaultValue);
    }

    public boolean isWifiOnlyDownload() {
        // Defaults to true when the flag was never saved, so mobile-data downloads ask for
        // confirmation by default.
        return getPreferences().getBoolean("k_v_d_o_wifi", true);
    }
}
