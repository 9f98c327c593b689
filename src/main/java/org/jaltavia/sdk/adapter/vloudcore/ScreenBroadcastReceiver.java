/*
 * Answers the broadcast that the helper activity sends once it exists. It gives that activity this
 * capture, then launches the system screen-capture consent screen from it. The result comes back
 * under MEDIA_PROJECTION_REQUEST_CODE.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when the helper activity is up: hands it the capture and asks the user for the screen
 * capture permission from it.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    private final BRTCScreenCapture screenCapture;

    public ScreenBroadcastReceiver(BRTCScreenCapture screenCapture) {
        this.screenCapture = screenCapture;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BRTCScreenCapture.BRTCScreenCaptureActivity activity = BRTCScreenCapture.mScreenCaptureActivity;
        // Needs both a live helper activity and the expected action; any other broadcast, or one
        // arriving after the activity is gone, is ignored.
        if (activity == null || !BRTCScreenCapture.ASSISTANT_ACTIVITY_CREATED_INTENT.equals(intent.getAction())) {
            return;
        }
        // Set before the request is launched, so the activity already holds the capture when the
        // result returns.
        activity.mScreenCapture = screenCapture;
        activity.startActivityForResult(screenCapture.mMediaProjectManager.createScreenCaptureIntent(),
                BRTCScreenCapture.MEDIA_PROJECTION_REQUEST_CODE);
    }
}
