/*
 * Callback type for permission steps that finish asynchronously.
 */
package app.permission;

/**
 * Marks a permission step that reports its end, later, through a StartCallback.
 */
public interface DelayedStarter {
    interface StartCallback {
        void onComplete();
    }
}
