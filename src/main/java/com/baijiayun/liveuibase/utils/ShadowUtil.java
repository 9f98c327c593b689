/*
 * Gives views a rounded drop shadow through Android's elevation rendering. setViewBoundShadow
 * installs a rounded-rectangle outline and an elevation, taking size and radius from a ShadowUtil
 * or, when there is none or a value is negative, from density-scaled defaults; it also records the
 * view on the ShadowUtil. initShadowView builds a two-level frame around content and pads the
 * outer frame so a shadow falling outside the inner one is not cut off; it sets no elevation
 * itself.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Casts a rounded shadow around a view through its elevation and outline. A ShadowUtil holds the
 * shadow's size and corner radius; initShadowView wraps a content view in a padded container that
 * carries the shadow.
 */
public class ShadowUtil {
    /**
     * Defaults are in dp and are multiplied by density when used, so at density 3 they give 6 px
     * of elevation and a 12 px corner.
     */
    private static final int DEFAULT_SHADOW_DP = 2;
    private static final int DEFAULT_RADIUS_DP = 4;

    /**
     * Both values are in pixels; a negative value means the default is used.
     */
    private int shadowSize;
    private int radius;
    private View shadowView;

    private ShadowUtil(int shadowSize, int radius) {
        this.shadowSize = shadowSize;
        this.radius = radius;
    }

    public static ShadowUtil Create(int shadowSize, int radius) {
        return new ShadowUtil(shadowSize, radius);
    }

    /** Resets a util to the default shadow. */
    public static void reInit(ShadowUtil shadowUtil) {
        // -1 fails the >= 0 checks in setViewBoundShadow, so the defaults apply again; the bound
        // view is kept.
        shadowUtil.shadowSize = -1;
        shadowUtil.radius = -1;
    }

    public static void setViewBoundShadow(View view) {
        setViewBoundShadow(view, null);
    }

    public static void setViewBoundShadow(View view, ShadowUtil shadowUtil) {
        if (view == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        // Zero is a valid size: elevation 0 casts no shadow, rather than falling back to the
        // default.
        final int size = shadowUtil != null && shadowUtil.shadowSize >= 0 ? shadowUtil.shadowSize : Math.round(DEFAULT_SHADOW_DP * density);
        final int corner = shadowUtil != null && shadowUtil.radius >= 0 ? shadowUtil.radius : Math.round(DEFAULT_RADIUS_DP * density);
        // The outline is computed from the view's current size each time it is queried, so a
        // resized view keeps a matching rounded shadow.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), corner);
            }
        });
        // The outline shapes only the shadow; the view's own drawing is not clipped to the rounded
        // corners.
        view.setClipToOutline(false);
        view.setElevation(size);
        if (shadowUtil != null) {
            shadowUtil.shadowView = view;
        }
    }

    /** The view this util's shadow was bound to (hidden or shown with it). */
    public View getShadowView() {
        return shadowView;
    }

    public static ShadowGroup initShadowView(Context context, View content) {
        FrameLayout root = new FrameLayout(context);
        FrameLayout shadowContainer = new FrameLayout(context);
        // Twice the default shadow, 4 dp (12 px at density 3), goes on every side;
        // setClipToPadding(false) lets children draw into that padding.
        int padding = Math.round(DEFAULT_SHADOW_DP * 2 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.setClipToPadding(false);
        // A view can have only one parent, and addView throws when the child still has one, so the
        // content is detached first.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        shadowContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(shadowContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ShadowGroup(root, shadowContainer);
    }

    public static class ShadowGroup {
        private final View contentView;
        private final View shadowContainer;

        ShadowGroup(View contentView, View shadowContainer) {
            this.contentView = contentView;
            this.shadowContainer = shadowContainer;
        }

        /** The outermost view, to put in a window. */
        public View getContentView() {
            return contentView;
        }

        /** The view that carries the shadow. */
        public View getShadowContainer() {
            return shadowContainer;
        }
    }
}
