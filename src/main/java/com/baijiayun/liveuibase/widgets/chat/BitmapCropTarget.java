/*
 * A Glide target for chat pictures. When the bitmap is ready, resize() sets the ImageView's layout
 * size to the picture fitted into the dp box, and then the bitmap is shown. On failure or
 * clearing, the view gets the error or placeholder drawable instead.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a loaded chat picture at most maxWidthDp × maxHeightDp (dp), keeping its aspect ratio.
 */
public class BitmapCropTarget extends CustomViewTarget<ImageView, Bitmap> {
    private final int maxWidthDp;
    private final int maxHeightDp;

    public BitmapCropTarget(ImageView view, int maxWidthDp, int maxHeightDp) {
        super(view);
        this.maxWidthDp = maxWidthDp;
        this.maxHeightDp = maxHeightDp;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The size is set before the bitmap so the view lays out at the fitted size.
        resize(view, resource.getWidth(), resource.getHeight(), maxWidthDp, maxHeightDp);
        view.setImageBitmap(resource);
    }

    @Override
    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    static void resize(ImageView view, int width, int height, int maxWidthDp, int maxHeightDp) {
        float density = view.getResources().getDisplayMetrics().density;
        int[] size = {width, height};
        // The dp box is turned into pixels first. At density 2, a 150 × 150 dp box is 300 × 300
        // px, and a 600 × 400 picture becomes 300 × 200.
        ChatImageUtil.calculateImageSize(size, Math.round(maxWidthDp * density), Math.round(maxHeightDp * density));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without layout params nothing is resized, and the bitmap shows at whatever size the view
        // already has.
        if (lp != null) {
            lp.width = size[0];
            lp.height = size[1];
            view.setLayoutParams(lp);
        }
    }
}
