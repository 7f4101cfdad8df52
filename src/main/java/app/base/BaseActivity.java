/*
 * Base class for the app's activities: it wraps the base context in the saved language, sets up
 * shared analytics and reports a start on each creation, and can clear input-method references
 * when the activity is destroyed. AppUtils supplies the locale wrapping and the reflective calls,
 * and AppPreferences supplies the saved language.
 */
package app.base;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.prefs.AppPreferences;
import app.util.Analytics;
import app.util.AppUtils;
import app.util2.LanguageUtil;
import app.util2.ObjectClassPair;

/**
 * attachBaseContext runs before onCreate, so the locale-wrapped context is already in place when
 * onCreate reads preferences and reports analytics.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared Analytics once and stores it in AppUtils.analytics, where other
        // static helpers such as reportBundleEvent read it.
        if (AppUtils.analytics == null) {
            AppUtils.analytics = Analytics.getInstance(this);
        }
        String language = AppPreferences.getInstance(this).getLanguage(null);
        if (language != null) {
            LanguageUtil.setLanguage(this, language);
        }
        // A null label sends reportEvent down its no-label path, so "dau" is reported as a plain
        // session event rather than as JSON.
        AppUtils.analytics.reportEvent("dau", (String) null);
        AppUtils.analytics.reportStart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The two input-manager methods are called by name through reflection; if either is
        // missing or fails, invokeMethod swallows the error and destruction continues.
        if (shouldDismissInputOnDestroy()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            AppUtils.invokeMethod(imm, "windowDismissed", new ObjectClassPair(getWindow().getDecorView().getWindowToken(), IBinder.class));
            AppUtils.invokeMethod(imm, "startGettingWindowFocus", new ObjectClassPair(null, View.class));
        }
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.applyLocale(newBase, AppPreferences.getInstance(newBase).getLanguage(null)));
    }

    @Override
    public PackageManager getPackageManager() {
        // Always answers with the application context's PackageManager instead of this activity's
        // own.
        return getApplicationContext().getPackageManager();
    }

    /**
     * Hook that subclasses can override to return false and skip the reflective input-manager
     * calls in onDestroy.
     */
    public boolean shouldDismissInputOnDestroy() {
        return true;
    }
}
