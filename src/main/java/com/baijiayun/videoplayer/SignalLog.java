/*
 * Writes signal-engine debug lines to the Android log.
 */
package com.baijiayun.videoplayer;

import android.util.Log;

/** Log of the signal engine (tag "PBSignal"). */
public final class SignalLog {
    private SignalLog() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d("PBSignal", String.valueOf(msg));
    }
}
