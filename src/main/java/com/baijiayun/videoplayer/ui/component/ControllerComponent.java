/*
 * The controller overlay. The constructor wires each control to send a request through
 * notifyComponentEvent, and onPlayerEvent redraws from the status, time and subtitle events. The
 * cached status decides whether the play button asks for play or pause, and the tracking flag
 * stops time updates while the user drags the seek bar. onCustomEvent lets the host hide controls
 * and reflect the full-screen state.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutControllerComponentBinding;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.util.Locale;

/**
 * The player's controls: title and back icon on top; play/pause, position, seek bar, duration,
 * speed and the full-screen switch below. Requests go out as component events: play (-80001),
 * pause (-80002), seek (-80003, "int_data" s), speed (-80004, "float_data"), full screen (-80006)
 * and back/close (-80007).
 */
public class ControllerComponent extends BaseComponent {
    /**
     * The speed button cycles through this order starting at index 0 (1x): 1 → 1.25 → 1.5 → 2 →
     * 0.5 → 0.75 → back to 1.
     */
    private static final float[] RATES = {1f, 1.25f, 1.5f, 2f, 0.5f, 0.75f};
    private BjyPbLayoutControllerComponentBinding binding;
    /**
     * Starts idle, so the first tap on the play button sends a play request.
     */
    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    private int rateIndex;
    /**
     * True between the start and the end of a drag on the seek bar; while true, time events are
     * ignored so the thumb is not pulled back under the finger.
     */
    private boolean tracking;

    public ControllerComponent(Context context) {
        super(context);
        binding = BjyPbLayoutControllerComponentBinding.bind(getView());
        // Only STATE_STARTED sends pause; every other status, paused or ended alike, sends play.
        binding.coverPlayerControllerImageViewPlayState.setOnClickListener(v ->
                notifyComponentEvent(status == PlayerStatus.STATE_STARTED ? ComponentContainer.REQUEST_PAUSE : ComponentContainer.REQUEST_PLAY, BundlePool.obtain()));
        // Sends the opposite of the current flag. isLandscape itself changes only when the host
        // echoes -80006 back as a custom event.
        binding.coverPlayerControllerImageViewSwitchScreen.setOnClickListener(v -> notifyComponentEvent(-80006, BundlePool.obtain(!isLandscape)));
        binding.coverPlayerControllerImageViewBackIcon.setOnClickListener(v -> notifyComponentEvent(-80007, BundlePool.obtain()));
        binding.coverPlayerControllerRate.setOnClickListener(v -> {
            // Example: index 3 (2x) gives (3 + 1) % 6 = 4, which is 0.5x; index 5 wraps to 0.
            rateIndex = (rateIndex + 1) % RATES.length;
            // %s prints the float through Float.toString, so 1.25f shows as "1.25x" and 2f as
            // "2.0x".
            binding.coverPlayerControllerRate.setText(String.format(Locale.ROOT, "%sx", RATES[rateIndex]));
            Bundle b = BundlePool.obtain();
            b.putFloat("float_data", RATES[rateIndex]);
            notifyComponentEvent(ComponentContainer.REQUEST_RATE, b);
        });
        binding.coverPlayerControllerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the text here; programmatic setProgress calls come from time
                // events, which set the text themselves.
                if (fromUser) binding.coverPlayerControllerTextViewCurrTime.setText(VideoPlayerUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent once, on release. The progress is in seconds because the seek
                // bar's max and progress come from the time event in seconds.
                tracking = false;
                Bundle b = BundlePool.obtain();
                b.putInt("int_data", seekBar.getProgress());
                requestSeek(b);
            }
        });
    }

    @Override
    public View onCreateComponentView(Context context) {
        // Inflated with no parent; the container gives the view MATCH_PARENT layout params when it
        // adds it. This runs from the superclass constructor, before binding is set.
        return LayoutInflater.from(context).inflate(com.baijiayun.videoplayer.ui.R.layout.bjy_pb_layout_controller_component, null);
    }

    @Override
    public void setKey() {
        key = "controller_component";
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == -99031) {
            // Assumes a non-null bundle carrying a PlayerStatus; the cached value drives the
            // play-button toggle.
            status = (PlayerStatus) bundle.getSerializable("serializable_data");
            binding.coverPlayerControllerImageViewPlayState.setSelected(status == PlayerStatus.STATE_STARTED);
            binding.coverPlayerControllerImageViewPlayState.setContentDescription(status == PlayerStatus.STATE_STARTED ? "pause" : "play");
            if (getStateGetter() != null && getStateGetter().getVideoInfo() != null) {
                binding.coverPlayerControllerTextViewVideoTitle.setText(getStateGetter().getVideoInfo().getVideoTitle());
            }
        } else if (eventCode == -99019 && !tracking) {
            int position = bundle.getInt("int_arg1"), duration = bundle.getInt("int_arg2");
            // The max is set before the progress so that a position beyond the old max is not
            // clamped. For example, with an old max of 100, position 150 and duration 300 would
            // clamp to 100 if the order were reversed.
            binding.coverPlayerControllerSeekBar.setMax(duration);
            binding.coverPlayerControllerSeekBar.setProgress(position);
            binding.coverPlayerControllerTextViewCurrTime.setText(VideoPlayerUtils.formatDuration(position));
            binding.coverPlayerControllerTextViewTotalTime.setText(VideoPlayerUtils.formatDuration(duration));
        } else if (eventCode == -99032) {
            // An empty or missing cue hides the subtitle view (SubtitleView.setCue).
            binding.coverPlayerControllerSubtitleView.setCue(bundle.getString("string_data"));
        }
    }

    @Override
    public void onCustomEvent(int eventCode, Bundle bundle) {
        // super runs first so that isLandscape already holds the new value when the -80006 case
        // reads it.
        super.onCustomEvent(eventCode, bundle);
        switch (eventCode) {
            case -80006:
                binding.coverPlayerControllerImageViewSwitchScreen.setSelected(isLandscape);
                break;
            case -80010: // hide the back icon
                // true hides the icon and false shows it again; the two cases below follow the
                // same rule.
                binding.coverPlayerControllerImageViewBackIcon.setVisibility(bundle.getBoolean("boolean_data") ? View.GONE : View.VISIBLE);
                break;
            case -80011: // hide the back icon and the title
                int v = bundle.getBoolean("boolean_data") ? View.GONE : View.VISIBLE;
                binding.coverPlayerControllerImageViewBackIcon.setVisibility(v);
                binding.coverPlayerControllerTextViewVideoTitle.setVisibility(v);
                break;
            case -80012: // hide the full-screen switch
                binding.coverPlayerControllerImageViewSwitchScreen.setVisibility(bundle.getBoolean("boolean_data") ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
