// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): keeps the application context.
package com.baijiayun;

import android.content.Context;

public final class ContextUtils {
    private static Context applicationContext;

    private ContextUtils() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application context cannot be null for ContextUtils.initialize.");
        }
        // WebRTC stores the context as passed, while this one swaps in the application context.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
