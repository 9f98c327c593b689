package com.baijiayun.liveuibase.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Small view helpers of the live-class screens. */
public class BaseUIUtils {

    /** Clips the view to a rectangle with corners of this radius (px). */
    public static void setRoundCorner(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
