/*
 * Holds the main activity as a keyboard state listener; the class adds nothing beyond storing that
 * reference.
 */
package app.main;

import app.util2.SoftKeyboardWatcher;

import download.video.videodownloader.home.MainActivity;

public class MainActivityListener implements SoftKeyboardWatcher.KeyboardStateListener {
    public final MainActivity activity;

    public MainActivityListener(MainActivity activity) {
        this.activity = activity;
    }
}
