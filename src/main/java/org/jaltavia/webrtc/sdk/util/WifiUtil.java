/*
 * A process-wide singleton over WifiManager, built from the application context so that the first
 * caller's activity is not retained. getWifiStrength maps the connection's RSSI onto five buckets.
 */
package org.jaltavia.webrtc.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi signal as a level from 0 (none) to 4 (full).
 */
public final class WifiUtil {
    private static final int LEVELS = 5;
    private static WifiUtil instance;
    private final WifiManager wifiManager;

    private WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WifiUtil(context);
        }
        return instance;
    }

    public int getWifiStrength() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A null BSSID means no access point is associated, which is reported as level 0.
        if (info == null || info.getBSSID() == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(info.getRssi(), LEVELS);
    }
}
