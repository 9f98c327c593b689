/*
 * Pixel helpers built on the context's display metrics, plus a measure pass for views not yet laid
 * out.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.view.View;

/** Screen size, dp conversion and the size a view wants before it is laid out. */
public class DisplayUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {width, height} the view measures to with no constraint. */
    public static int[] getUnDisplayViewSize(View view) {
        // UNSPECIFIED with size 0 sets no limit, so the view reports the size it wants. The call
        // overwrites the view's measured size until its parent measures it again.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
