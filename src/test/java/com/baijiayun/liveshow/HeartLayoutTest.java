/*
 * Builds TCHeartLayout's animation config from a fixed attribute set. Values given as attributes
 * replace the defaults, while initX and the x point factor come from fromTypeArray's arguments.
 * The second test lays the layout out at 300 by 400, adds one heart and steps the main looper to
 * watch the heart rise, fade and be removed.
 */
package com.baijiayun.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.toolbox.like.TCAbstractPathAnimator;
import com.baijiayun.liveshow.ui.toolbox.like.TCHeartLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Likes: the heart layout's configuration from its attributes and a heart's flight. */
@RunWith(RobolectricTestRunner.class)
public class HeartLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AttributeSet attrs() {
        // Sizes are given in px, so initY 20 and animLength 100 reach the config without density
        // scaling; anim_duration 500 sets the flight time that both tests rely on.
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.initY, "20px")
                .addAttribute(R.attr.animLength, "100px")
                .addAttribute(R.attr.bezierFactor, "4")
                .addAttribute(R.attr.anim_duration, "500")
                .build();
    }

    @Test
    public void layoutAttributesOverrideDefaultsAndPointFactorComesFromCaller() {
        TypedArray array = activity.obtainStyledAttributes(attrs(), R.styleable.TCHeartLayout);
        TCAbstractPathAnimator.Config config =
                TCAbstractPathAnimator.Config.fromTypeArray(array, 7f, 9f, 33, 11, 12);
        // Recycled before the assertions, which still pass, so fromTypeArray has already read its
        // values into the config.
        array.recycle();
        assertEquals(7, config.getInitX());
        assertEquals(20, config.getInitY());
        assertEquals(100, config.getAnimLength());
        assertEquals(4, config.getBezierFactor());
        assertEquals(500, config.animDuration);
        assertEquals(33, config.getXPointFactor());
    }

    @Test
    public void aFavourSendsAHeartUpThatLeavesWhenItsAnimationEnds() {
        TCHeartLayout layout = new TCHeartLayout(activity, attrs());
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 400);
        layout.addFavor();
        assertEquals(1, layout.getChildCount());
        View heart = layout.getChildAt(0);
        // 250 ms is half of the 500 ms animation, so the heart is mid-flight when its position and
        // alpha are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // starts initY above the bottom (380) and rises along the path
        assertTrue("y " + heart.getY(), heart.getY() < 370 && heart.getY() > 0);
        assertTrue(heart.getAlpha() < 1f);
        // Another 400 ms brings the total to 650 ms, past the 500 ms duration, so the end of the
        // animation has removed the heart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, layout.getChildCount());
    }
}
