package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;

/**
 * The view a video stream is rendered into (the media engine puts its renderer in it), with how
 * the picture fits it (fit or fill), also for a mixed stream, and whether the renderer sits above
 * other media surfaces.
 */
public class LPVideoView extends FrameLayout {
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;
    private LPConstants.LPAspectRatio mixModeAspectRatio = LPConstants.LPAspectRatio.Fit;
    private boolean zOrderMediaOverlay;

    public LPVideoView(Context context) {
        this(context, null);
    }

    public LPVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LPVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public LPConstants.LPAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setMixModeAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.mixModeAspectRatio = aspectRatio;
    }

    public LPConstants.LPAspectRatio getMixModeAspectRatio() {
        return mixModeAspectRatio;
    }

    /** A renderer already in the view is added again, as a surface takes a new order only when attached. */
    public void setZOrderMediaOverlay(boolean overlay) {
        for (int i = 0; overlay != zOrderMediaOverlay && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SurfaceView) {
                SurfaceView surface = (SurfaceView) getChildAt(i);
                surface.setZOrderMediaOverlay(overlay);
                removeViewAt(i);
                addView(surface, i, surface.getLayoutParams());
            }
        }
        this.zOrderMediaOverlay = overlay;
    }

    public boolean isZOrderMediaOverlay() {
        return zOrderMediaOverlay;
    }
}
