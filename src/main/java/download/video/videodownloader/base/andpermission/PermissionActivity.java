/*
 * Invisible activity that asks for the permissions passed in its intent. Once the system answers,
 * it runs the static callback and closes, so the callback has to be set before the answer arrives.
 */
package download.video.videodownloader.base.andpermission;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen without UI that asks the system for the permissions in its intent and reports when the
 * user has answered.
 */
public class PermissionActivity extends Activity {
    public static final String KEY_PERMISSIONS = "permissions";
    // MainActivity reads request codes 1 and 0x101, so this one stays apart from them.
    public static final int REQUEST_CODE = 0x201;
    public static PermissionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once: when recreated (rotation) the first request is still pending.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback is read and cleared before it runs, so it fires once and the static field
        // holds no listener afterwards. Only the fact that an answer came is passed on, not the
        // grant results.
        PermissionCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onFinished();
        }
        finish();
    }

    public interface PermissionCallback {
        void onFinished();
    }
}
