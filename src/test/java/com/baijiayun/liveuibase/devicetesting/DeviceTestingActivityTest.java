/*
 * Drives DeviceTestingActivity with the main looper paused, so posted work runs only when idle
 * drains it. setUp starts a LiveServer and points LiveSDK's static environment fields at it;
 * tearDown resets those fields and stops the server. The first test walks the wizard from the
 * start button through network, camera, speaker and microphone to the result page, then leaves
 * through the give-up dialog. The second test sends a connectivity broadcast with only a connected
 * Wi-Fi network and checks the network state the view model reports.
 */
package com.baijiayun.liveuibase.devicetesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import org.robolectric.RuntimeEnvironment;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingDialogFragment;
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingResultFragment;
import com.dranevia.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.LiveServer;

/**
 * The device-test wizard against the stand-in live-class server: the network step measures both
 * speeds (whole Mbps, as the view model reckons them), the user's answers reach the result page;
 * leaving asks first.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceTestingActivityTest {
    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        server = new LiveServer();
        // These are static fields, so tearDown must reset them or later tests in the same JVM
        // would still point at this server.
        LiveSDK.customEnvironmentSecure = false;
        LiveSDK.customEnvironmentPrefix = "127";
        LiveSDK.customEnvironmentInfix = "0.0";
        // The suffix is whatever follows the 127.0.0. prefix of the server's host.
        LiveSDK.customEnvironmentSuffix = server.host().substring("127.0.0.".length());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        LiveSDK.customEnvironmentSecure = true;
        LiveSDK.customEnvironmentPrefix = null;
        LiveSDK.customEnvironmentInfix = null;
        LiveSDK.customEnvironmentSuffix = null;
        server.stop();
    }

    @Test
    public void wizardMeasuresTheNetworkAndReportsTheAnswers() throws Exception {
        ActivityController<DeviceTestingActivity> controller = Robolectric.buildActivity(DeviceTestingActivity.class).setup();
        DeviceTestingActivity activity = controller.get();
        // Drains the work that setup posted while the looper is paused.
        idle();
        Screens.save(activity.getWindow().getDecorView(), "liveuibase-device-testing-prepare");
        click(activity, R.id.bjy_base_device_testing_start_tv);

        // ViewModelProvider on the activity returns the same instance the wizard uses.
        DeviceTestingViewModel viewModel = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
        // Polls for up to 60 seconds of real time, sleeping 50 ms and draining the looper each
        // round, so anything the measurement posts to the main thread gets run.
        long deadline = System.currentTimeMillis() + 60_000;
        while ((viewModel.getDownloadSpeed().getValue() == null || viewModel.getUploadSpeed().getValue() == null)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        // If the deadline passes with a value still null, unboxing it into a float throws
        // NullPointerException, which fails the test here.
        float download = viewModel.getDownloadSpeed().getValue();
        float upload = viewModel.getUploadSpeed().getValue();
        // Both speeds must be positive whole numbers; 12.0 would pass and 12.5 would fail.
        assertTrue(download > 0 && download == Math.floor(download));
        assertTrue(upload > 0 && upload == Math.floor(upload));
        idle();
        Screens.save(activity.getWindow().getDecorView(), "liveuibase-device-testing-network");
        assertTrue(viewModel.getNetResult());

        // Each click drains the looper, so the step has changed before the next click finds the
        // same yes id in the new step's view.
        click(activity, R.id.bjy_base_device_testing_yes_tv); // next: camera
        click(activity, R.id.bjy_base_device_testing_yes_tv); // camera works
        click(activity, R.id.bjy_base_device_testing_no_tv);  // no sound
        click(activity, R.id.bjy_base_device_testing_yes_tv); // microphone works
        // Four answers after the network step bring the wizard to TestEnd and the result fragment.
        assertEquals(DeviceTestingViewModel.TestStep.TestEnd, viewModel.getTestStepChange().getValue());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.bjy_base_device_testing_fragment_container);
        assertTrue(shown instanceof DeviceTestingResultFragment);
        assertTrue(viewModel.getCameraResult());
        assertFalse(viewModel.getSpeakerResult());
        String speaker = ((TextView) activity.findViewById(R.id.bjy_base_device_testing_result_speaker)).getText().toString();
        // The speaker line is the failure string formatted with the speaker label.
        assertEquals(activity.getString(R.string.bjy_base_device_testing_fail, activity.getString(R.string.bjy_base_device_testing_speaker)), speaker);
        Screens.save(activity.getWindow().getDecorView(), "liveuibase-device-testing-result");

        // On the result page, back opens the give-up dialog instead of finishing; the dialog is
        // found by the tag of its class's simple name.
        activity.onBackPressed();
        idle();
        DeviceTestingDialogFragment dialog = (DeviceTestingDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DeviceTestingDialogFragment.class.getSimpleName());
        Screens.save(dialog.requireView(), "liveuibase-device-testing-give-up");
        // The negative button of the give-up dialog finishes the activity.
        dialog.requireView().findViewById(R.id.bjy_base_device_testing_dialog_negative).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectedWifiIsTheNetworkOnADeviceWithoutMobileData() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data is removed and Wi-Fi is reported as connected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<DeviceTestingActivity> controller = Robolectric.buildActivity(DeviceTestingActivity.class).setup();
        DeviceTestingActivity activity = controller.get();
        // The broadcast reaches the activity's receiver only once the looper is drained.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        DeviceTestingViewModel viewModel = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
        assertEquals(DeviceTestingViewModel.NetState.Wifi, viewModel.getNetState().getValue());
        // This test builds its own controller, so it tears the activity down itself.
        controller.pause().stop().destroy();
    }

    /**
     * Clicks the view and then drains the looper, so the effects of the click have run when this
     * returns.
     */
    private static void click(DeviceTestingActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
