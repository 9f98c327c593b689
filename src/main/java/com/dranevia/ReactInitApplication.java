/*
 * Hosts React Native for the app. One ReactNativeHost per application loads the "index" JS module
 * with developer support off and registers the autolinked packages plus CustomPackage. onCreate
 * initializes SoLoader before asking the host for its instance manager.
 */
package com.dranevia;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import flipper.FlipperHelper;

import java.util.List;

import bridge.CustomPackage;

public class ReactInitApplication extends MultiDexApplication implements ReactApplication {

    private final ReactNativeHost reactNativeHost =
        new ReactNativeHost(this) {

          @Override
          public ReactInstanceManager createReactInstanceManager() {
            // Each instance manager the host creates is handed to FlipperHelper before it is
            // returned.
            ReactInstanceManager reactInstanceManager = super.createReactInstanceManager();
            FlipperHelper.attach(reactInstanceManager);
            return reactInstanceManager;
          }

          @Override
          public boolean getUseDeveloperSupport() {
            return false;
          }

          @Override
          public List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new PackageList(this).getPackages();
            // A fresh list is built on each call, with CustomPackage after the autolinked
            // packages.
            packages.add(new CustomPackage());
            return packages;
          }

          @Override
          public String getJSMainModuleName() {
            return "index";
          }
        };

    @Override
    public ReactNativeHost getReactNativeHost() {
      return reactNativeHost;
    }

    @Override
    public void onCreate() {
      super.onCreate();
      // SoLoader must be ready before the instance manager is created, because React Native loads
      // its native libraries through it.
      SoLoader.init(this, false);
      initFlipper(this, getReactNativeHost().getReactInstanceManager());
    }

    private static void initFlipper(Context context,
        ReactInstanceManager reactInstanceManager) {
    }
}
