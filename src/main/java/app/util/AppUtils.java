package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.command.AnalyticsEvents;
import app.log.Logger;
import app.permission.PermissionChecker;
import app.permission.PermissionConstants;
import app.prefs.AppPreferences;
import app.text.StringBuilderUtils;
import app.dialog.AlertDialogHelper;
import app.ui.pinned.extra.ToastFactory;
import app.util2.LanguageUtil;
import app.util2.NetworkUtil;
import app.util2.ObjectClassPair;

import com.videodownloader.supervideodownloader.R;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import download.video.videodownloader.VDApplication;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

/**
 * Static helpers shared across the app: reactive hook plumbing and error routing, reflective
 * calls, URL and file-name formatting, toasts, storage and screen queries, locale wrapping, and a
 * network-and-permission gate before running an action. The analytics field is assigned by
 * BaseActivity.onCreate and read by reportBundleEvent. Among the volatile hooks, decorateRunnable
 * reads runnableHook and applyObservableHook reads observableHook, and each passes its input
 * through unchanged when the hook is null. runIfNetworkAllowed works with MobileDataClickListener,
 * which calls it again after the user confirms a mobile-data download.
 */
public class AppUtils {
    /**
     * Read by reportUnhandledError; when set, it receives each reported error instead of the
     * thread's uncaught-exception handler.
     */
    public static volatile Consumer<? super Throwable> errorHook;
    public static volatile Function<Callable<Scheduler>, Scheduler> initComputationHook;
    public static volatile Function<Scheduler, Scheduler> initSingleHook;
    /**
     * Null until BaseActivity.onCreate assigns it, so reportBundleEvent depends on an activity
     * having been created first.
     */
    public static Analytics analytics;
    public static Typeface lightTypeface;
    public static Typeface regularTypeface;
    public static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> computationHook;
    public static volatile Function<? super Scheduler, ? extends Scheduler> flowableHook;
    public static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> ioHook;
    public static volatile Function<? super Observable, ? extends Observable> observableHook;

    public static volatile Function<? super Runnable, ? extends Runnable> runnableHook;
    public static volatile Function<? super Scheduler, ? extends Scheduler> schedulerHook;
    public static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> singleHook;

    public static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> newThreadHook;

    public static boolean isIdentifierPart(char c) {
        return Character.isJavaIdentifierPart(c);
    }

    /**
     * Copies each Bundle entry into JSON with putOpt, which skips null values; a JSONException is
     * thrown as IllegalStateException only when Logger.enabled is set, and otherwise that key is
     * dropped.
     */
    public static void reportBundleEvent(String event, Bundle data) {
        org.json.JSONObject json = new org.json.JSONObject();
        for (String key : data.keySet()) {
            try {
                json.putOpt(key, data.get(key));
            } catch (org.json.JSONException e) {
                if (Logger.enabled) {
                    throw new IllegalStateException("report error", e);
                }
            }
        }
        analytics.reportEvent(event, json);
    }

