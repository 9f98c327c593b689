/*
 * Runs the live-show login-conflict scenario inside a StandinRoom: a viewer enters through
 * LiveShowSDKWithUI.enterRoom and LiveShowExample.open, then StandinRoom enters the same user
 * number again. The open LiveShowActivity should then show a MaterialDialog, whose text and saved
 * screenshot are printed with LiveShowExample.step. Clicking its positive button is followed by a
 * check of whether the viewer screen finished. The second entry must come after the viewer screen
 * is open, because the dialog is looked for on that screen.
 */
package com.baijiayun.liveshow.ui;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijia.bjydialog.DialogAction;
import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.dranevia.Screens;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * LiveShowExample's login-conflict steps: a viewer is in the show (LiveShowSDKWithUI.enterRoom),
 * then the same user logs in a second time from another device; the first screen shows the
 * default conflict dialog set by LiveShowSDKWithUI, and its button leaves the room.
 */
final class ShowConflictSteps {

    static void run() throws Exception {
        try (StandinRoom stage = new StandinRoom(9201L, "Live show conflict")) {
            LiveShowExample.step("login conflict: stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId);
            // A plain host activity is built and set up first, because enterRoom is handed an
            // activity to start from.
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            LiveShowSDKWithUI.enterRoom(host, stage.sign("v2", "Viewer 2", LPConstants.LPUserType.Student));
            ActivityController<LiveShowActivity> controller = LiveShowExample.open(host);
            LiveShowActivity viewer = controller.get();
            // The viewer's state is only printed, not asserted, so a closed screen still lets the
            // run go on.
            LiveShowExample.step("viewer v2 entered by sign: " + (viewer.isFinishing() ? "screen closed" : "main screen shown"));

            // Reusing "v2" is what causes the conflict; the returned room is not kept.
            stage.enter("v2", "Viewer 2", LPConstants.LPUserType.Student);
            // Polls until the newest dialog is both a MaterialDialog and showing, so an earlier
            // dialog of another type does not end the wait.
            StandinRoom.await("conflict dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The message is read as the first child of the first child of the content frame, so a
            // change to the dialog layout breaks the cast.
            ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            LiveShowExample.step("v2 logs in again from another device: the first screen shows \"" + ((TextView) root.getChildAt(0)).getText()
                    + "\"; screen: " + Screens.save(dialog.getWindow().getDecorView(), "live-show-24-login-conflict").getName());
            ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
            // Idling lets work posted by the click run before isFinishing is read.
            LiveShowExample.idle();
            LiveShowExample.step("conflict dialog's button: viewer's screen " + (viewer.isFinishing() ? "closed" : "open"));
            // The activity lifecycle is torn down before the try block closes the room.
            controller.pause().stop().destroy();
        }
    }
}
