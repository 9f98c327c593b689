package com.baijiayun.liveuibase;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import org.robolectric.annotation.Config;

import java.io.File;

import com.baijia.bjydialog.DialogAction;
import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingActivity;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingDialogFragment;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.LiveServer;

/**
 * README example of the phone-as-a-camera SDK entry's device pre-check: the device-test wizard
 * (DeviceTestingActivity) against the stand-in live-class server. It measures the download and
 * upload speed on the server, then takes the user's answers for the camera, speaker and
 * microphone from -Danswers (default "yes,yes,yes": y/n each), shows the result page and leaves
 * through the give-up dialog. Then the entry itself: LiveCameraWithUI.enterRoom with a room URL
 * (-Dreplace: the user whose camera this phone stands in for, default s1) opens AsCameraActivity,
 * whose LoadingWindow checks the devices and enters the room the teacher has started; the phone
 * publishes its camera, changes definition, and a second entry of the same user pushes it out
 * (login conflict). Each step is printed; each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraExample {

    private static void step(String message) {
        System.out.println("[live-camera] " + message);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraRoom() throws Exception {
        String replaced = System.getProperty("replace", "s1");
        try (StandinRoom stage = new StandinRoom(9100L, "Camera class")) {
            step("stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter(replaced, "Student", LPConstants.LPUserType.Student);
            teacher.requestClassStart();
            StandinRoom.await("class start", student::isClassStarted);
            student.getRecorder().attachVideo();
            student.getRecorder().publish();
            StandinRoom.await(replaced + " speaking", () -> teacher.getSpeakQueueVM().getSpeakQueueList().stream()
                    .anyMatch(m -> replaced.equals(m.getUser().getNumber())));
            step("teacher and " + replaced + " in the room, class started, " + replaced + " speaking");

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            String url = "http://" + stage.server.host() + "/enter?room_id=" + stage.roomId + "&user_number=" + replaced
                    + "-camera&user_name=Camera&user_role=0&sign=sign-" + replaced + "-camera&replace_user_number=" + replaced;
            String[] refused = new String[1];
            LiveCameraWithUI.enterRoom(host, "http://" + stage.server.host() + "/enter?room_id=" + stage.roomId, message -> refused[0] = message);
            step("URL without replace_user_number refused: " + refused[0]);
            LiveCameraWithUI.enterRoom(host, url, message -> refused[0] = message);
            Intent intent = shadowOf(host).getNextStartedActivity();
            step("LiveCameraWithUI.enterRoom opens " + intent.getComponent().getShortClassName());
            ActivityController<AsCameraActivity> controller = Robolectric.buildActivity(AsCameraActivity.class, intent).setup();
            AsCameraActivity activity = controller.get();
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-10-loading"));
            StandinRoom.await("camera entry", () -> activity.findViewById(R.id.loadingContainer) == null
                    || ((android.view.ViewGroup) activity.findViewById(R.id.loadingContainer)).getChildCount() == 0 || activity.isFinishing());
            idle();
            step("entered: " + (activity.isFinishing() ? "activity finished" : "camera room shown, definition "
                    + ((TextView) activity.findViewById(R.id.tvMenu)).getText()));
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-11-room"));
            step("teacher sees the camera stand-in publishing: " + teacher.getSpeakQueueVM().getSpeakQueueList().stream()
                    .anyMatch(m -> (replaced + "-camera").equals(m.getUser().getNumber()) && m.isVideoOn()));

            // Definition: the menu lists what the camera can give; the pick goes to the recorder.
            activity.findViewById(R.id.tvMenu).performClick();
            idle();
            Dialog menu = ShadowDialog.getLatestDialog();
            if (menu instanceof MaterialDialog && menu.isShowing()) {
                ViewGroup list = (ViewGroup) menu.getWindow().getDecorView().findViewById(android.R.id.content);
                step("screen: " + Screens.save(menu.getWindow().getDecorView(), "live-camera-12-definition-menu"));
                ViewGroup root = (ViewGroup) list.getChildAt(0);
                View last = root.getChildAt(root.getChildCount() - 1);
                last.performClick();
                idle();
                step("definition picked \"" + ((TextView) last).getText() + "\": label now "
                        + ((TextView) activity.findViewById(R.id.tvMenu)).getText());
            } else {
                step("definition menu: the camera offers one definition only");
            }

            // Exit: the host's exit listener asks first; cancel keeps the room, confirm leaves.
            LiveCameraWithUI.setRoomExitListener((context, callback) -> new MaterialDialog.Builder(context)
                    .content("Leave the camera room?").positiveText("Leave").negativeText("Stay")
                    .onPositive((d, w) -> callback.exit()).onNegative((d, w) -> callback.cancel()).show());
            activity.findViewById(R.id.ivClose).performClick();
            idle();
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            step("close tapped: exit confirm shown; screen: " + Screens.save(confirm.getWindow().getDecorView(), "live-camera-13-exit-confirm"));
            confirm.getActionButton(DialogAction.NEGATIVE).performClick();
            idle();
            step("Stay: camera room " + (activity.isFinishing() ? "closed" : "still open"));
            activity.findViewById(R.id.ivClose).performClick();
            idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            controller.pause().stop().destroy();
            StandinRoom.await("camera gone", () -> teacher.getOnlineUserVM().getOnlineUserList().stream()
                    .noneMatch(u -> (replaced + "-camera").equals(u.getNumber())));
            step("Leave: camera room " + (activity.isFinishing() ? "closed" : "still open") + ", the stand-in left the room");
            LiveCameraWithUI.setRoomExitListener(null);
        }
    }

    @Test
    public void run() throws Exception {
        String[] answers = System.getProperty("answers", "yes,yes,yes").split(",");
        LiveServer server = new LiveServer();
        try {
            LiveSDK.customEnvironmentSecure = false;
            LiveSDK.customEnvironmentPrefix = "127";
            LiveSDK.customEnvironmentInfix = "0.0";
            LiveSDK.customEnvironmentSuffix = server.host().substring("127.0.0.".length());
            step("stand-in live-class server on " + server.host());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            DeviceTestingActivity.Companion.launch(host);
            Intent intent = shadowOf(host).getNextStartedActivity();
            step("device pre-check opens " + intent.getComponent().getShortClassName());
            DeviceTestingActivity activity = Robolectric.buildActivity(DeviceTestingActivity.class, intent).setup().get();
            idle();
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-01-device-test-prepare"));

            activity.findViewById(R.id.bjy_base_device_testing_start_tv).performClick();
            idle();
            DeviceTestingViewModel viewModel = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
            long deadline = System.currentTimeMillis() + 60_000;
            while ((viewModel.getDownloadSpeed().getValue() == null || viewModel.getUploadSpeed().getValue() == null)
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                idle();
            }
            idle();
            step("network: download " + viewModel.getDownloadSpeed().getValue() + " Mbps, upload "
                    + viewModel.getUploadSpeed().getValue() + " Mbps, IP " + viewModel.getNetIp().getValue()
                    + ", passed " + viewModel.getNetResult());
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-02-device-test-network"));

            activity.findViewById(R.id.bjy_base_device_testing_yes_tv).performClick();
            idle();
            String[] names = {"camera", "speaker", "microphone"};
            for (int i = 0; i < names.length; i++) {
                boolean yes = i >= answers.length || answers[i].trim().toLowerCase().startsWith("y");
                String question = ((TextView) activity.findViewById(R.id.bjy_base_device_testing_step_content)).getText().toString();
                step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-0" + (3 + i) + "-device-test-" + names[i]));
                activity.findViewById(yes ? R.id.bjy_base_device_testing_yes_tv : R.id.bjy_base_device_testing_no_tv).performClick();
                idle();
                step(names[i] + ": \"" + question + "\" answered " + (yes ? "yes" : "no"));
            }
            step("result: network " + viewModel.getNetResult() + ", camera " + viewModel.getCameraResult()
                    + ", speaker " + viewModel.getSpeakerResult() + ", microphone " + viewModel.getMicResult());
            step("screen: " + Screens.save(activity.getWindow().getDecorView(), "live-camera-06-device-test-result"));

            activity.onBackPressed();
            idle();
            DeviceTestingDialogFragment dialog = (DeviceTestingDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(DeviceTestingDialogFragment.class.getSimpleName());
            step("back pressed: give-up dialog shown; screen: " + Screens.save(dialog.requireView(), "live-camera-07-device-test-give-up"));
            dialog.requireView().findViewById(R.id.bjy_base_device_testing_dialog_negative).performClick();
            idle();
            step("gave up: device test " + (activity.isFinishing() ? "closed" : "still open"));
        } finally {
            LiveSDK.customEnvironmentSecure = true;
            LiveSDK.customEnvironmentPrefix = null;
            LiveSDK.customEnvironmentInfix = null;
            LiveSDK.customEnvironmentSuffix = null;
            server.stop();
        }
    }

    // ------------------------------------------------------------------ courseware panel

    private static View row(CoursewarePanel panel, String name) {
        RecyclerView list = panel.rlCourseware;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView title = child.findViewById(R.id.base_course_file_item_name);
            if (title != null && name.contentEquals(title.getText())) {
                return child;
            }
        }
        return null;
    }

    private static String rows(CoursewarePanel panel) {
        StringBuilder names = new StringBuilder();
        RecyclerView list = panel.rlCourseware;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.base_course_file_item_name);
            names.append(i == 0 ? "" : ", ").append(title.getText());
        }
        return "[" + names + "]";
    }

    private static void awaitIdle(String what, java.util.function.BooleanSupplier condition) {
        StandinRoom.await(what, () -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    private static ActivityController<AppCompatActivity> panelHost(CoursewarePanel panel) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.BJYBaseLiveTheme);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();
        return controller;
    }

    private static File file(File dir, String name, byte[] content) throws Exception {
        File file = new File(dir, name);
        java.nio.file.Files.write(file.toPath(), content);
        return file;
    }

    /**
     * The courseware panel (BaseCourseWareView with CourseManagePresenter) of a teacher and a
     * student in one room: the teacher uploads a document through the upload dialog and a picture
     * through the picture picker, opens the document, uploads a cloud file; the student, once the
     * teacher allows it, hands in homework; the teacher downloads it.
     */
    @Test
    @Config(qualifiers = "w820dp-h520dp")
    public void courseware() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("courseware").toFile();
        try (StandinRoom stage = new StandinRoom(9102L, "Courseware class")) {
            stage.room.partnerSettings.addProperty("enable_use_homework", 1);
            stage.room.partnerSettings.addProperty("live_document_max_size", 10);
            step("stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            CoursewarePanel panel = CoursewarePanel.of(teacher);
            ActivityController<AppCompatActivity> teacherHost = panelHost(panel);
            step("teacher opens the courseware panel: class files " + rows(panel) + "; screen: "
                    + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-01-class-files"));

            // Upload: the dialog asks animated or static; the file picker gives lesson.pdf.
            panel.pick.add(file(dir, "lesson.pdf", "%PDF-1.4 lesson".getBytes()).getPath());
            panel.contentView.findViewById(R.id.window_course_ware_upload).performClick();
            idle();
            Dialog upload = ShadowDialog.getLatestDialog();
            step("upload tapped: dialog shown; screen: " + Screens.save(upload.getWindow().getDecorView(), "courseware-02-upload-dialog"));
            upload.findViewById(R.id.uibase_courseware_upload_static).performClick();
            awaitIdle("lesson.pdf in the student's documents", () -> student.getDocListVM().getDocList().stream().anyMatch(d -> "lesson.pdf".equals(d.name)));
            awaitIdle("lesson in the panel", () -> row(panel, "lesson.pdf") != null);
            step("static upload of lesson.pdf: converted, the student has it; panel " + rows(panel));

            // A picture through the picture picker (the picker returns board.png).
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            File png = new File(dir, "board.png");
            javax.imageio.ImageIO.write(image, "png", png);
            BJCommonImageCropHelper.offerPick(png.getPath());
            panel.contentView.findViewById(R.id.window_course_ware_upload_image).performClick();
            awaitIdle("board.png in the student's documents", () -> student.getDocListVM().getDocList().stream().anyMatch(d -> "board.png".equals(d.name)));
            awaitIdle("board in the panel", () -> row(panel, "board.png") != null);
            step("picture board.png picked and uploaded: panel " + rows(panel) + "; screen: "
                    + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-03-uploaded"));
            row(panel, "lesson.pdf").findViewById(R.id.base_course_file_item_doc_play).performClick();
            step("lesson's play tapped: " + panel.calls.get(panel.calls.size() - 1));

            // Cloud files: the cloud tab, a static cloud upload of notes.pdf.
            panel.contentView.findViewById(R.id.window_course_ware_cloud_files_tab).performClick();
            idle();
            panel.pick.add(file(dir, "notes.pdf", "%PDF-1.4 notes".getBytes()).getPath());
            panel.contentView.findViewById(R.id.window_course_ware_upload).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.uibase_courseware_upload_static).performClick();
            awaitIdle("notes in the cloud files", () -> row(panel, "notes.pdf") != null);
            step("cloud tab: notes.pdf uploaded to the cloud drive: " + rows(panel) + "; screen: "
                    + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-04-cloud-files"));

            // Homework: the teacher lets students upload, the student hands in essay.docx.
            panel.contentView.findViewById(R.id.window_course_ware_homework_tab).performClick();
            idle();
            CoursewarePanel studentPanel = CoursewarePanel.of(student);
            ActivityController<AppCompatActivity> studentHost = panelHost(studentPanel);
            if (!panel.cbEnableStudentUpload.isChecked()) {
                panel.cbEnableStudentUpload.performClick();
            } else {
                panel.contentView.findViewById(R.id.window_course_ware_enable_student_upload_tv).performClick();
                panel.contentView.findViewById(R.id.window_course_ware_enable_student_upload_tv).performClick();
            }
            awaitIdle("student may upload", () -> studentPanel.contentView.findViewById(R.id.window_course_ware_upload).getVisibility() == View.VISIBLE);
            step("teacher allows homework uploads: the student's upload button shows");
            studentPanel.pick.add(file(dir, "essay.docx", "essay text".getBytes()).getPath());
            studentPanel.contentView.findViewById(R.id.window_course_ware_upload).performClick();
            awaitIdle("essay at the teacher", () -> row(panel, "essay.docx") != null);
            idle();
            step("student hands in essay.docx: the teacher's homework " + rows(panel) + "; screens: "
                    + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-05-homework") + ", "
                    + Screens.save(studentHost.get().getWindow().getDecorView(), "courseware-06-student-homework"));

            // Download: the row's download keeps the file in the homework folder.
            row(panel, "essay.docx").findViewById(R.id.base_course_file_item_download).performClick();
            awaitIdle("essay downloaded", () -> row(panel, "essay.docx").findViewById(R.id.base_course_file_item_open_file).getVisibility() == View.VISIBLE);
            File[] kept = new File(BaseUIConstant.homeworkDirPath).listFiles();
            step("teacher downloads essay: kept as " + (kept == null ? "[]" : java.util.Arrays.toString(java.util.Arrays.stream(kept).map(File::getName).toArray()))
                    + "; screen: " + Screens.save(teacherHost.get().getWindow().getDecorView(), "courseware-07-homework-downloaded"));

            studentHost.pause().stop().destroy();
            teacherHost.pause().stop().destroy();
        }
    }
}
