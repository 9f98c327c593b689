/*
 * Camera preview view built on LPVideoView that adds no state of its own. Its one change is that
 * setting the mix-mode aspect ratio does nothing, while reading it defers to the parent.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.livecore.context.LPConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LPCameraView extends LPVideoView {
    /**
     * The shorter constructors chain down with a null attribute set and a default style attribute
     * of 0.
     */
    public LPCameraView(@NonNull Context context) {
        this(context, null);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setMixModeAspectRatio(LPConstants.LPAspectRatio aspectRatio) {

    }

    @Override
    public LPConstants.LPAspectRatio getMixModeAspectRatio() {
        return super.getMixModeAspectRatio();
    }
}
