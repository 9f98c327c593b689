/*
 * Checks how PiPHelper moves a player view between its page and the floating window, depending on
 * the overlay permission set through Robolectric's ShadowSettings. The view sits second in a
 * LinearLayout at 320 × 180, so the test can check that it returns to the same slot and height.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.videoplayer.ui.utils.PiPHelper;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** Picture in picture: asked for the overlay permission first, then the player view moves into the floating window and back to its place. */
@RunWith(RobolectricTestRunner.class)
public class PiPHelperTest {
    @Test
    public void theViewGoesIntoTheWindowOnlyWithThePermissionAndComesBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setContext(activity).build();
        NjVideoView video = new NjVideoView(activity);
        video.initPlayer(player);
        LinearLayout page = new LinearLayout(activity);
        // A placeholder at index 0 makes the view's return to index 1 a real check.
        page.addView(new View(activity));
        page.addView(video, new LinearLayout.LayoutParams(320, 180));
        activity.setContentView(page);
        PiPHelper pip = new PiPHelper(activity, player);

        // Without the overlay permission, onStop shows a dialog and leaves the view in the page.
        ShadowSettings.setCanDrawOverlays(false);
        pip.onStop(video);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertSame(page, video.getParent());

        ShadowSettings.setCanDrawOverlays(true);
        pip.onStop(video);
        assertNotSame(page, video.getParent());
        // While the view is in the window, the controller's component container is hidden.
        assertEquals(View.GONE, video.getComponentContainer().getVisibility());

        // onResume puts the view back at index 1 with its 180-pixel height and shows the controls
        // again.
        pip.onResume();
        assertSame(video, page.getChildAt(1));
        assertEquals(180, video.getLayoutParams().height);
        assertEquals(View.VISIBLE, video.getComponentContainer().getVisibility());
        pip.onDestroy();
    }
}
