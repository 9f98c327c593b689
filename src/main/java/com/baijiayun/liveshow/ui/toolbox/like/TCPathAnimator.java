/*
 * Each start call adds the view to the container at the configured heart size, builds a path with
 * the shared counter, and animates the view's X and Y along it. A per-frame listener scales
 * rotation and fade by the animated fraction, and at the end the view is removed. The counter
 * tracks hearts still in flight.
 */
package com.baijiayun.liveshow.ui.toolbox.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Moves a heart along a random path of its container, rotating and fading it, then removes it.
 */
public class TCPathAnimator extends TCAbstractPathAnimator {
    private final AtomicInteger counter = new AtomicInteger(0);

    public TCPathAnimator(@NonNull Config config) {
        super(config);
    }

    @Override
    public void start(@NonNull View view, @NonNull ViewGroup container, int endMargin) {
        container.addView(view, new ViewGroup.LayoutParams(getMConfig().heartWidth, getMConfig().heartHeight));
        // The counter is passed before this heart is counted.
        Path path = createPath(counter, container, 1);
        float rotation = randomRotation();
        counter.incrementAndGet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.X, View.Y, path);
        animator.setDuration(getMConfig().animDuration);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            // With a random rotation of 20 and fraction 0.5, rotation is 10 and alpha 0.5; the
            // heart reaches alpha 0 as it ends.
            view.setRotation(rotation * f);
            view.setAlpha(1f - f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing and decrementing together keep the counter equal to the hearts still in
                // the container.
                container.removeView(view);
                counter.decrementAndGet();
            }
        });
        animator.start();
    }
}
