/*
 * Provides static shorthands for android.util.Log at debug, error, warn and verbose levels. The
 * one-argument forms use the fixed tag, and the two-argument forms use the caller's tag. Every
 * message passes through String.valueOf, so a null message is logged as the text "null" instead of
 * being passed on to Log.
 */
package com.baijiayun.videoplayer.log;

import android.util.Log;

/** The player's log: android.util.Log under the tag "BJPlayer" or the caller's tag. */
public class BJLog {
    private static final String TAG = "BJPlayer";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
