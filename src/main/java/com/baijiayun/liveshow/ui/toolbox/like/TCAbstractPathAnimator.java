/*
 * Builds randomized upward paths and tilt angles for floating heart views, and holds the
 * configuration that shapes them. Subclasses implement start and can use createPath for the
 * trajectory and randomRotation for the tilt; both draw from one Random owned by the animator.
 * fromTypeArray fills a Config from styled attributes, falling back to arguments or resource
 * defaults, and the animator keeps that Config for its lifetime.
 */
package com.baijiayun.liveshow.ui.toolbox.like;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveshow.ui.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public abstract class TCAbstractPathAnimator {
    /**
     * Subclasses animate view inside container here.
     */
    public abstract void start(@NotNull View view, @NotNull ViewGroup container, int endMargin);

    @NotNull
    private final Config mConfig;
    /**
     * One generator per animator feeds both the path offsets and the rotations.
     */
    private final Random mRandom;

    /**
     * Initialize heart layout configuration.
     *
     * @param config heart layout configuration
     */
    public TCAbstractPathAnimator(@NotNull Config config) {
        mRandom = new Random();
        mConfig = config;
    }

    /**
     * Create animation path.
     *
     * @param counter accumulative counter for animation
     * @param view    view to be animated
     * @param factor  multiplier applied to the configured animation length
     * @return animation path
     */
    @NotNull
    public final Path createPath(@NotNull AtomicInteger counter, @NotNull View view, int factor) {
        // Each offset lies in [-xRand, xRand); with xRand 40, nextInt(80) gives 0..79, and
        // subtracting 40 gives -40..39. nextInt throws if xRand is zero or negative.
        int xRand = mRandom.nextInt(mConfig.getXRand() * 2) - mConfig.getXRand();
        int xRand2 = mRandom.nextInt(mConfig.getXRand() * 2) - mConfig.getXRand();
        // The path starts initY pixels above the view's bottom edge. Before layout the height is
        // 0, so the start lands above the top.
        int initY = view.getHeight() - mConfig.getInitY();
        // The length grows 15 px per counter tick, plus the scaled base length, plus a random
        // extra. For example, counter 2, animLength 300, factor 1 and animLengthRand 100 give 330
        // + 0..99. animLengthRand must be positive for nextInt.
        int animLength = counter.get() * 15 + mConfig.getAnimLength() * factor
                + mRandom.nextInt(mConfig.getAnimLengthRand());
        // Integer division, so bezierFactor must be nonzero. A larger factor gives shorter control
        // handles and flatter curves.
        int bezierLength = animLength / mConfig.getBezierFactor();
        int x0 = mConfig.getInitX();
        int y0 = initY;
        int x1 = xRand + mConfig.getXPointFactor();
        // The rise is split into two equal halves. The first segment ends at mid height with
        // offset xRand, and the second ends at full length with offset xRand2.
        int y1 = initY - animLength / 2;
        int x2 = xRand2 + mConfig.getXPointFactor();
        int y2 = initY - animLength;
        Path path = new Path();
        path.moveTo(x0, y0);
        // Both control points sit straight above or below their endpoints, so each segment leaves
        // and arrives moving vertically, and the two segments join without a kink.
        path.cubicTo(x0, y0 - bezierLength, x1, y1 + bezierLength, x1, y1);
        // Starts a new contour at the point where the first curve ended, so the path stays
        // visually continuous.
        path.moveTo(x1, y1);
        path.cubicTo(x1, y1 - bezierLength, x2, y2 + bezierLength, x2, y2);
        return path;
    }

    @NotNull
    public final Config getMConfig() {
        return mConfig;
    }

    /**
     * Generating a random rotation angle.
     */
    public final float randomRotation() {
        // nextFloat is in [0, 1), so the result is in [-30, 30).
        return mRandom.nextFloat() * 60 - 30;
    }

    /**
     * Configuration for heart animation.
     */
    public static final class Config {

        @NotNull
        public static final Companion Companion = new Companion();

        private int initX;
        private int initY;
        private int xRand;
        private int animLength;
        private int animLengthRand;
        @JvmField
        public int heartWidth;
        @JvmField
        public int heartHeight;

        public final int getAnimLength() {
            return this.animLength;
        }

        public final int getAnimLengthRand() {
            return this.animLengthRand;
        }

        public final int getBezierFactor() {
            return this.bezierFactor;
        }

        public final int getInitX() {
            return this.initX;
        }

        public final int getInitY() {
            return this.initY;
        }

        public final int getXPointFactor() {
            return this.xPointFactor;
        }

        public final int getXRand() {
            return this.xRand;
        }

        public final void setAnimLength(int animLength) {
            this.animLength = animLength;
        }

        public final void setAnimLengthRand(int animLengthRand) {
            this.animLengthRand = animLengthRand;
        }

        public final void setBezierFactor(int bezierFactor) {
            this.bezierFactor = bezierFactor;
        }

        public final void setInitX(int initX) {
            this.initX = initX;
        }

        public final void setInitY(int initY) {
            this.initY = initY;
        }

        public final void setXPointFactor(int xPointFactor) {
            this.xPointFactor = xPointFactor;
        }

        public final void setXRand(int xRand) {
            this.xRand = xRand;
        }


        @JvmField
        public int animDuration;

        public Config() {
        }

        private int bezierFactor;
        private int xPointFactor;

        /**
         * Static shortcut that delegates to the Companion builder.
         */
        @JvmStatic
        @NotNull
        public static final Config fromTypeArray(@NotNull TypedArray array, float initX, float initY, int pointx, int heartWidth, int heartHeight) {
            return Companion.fromTypeArray(array, initX, initY, pointx, heartWidth, heartHeight);
        }

        public static final class Companion {

            private Companion() {
            }

            @JvmStatic
            @NotNull
            public final Config fromTypeArray(@NotNull TypedArray typedArray, float x, float y, int pointx, int heartWidth, int heartHeight) {
                Config config = new Config();
                Resources resources = typedArray.getResources();
                // Each attribute falls back to the passed value or a dimension resource when
                // absent. Dimensions are truncated to whole pixels.
                config.setInitX((int) typedArray.getDimension(R.styleable.TCHeartLayout_initX, x));
                config.setInitY((int) typedArray.getDimension(R.styleable.TCHeartLayout_initY, y));
                config.setXRand((int) typedArray.getDimension(R.styleable.TCHeartLayout_xRand, resources.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand)));
                config.setAnimLength((int) typedArray.getDimension(R.styleable.TCHeartLayout_animLength, resources.getDimensionPixelOffset(R.dimen.heart_anim_length)));
                config.setAnimLengthRand((int) typedArray.getDimension(R.styleable.TCHeartLayout_animLengthRand, resources.getDimensionPixelOffset(R.dimen.heart_anim_length_rand)));
                // Read as a plain integer, not a dimension, because it divides the path length.
                config.setBezierFactor(typedArray.getInteger(R.styleable.TCHeartLayout_bezierFactor, resources.getInteger(R.integer.heart_anim_bezier_factor)));
                // Taken only from the argument, never from the array; it is the x position that
                // both bezier points sway around.
                config.setXPointFactor(pointx);
                // Width and height are read as pixel sizes, with the arguments as defaults.
                config.heartWidth = typedArray.getDimensionPixelSize(R.styleable.TCHeartLayout_heart_width, heartWidth);
                config.heartHeight = typedArray.getDimensionPixelSize(R.styleable.TCHeartLayout_heart_width, heartHeight);
                // Duration defaults to an integer resource when the attribute is missing.
                config.animDuration = typedArray.getInteger(R.styleable.TCHeartLayout_anim_duration, resources.getInteger(R.integer.anim_duration));
                return config;
            }
        }
    }
}
