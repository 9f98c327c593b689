/*
 * Drives a native module's @ReactMethod from a Robolectric test. call matches the method by name,
 * turns each JSON argument into the parameter's type through convert, and supplies a PromiseImpl
 * for a Promise parameter. It then idles the main looper until that promise answers. eventsSince
 * returns the JS calls the context recorded, starting from an index saved earlier.
 */
package com.dranevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plays the JS side of the bridge: calls a native module's @ReactMethod by module and method
 * name with JSON arguments, as the React Native bridge would, and answers with what the method
 * returned or what its promise was given.
 */
public final class JsBridge {
    private JsBridge() {
    }

    /** Calls module.method(args); a promise parameter is added last, and its answer awaited. */
    public static Object call(ReactContext context, String module, String method, JsonArray args) throws Exception {
        NativeModule target = context.getNativeModule(module);
        if (target == null) {
            // A missing module, no matching method or an unanswered promise each give a
            // descriptive string instead of an exception, so the caller can print the outcome
            // either way.
            return "(module " + module + " not registered)";
        }
        // The first public @ReactMethod with this name wins; overloads are not told apart by
        // argument count or type.
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getAnnotation(ReactMethod.class) == null) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            Object[] answer = new Object[1];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = new PromiseImpl(a -> answer[0] = "resolved " + a[0],
                            a -> answer[0] = "rejected " + Arrays.toString(a));
                } else {
                    // Arguments pair with parameters by position, and a Promise still takes its
                    // slot; missing ones reach convert as null, and extra JSON arguments are
                    // ignored.
                    values[i] = convert(i < args.size() ? args.get(i) : null, types[i]);
                }
            }
            Object result = m.invoke(target, values);
            idle();
            if (types.length > 0 && types[types.length - 1] == Promise.class) {
                // Waits only when the promise is the last parameter: up to 200 rounds of a 10 ms
                // sleep plus 10 ms of looper time, about two seconds in all.
                for (int i = 0; i < 200 && answer[0] == null; i++) {
                    Thread.sleep(10);
                    idle();
                }
                return answer[0] == null ? "(promise not answered)" : answer[0];
            }
            return m.getReturnType() == void.class ? "(void)" : result;
        }
        return "(no @ReactMethod " + module + "." + method + ")";
    }

    /**
     * Gson reads JSON as plain values (numbers as Double, objects as maps, arrays as lists), so an
     * int takes the truncated value, e.g. 2.9 becomes 2. A null or absent value gives 0, 0L, 0d or
     * false for these primitives and for Integer, and null for other types.
     */
    @SuppressWarnings("unchecked")
    static Object convert(JsonElement value, Class<?> type) {
        Object plain = value == null || value.isJsonNull() ? null : new Gson().fromJson(value, Object.class);
        if (type == String.class) {
            // A non-string value for a String parameter arrives as its JSON text, e.g. 5 becomes
            // "5".
            return plain == null || plain instanceof String ? plain : value.toString();
        } else if (type == int.class || type == Integer.class) {
            return plain == null ? 0 : ((Number) plain).intValue();
        } else if (type == long.class) {
            return plain == null ? 0L : ((Number) plain).longValue();
        } else if (type == double.class) {
            return plain == null ? 0d : ((Number) plain).doubleValue();
        } else if (type == boolean.class) {
            return plain != null && (Boolean) plain;
        } else if (type == ReadableMap.class) {
            return plain == null ? null : Arguments.makeNativeMap((Map<String, Object>) plain);
        } else if (type == ReadableArray.class) {
            return plain == null ? null : Arguments.makeNativeArray((List<Object>) plain);
        }
        return plain;
    }

    /** Lets the main looper run what is due (posted work, dialogs, toasts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** What native code sent to JS since `from`. */
    public static List<ReactContext.JsCall> eventsSince(ReactContext context, int from) {
        List<ReactContext.JsCall> all = context.getJsCalls();
        // from is clamped to the size, so an index past the end gives an empty list; the copy
        // stays fixed as more calls are recorded.
        return new ArrayList<>(all.subList(Math.min(from, all.size()), all.size()));
    }
}
