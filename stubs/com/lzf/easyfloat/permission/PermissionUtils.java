// Stand-in for EasyFloat (not served): the overlay ("draw over other apps") permission check.
package com.lzf.easyfloat.permission;

import android.content.Context;
import android.provider.Settings;

public class PermissionUtils {
    public static boolean checkPermission(Context context) {
        // The library also checks vendor ROMs.
        return Settings.canDrawOverlays(context);
    }
}
