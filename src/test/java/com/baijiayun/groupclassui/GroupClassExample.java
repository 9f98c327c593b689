package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.LiveServer;

/**
 * README example of the group class (InteractiveClassUI.enterRoom) on the stand-in live-class
 * server: a teacher enters room -Droom (default 1101) by sign and a student by join code, each in
 * a GroupClassActivity started by InteractiveClassUI; each step is printed and each screen is
 * written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassExample {
    private static void log(String line) {
        System.out.println("[groupclass] " + line);
    }

    /** Starts the screen InteractiveClassUI.enterRoom asked for and waits for the room entry. */
    static ActivityController<GroupClassActivity> start(Activity host, String what) {
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class, started).setup();
        GroupClassActivity screen = controller.get();
        await(what, () -> screen.getLiveRoom() != null || screen.getLaunchError() != null);
        if (screen.getLaunchError() != null) {
            throw new AssertionError(what + ": " + screen.getLaunchError());
        }
        return controller;
    }

    /** Lays the screen out again (the stage was built after the first layout) and writes its PNG. */
    static String screen(GroupClassActivity activity, String name) throws Exception {
        android.view.View decor = activity.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(decor.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(decor.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        return Screens.save(decor, name).getPath();
    }

    /**
     * Settings: each opens the setting window from the status bar; the teacher mirrors everyone's
     * video, the student hides the other students' video; each closes the window.
     */
    static void settings(GroupClassActivity teacher, GroupClassActivity student) throws Exception {
        java.util.List<com.baijiayun.livecore.models.LPMirrorModeModel> mirrored = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.reactivex.disposables.Disposable heard = student.getLiveRoom().getSpeakQueueVM().getObservableOfMirrorMode().subscribe(mirrored::add);
        teacher.findViewById(R.id.container_status_bar_setting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        log("teacher opened the settings: screen " + screen(teacher, "groupclass-setting-teacher-camera"));
        teacher.findViewById(R.id.bjy_base_setting_type_room_control).performClick();
        teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).performClick();
        await("the student hears the mirror mode", () -> !mirrored.isEmpty());
        log("teacher mirrored everyone horizontally; the student heard horizontal=" + mirrored.get(0).horizonMirrorMode
                + " to all=" + mirrored.get(0).isToAll + ": screen " + screen(teacher, "groupclass-setting-teacher-room-control"));
        heard.dispose();
        teacher.findViewById(R.id.bjy_base_setting_type_ppt).performClick();
        log("teacher's courseware page: screen " + screen(teacher, "groupclass-setting-teacher-ppt"));
        teacher.findViewById(R.id.bjy_base_setting_close).performClick();
        log("teacher closed the settings (open: " + (teacher.findViewById(R.id.bjy_base_setting_container) != null) + ")");

        student.findViewById(R.id.container_status_bar_setting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        student.findViewById(R.id.bjy_base_setting_type_room_control).performClick();
        student.findViewById(R.id.bjy_base_setting_see_teacher_switch).performClick();
        log("student hid the other students' video: " + student.getRouter().getSubjectValueByKey(
                com.baijiayun.groupclassui.global.EventKey.HideOtherStudentVideo, Boolean.class, false)
                + ": screen " + screen(student, "groupclass-setting-student-room-control"));
        student.findViewById(R.id.bjy_base_setting_close).performClick();
    }

    /**
     * The video menu's "phone as camera" (ShowQrCode): the QR code of the url a phone enters with
     * as the teacher's camera; the phone scans it and enters through LiveCameraWithUI.
     */
    static void phoneCamera(GroupClassActivity teacher) throws Exception {
        com.baijiayun.livecore.context.LiveRoom room = teacher.getLiveRoom();
        if (!room.isClassStarted()) {
            room.requestClassStart();
            await("class start", room::isClassStarted);
        }
        room.getRecorder().attachVideo();
        room.getRecorder().publish();
        await("the teacher speaking", () -> room.getSpeakQueueVM().getSpeakQueueList().stream()
                .anyMatch(m -> "t1".equals(m.getUser().getNumber())));
        teacher.getRouter().getSubjectByKey(com.baijiayun.groupclassui.global.EventKey.ShowQrCode).onNext(true);
        await("the QR code dialog", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return teacher.getSupportFragmentManager().findFragmentByTag("qrcode") != null;
        });
        androidx.fragment.app.DialogFragment qr = (androidx.fragment.app.DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("qrcode");
        String url = qr.requireArguments().getString("url");
        log("teacher's QR code for a phone camera: " + url + ": screen "
                + com.dranevia.Screens.save(qr.requireDialog().getWindow().getDecorView(), "groupclass-qrcode").getPath());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        androidx.appcompat.app.AppCompatActivity phone = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        com.baijiayun.liveuibase.LiveCameraWithUI.enterRoom(phone, url, message -> log("phone refused: " + message));
        ActivityController<com.baijiayun.liveuibase.ascamera.AsCameraActivity> camera = Robolectric.buildActivity(
                com.baijiayun.liveuibase.ascamera.AsCameraActivity.class, shadowOf(phone).getNextStartedActivity()).setup();
        await("the phone in the room", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.view.ViewGroup loading = camera.get().findViewById(com.baijiayun.liveuibase.R.id.loadingContainer);
            return loading == null || loading.getChildCount() == 0 || camera.get().isFinishing();
        });
        log("the phone entered as the teacher's camera: " + (camera.get().isFinishing() ? "no, its screen closed" : "yes")
                + ", the teacher sees it publishing: " + room.getSpeakQueueVM().getSpeakQueueList().stream()
                        .anyMatch(m -> "t1-phone".equals(m.getUser().getNumber()))
                + ": screen " + com.dranevia.Screens.save(camera.get().getWindow().getDecorView(), "groupclass-phone-camera").getPath());
        camera.destroy();
        qr.dismiss();
    }

    @Test
    public void run() throws Exception {
        long roomId = Long.parseLong(System.getProperty("room", "1101"));
        try (StandinRoom stage = new StandinRoom(roomId, "Group class")) {
            stage.server.addJoinCode("GC11", roomId, "s1", "Student", LiveServer.ROLE_STUDENT);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();

            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> teacher = start(host, "teacher's entry by sign");
            log("teacher entered room " + roomId + " by sign as " + teacher.get().getLiveRoom().getCurrentUser().getName());
            log("screen: " + screen(teacher.get(), "groupclass-teacher"));

            LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
            code.joinCode = "GC11";
            code.userName = "Student";
            InteractiveClassUI.enterRoom(host, code);
            ActivityController<GroupClassActivity> student = start(host, "student's entry by join code");
            log("student entered room " + roomId + " by join code as " + student.get().getLiveRoom().getCurrentUser().getName());
            log("screen: " + screen(student.get(), "groupclass-student"));

            settings(teacher.get(), student.get());
            phoneCamera(teacher.get());

            student.destroy();
            teacher.destroy();
            log("both left the room");
        }
    }
}
