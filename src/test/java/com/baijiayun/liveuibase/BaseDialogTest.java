/*
 * Checks two behaviours of BaseDialog under Robolectric: the window layering and a repeated
 * dismiss. It shows the dialog with its own content over a host activity and idles the main looper
 * so the show completes. It then inspects the order of the decor view's children and saves a
 * screenshot through Screens.save.
 */
package com.baijiayun.liveuibase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.liveuibase.widgets.GaussianBlurView;
import com.baijiayun.liveuibase.widgets.dialog.BaseDialog;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen dialog base: the blurred backdrop stays under the content; a second dismiss is harmless. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    @Test
    public void blurStaysBehindContentAndDismissTwiceIsSafe() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText("Dialog content");
        // The host activity gets its own content, so the dialog is shown over a non-empty screen.
        activity.setContentView(text);
        BaseDialog dialog = new BaseDialog(activity);
        TextView content = new TextView(activity);
        content.setText("Answer sheet");
        content.setTextSize(28);
        dialog.setContentView(content);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup decor = (ViewGroup) dialog.getWindow().getDecorView();
        // The first decor child is drawn first and so sits underneath. The blur view must be
        // there, and the last child must not be a blur view, so the content is drawn above it.
        assertTrue(decor.getChildAt(0) instanceof GaussianBlurView);
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GaussianBlurView);
        Screens.save(decor, "liveuibase-base-dialog");

        dialog.dismiss();
        // The second dismiss on an already dismissed dialog must not throw, since any exception
        // fails the test.
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
