/*
 * Maps the active connection to a small integer code: no network, Wi-Fi, or a mobile generation
 * picked from the telephony subtype. getNetworkTypeString turns the code into text and calls
 * getNetworkType on every call.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Network type: 0 none, 1 unknown, 2 2G, 3 3G, 4 4G, 5 wifi (text: "none", "unknown", "2G", ...). */
public class NetUtils {
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both a missing connectivity service and an active network that is not connected give 0.
        if (info == null || !info.isConnected()) return 0;
        // Ethernet is reported as wifi (5).
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) return 5;
        // Any other non-mobile connection type gives 1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 1;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                // Every mobile subtype not listed above, including unknown ones, counts as 3G.
                return 3;
        }
    }

    public static String getNetworkTypeString(Context context) {
        switch (getNetworkType(context)) {
            case 0: return "none";
            case 2: return "2G";
            case 3: return "3G";
            case 4: return "4G";
            case 5: return "wifi";
            // Code 1, and any code not listed, reads as "unknown".
            default: return "unknown";
        }
    }
}
