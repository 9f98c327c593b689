/*
 * Static logging front end: each call checks its level against a shared threshold, then writes to
 * logcat under the shared tag. The setters change that state for every later call from anywhere in
 * the app, and e is simply another name for error.
 */
package log;

import android.app.Application;
import android.util.Log;

/**
 * The app's logger: every message goes to logcat under one tag; messages below the level are
 * dropped, and debug mode lets every level through.
 */
public class Logger {
    private static boolean debug;
    private static int level = Log.VERBOSE;
    private static String tag = "Logger";

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setLevel(int minLevel) {
        level = minLevel;
    }

    public static void setTag(String logTag) {
        tag = logTag;
    }

    public static void init(Application application) {
        info("logger ready for " + application.getPackageName());
    }

    private static boolean loggable(int priority) {
        // With debug off and the level set to WARN, info (4) is dropped while error (6) still
        // passes.
        return debug || priority >= level;
    }

    public static void log(String msg) {
        if (loggable(Log.DEBUG)) {
            // String.valueOf turns a null message into the text "null", so logcat always receives
            // a string.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (loggable(Log.INFO)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (loggable(Log.ERROR)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        error(msg);
    }
}
