/*
 * Click handler for the mobile-data confirmation dialog: it closes the dialog and runs the same
 * network gate again without the mobile-data check, carrying the original action and source along.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

public final class MobileDataClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final Runnable callback;
    private final String source;

    public MobileDataClickListener(Context context, Runnable callback, String source) {
        this.context = context;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Passing false skips the mobile-data prompt, but the network-availability and permission
        // checks still apply.
        AppUtils.runIfNetworkAllowed(this.context, false, this.callback, this.source);
    }
}
