// Stand-in for React Native's ReactNativeHost (React Native is not served here): it makes the
// instance manager once, from the application's packages.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        // Only these four values are passed, while React Native's host builds through
        // ReactInstanceManager.builder with a JS bundle and more settings.
        return new ReactInstanceManager(application, getPackages(), getJSMainModuleName(),
                getUseDeveloperSupport());
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
