/*
 * Builds a layout with one switch that starts from whether the recorder's audio is attached, and
 * attaches or detaches audio on each change. The room comes from the view model given through
 * setRouterViewModel, which must happen before the view is created.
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

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The microphone setting: the microphone on or off.
 */
public class SettingMicFragment extends Fragment {

    private RouterViewModel routerViewModel;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LiveRoom room = routerViewModel.getLiveRoom();
        // Read once and captured by the listener; a recorder created later isn't seen until the
        // view is rebuilt.
        LPRecorder recorder = room.getRecorder();
        Switch mic = addSwitch(layout, R.string.bjy_base_setting_type_mic, recorder != null && recorder.isAudioAttached());
        mic.setOnCheckedChangeListener((v, on) -> {
            // Having no recorder, or a switch that already matches the audio state, makes the
            // change a no-op, so no duplicate attach or detach is sent.
            if (recorder == null || on == recorder.isAudioAttached()) {
                return;
            }
            if (on) {
                recorder.attachAudio();
            } else {
                recorder.detachAudio();
            }
        });
        return layout;
    }

    private Switch addSwitch(LinearLayout layout, int textId, boolean checked) {
        Switch s = new Switch(layout.getContext());
        s.setText(textId);
        s.setChecked(checked);
        layout.addView(s);
        return s;
    }
}
