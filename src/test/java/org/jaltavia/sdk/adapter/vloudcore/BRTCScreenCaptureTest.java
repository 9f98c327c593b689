/*
 * Walks the screen-capture flow through its helper activity for both answers to the media
 * projection request. start() must succeed once and then return INVALID_STATE; after the looper
 * runs, the helper activity launches and asks for projection permission. The test plays the
 * engine's part with a main-looper handler that runs the capture's setup and projection steps and
 * collects each capturer created. A MainThreadProxyEventHandler records the started and error
 * callbacks. A granted result enables the capture and lets it pause and stop, while a cancelled
 * one reports error -1308 and leaves nothing to pause.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.ScreenCapturerAndroid;

import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BRTCScreenCaptureTest {
    /**
     * Callbacks in arrival order, compared in full at the end of each test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Capturers returned by initProjection, filled in by the handler.
     */
    private final List<ScreenCapturerAndroid> capturers = new ArrayList<>();

    @After
    public void tearDown() {
        // The helper activity is held in a static field, so it is cleared to keep one test's
        // activity from reaching the next.
        BRTCScreenCapture.mScreenCaptureActivity = null;
    }

    /** The engine's side: its setup handler runs the capture's steps. */
    private BRTCScreenCapture newCapture() {
        Application app = RuntimeEnvironment.getApplication();
        BRTCScreenCapture capture = new BRTCScreenCapture(app);
        // MSG_SCREEN_START runs setup; MSG_SCREEN_INIT_PROJECTION carries two ints in arg1 and
        // arg2 and the result intent in obj, which go straight to initProjection.
        capture.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == BRTCScreenCapture.MSG_SCREEN_START) {
                    capture.doScreenSetup();
                } else if (msg.what == BRTCScreenCapture.MSG_SCREEN_INIT_PROJECTION) {
                    capturers.add(capture.initProjection(msg.arg1, msg.arg2, (Intent) msg.obj));
                }
            }
        });
        capture.setEventHandler(new MainThreadProxyEventHandler(new MainThreadProxyEventHandler.Listener() {
            @Override
            public void onScreenCaptureStarted() {
                events.add("started");
            }

            @Override
            public void onError(int errorCode, String errorMessage, Bundle extra) {
                events.add("error " + errorCode);
            }
        }));
        return capture;
    }

    /** start() → helper activity → permission request; returns the helper activity. */
    private BRTCScreenCapture.BRTCScreenCaptureActivity startAndAsk(BRTCScreenCapture capture) {
        assertEquals(BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE.NO_ERROR, capture.start());
        // A second start while the first is still pending is refused.
        assertEquals(BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE.INVALID_STATE, capture.start());
        // The helper activity is started only after posted work runs, so the looper is idled
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent helper = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BRTCScreenCapture.BRTCScreenCaptureActivity.class.getName(), helper.getComponent().getClassName());
        BRTCScreenCapture.BRTCScreenCaptureActivity activity =
                Robolectric.buildActivity(BRTCScreenCapture.BRTCScreenCaptureActivity.class, helper).create().get();
        // Creating the helper and idling lets it ask for projection permission with
        // MEDIA_PROJECTION_REQUEST_CODE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BRTCScreenCapture.MEDIA_PROJECTION_REQUEST_CODE,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
        return activity;
    }

    @Test
    public void grantedPermissionStartsTheCapture() {
        BRTCScreenCapture capture = newCapture();
        BRTCScreenCapture.BRTCScreenCaptureActivity activity = startAndAsk(capture);

        activity.onActivityResult(BRTCScreenCapture.MEDIA_PROJECTION_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        // Idling lets the result reach initProjection through the handler, so one capturer exists
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(capture.getEnable());
        assertNotNull(capturers.get(0));
        // Pausing turns the capturer's stream off while the capture stays enabled.
        assertTrue(capture.pause());
        assertFalse(capturers.get(0).isScreenStreamEnabled());

        assertTrue(capture.stop());
        // stop succeeds once, and the second call has nothing to stop.
        assertFalse(capture.stop());
        // A granted run records only "started" and no error.
        assertEquals(List.of("started"), events);
    }

    @Test
    public void deniedPermissionIsErrorMinus1308() {
        BRTCScreenCapture capture = newCapture();
        BRTCScreenCapture.BRTCScreenCaptureActivity activity = startAndAsk(capture);

        activity.onActivityResult(BRTCScreenCapture.MEDIA_PROJECTION_REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // "started" is recorded before the error even when permission is refused.
        assertEquals(List.of("started", "error -1308"), events);
        // No capture was set up, so pause returns false.
        assertFalse(capture.pause());
    }
}
