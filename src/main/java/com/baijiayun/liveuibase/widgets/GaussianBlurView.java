/*
 * Takes one snapshot of the activity's decor view when attached and keeps the blurred bitmap until
 * detached. Later changes to the screen are not picked up until the view is attached again. onDraw
 * only stretches the stored bitmap over the view, with bitmap filtering, and paints overlayColor
 * on top.
 */
package com.baijiayun.liveuibase.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The blurred, dimmed backdrop behind full-screen dialogs: when attached it draws the activity
 * under the dialog at a small scale, blurs that picture (three box-blur passes, close to a
 * Gaussian) and shows it stretched, under a dark veil.
 */
public class GaussianBlurView extends View {
    /**
     * The downscale factor. A 1080 × 1920 decor gives a 135 × 240 bitmap, which is cheap to blur
     * and blurs further once stretched back.
     */
    private static final int SCALE = 8;
    /**
     * Radius in pixels of the small bitmap, so the default 2 spans about 16 screen pixels on each
     * side.
     */
    private int radius = 2;
    private int overlayColor = 0x66000000;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private Bitmap blurred;

    public GaussianBlurView(Context context) {
        this(context, null);
    }

    public GaussianBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = findActivity(getContext());
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View behind = activity.getWindow().getDecorView();
        int width = behind.getWidth() / SCALE;
        int height = behind.getHeight() / SCALE;
        // A decor that is not laid out yet measures 0, and so does any side under SCALE pixels. In
        // that case no bitmap is made and only the veil is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / SCALE, 1f / SCALE);
        behind.draw(canvas);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, true, radius);
            boxBlur(pixels, width, height, false, radius);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        blurred = small;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        blurred = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, dst, paint);
        }
        // Drawn even without a bitmap, so the dimming is there whether or not a blur was made.
        canvas.drawColor(overlayColor);
    }

    /** The veil drawn over the blurred picture (group-class layers use their own). */
    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    /** The blur radius in screen pixels (the picture is blurred at 1/SCALE, so at least one pixel there). */
    public void setBlurRadius(float radiusPx) {
        // Takes effect at the next attach, where the blur runs. 24 px gives 3, and anything under
        // 4 px rounds to 0 and is raised to 1.
        radius = Math.max(1, Math.round(radiusPx / SCALE));
    }

    /** One pass of a box blur along rows (horizontal) or columns, each channel averaged over 2·radius+1 pixels. */
    private static void boxBlur(int[] pixels, int width, int height, boolean horizontal, int radius) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each row or column is copied out first, so the averages read this pass's input rather
        // than pixels already blurred.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges and n counts what remains: with radius 2, pixel 0
                // averages pixels 0 to 2, so n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0 to 255 instead of a negative,
                    // sign-extended value.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * width + i : i * width + l] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the ContextWrapper chain, since a view may hold a wrapper around its activity;
        // returns null if no activity is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
