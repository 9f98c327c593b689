/*
 * Maps the active network from ConnectivityManager to a label. A missing manager, no active
 * network, or a network not yet connected all give "NONE".
 */
package org.jaltavia.webrtc.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on: "WIFI", "MOBILE", "ETHERNET", another type's name, or
 * "NONE".
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                // Any other type is reported by the platform's own type name for it.
                return info.getTypeName();
        }
    }
}
