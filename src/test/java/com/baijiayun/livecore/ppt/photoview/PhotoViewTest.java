/*
 * Checks that PhotoView fits a bitmap into its bounds on layout, that a double tap zooms to twice
 * the fitted scale, and that a second double tap goes back.
 */
package com.baijiayun.livecore.ppt.photoview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    /**
     * One tap at (100, 50): a press and a release 20 ms later, handed straight to onTouchEvent.
     */
    private static void tap(PhotoView view, long t) {
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    @Test
    public void theImageIsFittedAndADoubleTapZoomsInThenBack() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 200, 200); // fit: x2, centred vertically (50 px down)
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(50f, v[Matrix.MTRANS_Y], 0.001f);

        // Taps 100 ms apart form a double tap; the next pair starts 900 ms after the second tap,
        // far enough apart not to join the first pair.
        long t = SystemClock.uptimeMillis();
        tap(view, t);
        tap(view, t + 100);
        view.getImageMatrix().getValues(v);
        // Twice the fitted scale of 2.
        assertEquals(4f, v[Matrix.MSCALE_X], 0.001f);

        tap(view, t + 1000);
        tap(view, t + 1100);
        view.getImageMatrix().getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.001f);
    }
}
