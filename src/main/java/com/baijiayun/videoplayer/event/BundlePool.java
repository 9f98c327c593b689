/*
 * Creates Bundles for event data, either empty or with a single value.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/** Bundles for event data; a listener must read them during its call (the player clears them after). */
public class BundlePool {
    public static Bundle obtain() {
        // Each call makes a new Bundle; nothing is pooled or reused.
        return new Bundle();
    }

    /** A bundle holding one flag under "boolean_data". */
    public static Bundle obtain(boolean value) {
        Bundle b = new Bundle();
        // Readers fetch it with getBoolean("boolean_data").
        b.putBoolean("boolean_data", value);
        return b;
    }

    /** A bundle holding one text under "string_data". */
    public static Bundle obtain(String value) {
        Bundle b = new Bundle();
        // Readers fetch it with getString("string_data").
        b.putString("string_data", value);
        return b;
    }
}
