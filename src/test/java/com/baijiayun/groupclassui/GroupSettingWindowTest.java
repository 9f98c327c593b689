/*
 * Robolectric tests that drive the group-class setting window through its views. Each test opens a
 * numbered StandinRoom, signs users in, and starts one GroupClassActivity per user through enter.
 * It then opens the window with openSettings, clicks its controls, and checks the room's recorder,
 * speak queue, router subjects or the static LPConstants flag. Results that cross from one user to
 * another arrive asynchronously, so they are waited on with StandinRoom.await. Local view changes
 * are checked right after the main looper is idled.
 */
package com.baijiayun.groupclassui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/** The group class's setting window, opened from the status bar, and the phone-camera QR code. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingWindowTest {

    /**
     * This runs after every test, failing ones too. Without it, a true flag left by the
     * courseware-quality click would change the quality switch's starting position in any later
     * test of the same process.
     */
    @After
    public void resetPptQuality() {
        LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
    }

    /**
     * A bare host Activity enters the room with a signature that uses the number as both number
     * and name. The GroupClassActivity is then started, and its label only describes the entry.
     */
    private static GroupClassActivity enter(StandinRoom stage, LPConstants.LPUserType type, String number) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveClassUI.enterRoom(host, stage.sign(number, number, type));
        return GroupClassExample.start(host, number + " enters").get();
    }

    /**
     * The click on the status bar's setting button posts work to the main looper. Idling the
     * looper runs that work, so the window's views can be found as soon as this returns.
     */
    private static void openSettings(GroupClassActivity screen) {
        screen.findViewById(R.id.container_status_bar_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The teacher mirrors everyone (the student hears it), the student hides the other students' video; close removes the window. */
    @Test
    public void teacherMirrorsEveryoneStudentHidesOthers() throws Exception {
        try (StandinRoom stage = new StandinRoom(1131, "Settings")) {
            GroupClassActivity teacher = enter(stage, LPConstants.LPUserType.Teacher, "t1");
            GroupClassActivity student = enter(stage, LPConstants.LPUserType.Student, "s1");
            // A copy-on-write list, because the subscription may add items on another thread while
            // await reads the list from the test thread.
            List<LPMirrorModeModel> heard = new CopyOnWriteArrayList<>();
            Disposable listening = student.getLiveRoom().getSpeakQueueVM().getObservableOfMirrorMode().subscribe(heard::add);

            // Class start, an attached camera and publish put the teacher into the speak queue.
            // The await holds until t1 is listed there, before any mirror button is pressed.
            teacher.getLiveRoom().requestClassStart();
            teacher.getLiveRoom().getRecorder().attachVideo();
            teacher.getLiveRoom().getRecorder().publish();
            StandinRoom.await("the teacher speaking", () -> teacher.getLiveRoom().getSpeakQueueVM().getSpeakQueueList().stream()
                    .anyMatch(m -> "t1".equals(m.getUser().getNumber())));

            openSettings(teacher);
            // The teacher's window hides the "see teacher" switch, and the student's window later
            // hides the mirror buttons: each role gets its own controls.
            assertEquals(View.GONE, teacher.findViewById(R.id.bjy_base_setting_see_teacher_switch).getVisibility());
            teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).performClick();
            StandinRoom.await("the student hears the mirror mode", () -> !heard.isEmpty());
            // The first mode heard after the horizontal button is sent to everyone, with
            // horizontal 1 and vertical 0.
            assertTrue(heard.get(0).isToAll);
            assertEquals(1, heard.get(0).horizonMirrorMode);
            assertEquals(0, heard.get(0).verticalMirrorMode);
            // The vertical button keeps the horizontal mirror the teacher's video has now.
            StandinRoom.await("the teacher mirrored", () -> teacher.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains("t1"));
            teacher.findViewById(R.id.bjy_base_setting_all_vertical_mirror_open).performClick();
            StandinRoom.await("the second mirror mode", () -> heard.size() == 2);
            // The second mode carries horizontal 1 and vertical 1, so the vertical click kept the
            // horizontal mirror that the earlier await confirmed.
            assertEquals(1, heard.get(1).horizonMirrorMode);
            assertEquals(1, heard.get(1).verticalMirrorMode);
            // The subscription is disposed before the window closes, so no later mode can reach
            // the list.
            listening.dispose();
            teacher.findViewById(R.id.bjy_base_setting_close).performClick();
            // Closing takes the window's container out of the view hierarchy, so the lookup finds
            // nothing.
            assertNull(teacher.findViewById(R.id.bjy_base_setting_container));

            openSettings(student);
            assertEquals(View.GONE, student.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).getVisibility());
            student.findViewById(R.id.bjy_base_setting_see_teacher_switch).performClick();
            // The default of false means that reading true proves the click itself set
            // HideOtherStudentVideo.
            assertEquals(true, student.getRouter().getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false));
        }
    }

    /**
     * The definitions offered stop at the recorder's maximum and a position picks its own
     * definition; the courseware quality sets the shared flag, asks the board to redraw, and a
     * window opened later starts from that flag.
     */
    @Test
    public void definitionsFollowTheMaximumAndPptQualityIsKept() throws Exception {
        try (StandinRoom stage = new StandinRoom(1132, "Settings rules")) {
            GroupClassActivity teacher = enter(stage, LPConstants.LPUserType.Teacher, "t1");
            // The maximum is capped before the window opens, so the switch is built with
            // definitions only up to HIGH.
            teacher.getLiveRoom().getRecorder().setMaxVideoDefinition(LPConstants.LPResolutionType.HIGH);
            openSettings(teacher);
            SettingSwitch definition = teacher.findViewById(R.id.bjy_base_setting_camera_quality_switch);
            // The trace runs position 0, then 1, then 2, where the recorder uses HIGH. A third
            // click wraps back to 0, which is LOW, so HIGH is the last of three choices.
            assertEquals(0, definition.getCheckedPosition());
            definition.performClick();
            definition.performClick();
            assertEquals(LPConstants.LPResolutionType.HIGH, teacher.getLiveRoom().getRecorder().getVideoDefinition());
            definition.performClick();
            assertEquals("three definitions up to HIGH", 0, definition.getCheckedPosition());
            assertEquals(LPConstants.LPResolutionType.LOW, teacher.getLiveRoom().getRecorder().getVideoDefinition());

            SettingSwitch quality = teacher.findViewById(R.id.bjy_base_setting_ppt_quality_switch);
            // The quality switch starts at position 1 because the flag is false, as the @After
            // reset ensures.
            assertEquals(1, quality.getCheckedPosition());
            // One click sets the shared flag to true and puts true on the router's UpdatePPTView
            // subject, which asks the board to redraw.
            quality.performClick();
            assertTrue(LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE);
            assertEquals(true, teacher.getRouter().getSubjectValueByKey(EventKey.UpdatePPTView, Boolean.class));
            teacher.findViewById(R.id.bjy_base_setting_close).performClick();
            // Reopening builds the window again, and the new switch reads the flag, so it starts
            // at position 0.
            openSettings(teacher);
            assertEquals(0, ((SettingSwitch) teacher.findViewById(R.id.bjy_base_setting_ppt_quality_switch)).getCheckedPosition());
        }
    }

    /**
     * ShowQrCode true (no phone camera yet) shows the QR code of an enter url with which a phone
     * joins as the teacher's camera; false (one attached) opens nothing.
     */
    @Test
    public void qrCodeLetsAPhoneEnterAsTheTeachersCamera() throws Exception {
        try (StandinRoom stage = new StandinRoom(1133, "QR code")) {
            GroupClassActivity teacher = enter(stage, LPConstants.LPUserType.Teacher, "t1");
            // The false case is checked first. After idling, no dialog tagged "QRcodeDialog"
            // exists.
            teacher.getRouter().getSubjectByKey(EventKey.ShowQrCode).onNext(false);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(teacher.getSupportFragmentManager().findFragmentByTag("QRcodeDialog"));
            teacher.getRouter().getSubjectByKey(EventKey.ShowQrCode).onNext(true);
            // The dialog appears asynchronously, so every poll idles the main looper again before
            // it looks for the fragment.
            StandinRoom.await("the QR code", () -> {
                shadowOf(Looper.getMainLooper()).idle();
                return teacher.getSupportFragmentManager().findFragmentByTag("QRcodeDialog") != null;
            });
            // The enter url is read from the dialog fragment's "url" argument, the same url a
            // phone would scan.
            String url = teacher.getSupportFragmentManager().findFragmentByTag("QRcodeDialog").requireArguments().getString("url");
            StandinRoom.Launch phone = new StandinRoom.Launch();
            // The phone enters with the application context and a Launch callback, whose await
            // blocks until the entry completes.
            LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), url, phone);
            phone.await("the phone's entry");
            // The phone's user is a Teacher whose replaceUserNumber is t1, so it stands in for the
            // teacher's camera.
            assertEquals("t1", ((LPUserModel) phone.room.getCurrentUser()).replaceUserNumber);
            assertEquals(LPConstants.LPUserType.Teacher, phone.room.getCurrentUser().getType());
            // The phone quits before the try block closes the room.
            phone.room.quitRoom();
        }
    }
}
