/*
 * An image view that draws its picture through two matrices: a fit that centres the image in the
 * view, and the zoom matrix that zoomBy scales and onScroll pans. Every touch goes to both a pinch
 * detector and a gesture detector. Both lead to zoomBy or applyMatrix, and applyMatrix rebuilds
 * the image matrix from the current size and drawable. The scale field tracks the zoom matrix's
 * factor and stays within 1x..3x.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms with a pinch (between 1x and 3x about the fingers), pans with a drag
 * when zoomed, and takes a double tap to zoom in or back to 1x. A single tap goes to the click
 * listener and the view tap listener. The image is drawn through an image matrix on top of fitting
 * it in the view. Zooming can be switched off (setZoomable); a scale listener hears each zoom.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private final Matrix zoom = new Matrix();
    /**
     * This mirrors the scale part of zoom, and zoomBy keeps the two in step.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomable = true;
    private OnScaleChangedListener onScaleChangedListener;
    private OnViewTapListener onViewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix from applyMatrix rather than
        // fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomable) {
                    return false;
                }
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > MIN_SCALE) {
                    // The distances are measured since the previous scroll event, so they are
                    // negated to move the image with the finger. At 1x a drag is ignored but still
                    // consumed.
                    zoom.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onDoubleTapAt(e);
            }
        });
    }

    /** A double tap: zooms in to 2x about the tap, or back to 1x (when zoomable). */
    protected boolean onDoubleTapAt(MotionEvent e) {
        if (zoomable) {
            // When zoomed, the factor is 1/scale, which lands exactly on 1x, so 2.5x becomes a
            // factor of 0.4. At 1x the factor is 2, giving 2x.
            zoomBy(scale > MIN_SCALE ? MIN_SCALE / scale : 2f, e.getX(), e.getY());
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The target is clamped and only the difference is applied. At 2.5x with a factor of 1.5
        // the target is 3 (clamped from 3.75), so the applied factor is 1.2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float applied = target / scale;
        zoom.postScale(applied, applied, focusX, focusY);
        scale = target;
        // Back at 1x the matrix is cleared, so any pan and rounding drift are dropped and the
        // image sits exactly at its fit.
        if (scale == MIN_SCALE) {
            zoom.reset();
        }
        applyMatrix();
        // The listener hears only steps that changed the zoom, so pinching further at 3x sends
        // nothing.
        if (onScaleChangedListener != null && applied != 1f) {
            onScaleChangedListener.onScaleChange(applied, focusX, focusY);
        }
    }

    /** The zoom (1x to 3x) on top of the fitted image. */
    public float getScale() {
        return scale;
    }

    /** Zooms to scale about focusX, focusY; a scale outside 1x..3x is refused. */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        if (scale < MIN_SCALE || scale > MAX_SCALE) {
            throw new IllegalArgumentException("Scale must be within " + MIN_SCALE + ".." + MAX_SCALE);
        }
        zoomBy(scale / this.scale, focusX, focusY);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable && scale != MIN_SCALE) {
            // Turning zoom off returns the view to 1x.
            zoomBy(MIN_SCALE / scale, 0, 0);
        }
    }

    public void setOnScaleChangedListener(OnScaleChangedListener onScaleChangedListener) {
        this.onScaleChangedListener = onScaleChangedListener;
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
    }

    /** The zoom and pan applied after the fit (for subclasses that draw over the image). */
    protected Matrix getZoomMatrix() {
        return zoom;
    }

    /** The scale that fits a w x h image in the view (inside it). */
    protected float fitScale(float w, float h) {
        // A 200x100 image in a 400x400 view gives min(2, 4) = 2, so it is drawn at 400x200 and
        // moved down by 100 to centre it.
        return Math.min(getWidth() / w, getHeight() / h);
    }

    /** Fits the image in the view (centred), then applies the zoom and pan. */
    protected void applyMatrix() {
        Matrix m = new Matrix();
        // With no drawable, a drawable without a size, or a view that hasn't been laid out yet,
        // only the zoom matrix is used.
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            float w = getDrawable().getIntrinsicWidth();
            float h = getDrawable().getIntrinsicHeight();
            float fit = fitScale(w, h);
            m.postScale(fit, fit);
            m.postTranslate((getWidth() - w * fit) / 2f, (getHeight() - h * fit) / 2f);
        }
        // The zoom is concatenated after the fit, so it works in view coordinates, the same space
        // as the touch focus points.
        m.postConcat(zoom);
        setImageMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null) {
            return; // called from the super constructor for android:src, before the fields are set
        }
        // A new image starts at 1x with no pan.
        zoom.reset();
        scale = MIN_SCALE;
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true for every event keeps the rest of each gesture coming to this view, so
        // the detectors see every event.
        return true;
    }
}
