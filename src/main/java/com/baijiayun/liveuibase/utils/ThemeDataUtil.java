/*
 * Reads colours from the current theme's attributes and turns them into drawables and colour state
 * lists. Every theme colour comes through getColorFromThemeConfigByAttrId, so a theme that
 * overrides an attribute changes every background built here. All corner sizes derive from one
 * dimension resource through radius. Each call builds new objects; nothing is cached.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

/**
 * Colours and backgrounds taken from the live-class theme (BJYBaseLiveTheme's attributes).
 */
public class ThemeDataUtil {

    /** The colour a theme attribute holds (a colour or a colour resource); 0 when unset. */
    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // resolveAttribute with resolveRefs true follows references, so value ends as either an
        // inline colour or a resource id. An attribute the theme lacks yields 0, which draws as
        // transparent.
        if (!context.getTheme().resolveAttribute(attrId, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        // ContextCompat.getColor loads a colour resource, or a selector's default colour. Without
        // a resource id, the raw data is returned as it is.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * Reads a colour resource directly, without consulting the theme.
     */
    public static int getColorFromThemConfigByColorId(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    private static int radius(Context context) {
        // Pixel size from the dimension, rounded so that a non-zero value is at least 1 px.
        return context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius);
    }

    public static Drawable getCommonWindowBg(Context context) {
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(radius(context))
                .build();
    }

    public static Drawable getCommonWindowBgWithBorder(Context context) {
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
                .strokeWidth(1)
                .cornerRadius(radius(context))
                .build();
    }

    public static Drawable getBiggerHalfCornerWindowBg(Context context) {
        // Twice the common radius on the top corners only; for example, 8 px becomes 16 px at the
        // top, with square bottom corners.
        int r = radius(context) * 2;
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadii(r, r, 0, 0)
                .build();
    }

    public static Drawable getPopWindowBg(Context context) {
        return getCommonWindowBgWithBorder(context);
    }

    public static Drawable getDrawableProductButtonBg(Context context) {
        return new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(radius(context))
                .build();
    }

    /** Product colour when enabled, the negative button colour when disabled. */
    public static Drawable getEnableProductBgWithCorner(Context context) {
        Drawable enabled = getDrawableProductButtonBg(context);
        Drawable disabled = new DrawableBuilder()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                .cornerRadius(radius(context))
                .build();
        // The builder adds the disabled state before the catch-all normal one, so a disabled view
        // matches it first.
        return new StateListDrawableBuilder().normal(enabled).disabled(disabled).build();
    }

    /** White text when enabled, the negative text colour when disabled. */
    public static ColorStateList getColorEnableWhite2NegativeText(Context context) {
        // ColorStateList takes the first state set that matches: a disabled view gets the negative
        // colour, and the empty set matches every other state.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color),
                        ContextCompat.getColor(context, R.color.base_white)});
    }

    /** White text when selected, the main text colour otherwise. */
    public static ColorStateList getColorSelectWhite2MainText(Context context) {
        // A selected view matches the first set and gets white; the empty set catches every other
        // state.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.base_white),
                        getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color)});
    }
}
