// Stand-in for React Native's ViewManager (React Native is not served here). createView makes a
// view as the UI manager does (createViewInstance, then addEventEmitters); updateProperties
// applies JS props through the @ReactProp setters, with their defaults for null values.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    /**
     * React Native's createView also takes a tag, initial props and state, while here the view
     * gets no id and no props.
     */
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    public void updateProperties(T view, ReadableMap props) {
        // Setters run in the order getMethods returns them rather than the order of the props, and
        // customType is ignored, while React Native uses generated setters and converts types such
        // as Color.
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[1];
            boolean isNull = props.isNull(prop.name());
            Object value;
            if (type == boolean.class) {
                value = isNull ? prop.defaultBoolean() : props.getBoolean(prop.name());
            } else if (type == int.class) {
                value = isNull ? prop.defaultInt() : props.getInt(prop.name());
            } else if (type == float.class) {
                value = isNull ? prop.defaultFloat() : (float) props.getDouble(prop.name());
            } else if (type == double.class) {
                value = isNull ? prop.defaultDouble() : props.getDouble(prop.name());
            } else if (type == String.class) {
                value = isNull ? null : props.getString(prop.name());
            } else if (type == ReadableArray.class) {
                value = isNull ? null : props.getArray(prop.name());
            } else {
                value = isNull ? null : props.getMap(prop.name());
            }
            try {
                method.invoke(this, view, value);
            } catch (Exception e) {
                throw new RuntimeException("prop " + prop.name() + " of " + getName(), e);
            }
        }
        onAfterUpdateTransaction(view);
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    /** Called when the UI manager removes the view for good. */
    public void onDropViewInstance(T view) {
    }

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
