/*
 * Lazily built, process-wide preference store backed by a private SharedPreferences file named
 * "browser_page_sp".
 */
package app.browser.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PreferenceStore;

public class BrowserPreferences extends PreferenceStore {
    public Context appContext;

    public BrowserPreferences(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Keeps the application context when one exists, so the singleton does not hold on to an
        // activity; otherwise it falls back to the given context.
        this.appContext = applicationContext != null ? applicationContext : context;
    }

    @Override
    public SharedPreferences createPreferences() {
        return this.appContext.getSharedPreferences("browser_page_sp", Context.MODE_PRIVATE);
    }

    public static volatile BrowserPreferences instance;

    /**
     * Double-checked locking on a volatile field, so only the first caller's context is used and
     * later context arguments are ignored.
     */
    public static BrowserPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (BrowserPreferences.class) {
                if (instance == null) {
                    instance = new BrowserPreferences(context);
                }
            }
        }

        return instance;
    }
}
