/*
 * A Robolectric test of the status bar. A student enters a StandinRoom through a
 * GroupClassActivity, and a second StatusBarWindow is built on that screen and told the room
 * status is true. The test reads the class name and waits for the clock text. It then clicks
 * setting, help and close, and checks that each put true on its router subject. Destroying the
 * controller quits the room.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatusBarWindowTest {

    /**
     * The status bar of an entered class: the class name, the clock counting to the class (or its
     * overtime), and the setting / help / close buttons asking the host through the router.
     */
    @Test
    public void statusBarShowsTheClassAndAsksTheHost() throws Exception {
        try (StandinRoom stage = new StandinRoom(1103, "Status class")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InteractiveClassUI.enterRoom(host, stage.sign("s1", "Student", LPConstants.LPUserType.Student));
            ActivityController<GroupClassActivity> controller = GroupClassExample.start(host, "entry by sign");
            GroupClassActivity screen = controller.get();
            StatusBarWindow bar = new StatusBarWindow(screen);
            // The room-status call makes the new bar fill in the class name and start its clock.
            bar.onRoomStatusChange(true);
            TextView name = bar.getView().findViewById(R.id.container_status_bar_class_name);
            assertEquals("Status class", name.getText().toString());
            TextView clock = bar.getView().findViewById(R.id.container_status_bar_class_time);
            String before = screen.getString(R.string.bjysc_status_bar_distance_from_class);
            String overtime = screen.getString(R.string.bjysc_status_bar_overtime);
            // The clock text starts with the "distance from class" string before the class time
            // and with the overtime string after it, so either prefix passes.
            await("the clock", () -> clock.getText().toString().startsWith(before) || clock.getText().toString().startsWith(overtime));

            IRouter router = screen.getRouter();
            bar.getView().findViewById(R.id.container_status_bar_setting).performClick();
            bar.getView().findViewById(R.id.container_status_bar_help).performClick();
            bar.getView().findViewById(R.id.container_status_bar_close).performClick();
            // Each button only posts true on its router subject, and the host decides what to open
            // or close.
            assertEquals(Boolean.TRUE, router.getSubjectValueByKey(EventKey.SettingWindow, Boolean.class));
            assertEquals(Boolean.TRUE, router.getSubjectValueByKey(EventKey.HelpWindow, Boolean.class));
            assertEquals(Boolean.TRUE, router.getSubjectValueByKey(EventKey.CloseDialog, Boolean.class));
            bar.onDestroy();
            controller.destroy();
            // Destroying the activity quits the live room behind the router.
            assertTrue(router.getLiveRoom().isQuit());
        }
    }
}
