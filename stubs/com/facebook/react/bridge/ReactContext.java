// Stand-in for React Native's ReactContext (React Native is not served here): it holds the
// native modules by name and the current activity. There is no JS side: a JS module is answered
// by a proxy that records each call (event name and payload) in the order native code made it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    /**
     * This is held strongly here, while React Native's ReactContext keeps the current activity
     * only through a weak reference.
     */
    private Activity currentActivity;
    private final List<JsCall> jsCalls = new ArrayList<>();

    /** One call native code made on a JS module, e.g. RCTDeviceEventEmitter.emit(name, data). */
    public static class JsCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JsCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new ArrayList<>() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        nativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public Map<String, NativeModule> getNativeModules() {
        return nativeModules;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("toString") ? jsInterface.getSimpleName() : null;
                    }
                    synchronized (jsCalls) {
                        jsCalls.add(new JsCall(jsInterface.getSimpleName(), method.getName(), args));
                    }
                    return null;
                });
    }

    /** What native code has sent to JS so far. */
    public List<JsCall> getJsCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }
}
