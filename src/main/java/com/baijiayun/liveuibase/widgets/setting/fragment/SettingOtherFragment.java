/*
 * Builds a one-switch settings page in code for the microphone's music mode. The switch starts
 * from the room recorder's current state. A flip goes first to the recorder, then to the host's
 * MusicModeChangeListener, so the host can act on the new mode. setRouterViewModel must be called
 * before the view is created, because onCreateView reads the live room from it without a null
 * check.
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
 * The other settings: the music mode of the microphone; the host hears of each change through its {@link MusicModeChangeListener}.
 */
public class SettingOtherFragment extends Fragment {

    /**
     * Set by the host through setRouterViewModel and read only in onCreateView.
     */
    private RouterViewModel routerViewModel;

    /** Told when the user turns music mode on or off. */
    public interface MusicModeChangeListener {
        void onMusicModeChange(boolean isOn);
    }

    /**
     * Stays null until the host sets it; the switch handler checks for null before calling it.
     */
    @Nullable
    private MusicModeChangeListener musicModeChangeListener;

    public void setMusicModeChangeListener(MusicModeChangeListener musicModeChangeListener) {
        this.musicModeChangeListener = musicModeChangeListener;
    }

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LiveRoom room = routerViewModel.getLiveRoom();
        LPRecorder recorder = room.getRecorder();
        // With no recorder the switch starts off. The checked state is set inside addSwitch,
        // before the listener is attached, so the initial value is not reported as a change.
        Switch music = addSwitch(layout, R.string.uibase2_setting_music_mode, recorder != null && recorder.isMusicModeOn());
        music.setOnCheckedChangeListener((v, on) -> {
            // A null recorder only skips the recorder call; the listener still hears the flip.
            if (recorder != null) {
                recorder.changeMusicModeOn(on);
            }
            if (musicModeChangeListener != null) {
                musicModeChangeListener.onMusicModeChange(on);
            }
        });
        return layout;
    }

    /**
     * Appends a labelled switch to the bottom of the vertical layout and returns it, so the caller
     * can attach a listener.
     */
    private Switch addSwitch(LinearLayout layout, int textId, boolean checked) {
        Switch s = new Switch(layout.getContext());
        s.setText(textId);
        s.setChecked(checked);
        layout.addView(s);
        return s;
    }
}
