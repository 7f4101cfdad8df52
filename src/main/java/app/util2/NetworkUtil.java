/*
 * Answers connectivity questions from the active network reported by ConnectivityManager. Both
 * checks go through getConnectivityManager, which looks the service up once and caches it in a
 * static field shared by all callers. isNetworkAvailable gives a yes or no, while getNetworkType
 * sorts the active network into the coarse codes 1, 4 or -1.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.image.Defaults;

public class NetworkUtil {
    /**
     * Filled on first use from whichever Context calls first, then reused for every later call.
     */
    public static ConnectivityManager connectivityManager;

    static {
        Defaults.defaultValue.booleanValue();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A network counts only when one is active and reports both connected and available;
            // no manager or no active network gives false.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public static int getNetworkType(Context context) {
        // Stays -1 when there is no manager or no active network, the same value used for MMS and
        // Bluetooth.
        int networkType = -1;
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return networkType;
        }

        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return networkType;
        }

        // 1 for wifi-like connections, 4 for mobile and other types, -1 for MMS and bluetooth.
        switch (activeNetInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET: {
                networkType = 1;
                break;
            }
            case ConnectivityManager.TYPE_MOBILE: {
                networkType = 4;
                break;
            }
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_BLUETOOTH: {
                networkType = -1;
                break;
            }
            // Any type not listed, such as other mobile variants, is treated like mobile and gives
            // 4.
            default: {
                networkType = 4;
                break;
            }
        }
        return networkType;
    }
}