    public static void reportUnhandledError(Throwable t) {
        // The volatile hook is read once into a local, so a concurrent change cannot swap it
        // between the null check and the call.
        Consumer<? super Throwable> handler = errorHook;
        // A null error is replaced by a NullPointerException; an error of any type outside the
        // list below is wrapped in UndeliverableException.
        if (t == null) {
            t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            Throwable th = t;
            boolean isIn = false;
            // For example, an IOException is not in this list and reaches the handler wrapped in
            // UndeliverableException, while an IllegalStateException passes through unchanged.
            Class<?>[] clsArr = new Class[]{OnErrorNotImplementedException.class, IllegalStateException.class, NullPointerException.class, IllegalArgumentException.class, CompositeException.class};
            int length = clsArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (clsArr[i].isInstance(th)) {
                    isIn = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!isIn) {
                t = new UndeliverableException(t);
            }
        }
        if (handler != null) {
            try {
                handler.accept(t);
                return;
            } catch (Throwable th2) {
                th2.printStackTrace();
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, th2);
            }
        }
        // With no hook, the error is printed and handed to the current thread's uncaught-exception
        // handler.
        t.printStackTrace();
        Thread currentThread2 = Thread.currentThread();
        currentThread2.getUncaughtExceptionHandler().uncaughtException(currentThread2, t);
    }

    /**
     * Never returns normally: wrapOrThrow throws Errors itself and returns runtime or wrapped
     * exceptions, which are thrown here; the return type lets callers write "throw
     * wrapAndThrow(t)".
     */
    public static RuntimeException wrapAndThrow(Throwable t) {
        throw ExceptionHelper.wrapOrThrow(t);
    }

    /**
     * Calls a method by name through reflection, building the parameter types and values from the
     * pairs; a null instance does nothing, null pairs mean no arguments, and any Throwable is
     * swallowed.
     */
    public static void invokeMethod(Object instance, String methodName, ObjectClassPair... pairs) {
        if (instance != null) {
            try {
                Class<?>[] classes = pairs == null ? new Class[0] : new Class[pairs.length];
                Object[] values = pairs == null ? new Object[0] : new Object[pairs.length];
                if (pairs != null) {
                    for (int i = 0; i < classes.length; i++) {
                        classes[i] = pairs[i].type;
                        values[i] = pairs[i].value;
                    }
                }
                // getDeclaredMethod only finds methods declared on the runtime class itself, not
                // inherited ones, and the parameter types must match exactly.
                Method method = instance.getClass().getDeclaredMethod(methodName, classes);
                method.setAccessible(true);
                method.invoke(instance, values);
            } catch (Throwable ignore) {
            }
        }
    }

    public static Runnable decorateRunnable(Runnable run) {
        // A null runnable throws NullPointerException with this message before the hook is
        // consulted.
        ObjectHelper.requireNonNull(run, "run is null");
        // The hook is read once from the volatile field so that the check and the call use the
        // same value.
        Function<? super Runnable, ? extends Runnable> hook = runnableHook;
        if (hook == null) {
            return run;
        }
        return (Runnable) applyFunctionChecked(hook, run);
    }

    /**
     * Both a failing call and a null result end in wrapOrThrow, which rethrows runtime exceptions
     * and Errors and wraps checked ones.
     */
    public static Scheduler requireSchedulerResult(Callable<Scheduler> callable) {
        try {
            Scheduler scheduler = (Scheduler) callable.call();
            ObjectHelper.requireNonNull(scheduler, "Scheduler Callable result can't be null");
            return scheduler;
        } catch (Throwable th) {
            throw ExceptionHelper.wrapOrThrow(th);
        }
    }

    /**
     * Lets the hook build the scheduler from the callable, then rejects a null result.
     */
    public static Scheduler requireSchedulerResult(Function<? super Callable<Scheduler>, ? extends Scheduler> hook, Callable<Scheduler> s) {
        Scheduler scheduler = (Scheduler) applyFunctionChecked(hook, s);
        ObjectHelper.requireNonNull(scheduler, "Scheduler Callable result can't be null");
        return scheduler;
    }

    /**
     * Any Throwable from the function is turned into an unchecked throw by wrapOrThrow, so callers
     * need no try block.
     */
    public static <T, R> R applyFunction(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable th) {
            throw ExceptionHelper.wrapOrThrow(th);
        }
    }

    public static <T, R> R applyFunctionChecked(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    /**
     * Raw types are used so that any Observable can pass through the hook; with no hook, the
     * source is returned as is.
     */
    public static <T> Observable<T> applyObservableHook(Observable<T> source) {
        Function hook = observableHook;
        if (hook != null) {
            return (Observable) applyFunctionChecked(hook, source);
        }
        return source;
    }

    /**
     * Reads the default display's metrics through the application context's WindowManager and
     * returns the width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Absolute folder on external storage where videos are saved.
     */
    public static String getVideoSavePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/SuperVideoDownloader/Video";
    }

    /**
     * Removes each backslash, slash, colon, asterisk, question mark, angle bracket, pipe and
     * double quote; for example "a:b?.mp4" becomes "ab.mp4".
     */
    public static String sanitizeFileName(String fileName) {
        return Pattern.compile("[\\\\/:*?<>|\"]").matcher(fileName).replaceAll("");
    }

    public static String getFileExtension(String extension) {
        // A null or empty extension falls back to .mp4.
        if (TextUtils.isEmpty(extension)) {
            return ".mp4";
        }
        // A non-empty extension such as "webm" is passed with a dot to StringBuilderUtils.concat.
        return StringBuilderUtils.concat(".", extension);
    }

    // Web addresses get a scheme if missing; any other text becomes a search query.
    public static String toUrlOrSearch(String input) {
        StringBuilder builder;
        String prefix;
        // Patterns.WEB_URL must match the whole input, so text with spaces such as "cat videos"
        // goes to the search branch.
        if (Patterns.WEB_URL.matcher(input).matches()) {
            // An address that already has an http:// or https:// scheme is kept as typed.
            if (input.startsWith("http://") || input.startsWith("https://")) {
                return input;
            }
            builder = new StringBuilder();
            prefix = "http://";
        } else {
            builder = new StringBuilder();
            prefix = "https://www.google.com/search?q=";
            input = Uri.encode(input);
        }
        input = StringBuilderUtils.appendAndBuild(builder, prefix, input);
        return input;
    }

    public static void setBoldTypeface(TextView tv) {
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * The message is resolved through VDApplication.appContext, so that context must already be
     * set.
     */
    public static void showLongToast(int resId) {
        showToast(VDApplication.appContext, VDApplication.appContext.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showShortToast(int resId) {
        showToast(VDApplication.appContext, VDApplication.appContext.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Inflates the shared toast layout, sets the message on its text view and shows the toast that
     * ToastFactory builds from that view.
     */
    public static void showToast(Context appContext, String msg, int duration) {
        View toastView = LayoutInflater.from(appContext).inflate(R.layout.common_toast_layout, null);
        ((TextView) toastView.findViewById(R.id.vids_toast_msg)).setText(msg);
        ToastFactory.make(appContext, toastView, duration).toast.show();
    }

    /**
     * Rounds up to a power of two: for 5, v-1 is 4 with 29 leading zeros, so 1<<3 gives 8; for 8,
     * v-1 is 7, also giving 8; for 1 the shift is 0, giving 1.
     */
    public static int nextPowerOfTwo(int v) {
        return 1 << 32 - Integer.numberOfLeadingZeros(v - 1);
    }

    /**
     * Available blocks times block size is computed as a long because blockSize is long; 52428800
     * bytes are subtracted and the result is clamped at zero, so 60000000 free bytes gives
     * 7571200.
     */
    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        return Math.max(0, (statFs.getAvailableBlocks() * blockSize) - 52428800);
    }

    /**
     * Rethrows only VirtualMachineError, ThreadDeath and LinkageError; any other Throwable returns
     * normally, so the caller can go on and handle it.
     */
    public static void rethrowFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw ((VirtualMachineError) t);
        } else if (t instanceof ThreadDeath) {
            throw ((ThreadDeath) t);
        } else if (t instanceof LinkageError) {
            throw ((LinkageError) t);
        }
    }

    /**
     * Strips one leading "--" or "-": "--foo" becomes "foo", "-x" becomes "x", "tag" is returned
     * unchanged and null stays null.
     */
    public static String stripDashes(String tag) {
        int beginIndex;
        if (tag == null) {
            return null;
        }
        if (tag.startsWith("--")) {
            beginIndex = 2;
        } else if (!tag.startsWith("-")) {
            return tag;
        } else {
            beginIndex = 1;
        }
        return tag.substring(beginIndex, tag.length());
    }

    /**
     * Compares the lower-cased Build.MODEL against a fixed model string; a null model gives false.
     */
    public static boolean isZteDevice() {
        String model = Build.MODEL;
        return model != null && model.toLowerCase().contains("zte c2016");
    }

    /**
     * From API 24 on, returns a context whose configuration carries the chosen locale, or the
     * default locale for a null or empty language; on older versions the context is returned
     * unchanged.
     */
    public static Context applyLocale(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale;
            if (TextUtils.isEmpty(language)) {
                locale = Locale.getDefault();
            } else {
                locale = new Locale(LanguageUtil.getLanguageCode(language), LanguageUtil.getCountry(language));
            }
            Configuration config = new Configuration();
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        }
        return context;
    }

    /**
     * Plain substring test anywhere in the text; a null or empty URL gives false.
     */
    public static boolean isFacebookUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(".facebook.") || url.contains(".fbcdn.");
    }

    /**
     * Same substring rule as isFacebookUrl, with a single marker.
     */
    public static boolean isYoutubeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(".youtube.");
    }

    /**
     * Gate before running an action: no network shows a toast and stops; on mobile data with the
     * Wi-Fi-only setting, a confirmation dialog is shown instead; missing permissions are
     * requested first, and the listener runs only if they are granted. A null listener is allowed,
     * and the checks still run.
     */
    public static void runIfNetworkAllowed(Context context, boolean checkMobileData, Runnable listener, String source) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showLongToast(R.string.common_network_failed);
            return;
        }
        if (checkMobileData) {
            boolean isMobileData;
            ConnectivityManager cm = NetworkUtil.getConnectivityManager(context);
            isMobileData = false;
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // Only an active network of type TYPE_MOBILE counts; if there is no
                // ConnectivityManager or no active network, the dialog is skipped.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobileData = true;
                }
            }
            if (isMobileData && AppPreferences.getInstance(context).isWifiOnlyDownload()) {
                AlertDialogHelper.AlertDialogBuilder builder = new AlertDialogHelper.AlertDialogBuilder(context);
                builder.message = (String) builder.context.getText(R.string.downloads_state_mobile_network_download_tip);
                // Cancelling just closes the dialog, so the action never runs.
                builder.setNegativeButton(R.string.common_cancel, null);
                // Confirming calls this method again through MobileDataClickListener with
                // checkMobileData set to false, so the network and permission checks repeat
                // without a second dialog.
                builder.setPositiveButton(R.string.common_confirm, new MobileDataClickListener(context, listener, source));
                builder.show();
                return;
            }
        }
        if (!PermissionChecker.hasPermissions(context, PermissionConstants.REQUIRED_PERMISSIONS)) {
            AnalyticsEvents.requestPermissions(context, success -> {
                if (success && listener != null) {
                    listener.run();
                }
            }, source, PermissionConstants.REQUIRED_PERMISSIONS);
        } else if (listener != null) {
            listener.run();
        }
    }
}
