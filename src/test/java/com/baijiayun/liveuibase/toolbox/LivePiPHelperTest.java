/*
 * Robolectric test of the picture-in-picture helper on a plain activity with a bare router view
 * model. The overlay grant is switched through ShadowSettings: without it onPause only shows a
 * dialog, and with it onPause takes the video out of its parent and sets the router's PiP flag.
 * onResume must follow a successful float and puts the video back in its parent; onDestroy
 * releases the helper.
 */
package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.toolbox.pip.PiPHelper;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The live room's picture in picture: asked for the overlay grant first; with it, the video floats and comes back. */
@RunWith(RobolectricTestRunner.class)
public class LivePiPHelperTest {

    @Test
    public void theVideoFloatsOnlyWithTheOverlayGrantAndReturnsToItsPlace() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View before = new View(activity);
        View video = new View(activity);
        parent.addView(before);
        parent.addView(video);
        activity.setContentView(parent);
        RouterViewModel router = new RouterViewModel();
        PiPHelper pip = new PiPHelper(activity, router);

        // Without the grant, onPause asks for it and leaves the video where it is.
        ShadowSettings.setCanDrawOverlays(false);
        pip.onPause(video);
        // The dialog is shown through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(router.isInPiP());
        assertSame(parent, video.getParent());

        ShadowSettings.setCanDrawOverlays(true);
        pip.onPause(video);
        assertTrue(router.isInPiP());
        // The floated video has been taken out of its original parent.
        assertFalse(parent == video.getParent());

        pip.onResume();
        assertFalse(router.isInPiP());
        // The video comes back at index 1, after the view that was before it.
        assertSame(video, parent.getChildAt(1));
        pip.onDestroy();
    }
}
