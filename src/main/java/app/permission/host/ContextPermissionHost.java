/*
 * Permission host backed by any Context: when the context is an Activity it uses the activity APIs
 * directly, and otherwise it falls back to reflection on the PackageManager and to a new-task
 * launch.
 */
package app.permission.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class ContextPermissionHost extends PermissionHost {
    public Context context;

    public ContextPermissionHost(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // Before API 23 there are no runtime permission prompts, so a rationale is never needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (context instanceof Activity) {
            return ((Activity) context).shouldShowRequestPermissionRationale(permission);
        }
        // For a non-activity context, the method is looked up by name on the package manager's
        // runtime class; any failure, including a missing method or a null result, gives false.
        PackageManager packageManager = context.getPackageManager();
        Class<?> clazz = packageManager.getClass();
        try {
            Method method = clazz.getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return ((Boolean) method.invoke(packageManager, new Object[]{permission})).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void startIntent(Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; here the
        // request code is dropped and no result comes back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
