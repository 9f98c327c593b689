/*
 * Emits a named event with a map payload through RCTDeviceEventEmitter; only JS listeners
 * registered for the same event name receive it.
 */
package bridge;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/** Sends a device event to the JS side of the given React context. */
public class EventHelper {
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
