/*
 * Collects a GradientDrawable's settings through chained calls and applies them in build. The
 * result is then wrapped in a RotateDrawable and then a ScaleDrawable, each only when rotation or
 * scale differ from their neutral values. Settings stay in the builder, so build can run again for
 * another drawable with the same look.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;

/**
 * Fluent builder of a GradientDrawable: shape, fill, stroke and corners.
 */
public class DrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor;
    /**
     * Separates an explicit colour 0 (a transparent fill) from no fill at all.
     */
    private boolean hasSolid;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    private float[] cornerRadii;
    private float rotateDegrees;
    private float scaleLevel = 1f;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder oval() {
        shape = GradientDrawable.OVAL;
        return this;
    }

    /**
     * A LINE shape draws only its stroke, so it shows only with a stroke width above 0.
     */
    public DrawableBuilder line() {
        shape = GradientDrawable.LINE;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        hasSolid = true;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        return cornerRadius((float) radius);
    }

    public DrawableBuilder cornerRadius(float radius) {
        cornerRadius = radius;
        // A single radius clears any earlier per-corner radii. cornerRadii does not reset this
        // value, but radii take priority in build.
        cornerRadii = null;
        return this;
    }

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
    public DrawableBuilder cornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // GradientDrawable reads an x and a y radius for each corner, so each corner gets a
        // circular arc of the given size.
        cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (hasSolid) {
            drawable.setColor(solidColor);
        }
        // Without a positive width no stroke is set, and a strokeColor alone has no effect.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        } else if (cornerRadius > 0) {
            drawable.setCornerRadius(cornerRadius);
        }
        // Rotation wraps first, so the scaling applies to the already rotated drawable.
        return wrapScaleIfNeeded(wrapRotateIfNeeded(drawable));
    }

    /** Turns the built drawable by this many degrees. */
    public DrawableBuilder rotate(float degrees) {
        rotateDegrees = degrees;
        return this;
    }

    /** Shows the built drawable at this fraction (0..1) of its bounds, centred. */
    public DrawableBuilder scale(float level) {
        scaleLevel = level;
        return this;
    }

    public Drawable wrapRotateIfNeeded(Drawable drawable) {
        if (rotateDegrees == 0f) {
            return drawable;
        }
        RotateDrawable rotated = new RotateDrawable();
        rotated.setDrawable(drawable);
        // Equal from and to degrees give a fixed rotation at every level.
        rotated.setFromDegrees(rotateDegrees);
        rotated.setToDegrees(rotateDegrees);
        return rotated;
    }

    public Drawable wrapScaleIfNeeded(Drawable drawable) {
        if (scaleLevel == 1f) {
            return drawable;
        }
        ScaleDrawable scaled = new ScaleDrawable(drawable, Gravity.CENTER, 1f, 1f);
        // With scale factors of 1, ScaleDrawable draws level/10000 of its bounds: scale(0.5f)
        // gives level 5000, which is half the width and height, centred; level 0 draws nothing.
        scaled.setLevel((int) (scaleLevel * 10000));
        return scaled;
    }
}
