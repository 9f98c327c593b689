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

    /** Plays the raw sound resource once it is loaded; the caller releases the returned pool. */
    public static android.media.SoundPool playAudio(android.content.Context context, int rawResId) {
        android.media.SoundPool soundPool = new android.media.SoundPool.Builder().setMaxStreams(1).build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
        soundPool.load(context, rawResId, 1);
        return soundPool;
    }
}
