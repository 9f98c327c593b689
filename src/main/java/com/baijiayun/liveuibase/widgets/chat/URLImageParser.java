/*
 * Serves the images of HTML chat text: each URL gets a size × size placeholder drawable at once. A
 * Glide target per URL later fills it with the loaded picture and sets the text again so it is
 * drawn. The holder forwards invalidation and scheduling to the TextView, so an animated GIF keeps
 * playing inside the text. The targets are kept so that onDestroy can clear every load.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pictures of a chat text (emoji by URL) into drawables of the text's size: the
 * drawable is handed out at once and filled when Glide has the picture; an animated one keeps
 * animating inside the text. onDestroy stops the loads.
 */
public class URLImageParser implements Html.ImageGetter {
    private final TextView textView;
    /**
     * The picture edge in pixels, rounded from the text size, so each picture is a square as tall
     * as the text.
     */
    private final int size;
    /**
     * Every target started by getDrawable, kept only so onDestroy can clear them.
     */
    private final List<CustomTarget<?>> targets = new ArrayList<>();

    public URLImageParser(TextView textView, float textSize) {
        this.textView = textView;
        this.size = Math.round(textSize);
    }

    @Override
    public Drawable getDrawable(String url) {
        final GlideGifDrawable holder = new GlideGifDrawable(textView);
        // Bounds are set before returning because Html lays out the image span from these bounds
        // while the picture is still loading.
        holder.setBounds(0, 0, size, size);
        CustomTarget<Drawable> target = new CustomTarget<Drawable>(size, size) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.setDrawable(resource, size);
                // Setting the same text again makes the TextView lay out and draw its spans anew,
                // so the filled drawable appears.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // When Glide clears the load, the holder drops the picture so nothing draws a
                // released resource.
                holder.setDrawable(null, size);
            }
        };
        targets.add(target);
        // Glide is bound to the text view's context, and the load is given a fixed size × size
        // target.
        Glide.with(textView.getContext()).load(url).into(target);
        return holder;
    }

    public void onDestroy() {
        for (CustomTarget<?> target : targets) {
            // Clearing each target cancels its load or releases its picture, which calls
            // onLoadCleared above.
            Glide.with(textView.getContext()).clear(target);
        }
        targets.clear();
    }

    /** The drawable a text holds for one picture; animates a GIF through the text view. */
    public static class GlideGifDrawable extends Drawable implements Drawable.Callback {
        private final TextView textView;
        private Drawable drawable;

        GlideGifDrawable(TextView textView) {
            this.textView = textView;
        }

        /**
         * Callers pass the bounds size because the inner drawable is drawn at the holder's origin
         * in a square of that edge.
         */
        void setDrawable(Drawable drawable, int size) {
            if (this.drawable != null) {
                // The old picture's callback is detached so its animation no longer redraws the
                // text through this holder.
                this.drawable.setCallback(null);
            }
            this.drawable = drawable;
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                // With this holder as the callback, a GIF's frame changes reach invalidateDrawable
                // and scheduleDrawable below.
                drawable.setCallback(this);
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).setLoopCount(GifDrawable.LOOP_FOREVER);
                    ((GifDrawable) drawable).start();
                }
            }
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            // Translucent is reported whatever the picture is, because the holder is empty until
            // the load ends.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            // The holder is not a view's own drawable, so the whole text view is redrawn to show
            // the new frame.
            textView.invalidate();
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            // `when` is an uptime timestamp; subtracting the current uptime turns it into the
            // delay postDelayed expects.
            textView.postDelayed(what, when - android.os.SystemClock.uptimeMillis());
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            textView.removeCallbacks(what);
        }

        /** Stops the animation and lets go of the picture. */
        public void onDestroy() {
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }
            // Passing null also detaches this holder as the callback of the old picture.
            setDrawable(null, 0);
        }
    }
}
