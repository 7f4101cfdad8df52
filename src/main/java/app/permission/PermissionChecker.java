/*
 * Checks at runtime whether every listed permission is currently granted.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {
    /**
     * Before API 23 permissions are granted at install, so the check passes.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // Stops at the first missing permission; an empty array passes.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
