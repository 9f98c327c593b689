/*
 * Stores the video's pixel size and an aspect mode. measure then works out the picture size from
 * the container's measure specs, and the getters return that result until the next measure.
 */
package com.baijiayun.videoplayer;

import android.view.View;

import com.baijiayun.videoplayer.render.AspectRatio;

/**
 * Size of the video picture inside its container for an aspect-ratio mode: the video's own size
 * (setWidthSpec/setHeightSpec), fitted (FIT_PARENT, 16:9, 4:3), stretched (MATCH_PARENT), cropped
 * to fill (FILL_PARENT) or kept as is (ORIGIN, capped by the container).
 */
public class ContentSizer {
    private int videoWidth, videoHeight;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int measureWidth, measureHeight;

    /**
     * The mode is ignored; only the size is kept, and setHeightSpec does the same.
     */
    public void setWidthSpec(int mode, int width) {
        videoWidth = width;
    }

    public void setHeightSpec(int mode, int height) {
        videoHeight = height;
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public void measure(int widthSpec, int heightSpec) {
        // Only the spec sizes are read, so an AT_MOST spec is used the same way as EXACTLY.
        int w = View.MeasureSpec.getSize(widthSpec), h = View.MeasureSpec.getSize(heightSpec);
        float ratio;
        switch (aspectRatio) {
            case AspectRatio_16_9: ratio = 16f / 9; break;
            case AspectRatio_4_3: ratio = 4f / 3; break;
            case AspectRatio_MATCH_PARENT: measureWidth = w; measureHeight = h; return;
            // The default covers FIT_PARENT, FILL_PARENT and ORIGIN, which take the ratio from the
            // video size. An unknown video size gives 0.
            default: ratio = videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : 0; break;
        }
        // With no ratio, or a container side of 0, the picture takes the full container.
        if (ratio <= 0 || w <= 0 || h <= 0) {
            measureWidth = w;
            measureHeight = h;
            return;
        }
        if (aspectRatio == AspectRatio.AspectRatio_ORIGIN) {
            // Each side is capped on its own, so a video larger than the container in one
            // direction only loses its aspect.
            measureWidth = Math.min(videoWidth, w);
            measureHeight = Math.min(videoHeight, h);
            return;
        }
        // Container 1000x500 (2.0) with a 16:9 video (1.78) counts as wider, so fitting gives
        // 889x500.
        boolean wider = (float) w / h > ratio;
        // Fill swaps the choice, so the picture covers the container and overflows it. In the same
        // case that gives 1000x563.
        if (aspectRatio == AspectRatio.AspectRatio_FILL_PARENT) wider = !wider;
        if (wider) {
            measureHeight = h;
            measureWidth = Math.round(h * ratio);
        } else {
            measureWidth = w;
            measureHeight = Math.round(w / ratio);
        }
    }

    public int getMeasureWidth() {
        return measureWidth;
    }

    public int getMeasureHeight() {
        return measureHeight;
    }
}
