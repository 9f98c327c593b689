// Stand-in for React Native's SoLoader (not served here): there are no native libraries to load
// under Robolectric, so init only records that it ran.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static boolean initialized;

    public static void init(Context context, boolean nativeExopackage) {
        // This loads nothing and ignores both arguments.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
