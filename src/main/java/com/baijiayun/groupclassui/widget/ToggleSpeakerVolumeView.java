/*
 * Puts one SeekBar in a horizontal row and binds it to the media stream volume. The constructor
 * reads the stream's range and current level into the bar. Only moves made by the user write the
 * volume back to AudioManager and notify the listener. The bar counts from zero, so its progress
 * is the volume less the stream's minimum.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The speaker-volume slider of the bottom and left menus: it sets the device's media volume and
 * tells its listener the new volume with the stream's range.
 */
public class ToggleSpeakerVolumeView extends LinearLayout {

    public interface OnVolumeChangeListener {
        void onVolumeChange(int volume, int minVolume, int maxVolume);
    }

    private final AudioManager audioManager;
    private final int minVolume;
    private final int maxVolume;
    private OnVolumeChangeListener listener;

    public ToggleSpeakerVolumeView(Context context) {
        this(context, null);
    }

    public ToggleSpeakerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // getStreamMinVolume exists from API level 28; on earlier levels the minimum is taken as
        // 0.
        minVolume = Build.VERSION.SDK_INT >= 28 ? audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) : 0;
        SeekBar seekBar = new SeekBar(context);
        // E.g. a stream from 1 to 15 gives a bar of 0..14, and volume 8 shows as progress 7.
        seekBar.setMax(maxVolume - minVolume);
        // The bar shows the level at construction only; later volume changes made elsewhere do not
        // move it.
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - minVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress set from code is ignored, so only a user's drag changes the device
                // volume.
                if (!fromUser) {
                    return;
                }
                int volume = progress + minVolume;
                // Flags 0 changes the volume without showing the system volume UI or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                if (listener != null) {
                    // The listener gets the absolute volume together with the range, e.g. to work
                    // out (volume - min) / (max - min).
                    listener.onVolumeChange(volume, minVolume, maxVolume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnVolumeChangeListener listener) {
        this.listener = listener;
    }
}
