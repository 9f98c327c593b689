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
}
