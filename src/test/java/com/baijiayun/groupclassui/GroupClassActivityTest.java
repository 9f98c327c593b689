package com.baijiayun.groupclassui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupClassActivityTest {

    /**
     * The classroom: entering by sign builds the seats on the entered room's router; the status
     * bar's close asks before leaving, and leaving quits the room.
     */
    @Test
    public void enteringBySignBuildsTheSeatsOfTheRoom() throws Exception {
        try (StandinRoom stage = new StandinRoom(1102, "Group class")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> controller = GroupClassExample.start(host, "entry by sign");
            GroupClassActivity screen = controller.get();
            assertEquals("t1", screen.getRouter().getLiveRoom().getCurrentUser().getNumber());
            ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
            SeatContainer seats = null;
            ViewGroup stageView = (ViewGroup) root.getChildAt(0);
            for (int i = 0; i < stageView.getChildCount(); i++) {
                if (stageView.getChildAt(i) instanceof SeatContainer) {
                    seats = (SeatContainer) stageView.getChildAt(i);
                }
            }
            assertTrue(seats != null && seats.getChildAt(0) instanceof SeatLayer);

            // The status bar's close button asks before leaving; "Leave" ends the screen.
            screen.findViewById(R.id.container_status_bar_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            controller.destroy();
            assertTrue(screen.getRouter().getLiveRoom().isQuit());
        }
    }
}
