/*
 * Runs all test steps on one page, swapping its title, content and buttons as step advances. The
 * network step starts a download test and an upload test through the shared view model and waits
 * for both speeds, or for a timeout, before showing the figures. The camera, speaker and
 * microphone steps each record the user's yes or no and move on. Every step change is also written
 * to the view model, and that is what the other pages react to.
 */
package com.baijiayun.liveuibase.devicetesting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel.TestStep;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The device test's steps, one page each: the network (download and upload speed measured
 * against the live-class server, the device's IP and network type), then the camera, speaker and
 * microphone, each answered by the user. The answers go into the view model; after the microphone
 * the step becomes TestEnd and the activity shows the result.
 */
public class DeviceTestingFragment extends Fragment {
    /** The upload test's file: the view model counts it as 10 MB. */
    private static final int UPLOAD_TEST_SIZE = 10 * 1024 * 1024;
    /**
     * After 30 seconds without both speeds, the network step is closed as failed.
     */
    private static final long NET_TEST_TIMEOUT_MS = 30_000;

    private DeviceTestingViewModel viewModel;
    private TextView title;
    private TextView content;
    private TextView yes;
    private TextView no;
    private TestStep step;
    /** The network step has its figures and waits for "next". */
    private boolean netDone;
    /**
     * Posted when the network test starts and removed when the test finishes or the view is
     * destroyed.
     */
    private final Runnable netTimeout = () -> finishNetTest(false);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the prepare and result pages get the same instance and its
        // recorded answers.
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceTestingViewModel.class);
        title = view.findViewById(R.id.bjy_base_device_testing_step_title);
        content = view.findViewById(R.id.bjy_base_device_testing_step_content);
        yes = view.findViewById(R.id.bjy_base_device_testing_yes_tv);
        no = view.findViewById(R.id.bjy_base_device_testing_no_tv);
        yes.setOnClickListener(v -> answer(true));
        no.setOnClickListener(v -> answer(false));
        // All three values lead into showNetResult, which acts only once both speeds are present.
        viewModel.getDownloadSpeed().observe(getViewLifecycleOwner(), speed -> showNetResult());
        viewModel.getUploadSpeed().observe(getViewLifecycleOwner(), speed -> showNetResult());
        viewModel.getNetIp().observe(getViewLifecycleOwner(), ip -> showNetResult());
        startNetTest();
    }

    private void startNetTest() {
        step = TestStep.TestNet;
        netDone = false;
        viewModel.setTestStep(step);
        // Clearing the speeds means values left from an earlier run cannot count as this run's
        // result.
        viewModel.getDownloadSpeed().setValue(null);
        viewModel.getUploadSpeed().setValue(null);
        title.setText(R.string.bjy_base_device_testing_net);
        content.setText(R.string.bjy_base_device_testing_net_testing);
        yes.setVisibility(View.GONE);
        no.setVisibility(View.GONE);
        File cacheDir = requireContext().getCacheDir();
        try {
            File upload = new File(cacheDir, "bjy_upload_net_test");
            try (RandomAccessFile file = new RandomAccessFile(upload, "rw")) {
                // Extends or truncates the upload file to 10 × 1024 × 1024 = 10,485,760 bytes
                // before its path goes to the upload test.
                file.setLength(UPLOAD_TEST_SIZE);
            }
            viewModel.downloadTest(new File(cacheDir, "bjy_download_net_test").getAbsolutePath());
            viewModel.uploadNetTest(upload.getAbsolutePath());
        } catch (IOException e) {
            // A file error ends the step as failed at once, and no timeout is posted.
            finishNetTest(false);
            return;
        }
        // Posted after the tests are started; if both speeds arrived first, the timeout still
        // fires later, and finishNetTest ignores it because netDone is set.
        requireView().postDelayed(netTimeout, NET_TEST_TIMEOUT_MS);
    }

    private void showNetResult() {
        if (step != TestStep.TestNet || netDone) {
            return;
        }
        Float download = viewModel.getDownloadSpeed().getValue();
        Float upload = viewModel.getUploadSpeed().getValue();
        if (download == null || upload == null) {
            return;
        }
        // The test passes only if both speeds are above zero; for example, 2.5 down and 0.0 up is
        // a fail.
        finishNetTest(download > 0 && upload > 0);
    }

    private void finishNetTest(boolean passed) {
        // This guard makes the finish happen once, whichever of the timeout and the results comes
        // first, and never after the view is gone.
        if (step != TestStep.TestNet || netDone || getView() == null) {
            return;
        }
        requireView().removeCallbacks(netTimeout);
        viewModel.setNetResult(passed);
        DeviceTestingViewModel.NetState state = viewModel.getNetState().getValue();
        // Falls back to the name None when no network state has been reported.
        viewModel.setNetType(state == null ? DeviceTestingViewModel.NetState.None.name() : state.name());
        // A speed that never arrived, as after a timeout, is printed as the text null by
        // String.valueOf.
        content.setText(getString(R.string.bjy_base_device_testing_net_result,
                String.valueOf(viewModel.getDownloadSpeed().getValue()),
                String.valueOf(viewModel.getUploadSpeed().getValue()),
                String.valueOf(viewModel.getNetIp().getValue()),
                viewModel.getNetType()));
        // Only the yes button comes back, relabelled next; no stays hidden on this step.
        yes.setText(R.string.bjy_base_device_testing_next);
        yes.setVisibility(View.VISIBLE);
        netDone = true;
    }

    private void answer(boolean working) {
        switch (step) {
            case TestNet:
                // The network result is already recorded, so this click only advances and working
                // is not used.
                if (netDone) {
                    showQuestion(TestStep.TestCamera, R.string.bjy_base_device_testing_camera, R.string.bjy_base_device_testing_camera_question);
                }
                break;
            case TestCamera:
                viewModel.setCameraResult(working);
                showQuestion(TestStep.TestSpeaker, R.string.bjy_base_device_testing_speaker, R.string.bjy_base_device_testing_speaker_question);
                break;
            case TestSpeaker:
                viewModel.setSpeakerResult(working);
                showQuestion(TestStep.TestMic, R.string.bjy_base_device_testing_mic, R.string.bjy_base_device_testing_mic_question);
                break;
            case TestMic:
                viewModel.setMicResult(working);
                // TestEnd matches no case, so later clicks do nothing.
                step = TestStep.TestEnd;
                viewModel.setTestStep(TestStep.TestEnd);
                break;
            default:
                break;
        }
    }

    private void showQuestion(TestStep next, int titleRes, int questionRes) {
        step = next;
        netDone = false;
        viewModel.setTestStep(next);
        title.setText(titleRes);
        content.setText(questionRes);
        // Restores the yes label, which the network step changed to next, and shows both answers.
        yes.setText(R.string.bjy_base_device_testing_yes);
        yes.setVisibility(View.VISIBLE);
        no.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        if (getView() != null) {
            // Stops a pending timeout from running against a destroyed view.
            getView().removeCallbacks(netTimeout);
        }
        super.onDestroyView();
    }
}
