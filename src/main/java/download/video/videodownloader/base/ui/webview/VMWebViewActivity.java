/*
 * Shows a single page in a WebView under a white title bar, taking the URL, title and JavaScript
 * switch from Intent extras. onCreate first tints the status bar white and tries to make its icons
 * dark, through WindowUtils on newer systems or through vendor window flags found by reflection on
 * older ones. It then reads the extras and starts loading. VMWebViewClient reports page start and
 * end to a LoadingListener, which the activity uses to show or hide the progress bar. The static
 * helpers build the Intent, and openPrivacyPolicy and openUserAgreement point it at bundled HTML
 * assets.
 */
package download.video.videodownloader.base.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

import app.base.BaseActivity;
import app.log.Logger;
import app.util.AppUtils;
import app.util2.WindowUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VMWebViewActivity extends BaseActivity {
    public View progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        WindowUtils.setStatusBarColor(this, Color.WHITE, true);

        // On API 23 and later WindowUtils sets the dark icons, and the else branch runs only below
        // API 23. When isZteDevice() is true, neither branch runs and only the white colour set
        // above applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtils.isZteDevice()) {
            WindowUtils.setLightStatusBar(getWindow(), true);
        } else if (!AppUtils.isZteDevice()) {
            /**
             * 小米定制，状态栏文字变黑色
             */
            boolean isXiaomi = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ||
                    "xiaomi".equalsIgnoreCase(Build.BOARD) ||
                    (!TextUtils.isEmpty(Build.MODEL) &&
                            Build.MODEL.toLowerCase().contains("redmi"));
            if (isXiaomi) {
                Window window = getWindow();
                if (window != null) {
                    Class<? extends Window> clazz = window.getClass();
                    try {
                        int darkModeFlag = 0;
                        // The flag comes from a class looked up by name. Where that class is
                        // absent, forName or getField throws, and the catch leaves the status bar
                        // as it was.
                        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        darkModeFlag = field.getInt(layoutParams);
                        Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                        method.invoke(window, darkModeFlag, darkModeFlag);
                    } catch (Exception e) {
                    }
                }
            } else {
                /**
                 * 魅族定制，状态栏文字变黑色
                 */
                boolean isMeizu = "meizu".equalsIgnoreCase(Build.MANUFACTURER) ||
                        "meizu".equalsIgnoreCase(Build.BRAND);
                if (isMeizu) {
                    Window window = getWindow();
                    if (window != null) {
                        WindowUtils.setLightStatusBar(window, true);
                        try {
                            WindowManager.LayoutParams lp = window.getAttributes();
                            Field darkFlag = WindowManager.LayoutParams.class
                                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                            Field meizuFlags = WindowManager.LayoutParams.class
                                    .getDeclaredField("meizuFlags");
                            darkFlag.setAccessible(true);
                            meizuFlags.setAccessible(true);
                            // The flag is a static field, hence getInt(null). It is ORed into this
                            // instance's flags so that bits already set are kept.
                            int bit = darkFlag.getInt(null);
                            int value = meizuFlags.getInt(lp);
                            meizuFlags.setInt(lp, value | bit);
                            // setAttributes hands the edited params back to the window so that the
                            // change takes effect.
                            window.setAttributes(lp);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        // Without a URL there is nothing to show, and returning right after finish() keeps the
        // rest of onCreate from running.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String title = intent.getStringExtra("title_string");
        // A literal title_string wins; otherwise the title extra is read as a string resource id,
        // defaulting to app_name. start() supplies only the resource id, so pages opened through
        // it always reach this branch.
        if (TextUtils.isEmpty(title)) {
            int titleRes = intent.getIntExtra("title", R.string.app_name);
            title = getString(titleRes);
        }

        TextView titleView = findViewById(R.id.vids_white_title);
        titleView.setText(title);
        findViewById(R.id.vids_white_back).setOnClickListener(v -> finish());

        progressBar = findViewById(R.id.progress_bar);

        boolean enableJs = intent.getBooleanExtra("enable_js", false);

        VMWebViewClient webViewClient = new VMWebViewClient();
        // true shows the bar and false hides it. The client sends true on page start and redirect,
        // and false on finish and error.
        webViewClient.loadingListener = state -> progressBar.setVisibility(state ? View.VISIBLE : View.GONE);

        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Form data and passwords are not stored and zoom is off. JavaScript stays off unless
        // enable_js is true, and it defaults to false.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(enableJs);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        Logger.log("webview", "url:" + url);
    }

    public static void start(Context context, String url, int titleRes, String activityAlias) {
        Intent intent = new Intent(context, VMWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", titleRes);
        intent.putExtra("activity_alias", activityAlias);
        // JavaScript is disabled for every page opened through this helper.
        intent.putExtra("enable_js", false);
        context.startActivity(intent);
    }

    /**
     * Each callback calls loadingListener only when one is set, so the client also works without a
     * listener.
     */
    public static class VMWebViewClient extends WebViewClient {
        public LoadingListener loadingListener;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.log("webview", "onPageStarted:");
            if (loadingListener != null) {
                loadingListener.onLoadingChanged(true);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingListener != null) {
                loadingListener.onLoadingChanged(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (loadingListener != null) {
                loadingListener.onLoadingChanged(true);
            }
            // Returning the default lets the WebView load the new URL itself instead of handing it
            // off.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                error) {
            super.onReceivedError(view, request, error);
            if (loadingListener != null) {
                loadingListener.onLoadingChanged(false);
            }
        }

        public interface LoadingListener {
            void onLoadingChanged(boolean loading);
        }
    }

    public static void openPrivacyPolicy(Context context) {
        start(context, "file:///android_asset/privacy-policy.html",
                R.string.privacy_policy, "隐私权政策页");
    }

    public static void openUserAgreement(Context context) {
        start(context, "file:///android_asset/user-agreement.html",
                R.string.user_agreement, "用户协议页");
    }
}
