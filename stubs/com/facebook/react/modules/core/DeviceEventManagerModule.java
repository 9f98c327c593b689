// Stand-in for React Native's DeviceEventManagerModule (React Native is not served here): only
// its JS module interface, through which native code emits app-wide events to JS.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
