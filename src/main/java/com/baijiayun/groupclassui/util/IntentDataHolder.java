/*
 * One shared map, reached through the single instance, carries objects from the code that stores
 * them under a key to the code that reads them; setData and getData share one lock.
 */
package com.baijiayun.groupclassui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects that can't go into an Intent (the entered room) from one activity to the next one
 * it starts, by key.
 */
public final class IntentDataHolder {

    private static final IntentDataHolder INSTANCE = new IntentDataHolder();

    /**
     * Nothing here removes an entry, so a stored object stays held until its key is given a new
     * value.
     */
    private final Map<String, Object> data = new HashMap<>();

    private IntentDataHolder() {
    }

    public static IntentDataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setData(String key, Object value) {
        data.put(key, value);
    }

    public synchronized Object getData(String key) {
        // Null when the key was never set or was set to null.
        return data.get(key);
    }
}
