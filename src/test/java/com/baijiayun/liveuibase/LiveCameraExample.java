package com.baijiayun.liveuibase;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingActivity;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingDialogFragment;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LiveServer;

/**
 * README example of the phone-as-a-camera SDK entry's device pre-check: the device-test wizard
 * (DeviceTestingActivity) against the stand-in live-class server. It measures the download and
 * upload speed on the server, then takes the user's answers for the camera, speaker and
 * microphone from -Danswers (default "yes,yes,yes": y/n each), shows the result page and leaves
 * through the give-up dialog. Each step is printed; each screen goes to target/screens/.
 * (Room entry through LiveCameraWithUI.enterRoom joins this example when live core's LiveRoom is
 * in the build.)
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
