/*
 * Reports connectivity from the active NetworkInfo as a small int code; isNetworkAvailable reduces
 * that code to a boolean.
 */
package com.cylavo.dialer.theme.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * 0 when no network is connected, 1 on Wi-Fi, 2 on any other network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as none and gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) != 0;
    }
}
