/*
 * Null-tolerant readers for React Native ReadableMap values, each returning a default when the map
 * is null or lacks the key. Also converts a string map to a WritableMap.
 */
package app.ui;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class ReadableMapUtils {
    public static boolean getBoolean(ReadableMap readableMap, String key) {
        if (readableMap != null && readableMap.hasKey(key)) {
            return readableMap.getBoolean(key);
        } else {
            return false;
        }
    }

    /**
     * Returns a boxed Double, and a missing key gives 0.0, never null.
     */
    public static Double getDouble(ReadableMap readableMap, String key) {
        if (null != readableMap && readableMap.hasKey(key)) {
            return  readableMap.getDouble(key);
        } else {
            return 0.0;
        }
    }

    public static int getInt(ReadableMap readableMap, String key){
        if (null != readableMap && readableMap.hasKey(key)) {
            return readableMap.getInt(key);
        } else {
            return 0;
        }
    }

    /**
     * Unlike the other readers, a missing key gives null here.
     */
    public static String getString(ReadableMap readableMap, String key){
        if (null != readableMap && readableMap.hasKey(key)) {
            return readableMap.getString(key);
        } else {
            return null;
        }
    }

    public static WritableMap toWritableMap(Map<String, String> map) {
        WritableMap writableMap = Arguments.createMap();
        // A null map yields an empty map rather than null.
        if(map == null) return writableMap;
        for (String key : map.keySet()) {
            // Each key is copied with its value as a string entry.
            writableMap.putString(key, map.get(key));
        }
        return writableMap;
    }
}
