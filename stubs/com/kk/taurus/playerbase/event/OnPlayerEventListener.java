// Stand-in for playerbase (com.kk.taurus.playerbase, not served): player events (-990xx codes).
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
