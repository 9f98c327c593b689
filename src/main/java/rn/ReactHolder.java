/*
 * Looks the context up on every call through the application's ReactNativeHost instead of caching
 * it; the result is null while no React context has been created.
 */
package rn;

import com.dranevia.MainApplication;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

/** The running React context of the app's React Native host. */
public class ReactHolder {
    private static final ReactHolder INSTANCE = new ReactHolder();

    public static ReactHolder getInstance() {
        return INSTANCE;
    }

    public ReactContext getReactInstance() {
        return ((ReactApplication) MainApplication.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }
}
