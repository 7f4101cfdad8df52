/*
 * Singleton whose report methods each write one log line under TAG. getInstance ignores the
 * context and is synchronized, so only one instance is created.
 */
package app.command;

import android.content.Context;

import app.log.Logger;

/**
 * Session reports. The analytics service behind them is not rebuilt in this project: every report
 * is written to the log through Logger instead.
 */
public class ReportSession {
    public static final String TAG = "ReportSession";
    public static ReportSession instance;

    public static synchronized ReportSession getInstance(Context context) {
        if (instance == null) {
            instance = new ReportSession();
        }
        return instance;
    }

    public void report(String key, int arg1, int arg2, int arg3, String label) {
        // The three numbers are joined with commas; for example report("k", 1, 2, 3, "x") logs
        // "report k 1,2,3 x".
        Logger.log(TAG, "report " + key + " " + arg1 + "," + arg2 + "," + arg3 + " " + label);
    }

    public void reportStart() {
        Logger.log(TAG, "report start");
    }

    public void reportAlive() {
        Logger.log(TAG, "report alive");
    }
}
