/*
 * Registers one activity route in the "public" group: the path /public/video_network opens
 * VideoPlayActivity and takes the parameters videoUrl and videoName.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dranevia.ui.VideoPlayActivity;

import java.util.HashMap;
import java.util.Map;

/** The "public" route group, as ARouter's annotation processor makes it from @Route. */
public class ARouter$$Group$$public implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        Map<String, Integer> params = new HashMap<>();
        params.put("videoUrl", 8);
        params.put("videoName", 8);
        // The path's first segment, the group name given here and the root's key must all agree,
        // or ARouter cannot find the route.
        atlas.put("/public/video_network", RouteMeta.build(RouteType.ACTIVITY, VideoPlayActivity.class, "/public/video_network", "public", params, -1, Integer.MIN_VALUE));
    }
}
