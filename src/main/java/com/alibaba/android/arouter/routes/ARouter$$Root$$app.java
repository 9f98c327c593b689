/*
 * Maps the group name "public" to its group class; ARouter loads that group's routes when a path
 * in the group is first used.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The app's route root, as ARouter's annotation processor makes it: group name to group. */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("public", ARouter$$Group$$public.class);
    }
}
