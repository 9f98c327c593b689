/*
 * Spinner drawable that turns a loading icon in 30-degree steps. A repeating linear animator runs
 * from 30 to 360 over two seconds. Each update rounds the value down to a multiple of 30 and
 * redraws only when that step changes. draw rotates the icon about the middle of the bounds. start
 * registers the drawable as update listener, and stop removes the listeners before cancelling, so
 * start/stop pairs don't pile up listeners.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.dranevia.R;

public class IosLoadingDrawable extends PaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    public int rotation = 0;
    public ValueAnimator animator;
    private final Drawable iconDrawable;

    public IosLoadingDrawable(Context context) {
        animator = ValueAnimator.ofInt(30, 360);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        this.iconDrawable = context.getResources().getDrawable(R.drawable.common_ios_loading);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        canvas.save();
        // The pivot is half the width and height, ignoring the bounds' left and top, so it is the
        // true centre only when the bounds start at 0,0.
        canvas.rotate(rotation, width / 2, height / 2);
        iconDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int val = (int) animation.getAnimatedValue();

        // snap to 30 degree steps
        int increase = val / 30;
        // For example, 359 / 30 = 11, and 11 × 30 = 330. The value 360 gives 360, the same pose as
        // 0, so a full turn shows 12 distinct steps.
        val = increase * 30;

        if (rotation != val) {
            rotation = val;
            invalidateSelf();
        }


    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The icon gets the same bounds, so it fills exactly the area that is rotated.
        iconDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
