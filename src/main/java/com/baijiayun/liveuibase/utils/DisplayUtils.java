/*
 * Reads display metrics and the current configuration to convert units, measure the screen and its
 * bars, and tell tablets, portrait and long screens apart. It also switches windows to immersive
 * mode and hides the keyboard. Every value is read from the context's resources at call time, so
 * results follow rotation and configuration changes.
 */
package com.baijiayun.liveuibase.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baijiayun.liveuibase.base.BaseUIConstant;

/**
 * Screen sizes, unit conversions and window helpers used by the live-class UI.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel; for example, 10dp at density 2.75 is 27.5, which rounds to
        // 28.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity so text follows the user's font-size setting.
        return Math.round(spValue * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidthPixels(context);
    }

    public static int getScreenHeight(Context context) {
        return getScreenHeightPixels(context);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Read from the platform's own dimension by name; the result is 0 when the platform
        // defines none.
        return getDimensionPixelSize(activity, "status_bar_height");
    }

    /** The navigation bar's height, 0 when the window draws none. */
    public static int getNavigationBarHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A window that hides its navigation bar gets 0 even though the dimension exists.
        if ((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            return 0;
        }
        return getDimensionPixelSize(activity, isPortrait(activity) ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    private static int getDimensionPixelSize(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and that also maps to 0 here.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Context context) {
        // Anything other than landscape counts as portrait, including an undefined orientation.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A tablet: the smallest screen side is at least 600dp. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A long screen: the long side is more than twice the short one... or 16:9 and longer. */
    public static boolean isAspectRatioLarge(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // The short-side check avoids dividing by zero. For example, 2400x1080 gives about 2.22,
        // which is above 16/9 (about 1.78), so the result is true. 1920x1080 equals 16/9 exactly
        // and gives false.
        return shortSide > 0 && (float) longSide / shortSide > 16f / 9f;
    }

    /** Measures a view that is not laid out yet: {width, height}. */
    public static int[] getUnDisplayViewSize(View view) {
        // UNSPECIFIED lets the view report the size it wants, with no limit from a parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        if (dialog != null) {
            hideBottomUIMenu(dialog.getWindow());
        }
    }

    public static void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        // Sticky immersive mode: the bars come back on a swipe and hide again on their own, while
        // the stable layout flags keep content from jumping.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Two colours: the first in the given state, the second otherwise. */
    public static ColorStateList getColorStateList(int stateColor, int normalColor, BaseUIConstant.ResStateType stateType) {
        // State sets are matched in order, so the state's color must come first and the empty set
        // last as the fallback.
        return new ColorStateList(new int[][]{{stateType.getState()}, {}}, new int[]{stateColor, normalColor});
    }
}
