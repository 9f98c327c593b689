package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/** Bundles for event data; a listener must read them during its call (the player clears them after). */
public class BundlePool {
    public static Bundle obtain() {
        return new Bundle();
    }
}
