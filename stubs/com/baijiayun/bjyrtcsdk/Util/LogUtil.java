// Stand-in for the logger of the legacy RTC SDK (com.baijiayun.bjyrtcsdk, not served): writes to
// android.util.Log at or above the level given to init (all levels until init is called).
package com.baijiayun.bjyrtcsdk.Util;

import android.content.Context;
import android.util.Log;

public final class LogUtil {
    private static volatile int minLevel = Log.VERBOSE;
    private static volatile boolean enabled = true;

    private LogUtil() {
    }

    public static void init(Context context, int level, boolean enable, boolean writeToFile) {
        minLevel = level;
        enabled = enable;
    }

    public static void write(String tag, String msg, int level) {
        if (enabled && level >= minLevel) {
            Log.println(level, tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        write(tag, msg, Log.VERBOSE);
    }

    public static void i(String tag, String msg) {
        write(tag, msg, Log.INFO);
    }

    public static void w(String tag, String msg) {
        write(tag, msg, Log.WARN);
    }
}
