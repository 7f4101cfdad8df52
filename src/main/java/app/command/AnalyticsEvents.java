/*
 * Static helpers that turn UI actions into analytics events and start the runtime permission flow.
 * The click events build a Bundle of page, button and, for sites, the site name, then pass it to
 * AppUtils.reportBundleEvent. requestPermissions wires a PermissionPresenter to PermissionActivity
 * and then starts that activity. The presenter has to be stored in the static field before the
 * intent is sent.
 */
package app.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import app.listener.ResultListener;
import app.log.Logger;
import app.permission.PermissionChecker;
import app.permission.flow.PermissionPresenter;
import app.permission.host.ContextPermissionHost;
import app.util.AppUtils;

import download.video.videodownloader.base.andpermission.PermissionActivity;

/**
 * Analytics events and the runtime-permission request. The analytics service is not rebuilt in
 * this project: reportJson writes each event to the log through Logger instead.
 */
public class AnalyticsEvents {
    public static final String TAG = "AnalyticsEvents";

    public static void sendSiteEvent(String site) {
        Bundle bundle = new Bundle();
        // The keys page, btn and site together name which default site on the home page was
        // tapped.
        bundle.putString("page", "home_page");
        bundle.putString("btn", "default_site");
        bundle.putString("site", site);
        AppUtils.reportBundleEvent("click", bundle);
    }

    public static void onAddressSubmitted() {
        Bundle bundle = new Bundle();
        bundle.putString("page", "home_page");
        bundle.putString("btn", "address_go");
        AppUtils.reportBundleEvent("click", bundle);
    }

    public static void reportJson(Context context, String key, JSONObject data) {
        // context is not used; the JSON appears in the log through its toString.
        Logger.log(TAG, "report " + key + ": " + data);
    }

    /**
     * Shows the system permission request and tells the listener, on the main thread, whether every
     * permission is granted afterwards. source only names the screen that asked.
     */
    public static void requestPermissions(Context context, ResultListener listener, String source, String[] permissions) {
        Logger.log(TAG, "request permissions from " + source);
        PermissionPresenter presenter = new PermissionPresenter(new ContextPermissionHost(context));
        presenter.permissions = permissions;
        // Permissions are checked again after the flow ends, so a partial grant reports false to
        // the listener.
        presenter.callback = () -> listener.onResult(PermissionChecker.hasPermissions(context, permissions));
        // A callback cannot travel in an Intent, so the screen finds it in a static field.
        PermissionActivity.callback = presenter;
        // The permissions travel as an intent extra; only the callback needs the static field.
        presenter.host.startIntent(new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.KEY_PERMISSIONS, permissions), PermissionActivity.REQUEST_CODE);
    }
}
