/*
 * Builds one path-animator config from the view's styled attributes with density-scaled defaults,
 * then hands every new heart image to that animator, which adds it to this layout and animates it.
 */
package com.baijiayun.liveshow.ui.toolbox.like;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.baijiayun.liveshow.ui.R;

/**
 * The like area: each favour sends a heart floating up on a random Bezier path.
 */
public class TCHeartLayout extends RelativeLayout {
    private final TCAbstractPathAnimator animator;

    public TCHeartLayout(Context context) {
        this(context, null);
    }

    public TCHeartLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 28 dp in pixels, e.g. 84 px at density 3, used for both the heart's width and height.
        int heartSize = (int) (28 * density);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TCHeartLayout);
        TCAbstractPathAnimator.Config config = TCAbstractPathAnimator.Config.fromTypeArray(array,
                30 * density, 20 * density, (int) (30 * density), heartSize, heartSize);
        // Recycled right after the config is read, since the typed array is not used again.
        array.recycle();
        animator = new TCPathAnimator(config);
    }

    /** Sends one heart up. */
    public void addFavor() {
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.bjls_ic_heart);
        // endMargin is passed as 0.
        animator.start(heart, this, 0);
    }
}
