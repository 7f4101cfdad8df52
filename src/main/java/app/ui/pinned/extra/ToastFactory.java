/*
 * Builds a Toast around the caller's view and duration and returns it inside a wrapper; nothing
 * appears until the caller calls show on toast.
 */
package app.ui.pinned.extra;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Wraps a toast that shows a custom view; callers show it through the toast field.
 */
public class ToastFactory {
    public Toast toast;

    public static ToastFactory make(Context context, View view, int duration) {
        ToastFactory factory = new ToastFactory();
        factory.toast = new Toast(context);
        factory.toast.setView(view);
        factory.toast.setDuration(duration);
        return factory;
    }
}
