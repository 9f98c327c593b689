/*
 * Holds the version string in one static field, which setSdkVersion replaces for the whole
 * process.
 */
package com.baijiayun.livecore.utils;

/**
 * The SDK version the core reports (e.g. in the User-Agent); the launcher may prefix its own name.
 */
public class LPSdkVersionUtils {
    private static String sdkVersion = "BJLiveCore_3.16.0";

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }
}
