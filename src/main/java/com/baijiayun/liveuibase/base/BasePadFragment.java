package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A panel of the live-class screen: it shows the layout named by {@link #getLayoutId()}, takes the
 * activity's {@link RouterViewModel}, then runs {@link #init(View)} and {@link #observeActions()}.
 */
public abstract class BasePadFragment extends Fragment {

    protected RouterViewModel routerViewModel;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (routerViewModel == null) {
            routerViewModel = new ViewModelProvider(requireActivity()).get(RouterViewModel.class);
        }
        init(view);
        observeActions();
    }

    /** Builds the panel's views; subclasses that override it call it first. */
    public void init(@NonNull View view) {
    }

    /** Starts observing the router's and the room's signals. */
    protected void observeActions() {
    }

    public RouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public void showToastMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The context this panel is attached to, kept from onAttach (the live-show panels read it). Added for the live-show screen. */
    protected Context contextReference;

    /** Keeps the attached context in contextReference. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        contextReference = context;
    }

    /** Shows a dialog fragment over this panel (the live-show chat's big picture). Added for the live-show screen. */
    public void showDialogFragment(@NonNull androidx.fragment.app.DialogFragment dialogFragment) {
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName() + dialogFragment.hashCode());
    }

    /** Whether the camera and the microphone may be used; asks the user for what is missing (the live-show video panel). Added for the live-show screen. */
    public boolean checkCameraAndMicPermission() {
        return checkPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
    }

    /** Whether the microphone may be used; asks the user if not. Added for the live-show screen. */
    public boolean checkMicPermission() {
        return checkPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    private boolean checkPermissions(String... permissions) {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
        return missing.isEmpty();
    }

    /** The presenter's own camera and microphone go to the room: publishes and attaches both. Added for the main video panel. */
    protected void attachLocalAVideo() {
        com.baijiayun.livecore.wrapper.LPRecorder recorder = routerViewModel.getLiveRoom().getRecorder();
        if (!recorder.isPublishing()) {
            recorder.publish();
        }
        recorder.attachAVideo();
    }
}
