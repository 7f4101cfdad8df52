/*
 * Supplies one process-wide preference store backed by the private "sp_gdpr" SharedPreferences
 * file. getInstance creates it lazily under a class lock. The stored context is the application
 * context when one exists, so the store does not keep alive whatever component first asked for it.
 */
package app.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PreferenceStore;

public class GdprPreferences extends PreferenceStore {

    public static GdprPreferences instance;
    public Context appContext;

    public GdprPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        this.appContext = appContext != null ? appContext : context;
    }

    public static GdprPreferences getInstance(Context context) {
        if(instance == null) {
            synchronized (GdprPreferences.class) {
                if(instance == null) {
                    instance = new GdprPreferences(context);
                }
            }
        }
        return instance;
    }


    @Override
    public SharedPreferences createPreferences() {
        return appContext.getSharedPreferences("sp_gdpr", Context.MODE_PRIVATE);
    }
}
