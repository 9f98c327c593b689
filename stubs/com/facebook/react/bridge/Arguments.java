// Stand-in for React Native's Arguments (React Native is not served here): makes bridge maps and
// arrays, also from plain Java maps and lists (as JS values arrive).
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        // This returns a plain Java map, where React Native returns a native-backed map that needs
        // its libraries loaded.
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableMap result = createMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = fromJava(entry.getValue());
            String key = entry.getKey();
            if (value == null) {
                result.putNull(key);
            } else if (value instanceof Boolean) {
                result.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                result.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof ReadableMap) {
                result.putMap(key, (ReadableMap) value);
            } else if (value instanceof ReadableArray) {
                result.putArray(key, (ReadableArray) value);
            } else {
                // Any other value is stored as its toString here, while React Native's Arguments
                // throws IllegalArgumentException for values it cannot convert.
                result.putString(key, value.toString());
            }
        }
        return result;
    }

    public static WritableArray makeNativeArray(List<?> list) {
        WritableArray result = createArray();
        for (Object item : list) {
            Object value = fromJava(item);
            if (value == null) {
                result.pushNull();
            } else if (value instanceof Boolean) {
                result.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                result.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof ReadableMap) {
                result.pushMap((ReadableMap) value);
            } else if (value instanceof ReadableArray) {
                result.pushArray((ReadableArray) value);
            } else {
                result.pushString(value.toString());
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return makeNativeArray((List<?>) value);
        }
        return value;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
