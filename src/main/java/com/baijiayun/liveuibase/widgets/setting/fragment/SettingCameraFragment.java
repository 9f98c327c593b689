/*
 * Builds two switches: one attaches or detaches the local video, the other swaps between cameras.
 * Each listener fetches the recorder afresh through recorder(), which copes with a missing view
 * model or room. hideCameraSwitch works whether it is called before or after the view exists.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The camera settings: the camera on or off, and front or back camera (a screen without a second
 * camera hides that switch).
 */
public class SettingCameraFragment extends Fragment {

    private RouterViewModel routerViewModel;
    private Switch cameraSwitch;
    private Switch switchCamera;
    /**
     * Remembers a hide request made before onCreateView, so the switch starts hidden when it is
     * created.
     */
    private boolean cameraSwitchHidden;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    /** Hides the front/back camera switch. */
    public void hideCameraSwitch() {
        cameraSwitchHidden = true;
        if (switchCamera != null) {
            switchCamera.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        cameraSwitch = new Switch(inflater.getContext());
        cameraSwitch.setText(R.string.bjy_base_setting_type_camera);
        switchCamera = new Switch(inflater.getContext());
        switchCamera.setText(R.string.base_setting_switch_camera);
        switchCamera.setVisibility(cameraSwitchHidden ? View.GONE : View.VISIBLE);
        layout.addView(cameraSwitch);
        layout.addView(switchCamera);
        LPRecorder recorder = recorder();
        // Set before the listener is attached, so showing the initial state doesn't attach or
        // detach video.
        cameraSwitch.setChecked(recorder != null && recorder.isVideoAttached());
        cameraSwitch.setOnCheckedChangeListener((v, on) -> {
            LPRecorder r = recorder();
            // Skips the change when the recorder already matches, so setting the switch to the
            // current state sends no attach or detach.
            if (r == null || on == r.isVideoAttached()) {
                return;
            }
            if (on) {
                r.attachVideo();
            } else {
                r.detachVideo();
            }
        });
        // The checked state doesn't track which camera is in use; every change, on or off, swaps
        // the camera once.
        switchCamera.setOnCheckedChangeListener((v, on) -> {
            LPRecorder r = recorder();
            if (r != null) {
                r.switchCamera();
            }
        });
        return layout;
    }

    @Nullable
    private LPRecorder recorder() {
        // Returns null when the view model, its room or the recorder is missing; both listeners
        // then ignore the change.
        return routerViewModel == null || routerViewModel.getLiveRoom() == null ? null : routerViewModel.getLiveRoom().getRecorder();
    }
}
