/*
 * Base for preference stores: subclasses say how to open their SharedPreferences, and this class
 * opens them once on first use and serves reads and boolean writes from them.
 */
package app.prefs;

import android.content.SharedPreferences;

public abstract class PreferenceStore {
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;

    public abstract SharedPreferences createPreferences();

    /**
     * Lazily calls createPreferences on first use and reuses the result; the check is not
     * synchronized.
     */
    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = createPreferences();
        }
        return preferences;
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * With an editor set, the value is only staged in that editor and is saved when its holder
     * applies or commits it; otherwise it is written at once with an asynchronous apply.
     */
    public void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        } else {
            getPreferences().edit().putBoolean(key, value).apply();
        }
    }
}
