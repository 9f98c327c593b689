/*
 * A Glide view target that shows a loaded GIF in an ImageView. Once the GIF arrives, it hands the
 * GIF's intrinsic size and the dp limits to BitmapCropTarget.resize, sets the drawable and starts
 * its animation. On a failed load it shows the error drawable, and when Glide clears the request
 * it shows the placeholder.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows and starts a loaded chat GIF at most maxWidthDp × maxHeightDp (dp), keeping its aspect
 * ratio.
 */
public class GifCropTarget extends CustomViewTarget<ImageView, GifDrawable> {
    private final int maxWidthDp;
    private final int maxHeightDp;

    public GifCropTarget(ImageView view, int maxWidthDp, int maxHeightDp) {
        super(view);
        this.maxWidthDp = maxWidthDp;
        this.maxHeightDp = maxHeightDp;
    }

    @Override
    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
        // Runs before the drawable is set, so the view already has its final size when the GIF is
        // shown.
        BitmapCropTarget.resize(view, resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), maxWidthDp, maxHeightDp);
        view.setImageDrawable(resource);
        // Nothing else in this target starts the animation; without this call the first frame just
        // stays on screen.
        resource.start();
    }

    @Override
    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
        // Glide expects the view to let go of the cleared GIF here; showing the placeholder keeps
        // the view from drawing a recycled resource.
        view.setImageDrawable(placeholder);
    }
}
