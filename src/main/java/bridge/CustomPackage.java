/*
 * React Native asks this package for its native modules and view managers, and every call builds
 * new instances, so no module or manager object is shared between bridge instances.
 */
package bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.dranevia.manager.BannerManager;
import com.dranevia.manager.RefreshManager;
import com.dranevia.view.BjyVideoView;
import com.dranevia.module.AliPayModule;
import com.dranevia.module.AppActionModule;
import com.dranevia.module.AppInfoModule;

import java.util.ArrayList;
import java.util.List;

/** The app's own native modules and view managers, as the JS side reaches them. */
public class CustomPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A module must be listed here to be reachable from JS.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AppActionModule(reactContext));
        modules.add(new AppInfoModule(reactContext));
        modules.add(new AliPayModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new BannerManager());
        managers.add(new RefreshManager());
        // BjyVideoView is registered as a view manager and, unlike the other two, takes the React
        // context.
        managers.add(new BjyVideoView(reactContext));
        return managers;
    }
}
