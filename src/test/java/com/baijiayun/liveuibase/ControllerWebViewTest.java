/*
 * Checks ControllerWebView inside a Robolectric activity. After resetUrl, both navigation arrows
 * are disabled, and one tap on the complete button reaches the listener set with setOnOptListener
 * exactly once. The screen is saved between the two checks.
 */
package com.baijiayun.liveuibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The web view with its controls: a reset page has no way back or forward; "complete" reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class ControllerWebViewTest {
    @Test
    public void resetDisablesTheArrowsAndCompleteReportsOnce() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ControllerWebView webView = new ControllerWebView(activity, null);
        activity.setContentView(webView);
        AtomicInteger completes = new AtomicInteger();
        // The listener is a counter, so the final assertion fails both when the call is missing
        // and when it arrives twice.
        webView.setOnOptListener(completes::incrementAndGet);

        webView.resetUrl("http://127.0.0.1:9/shop");
        View back = webView.findViewById(R.id.uibase_controller_webview_opt_back);
        View forward = webView.findViewById(R.id.uibase_controller_webview_opt_forward);
        assertFalse(back.isEnabled());
        assertFalse(forward.isEnabled());
        // Runs the tasks queued on the main looper so the saved screen shows the view after its
        // posted updates.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.save(activity.getWindow().getDecorView(), "liveuibase-controller-webview");

        webView.findViewById(R.id.uibase_controller_webview_complete).performClick();
        assertEquals(1, completes.get());
    }
}
