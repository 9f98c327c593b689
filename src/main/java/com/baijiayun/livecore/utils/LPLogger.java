package com.baijiayun.livecore.utils;

import android.text.TextUtils;

import com.baijiayun.bjyrtcsdk.Util.LogLevel;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import e.Nullable;

import ls.AndroidLogAdapter;
import ls.Logger;
import ls.PrettyFormatStrategy;

/**
 * All output is gated by enable. The adapter's isLoggable reads the same flag, so Logger stays
 * silent while it is false.
 */
public class LPLogger {
    private static final String TAG = "LivePlayerCore";
    public static boolean enable;

    static {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.j()
                .e(true) // 是否显示线程信息
                .c(10)   // 显示的方法调用次数
                .f("baijiayun") // 每个日志的全局标记
                .a();
        Logger.a(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return LPLogger.enable;
            }
        });
    }

    public static void d(String message) {
        d(TAG, message);
    }

    /**
     * A null or empty tag falls back to TAG. d, e and w also pass the text to LogUtil.write, while
     * i, v, wtf and json go only to Logger.
     */
    public static void d(String tag, String message) {
        if (enable) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            Logger.k(tag).f(message);
            LogUtil.write(tag, message, LogLevel.DEBUG.val);
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (enable) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            Logger.k(tag).j(message);
            LogUtil.write(tag, message, LogLevel.ERROR.val);
        }
    }

    /**
     * If the message or cause is null, the written text contains "null".
     */
    public static void e(Exception e) {
        if (enable) {
            Logger.k(TAG).j(e.getMessage(), e.getCause());
            LogUtil.write(TAG, e.getMessage() + ", " + e.getCause(), LogLevel.ERROR.val);
        }
    }

    public static void e(String message, Exception e) {
        if (enable) {
            Logger.k(TAG).j(message, e);
            LogUtil.write(TAG, e.getMessage() + ", " + e.getCause(), LogLevel.ERROR.val);
        }
    }

    public static void i(String message) {
        if (enable) {
            Logger.k(TAG).e(message);
        }
    }

    public static void w(String message) {
        if (enable) {
            Logger.k(TAG).m(message);
            LogUtil.write(TAG, message, LogLevel.WARN.val);
        }
    }

    /**
     * The tag is used as given, with no fallback to TAG.
     */
    public static void w(String tag, String message) {
        if (enable) {
            Logger.k(tag).m(message);
            LogUtil.write(tag, message, LogLevel.WARN.val);
        }
    }

    public static void v(String message) {
        if (enable) {
            Logger.k(TAG).i(message);
        }
    }

    public static void wtf(String message) {
        if (enable) {
            Logger.k(TAG).b(message);
        }
    }

    public static void json(String message, String json) {
        if (enable) {
            Logger.k(message).c(json);
        }
    }
}
