// Stand-in for the log levels of the legacy RTC SDK (com.baijiayun.bjyrtcsdk, not served); the
// values are android.util.Log's priorities.
package com.baijiayun.bjyrtcsdk.Util;

import android.util.Log;

public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    public final int val;

    LogLevel(int val) {
        this.val = val;
    }
}
