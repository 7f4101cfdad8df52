/*
 * Shared list of storage permissions that are checked or requested together as one group.
 */
package app.permission;

import android.Manifest;

public class PermissionConstants {
    /**
     * Storage access for saving downloads to the external video folder.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
