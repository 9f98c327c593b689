/*
 * Receives each engine event by code, with its data in a Bundle.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/** Engine events (-990xx) with their data (keys int_arg1..4, int_data, string_data, float_data). */
public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
