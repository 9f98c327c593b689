/*
 * Shows the introduction page and, when the start button is pressed, sets the shared view model's
 * step to Start; it records no results itself.
 */
package com.baijiayun.liveuibase.devicetesting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;

/**
 * The device test's first page: what will be checked, and the button that starts the test.
 */
public class DeviceTestingPrepareFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_prepare, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This activity-scoped view model is the same one the test and result pages use, so
        // whatever observes its step reacts to this click.
        DeviceTestingViewModel viewModel = new ViewModelProvider(requireActivity()).get(DeviceTestingViewModel.class);
        // The listener holds the view model obtained here, so no lookup happens on click.
        view.findViewById(R.id.bjy_base_device_testing_start_tv).setOnClickListener(v ->
                viewModel.setTestStep(DeviceTestingViewModel.TestStep.Start));
    }
}
