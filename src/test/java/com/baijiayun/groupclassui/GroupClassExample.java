package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.studyreport.StudyReportActivity;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.dranevia.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LiveServer;

/**
 * README example of the group class (InteractiveClassUI.enterRoom) on the stand-in live-class
 * server: a teacher enters room -Droom (default 1101) by sign and a student by join code, each in
 * a GroupClassActivity started by InteractiveClassUI; the class starts and both take their seats,
 * the student opens the users list, the teacher opens a seat's "more" menu, puts the video on the
 * board and asks to send the student out (and stays), opens help and picks a file for the
 * courseware; the class ends and each gets the study report. Each step is printed and each screen
 * is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h576dp-land")
public class GroupClassExample {
    private static void log(String line) {
        System.out.println("[groupclass] " + line);
    }

    /** The room as the partner's backend sets a group class up: network levels, study reports. */
    static void setUpRoom(StandinRoom stage) {
        JsonObject levels = new JsonObject();
        JsonArray rates = new JsonArray();
        for (int rate : new int[]{5, 10, 20, 40}) {
            rates.add(rate);
        }
        levels.add("packetLossRateLevel", rates);
        stage.room.partnerSettings.add("live_packet_loss_rate_level", levels);
        stage.room.partnerSettings.addProperty("live_packet_loss_duration", 5);
        stage.room.partnerSettings.addProperty("enable_study_report", true);
        stage.room.partnerSettings.addProperty("auto_show_study_report", true);
        stage.room.partnerSettings.addProperty("live_enable_attach_phone_camera", 1);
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
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out again (the stage was built after the first layout) and writes its PNG. */
    static String screen(View decor, String name) throws Exception {
        idle();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        return Screens.save(decor, name).getPath();
    }

    static String screen(Activity activity, String name) throws Exception {
        return screen(activity.getWindow().getDecorView(), name);
    }

    /** The seat layer of a group-class screen. */
    static SeatLayer seats(GroupClassActivity activity) {
        ViewGroup stage = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < stage.getChildCount(); i++) {
            if (stage.getChildAt(i) instanceof SeatContainer) {
                return (SeatLayer) ((SeatContainer) stage.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError("no seats");
    }

    /** The seat video of the user numbered {@code number}, once it is there. */
    static VideoWindow seatOf(GroupClassActivity activity, String number) {
        VideoWindow[] found = new VideoWindow[1];
        await("seat of " + number, () -> {
            idle();
            for (VideoContainerWindow seat : seats(activity).mSpeakVideos.values()) {
                if (number.equals(seat.getMediaModel().getUser().getNumber())) {
                    found[0] = seat.getVideoWindow();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the seat of the user numbered {@code number} (as it is now) until its "more" menu is open. */
    static void openSeatMenu(GroupClassActivity activity, String number) {
        await("the menu of " + number + "'s seat", () -> {
            if (activity.findViewById(R.id.window_video_menu_more_bg_container) == null) {
                tap(seatOf(activity, number).getView());
            }
            return activity.findViewById(R.id.window_video_menu_more_bg_container) != null;
        });
    }

    /** A finger's tap on the view (down and up at its middle), then the double-tap wait. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        down.setLocation(view.getWidth() / 2f, view.getHeight() / 2f);
        up.setLocation(view.getWidth() / 2f, view.getHeight() / 2f);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static String seatNames(GroupClassActivity activity) {
        StringBuilder names = new StringBuilder();
        for (VideoContainerWindow seat : seats(activity).mSpeakVideos.values()) {
            names.append(names.length() == 0 ? "" : ", ").append(seat.getMediaModel().getUser().getName());
        }
        return names.toString();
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
        await("the phone's camera at the teacher", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return camera.get().isFinishing() || room.getSpeakQueueVM().getSpeakQueueList().stream()
                    .anyMatch(m -> "t1-camera".equals(m.getUser().getNumber()));
        });
        log("the phone entered as the teacher's camera: " + (camera.get().isFinishing() ? "no, its screen closed" : "yes, the teacher sees it publishing")
                + ": screen " + com.dranevia.Screens.save(camera.get().getWindow().getDecorView(), "groupclass-phone-camera").getPath());
        camera.destroy();
        qr.dismiss();
    }

    /** A learner entering a self-study room with a note reads it first. */
    static void studyNote(Activity host) throws Exception {
        try (StandinRoom stage = new StandinRoom(1107, "Study room")) {
            stage.room.classSettings.addProperty("sub_type", 1);
            stage.room.studyNoteTitle = "Before you start";
            stage.room.studyNoteContent = "Keep your camera on and your microphone off.";
            InteractiveClassUI.enterRoom(host, stage.sign("s3", "Reader", LPConstants.LPUserType.Student));
            ActivityController<GroupClassActivity> screen = start(host, "learner's entry to the noted study room");
            await("the study note", () -> {
                idle();
                return screen.get().getSupportFragmentManager().findFragmentByTag("StudyNoteDialog") != null;
            });
            DialogFragment note = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("StudyNoteDialog");
            log("study note: " + ((TextView) note.getView().findViewById(R.id.tvTitle)).getText() + " / "
                    + ((TextView) note.getView().findViewById(R.id.tvContent)).getText());
            log("screen: " + screen(note.getDialog().getWindow().getDecorView(), "groupclass-10-study-note"));
            note.getView().findViewById(R.id.tvConfirm).performClick();
            idle();
            log("note read: " + (screen.get().getSupportFragmentManager().findFragmentByTag("StudyNoteDialog") == null));
            screen.destroy();
        }
    }

    @Test
    public void run() throws Exception {
        long roomId = Long.parseLong(System.getProperty("room", "1101"));
        try (StandinRoom stage = new StandinRoom(roomId, "Group class")) {
            setUpRoom(stage);
            // The room lets its users write on a smart-pen writing board (the board steps).
            stage.room.partnerSettings.addProperty("live_enable_use_hand_writing_board", true);
            stage.server.addJoinCode("GC11", roomId, "s1", "Student", LiveServer.ROLE_STUDENT);
            GroupClassMenuSteps.setUp(stage.room);
            ChatAndUserSteps.setUp(stage);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();

            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> teacherScreen = start(host, "teacher's entry by sign");
            GroupClassActivity teacher = teacherScreen.get();
            log("teacher entered room " + roomId + " by sign as " + teacher.getLiveRoom().getCurrentUser().getName()
                    + "; status bar: " + ((TextView) teacher.findViewById(R.id.container_status_bar_class_name)).getText());

            LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
            code.joinCode = "GC11";
            code.userName = "Student";
            InteractiveClassUI.enterRoom(host, code);
            ActivityController<GroupClassActivity> studentScreen = start(host, "student's entry by join code");
            GroupClassActivity student = studentScreen.get();
            log("student entered room " + roomId + " by join code as " + student.getLiveRoom().getCurrentUser().getName());
            log("room background: " + (teacher.getLiveRoom().getRoomBackgroundUrl() == null ? "the theme's room colour" : teacher.getLiveRoom().getRoomBackgroundUrl()));

            settings(teacher, student);
            phoneCamera(teacher);

            GroupClassMenuSteps.classRoom(stage, teacher, student);

            // The class starts: the seats fill with the teacher's and the student's videos.
            List<LPPlayerViewUpdateModel> boardAtStudent = new CopyOnWriteArrayList<>();
            student.getLiveRoom().getMediaVM().getObservableOfPlayerViewUpdate().subscribe(boardAtStudent::add);
            teacher.getLiveRoom().requestClassStart();
            await("class start", () -> student.getLiveRoom().isClassStarted());
            seatOf(teacher, "s1");
            seatOf(student, "s1");
            log("seats at the teacher: " + seatNames(teacher) + "; at the student: " + seatNames(student));
            log("screen: " + screen(teacher, "groupclass-01-teacher-seats"));
            log("screen: " + screen(student, "groupclass-02-student-seats"));

            // The users list, as the student's menu asks for it.
            student.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
            idle();
            android.widget.ExpandableListView onSeats = student.findViewById(R.id.active_listview);
            StringBuilder listed = new StringBuilder();
            android.widget.ExpandableListAdapter users = onSeats.getExpandableListAdapter();
            for (int g = 0; g < users.getGroupCount(); g++) {
                for (int c = 0; c < users.getChildrenCount(g); c++) {
                    listed.append(listed.length() == 0 ? "" : ", ").append(((com.baijiayun.livecore.models.imodels.IUserModel) users.getChild(g, c)).getName());
                }
            }
            log("student's users list open; on the seats: " + listed + " (rows shown " + onSeats.getChildCount() + ", expanded " + (users.getGroupCount() > 0 && onSeats.isGroupExpanded(0)) + ")");
            log("screen: " + screen(student, "groupclass-03-student-users"));
            student.findViewById(R.id.online_user_close_iv).performClick();
            idle();
            log("users list closed: " + (student.findViewById(R.id.online_user_container) == null));

            // The teacher taps the student's seat: its "more" menu opens over it.
            openSeatMenu(teacher, "s1");
            log("teacher's menu of the student's seat open: " + (teacher.findViewById(R.id.window_video_menu_more_kickout) != null));
            log("screen: " + screen(teacher, "groupclass-04-video-menu"));

            // "Send out" from the menu: the teacher is asked, and stays.
            teacher.findViewById(R.id.window_video_menu_more_kickout).performClick();
            idle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            log("kick-out confirm: " + ((TextView) confirm.findViewById(android.R.id.message)).getText());
            log("screen: " + screen(confirm.getWindow().getDecorView(), "groupclass-05-kick-out-confirm"));
            ((androidx.appcompat.app.AlertDialog) confirm).getButton(Dialog.BUTTON_NEGATIVE).performClick();
            idle();

            // "Move to the board": the video goes onto the board of everyone in the room.
            teacher.findViewById(R.id.window_video_menu_more_move).performClick();
            await("the board's player view at the student", () -> !boardAtStudent.isEmpty());
            LPPlayerViewUpdateModel board = boardAtStudent.get(0);
            log("the student's video put on the board: " + board.action + " " + board.id
                    + " at " + board.all.iterator().next().x + "," + board.all.iterator().next().y);

            // The synced board: blackboard and pen, documents, max and full screen, laser, web page.
            new GroupClassBoardSteps(teacher, student).run();
            // The teacher's own seat: a phone as the camera, by the QR code of its enter URL.
            openSeatMenu(teacher, "t1");
            teacher.findViewById(R.id.window_video_menu_more_scanner_camera).performClick();
            await("the QR code", () -> {
                idle();
                return teacher.getSupportFragmentManager().findFragmentByTag("QRcodeDialog") != null;
            });
            DialogFragment qr = (DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("QRcodeDialog");
            log("phone-camera QR code of " + qr.getArguments().getString("url"));
            await("the QR picture", () -> {
                idle();
                return ((android.widget.ImageView) qr.getView().findViewById(R.id.ivQRcode)).getDrawable() != null;
            });
            log("screen: " + screen(qr.getDialog().getWindow().getDecorView(), "groupclass-06a-qr-code"));
            qr.getView().findViewById(R.id.ivClose).performClick();
            idle();

            // Help from the status bar.
            teacher.findViewById(R.id.container_status_bar_help).performClick();
            idle();
            Dialog help = ShadowDialog.getLatestDialog();
            log("help: " + ((TextView) help.findViewById(android.R.id.message)).getText().toString().replace('\n', ' '));
            log("screen: " + screen(help.getWindow().getDecorView(), "groupclass-06-help"));
            help.dismiss();

            // The courseware manager's upload asks the host for a file; the picked file comes back.
            List<Object> uploads = new CopyOnWriteArrayList<>();
            teacher.getRouter().getSubjectByKey(EventKey.UploadPPTPath).subscribe(uploads::add);
            teacher.getRouter().getSubjectByKey(EventKey.OpenSystemFile).onNext(BaseUIConstant.UploadType.StaticDoc);
            idle();
            Intent pick = shadowOf(teacher).getNextStartedActivityForResult().intent;
            File picked = new File(teacher.getCacheDir(), "lesson.pdf");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                out.write("%PDF-1.4\n".getBytes());
            }
            shadowOf(teacher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            log("file picker (" + pick.getAction() + ", " + pick.getType() + ") answered: " + uploads);

            // Reminders the layers send show as toasts.
            teacher.getRouter().getSubjectByKey(EventKey.ReminderMessage).onNext("Seats are full");
            idle();
            log("reminder: " + ShadowToast.getTextOfLatestToast());

            ChatAndUserSteps.run(stage, teacher, student);
            settings(teacher, student);
            GroupClassMenuSteps.classRoom(stage, teacher, student);

            // The class ends: the teacher gets every student's study report, the student his own.
            teacher.getLiveRoom().requestClassEnd();
            await("class end at the student", () -> !student.getLiveRoom().isClassStarted());
            idle();
            Intent reportIntent = shadowOf(teacher).getNextStartedActivity();
            while (!StudyReportActivity.class.getName().equals(reportIntent.getComponent() == null ? null : reportIntent.getComponent().getClassName())) {
                reportIntent = shadowOf(teacher).getNextStartedActivity();
            }
            ActivityController<StudyReportActivity> reportScreen = Robolectric.buildActivity(StudyReportActivity.class, reportIntent).setup();
            await("study reports", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return reportScreen.get().findViewById(R.id.webView) != null;
            });
            log("teacher's study report: " + ((TextView) reportScreen.get().findViewById(R.id.tv_exp_title)).getText());
            log("screen: " + screen(reportScreen.get(), "groupclass-07-study-reports"));
            reportScreen.destroy();
            Fragment dialog = student.getSupportFragmentManager().findFragmentByTag("StudyReportDialogFragment");
            log("student's study report: " + ((TextView) dialog.getView().findViewById(R.id.bjy_group_study_report_url)).getText());
            log("screen: " + screen(((DialogFragment) dialog).getDialog().getWindow().getDecorView(), "groupclass-08-student-report"));


            // The teacher leaves by the status bar's close.
            teacher.findViewById(R.id.container_status_bar_close).performClick();
            idle();
            Dialog leave = ShadowDialog.getLatestDialog();
            log("screen: " + screen(leave.getWindow().getDecorView(), "groupclass-09-leave"));
            ((androidx.appcompat.app.AlertDialog) leave).getButton(Dialog.BUTTON_POSITIVE).performClick();
            idle();
            log("teacher's screen finishing: " + teacher.isFinishing());
            studentScreen.destroy();
            teacherScreen.destroy();
            log("both left the room");
            GroupClassMenuSteps.studyRoom(host);
            GroupClassMenuSteps.oneOnOne(host);
            studyNote(host);
        }
    }
}
