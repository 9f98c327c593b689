/*
 * Receives player error events by code, with details in a Bundle.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/** Engine error events (-880xx) with their data (keys int_arg1.., string_data). */
public interface OnErrorEventListener {
    void onErrorEvent(int eventCode, Bundle bundle);
}
