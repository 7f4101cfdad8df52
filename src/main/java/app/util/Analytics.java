/*
 * Singleton facade that sends analytics through TaskRunner.execute, so callers do not wait on the
 * reporting. Events go either to ReportSession for plain actions and session start or alive pings,
 * or to AnalyticsEvents.reportJson for JSON payloads.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.command.AnalyticsEvents;
import app.command.ReportSession;
import app.log.Logger;
import app.task.TaskRunner;

import download.video.videodownloader.VDApplication;

public class Analytics {
    public static Analytics instance;
    public static final String TAG;

    @Deprecated
    public void reportEvent(String ac, String label) {
        TaskRunner.execute(() -> {
            if (TextUtils.isEmpty(label)) {
                ReportSession.getInstance(VDApplication.appContext).report("video_downloader_v1", 0, 1, 4, ac);
                return;
            }
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                json.put("ac", ac);
                json.put("label", label);
                Logger.log(TAG, "report event, key: video_downloader_json_v1, json: " + json.toString());
            } catch (org.json.JSONException e) {
            }
            AnalyticsEvents.reportJson(VDApplication.appContext, "video_downloader_json_v1", json);
        });
    }

    /**
     * The key and data are logged on the calling thread before the report is queued.
     */
    public void reportEvent(String key, org.json.JSONObject data) {
        Logger.log(TAG, "report event, key: " + key + ", data: " + data);
        TaskRunner.execute(() -> AnalyticsEvents.reportJson(VDApplication.appContext, key, data));
    }

    public void reportAlive() {
        Logger.log(TAG, "report alive()");
        TaskRunner.execute(() -> ReportSession.getInstance(VDApplication.appContext).reportAlive());
    }

    public void reportStart() {
        Logger.log(TAG, "report start()");
        TaskRunner.execute(() -> ReportSession.getInstance(VDApplication.appContext).reportStart());
    }

    /**
     * Synchronizes on every call, not just the first; the context argument is not used by the
     * constructor.
     */
    public static Analytics getInstance(Context context) {
        synchronized (Analytics.class) {
            if (instance == null) {
                instance = new Analytics(context);
            }
        }
        return instance;
    }

    public Analytics(Context context) {
    }

    static {
        TAG = "g";
    }
}
