/*
 * Fills ARouter's group and provider indexes from the generated route classes for the app and for
 * ARouter's own module. It then calls ARouter's private afterInit through reflection. The tables
 * must be filled first, since afterInit looks up the interceptor service in them.
 */
package com.dranevia.ui;

import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Loads ARouter's route tables (the app's route root and ARouter's own, whose Autowired service
 * fills route extras), which the build plugin's register code does in an app build, then ARouter's
 * after-init step that looks up its interceptor service in them.
 */
public final class Routes {
    private Routes() {
    }

    @SuppressWarnings("unchecked")
    public static void register() throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        Field groups = warehouse.getDeclaredField("groupsIndex");
        groups.setAccessible(true);
        Field providers = warehouse.getDeclaredField("providersIndex");
        providers.setAccessible(true);
        // Each root only registers group loaders into groupsIndex; a group's routes are loaded
        // from them on the first navigation into that group.
        for (String root : new String[]{"ARouter$$Root$$app", "ARouter$$Root$$arouterapi"}) {
            ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes." + root).newInstance()).loadInto((Map) groups.get(null));
        }
        ((IProviderGroup) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi").newInstance())
                .loadInto((Map) providers.get(null));
        java.lang.reflect.Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }
}
