/*
 * Answers network questions from the active connected network. getConnectedNetwork folds a missing
 * service, no active network and a network that is not connected into null, and both public
 * methods build on that.
 */
package com.prirara.mouse.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * "Wi-fi" for a Wi-Fi connection, the network's type name for any other, null for none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        if (info == null) {
            return null;
        }
        // Networks other than Wi-Fi report their platform type name, such as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-fi" : info.getTypeName();
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectedNetwork(context) != null;
    }

    private static NetworkInfo getConnectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // This null is why getNetworkType returns null and isNetworkAvailable returns false when
        // offline.
        return info != null && info.isConnected() ? info : null;
    }
}
