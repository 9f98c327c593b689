/*
 * Puts this class into ARouter's route tables as the global DegradeService, so unresolved
 * navigations land in onLost. onLost records each one as a line of text in the shared LOST list.
 * register must run before navigating, and it empties LOST so each run starts fresh.
 */
package com.dranevia;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ARouter's global degrade service, registered in ARouter's route tables as its annotation
 * processor would: it receives each postcard whose path has no route (the app's target screens
 * are not in this project), so the start command and the tests can see path and extras.
 */
public class LostRoutes implements DegradeService {
    public static final List<String> LOST = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static void register() throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, LostRoutes.class, "/standin/degrade", "standin", -1, Integer.MIN_VALUE);
        // ARouter finds the degrade service by its interface name in providersIndex, then resolves
        // that entry's path in routes, so both tables need the same meta.
        for (String table : new String[]{"providersIndex", "routes"}) {
            Field field = warehouse.getDeclaredField(table);
            field.setAccessible(true);
            ((Map<String, RouteMeta>) field.get(null)).put(table.equals("routes") ? meta.getPath() : DegradeService.class.getName(), meta);
        }
        LOST.clear();
    }

    @Override
    public void onLost(Context context, Postcard postcard) {
        Bundle extras = postcard.getExtras();
        StringBuilder text = new StringBuilder(postcard.getPath()).append(" {");
        // Keys are sorted so the text is stable, e.g. extras b=2 and a=1 on /x/y give "/x/y {a=1,
        // b=2}"; the separator is skipped right after the opening brace.
        for (String key : new java.util.TreeSet<>(extras.keySet())) {
            text.append(text.charAt(text.length() - 1) == '{' ? "" : ", ").append(key).append('=').append(extras.get(key));
        }
        LOST.add(text.append('}').toString());
    }

    @Override
    public void init(Context context) {
    }
}
