/*
 * Gathers unrelated static helpers that share no state and take everything they need as arguments.
 * The null-tolerant ones return a neutral value instead of throwing when the context, package,
 * view or input is missing: false, null, or the input unchanged.
 */
package com.baijiayun.livecore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Small helpers shared by the core and the live-class views.
 */
public class CommonUtils {

    /** The address a request goes to; the core's URLs are used as built. */
    public static String getTransFormUrl(String url) {
        // No rewriting happens: the input, null included, comes back unchanged.
        return url;
    }

    /** A name that is an 11-digit phone number is shown with its middle four digits hidden. */
    public static String getEncodePhoneNumber(String name) {
        // matches requires the whole name to fit, so only exactly 11 digits starting with 1
        // qualify, and "12345678901" becomes "123****8901". Anything else, null included, is
        // returned as it is.
        if (!TextUtils.isEmpty(name) && name.matches("1\\d{10}")) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null process list both count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process whose name equals the package name decides the answer, because the
            // loop returns on it.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static int getResourceIdByAttributeId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // Passing true follows references to the final resource. If the theme lacks the attribute,
        // resourceId stays 0.
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.resourceId;
    }

    public static boolean isEmptyList(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptySet(Set<?> set) {
        return isEmpty(set);
    }

    private static boolean isEmpty(Collection<?> collection) {
        // Null and empty are treated alike.
        return collection == null || collection.isEmpty();
    }

    public static void removeSelfFromParent(View view) {
        // A null view, or a view whose parent is not a ViewGroup, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // Added for the chat panels: the store the app was built for.
    /**
     * The distribution channel the app was packaged for: the application meta-data
     * "UMENG_CHANNEL", or null when the package has none.
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // GET_META_DATA is needed, or metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString gives null when the key is absent, so every failure path ends in null
            // rather than an exception.
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
