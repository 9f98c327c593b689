/*
 * Runs the group-class menus of GroupClassActivity against a StandinRoom, with a teacher and
 * students entering through the enter helper or as plain LiveRooms. Each test sets the room's
 * class or partner settings before anyone enters, because clients read them when they join. It
 * then acts through menu clicks and router subjects, and uses await to wait until the room or the
 * views reach the expected state. Activity controllers are destroyed inside the try block, before
 * the room closes. GroupClassMenuSteps supplies the click, find, latestPopup and reminder steps.
 * The private helpers compare drawables by their fill colour and look for a student's hang-up flag
 * in the room's status list.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.groupclassui.GroupClassMenuSteps.click;
import static com.baijiayun.groupclassui.GroupClassMenuSteps.find;
import static com.baijiayun.groupclassui.GroupClassMenuSteps.latestPopup;
import static com.baijiayun.groupclassui.GroupClassMenuSteps.reminder;
import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.container.MenuContainer;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zxyb.ZxybSdk;

/** The group-class menus (MenuContainer's bottom menu) in a GroupClassActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h576dp-land")
public class MenuContainerTest {

    /**
     * Signs an entry that uses the number as both the user number and the name, enters the room
     * from the host activity, and starts GroupClassActivity from there.
     */
    private static ActivityController<GroupClassActivity> enter(Activity host, StandinRoom stage, String number, LPConstants.LPUserType type) {
        InteractiveClassUI.enterRoom(host, stage.sign(number, number, type));
        return GroupClassExample.start(host, "entry of " + number);
    }

    /**
     * The raised hand's countdown: the ring shows the share of time left each second; at the end
     * the hand goes down (the room's apply list empties, "disagree", the button back to normal).
     * A ban during a countdown takes the hand down at the next second and disables the button.
     */
    @Test
    public void raisedHandCountsDownAndGoesDownAtTheEndOrOnABan() throws Exception {
        try (StandinRoom stage = new StandinRoom(1201, "Hands")) {
            // A three-second hand timeout, set before the teacher or the student enters.
            stage.room.partnerSettings.addProperty("live_raise_hand_timeout", 3);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            // The class is started first, since the hand is raised only once the class start has
            // reached the student.
            teacher.requestClassStart();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<GroupClassActivity> controller = enter(host, stage, "s1", LPConstants.LPUserType.Student);
            GroupClassActivity student = controller.get();
            await("class start", student.getLiveRoom()::isClassStarted);
            ProgressCircleView ring = student.findViewById(R.id.window_bottom_hand_countdown);
            View hand = student.findViewById(R.id.window_bottom_speak_apply);

            click(student, R.id.window_bottom_speak_wrapper);
            await("the first second", () -> ring.getVisibility() == View.VISIBLE);
            // The ring's ratio is the fraction of the 3 seconds still left. At the first visible
            // second, a ratio of 0.6667 gives 2.0 and a ratio of 0.3333 gives 1.0. Both are whole
            // numbers to within 0.001 and lie between 1 and 2.
            float left = ring.getRatio() * 3;
            assertTrue("seconds left " + left, Math.abs(left - Math.round(left)) < 0.001f && left >= 1 && left <= 2);
            assertTrue(hand.isSelected());
            await("the hand at the teacher", () -> teacher.getSpeakQueueVM().getApplyList().size() == 1);
            // Once the three seconds are up, the ring hides, the reminder shows the disagree text,
            // and the hand button is enabled but not selected.
            await("the time-out", () -> ring.getVisibility() != View.VISIBLE);
            assertEquals(student.getString(R.string.bjysc_speak_apply_disagree), reminder(student));
            assertTrue(hand.isEnabled() && !hand.isSelected());
            await("the hand down at the teacher", () -> teacher.getSpeakQueueVM().getApplyList().isEmpty());

            Thread.sleep(600);
            click(student, R.id.window_bottom_speak_wrapper);
            await("the hand at the teacher again", () -> teacher.getSpeakQueueVM().getApplyList().size() == 1);
            // The ban comes while the hand is up again, so the teacher's apply list must empty
            // without the countdown running out.
            teacher.requestForbidRaiseHand(true);
            await("the ban takes the hand down", () -> teacher.getSpeakQueueVM().getApplyList().isEmpty());
            // Idling the main looper runs the UI work the ban queued, so the button and the ring
            // can be checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(hand.isEnabled());
            assertTrue(ring.getVisibility() != View.VISIBLE);
            controller.destroy();
        }
    }

    /**
     * Cloud recording from the teacher's menu: the first start records at once (no playback
     * yet), stop; a later start of a short-term class that has a playback is refused with a
     * reminder. The student's bonus points show as a "+N" note over the menu.
     */
    @Test
    public void cloudRecordingAndBonusPoints() throws Exception {
        try (StandinRoom stage = new StandinRoom(1202, "Record")) {
            GroupClassMenuSteps.setUp(stage.room);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<GroupClassActivity> teacherScreen = enter(host, stage, "t1", LPConstants.LPUserType.Teacher);
            GroupClassActivity teacher = teacherScreen.get();
            ActivityController<GroupClassActivity> studentScreen = enter(host, stage, "s1", LPConstants.LPUserType.Student);
            GroupClassActivity student = studentScreen.get();
            teacher.getLiveRoom().requestClassStart();
            await("class start", teacher.getLiveRoom()::isClassStarted);

            click(teacher, R.id.window_bottom_menu_record);
            // The record status is 1 while recording and 0 once stopped, as the awaits show.
            await("recording", () -> teacher.getLiveRoom().getCloudRecordStatus().status == 1);
            Thread.sleep(1100);
            click(teacher, R.id.window_bottom_menu_record);
            await("stopped", () -> teacher.getLiveRoom().getCloudRecordStatus().status == 0);
            Thread.sleep(1100);
            // This third start comes after a recording exists, so it is refused with the
            // short-term reminder and the status stays 0.
            click(teacher, R.id.window_bottom_menu_record);
            await("the refusal", () -> reminder(teacher).equals(teacher.getString(R.string.bjysc_record_short_term)));
            assertEquals(0, teacher.getLiveRoom().getCloudRecordStatus().status);

            // The room gives student s1 three points. The note is the base_bonus_points_add text
            // formatted with 3, and the teacher gets no popup.
            stage.server.giveBonusPoints(stage.roomId, "s1", 3);
            await("the note", () -> latestPopup(student) instanceof TextView);
            assertEquals(student.getString(R.string.base_bonus_points_add, 3), ((TextView) latestPopup(student)).getText().toString());
            assertNull(latestPopup(teacher));
            studentScreen.destroy();
            teacherScreen.destroy();
        }
    }

    /**
     * The writing board: a USB board's button connects it on a tap (the connected picture) and
     * disconnects it on the next; a Bluetooth board list without the Bluetooth permission is not
     * shown, the user is told instead.
     */
    @Test
    public void writingBoardConnectsByTapAndNeedsBluetoothPermission() throws Exception {
        try (StandinRoom stage = new StandinRoom(1203, "Board")) {
            GroupClassMenuSteps.setUp(stage.room);
            // The connect type is set to USB before the teacher enters, so the menu shows the USB
            // board button and its pictures.
            ZxybSdk.connectTypeCode = LPConstants.ZXYBConnectType.TYPE_USB.getType();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<GroupClassActivity> controller = enter(host, stage, "t1", LPConstants.LPUserType.Teacher);
            GroupClassActivity teacher = controller.get();
            ImageView board = teacher.findViewById(R.id.window_bottom_writingboard);
            assertEquals(View.VISIBLE, teacher.findViewById(R.id.window_bottom_writingboard_container).getVisibility());
            // The pictures are compared by fill colour, because each drawable fetched is a
            // separate instance. The color helper casts to GradientDrawable, so it only works for
            // shape drawables.
            assertEquals(color(teacher, R.drawable.bjy_group_ic_usb_disconnected), color(board.getDrawable()));

            click(teacher, R.id.window_bottom_writingboard);
            await("connected", () -> teacher.getLiveRoom().getZXYBVM().getConnectStatus() == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(color(teacher, R.drawable.bjy_group_ic_usb_connected), color(board.getDrawable()));
            // The second tap disconnects, and the disconnected picture is checked straight away,
            // without waiting.
            click(teacher, R.id.window_bottom_writingboard);
            assertEquals(color(teacher, R.drawable.bjy_group_ic_usb_disconnected), color(board.getDrawable()));

            // Once the type is switched to Bluetooth, asking for the board list shows no dialog.
            // Since the test grants no Bluetooth permission, the last permission request must
            // include BLUETOOTH_SCAN.
            ZxybSdk.connectTypeCode = LPConstants.ZXYBConnectType.TYPE_BLE.getType();
            teacher.getRouter().getSubjectByKey(EventKey.DisPlayBleDialog).onNext(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());
            assertTrue(java.util.Arrays.asList(shadowOf(teacher).getLastRequestedPermission().requestedPermissions)
                    .contains(android.Manifest.permission.BLUETOOTH_SCAN));
            controller.destroy();
        } finally {
            // The static connect type is reset so that later tests start with type 0.
            ZxybSdk.connectTypeCode = 0;
            // The writing board is a device of the process: left connected, it would reach the next tests' boards.
            ZxybSdk.disconnect();
        }
    }

    /**
     * The study room's menu: the mode picker offers self-study and the modes the room enables,
     * the room's mode selected, and a pick switches the room; the student's "away" dialog
     * tells the room the student left the seat, and its button brings the student back.
     */
    @Test
    public void studyRoomModesAndLeavingTheSeat() throws Exception {
        try (StandinRoom stage = new StandinRoom(1204, "Study room")) {
            // sub_type 1 makes this a study room. The settings enable the discussion mode and
            // switching the room's layout, but not the tutor mode.
            stage.room.classSettings.addProperty("sub_type", 1);
            stage.room.classSettings.addProperty("enable_self_study_discuss", 1);
            stage.room.partnerSettings.addProperty("enable_switch_room_layout", true);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<GroupClassActivity> teacherScreen = enter(host, stage, "t1", LPConstants.LPUserType.Teacher);
            GroupClassActivity teacher = teacherScreen.get();
            ActivityController<GroupClassActivity> studentScreen = enter(host, stage, "s1", LPConstants.LPUserType.Student);
            GroupClassActivity student = studentScreen.get();

            click(teacher, R.id.window_bottom_menu_gallery);
            View modes = latestPopup(teacher);
            // The mode views are tagged with the mode constants, so == finds the view for each
            // mode. A null result means that mode is not offered.
            assertNotNull(find(modes, v -> v.getTag() == LPConstants.StudyRoomMode.SelfStudy));
            assertNull(find(modes, v -> v.getTag() == LPConstants.StudyRoomMode.Tutor));
            find(modes, v -> v.getTag() == LPConstants.StudyRoomMode.Discuss).performClick();
            await("discussion", () -> student.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss);

            // Holds the latest status list that the teacher's room emitted. It starts empty, so
            // hungUp is false until the first list arrives.
            java.util.concurrent.atomic.AtomicReference<java.util.List<LPStudyUserStatus>> statuses = new java.util.concurrent.atomic.AtomicReference<>(new java.util.ArrayList<>());
            teacher.getLiveRoom().getStudyRoomVM().getObservableOfActiveUserStatus().subscribe(statuses::set);
            click(student, R.id.window_bottom_menu_study_hang);
            // The click sets the router's StudyStatusHangUp value to true before the room confirms
            // anything.
            assertEquals(Boolean.TRUE, student.getRouter().getValueByKey(EventKey.StudyStatusHangUp, Boolean.class));
            await("the room told", () -> hungUp(statuses.get(), "s1"));
            // The away dialog's end button brings the student back, setting the router value to
            // false and clearing the room's hang-up flag.
            ShadowDialog.getLatestDialog().findViewById(R.id.bjysc_study_hang_end).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Boolean.FALSE, student.getRouter().getValueByKey(EventKey.StudyStatusHangUp, Boolean.class));
            await("the room told of the return", () -> !hungUp(statuses.get(), "s1"));
            studentScreen.destroy();
            teacherScreen.destroy();
        }
    }

    /** A one-on-one room gets the left menu, a student's one: no class tools, the hand counts down on it. */
    @Test
    public void oneOnOneRoomGetsTheLeftMenu() throws Exception {
        try (StandinRoom stage = new StandinRoom(1205, "One on one")) {
            // template_type 1 makes this a one-on-one room. The student's left menu uses its own
            // view ids, and the bottom menu's mic button is not there.
            stage.room.classSettings.addProperty("template_type", 1);
            stage.room.partnerSettings.addProperty("live_raise_hand_timeout", 3);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            teacher.requestClassStart();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<GroupClassActivity> controller = enter(host, stage, "s1", LPConstants.LPUserType.Student);
            GroupClassActivity student = controller.get();
            await("class start", student.getLiveRoom()::isClassStarted);
            assertNull(student.findViewById(R.id.window_bottom_mic));
            assertEquals(View.GONE, student.findViewById(R.id.iv_courseware).getVisibility());
            click(student, R.id.fl_speak_wrapper);
            await("the countdown", () -> student.findViewById(R.id.view_hand_countdown).getVisibility() == View.VISIBLE);
            assertTrue(student.findViewById(R.id.iv_speak_apply).isSelected());
            await("the hand at the teacher", () -> teacher.getSpeakQueueVM().getApplyList().size() == 1);
            controller.destroy();
        }
    }

    /** A second join, or a join after a failed one, leaves one menu in the container. */
    @Test
    public void aRejoinLeavesOneMenu() throws Exception {
        try (StandinRoom stage = new StandinRoom(1206, "Rejoin")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<GroupClassActivity> controller = enter(host, stage, "s1", LPConstants.LPUserType.Student);
            // The MenuContainer is found by type anywhere in the decor view. Its room-status
            // callback is then called directly to act as a repeated join and as a join after a
            // failed one.
            MenuContainer menus = (MenuContainer) find(controller.get().getWindow().getDecorView(), v -> v instanceof MenuContainer);
            // The activity has already joined once at startup, so this call is a second join.
            menus.onRoomStatusChange(true);
            assertEquals(1, menus.getChildCount());
            menus.onRoomStatusChange(false);
            menus.onRoomStatusChange(true);
            assertEquals(1, menus.getChildCount());
            controller.destroy();
        }
    }

    /** The study room's rank list, opened before any rank came, shows the ranks that come later. */
    @Test
    public void rankListOpenedEmptyShowsLaterRanks() throws Exception {
        try (StandinRoom stage = new StandinRoom(1207, "Ranks")) {
            stage.room.classSettings.addProperty("sub_type", 1);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<GroupClassActivity> controller = enter(host, stage, "s1", LPConstants.LPUserType.Student);
            GroupClassActivity student = controller.get();
            // An empty rank list is pushed before the dialog opens. The list that comes later,
            // holding one status, must appear as a single row.
            student.getRouter().getSubjectByKey(EventKey.StudyRankList).onNext(new java.util.ArrayList<>());
            click(student, R.id.window_bottom_menu_study_rank);
            android.widget.ListView ranked = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
            LPStudyUserStatus status = new LPStudyUserStatus();
            status.userName = "s1";
            status.rank = 1;
            student.getRouter().getSubjectByKey(EventKey.StudyRankList).onNext(java.util.Collections.singletonList(status));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ranked.getCount());
            controller.destroy();
        }
    }

    private static int color(android.graphics.drawable.Drawable drawable) {
        // getColor returns a ColorStateList. Its default colour is the shape's plain fill.
        return ((android.graphics.drawable.GradientDrawable) drawable).getColor().getDefaultColor();
    }

    private static int color(Activity activity, int drawableRes) {
        return color(androidx.core.content.ContextCompat.getDrawable(activity, drawableRes));
    }

    private static boolean hungUp(java.util.List<LPStudyUserStatus> statuses, String number) {
        // True only if a status has this user number and isHangUp equal to 1. An empty list gives
        // false.
        return statuses.stream().anyMatch(user -> number.equals(user.userNumber) && user.isHangUp == 1);
    }
}
