/*
 * Extends the inherited player so positions and seeks work on the merged timeline. Engine times
 * are shifted by partStart on the way out, and a seek target is shifted back on the way in.
 * setupOnlineVideoWithVideoItem loads a part and resets the bounds. A seek outside them is handed
 * to the seek-switch listeners, which are expected to set up the other part.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player of a merged playback: several recorded parts on one timeline, each part's VideoItem
 * carrying its place on it (mixedStartTime..mixedEndTime, seconds). Positions and seeks are on the
 * merged timeline; a seek that leaves the part playing now is not done here but reported to the
 * OnSeekSwitchVideoListeners (origin, target), which load the other part and seek again.
 */
public class BJYVideoPlayerMixedImpl extends BJYVideoPlayerImpl {
    /**
     * Copy-on-write lets listeners be added while a seek is iterating over them.
     */
    private final List<OnSeekSwitchVideoListener> seekSwitchListeners = new CopyOnWriteArrayList<>();
    /**
     * The current part's bounds on the merged timeline, taken from the last VideoItem set up.
     */
    private long partStart;
    private long partEnd;
    private long mixedDuration;
    private boolean switching;

    public BJYVideoPlayerMixedImpl(Context context) {
        super(context);
        // The counter holds back ticks by the paused and buffered marks, which the engine gives in
        // the part's own seconds: they are moved onto the timeline, as the position is.
        OnPlayerEventListener partEvents = playerEventListener;
        // The inherited listener runs first, then its marks are shifted. With partStart 600 and a
        // mark of 30, the mark becomes 630. Negative marks are left as they are.
        playerEventListener = (event, bundle) -> {
            partEvents.onPlayerEvent(event, bundle);
            if (event == -99013 && bufferedPosition >= 0) {
                bufferedPosition += partStart;
                if (reportedPosition >= 0) reportedPosition = bufferedPosition;
            } else if (event == -99005 && reportedPosition >= 0) {
                reportedPosition += partStart;
            }
        };
        // Called after the listener is replaced, so the wrapped one is the one the engine gets.
        attachPlayerListeners();
    }

    /** The next setup is the next part of the same timeline, not a new playback. */
    public void prepareSwitch() {
        // The flag stays set until the next setupOnlineVideoWithVideoItem clears it.
        switching = true;
    }

    public boolean isSwitching() {
        return switching;
    }

    @Override
    public void setupOnlineVideoWithVideoItem(VideoItem videoItem) {
        // The bounds are set before the engine is set up, so positions reported during setup
        // already use the new part.
        partStart = videoItem.mixedStartTime;
        partEnd = videoItem.mixedEndTime;
        mixedDuration = videoItem.mixedDuration;
        switching = false;
        super.setupOnlineVideoWithVideoItem(videoItem);
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener listener) {
        seekSwitchListeners.add(listener);
    }

    /** On the merged timeline: the playing time listeners get it too, through the counter. */
    @Override
    public int getCurrentPosition() {
        return (int) (super.getCurrentPosition() + partStart);
    }

    /** The whole timeline's length once a part told it, else this part's. */
    @Override
    public int getDuration() {
        // mixedDuration is narrowed to int, and 0 or less falls back to the engine's length.
        return mixedDuration > 0 ? (int) mixedDuration : super.getDuration();
    }

    @Override
    public void seek(int seekToPosition) {
        // Only a part with a real range, partEnd greater than partStart, can trigger a switch, and
        // both bounds are inclusive. For part 600..1200, a seek to 1300 calls the listeners with
        // the current merged position and 1300 and does not seek. With no listeners, nothing
        // happens.
        if (partEnd > partStart && (seekToPosition < partStart || seekToPosition > partEnd)) {
            int origin = getCurrentPosition();
            for (OnSeekSwitchVideoListener listener : seekSwitchListeners) {
                listener.onSeekSwitchVideo(origin, seekToPosition);
            }
            return;
        }
        // Converts back to the part's own time: seeking to 700 in part 600..1200 seeks the engine
        // to 100.
        super.seek((int) (seekToPosition - partStart));
    }
}
