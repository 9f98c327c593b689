/*
 * Static logging front end gated by one enable flag. When the flag is on, messages go to the
 * Logger library through a pretty-format adapter. Debug, error and warn messages are also passed
 * to LogUtil.write with the matching LogLevel, while i, v, wtf and json go to Logger only. When
 * the flag is off, every method returns without logging.
 */
package com.baijiayun.livecore.utils;

import android.text.TextUtils;

import com.baijiayun.bjyrtcsdk.Util.LogLevel;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LPLogger {
    private static final String TAG = "LivePlayerCore";
    /**
     * Defaults to false, so nothing is logged until a caller sets it to true.
     */
    public static boolean enable;

    static {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true) // 是否显示线程信息
                .methodCount(10)   // 显示的方法调用次数
                .tag("baijiayun") // 每个日志的全局标记
                .build();
        // Logger.addLogAdapter is global, so this isLoggable check also silences any other Logger
        // calls routed through this adapter while enable is false.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return LPLogger.enable;
            }
        });
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (enable) {
            // A null or empty tag falls back to TAG for both outputs.
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            Logger.t(tag).d(message);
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
            Logger.t(tag).e(message);
            LogUtil.write(tag, message, LogLevel.ERROR.val);
        }
    }

    public static void e(Exception e) {
        if (enable) {
            Logger.t(TAG).e(e.getMessage(), e.getCause());
            // LogUtil gets the message and cause joined as "message, cause" text, not the stack
            // trace.
            LogUtil.write(TAG, e.getMessage() + ", " + e.getCause(), LogLevel.ERROR.val);
        }
    }

    public static void e(String message, Exception e) {
        if (enable) {
            Logger.t(TAG).e(message, e);
            LogUtil.write(TAG, e.getMessage() + ", " + e.getCause(), LogLevel.ERROR.val);
        }
    }

    public static void i(String message) {
        if (enable) {
            Logger.t(TAG).i(message);
        }
    }

    public static void w(String message) {
        if (enable) {
            Logger.t(TAG).w(message);
            LogUtil.write(TAG, message, LogLevel.WARN.val);
        }
    }

    public static void w(String tag, String message) {
        if (enable) {
            // Unlike d and e, this overload passes tag through as given, with no empty-tag
            // fallback.
            Logger.t(tag).w(message);
            LogUtil.write(tag, message, LogLevel.WARN.val);
        }
    }

    public static void v(String message) {
        if (enable) {
            Logger.t(TAG).v(message);
        }
    }

    public static void wtf(String message) {
        if (enable) {
            Logger.t(TAG).wtf(message);
        }
    }

    public static void json(String message, String json) {
        if (enable) {
            // The first argument is used as the Logger tag; the json string is the text that gets
            // logged.
            Logger.t(message).json(json);
        }
    }
}
