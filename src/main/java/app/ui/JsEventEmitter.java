/*
 * Sends a named event and its payload to JavaScript through the device event emitter of the React
 * instance that ReactHolder holds.
 */
package app.ui;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import rn.ReactHolder;

public class JsEventEmitter {
    public static void emitEvent(String eventName, Object msg){
        ReactHolder.getInstance().getReactInstance().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, msg);
    }

}
