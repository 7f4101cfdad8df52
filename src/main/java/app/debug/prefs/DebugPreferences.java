/*
 * Lazily creates one shared preference store backed by the private "sp_debug" file and overrides
 * createPreferences to supply it. The first caller's context decides which context is kept, and
 * later contexts passed to getInstance are ignored.
 */
package app.debug.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PreferenceStore;

public class DebugPreferences extends PreferenceStore {

    public Context context;

    public static DebugPreferences instance;

    public static DebugPreferences getInstance(Context context) {
        if(instance == null) {
            synchronized (DebugPreferences.class) {
                if(instance == null) {
                    instance = new DebugPreferences(context);
                }
            }
        }
        return instance;
    }

    public DebugPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        // Uses the application context so the singleton does not hold the caller's context, and
        // falls back to the given context when getApplicationContext returns null.
        this.context = appContext != null ? appContext : context;
    }

    @Override
    public SharedPreferences createPreferences() {
        return context.getSharedPreferences("sp_debug", Context.MODE_PRIVATE);
    }
}
