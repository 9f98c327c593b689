/*
 * Checks that a BRTCVloudCanvas places its VloudViewRenderer as the first child of the given
 * container and maps fill mode and rotation onto it. It also checks that the renderer is
 * initialised once the container is attached to a window and that clearAllViews removes and
 * releases it. Settings take effect through the main looper, so each check follows an idle.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baijiayun.RendererCommon;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.webrtc.sdk.VloudViewRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BRTCVloudCanvasTest {
    @Test
    public void hostsTheRendererAndAppliesDisplayOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The canvas is created for the user "teacher", and init() must run before a container is
        // set.
        BRTCVloudCanvas canvas = new BRTCVloudCanvas(activity, "teacher");
        canvas.init();
        canvas.setViewContainer(container);
        canvas.setRenderMode(BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill);
        // The rotation is passed as the enum's ordinal and read back as 270 degrees.
        canvas.setRenderRotation(BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        VloudViewRenderer renderer = (VloudViewRenderer) container.getChildAt(0);
        assertSame(canvas.getView(), renderer);
        // Fill mode maps to aspect-fill scaling on the renderer.
        assertEquals(RendererCommon.ScalingType.SCALE_ASPECT_FILL, renderer.getScalingType());
        assertEquals(270f, renderer.getRotation(), 0f);

        // Attached to a window: the renderer is set up; detached: released.
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.isInitialized());
        canvas.setZOrderMediaOverlay(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.isZOrderMediaOverlay());
        // Changing the z-order keeps the same renderer in the container instead of replacing it.
        assertSame(renderer, container.getChildAt(0));

        canvas.clearAllViews();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertFalse(renderer.isInitialized());
    }
}
