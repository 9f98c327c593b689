// Stand-in for the EasyFloat floating-window library (not served here): the calls the app makes.
package com.lzf.easyfloat;

import android.app.Application;

public class EasyFloat {
    private static Application application;
    private static boolean debug;

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    public static boolean isInitialized() {
        return application != null;
    }
}
