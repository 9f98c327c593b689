/*
 * Gives the same UUID for the life of the install. It is created on the first call, stored under
 * "device_id" in private preferences, and cached in this singleton afterwards.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** One random id per install, kept in SharedPreferences. */
public class LPDeviceUuidFactory {
    private static final LPDeviceUuidFactory INSTANCE = new LPDeviceUuidFactory();
    private UUID uuid;

    public static LPDeviceUuidFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent first calls create and store only one id per process. After the
     * first call the context is no longer read.
     */
    public synchronized UUID getDeviceUuid(Context context) {
        if (uuid == null) {
            SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes in the background. A process killed before the write finishes would
                // create a new id on its next start.
                prefs.edit().putString("device_id", id).apply();
            }
            uuid = UUID.fromString(id);
        }
        return uuid;
    }
}
