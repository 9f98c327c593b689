// Stand-in for the PackageList that React Native's autolinking generates from the JS project's
// package.json. The JS project is not part of this tree, so no autolinked package is listed.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        // Always empty here, where React Native's generated list also holds MainReactPackage and
        // each autolinked package.
        return new ArrayList<>();
    }
}
