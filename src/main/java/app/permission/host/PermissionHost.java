/*
 * Abstract host that a permission flow uses to ask about rationales and to launch intents.
 */
package app.permission.host;

import android.content.Intent;

public abstract class PermissionHost {
    public abstract boolean shouldShowRationale(String permission);

    public abstract void startIntent(Intent intent, int requestCode);
}
