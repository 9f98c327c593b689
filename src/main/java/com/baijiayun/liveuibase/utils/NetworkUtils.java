/*
 * Finds one IPv4 address of the device by walking every interface that is up and each of its
 * addresses, preferring any non-loopback address over a loopback one.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network facts for the device check.
 */
public class NetworkUtils {
    /**
     * The device's IPv4 address on an interface that is up (the loopback address when that is the
     * only one); null when the device has none.
     */
    public static String getIPAddress(Context context) {
        // The last loopback IPv4 address seen, returned when the scan finds nothing else.
        String loopback = null;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp()) {
                    continue;
                }
                // The first non-loopback IPv4 address, in the order the system lists them, ends
                // the scan; IPv6 addresses are skipped even when an interface has nothing else.
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!(address instanceof Inet4Address)) {
                        continue;
                    }
                    if (address.isLoopbackAddress()) {
                        loopback = address.getHostAddress();
                    } else {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return loopback;
        }
        return loopback;
    }
}
