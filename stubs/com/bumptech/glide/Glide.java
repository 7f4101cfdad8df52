// Stand-in for the image loader's Glide entry point, written from this app's callers.
package com.bumptech.glide;

import android.content.Context;

import app.image.GlideRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class Glide {
    private static Glide instance;
    private static RequestManager manager;

    /** The app's request manager, one per application context, so no activity is held. */
    public static synchronized RequestManager with(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null) {
            instance = new Glide();
        }
        if (manager == null || manager.context != app) {
            // Unlike the library's with(Activity), the manager follows no activity's lifecycle
            // here.
            manager = new GlideRequestManager(instance, new Lifecycle() {}, new RequestManagerTreeNode() {}, app);
        }
        return manager;
    }
}
