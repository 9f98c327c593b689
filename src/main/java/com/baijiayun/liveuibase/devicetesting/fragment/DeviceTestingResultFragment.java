/*
 * Fills the summary page once from the shared view model: each check's pass or fail text and
 * colour, and the network figures. Retest sets the repeat flag and sends the step back to Start;
 * finish closes the activity.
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

/**
 * The device test's last page: pass or fail for the network, camera, speaker and microphone, the
 * measured speeds; test again or leave.
 */
public class DeviceTestingResultFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceTestingViewModel viewModel = new ViewModelProvider(requireActivity()).get(DeviceTestingViewModel.class);
        // Results and figures are read once when the view is built and are not observed, so later
        // changes do not show here; a speed that was never received prints as null.
        showResult(view, R.id.bjy_base_device_testing_result_net, R.string.bjy_base_device_testing_net, viewModel.getNetResult());
        showResult(view, R.id.bjy_base_device_testing_result_camera, R.string.bjy_base_device_testing_camera, viewModel.getCameraResult());
        showResult(view, R.id.bjy_base_device_testing_result_speaker, R.string.bjy_base_device_testing_speaker, viewModel.getSpeakerResult());
        showResult(view, R.id.bjy_base_device_testing_result_mic, R.string.bjy_base_device_testing_mic, viewModel.getMicResult());
        ((TextView) view.findViewById(R.id.bjy_base_device_testing_result_net_detail)).setText(getString(R.string.bjy_base_device_testing_net_result,
                String.valueOf(viewModel.getDownloadSpeed().getValue()),
                String.valueOf(viewModel.getUploadSpeed().getValue()),
                String.valueOf(viewModel.getNetIp().getValue()),
                viewModel.getNetType()));
        view.findViewById(R.id.bjy_base_device_testing_retest_tv).setOnClickListener(v -> {
            // The repeat flag is set before the step changes, so whatever reacts to Start can
            // already see it.
            viewModel.setRepeatCheck(true);
            viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start);
        });
        view.findViewById(R.id.bjy_base_device_testing_finish_tv).setOnClickListener(v -> requireActivity().finish());
    }

    /**
     * Formats the pass or fail string with the check's name as its argument, and uses the first
     * colour for a pass and the second for a fail, as full ARGB values.
     */
    private void showResult(View root, int viewId, int nameRes, boolean passed) {
        TextView text = root.findViewById(viewId);
        text.setText(getString(passed ? R.string.bjy_base_device_testing_pass : R.string.bjy_base_device_testing_fail, getString(nameRes)));
        text.setTextColor(passed ? 0xFF2E7D32 : 0xFFC62828);
    }
}
