// Stand-in for playerbase's BaseVideoView (com.kk.taurus.playerbase, not served): a video view over
// the media engine stand-in (DefaultPlayer: it opens the URL, reads the media header and moves its
// position in time), with the receiver group's covers over it. States are playerbase's numbers
// (-1 error, 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped, 6 completed).
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.DefaultPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

public class BaseVideoView extends FrameLayout {
    private final DefaultPlayer engine;
    private final BJYPlayerView surface;
    private ReceiverGroup receiverGroup;
    private OnVideoViewEventHandler eventHandler;
    private OnPlayerEventListener playerEventListener;
    private DataSource dataSource;
    private float leftVolume = 1f, rightVolume = 1f;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setters for side, show pattern and animator change nothing here; the library uses them
        // for edge snapping, for when the float shows and for its enter and exit animations.
        engine = new DefaultPlayer(context);
        surface = new BJYPlayerView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.setVideoPlayer(engine);
        engine.setOnPlayerEventListener(this::dispatchPlayerEvent);
        // Errors reach the covers' onPlayerEvent and the player event listener, while the library
        // sends them to onErrorEvent and an OnErrorEventListener.
        engine.setOnErrorEventListener((code, bundle) -> dispatchPlayerEvent(code, bundle));
    }

    public void setReceiverGroup(ReceiverGroup group) {
        if (receiverGroup != null) {
            for (BaseCover c : receiverGroup.getReceivers()) removeView(c.getView());
        }
        receiverGroup = group;
        group.attach((code, bundle) -> {
            if (eventHandler != null) eventHandler.onAssistHandle(this, code, bundle);
        });
        for (BaseCover c : group.getReceivers()) {
            addView(c.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setEventHandler(OnVideoViewEventHandler handler) {
        this.eventHandler = handler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.playerEventListener = listener;
    }

    /**
     * The volume is only stored and never reaches the engine, unlike the library, which passes it
     * to the player.
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        engine.setDataSource(dataSource.getData(), null);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void start() {
        engine.start(0);
    }

    public void start(int msc) {
        engine.start(msc);
    }

    public void pause() {
        engine.pause();
    }

    public void resume() {
        if (engine.getPlayerState() == PlayerStatus.STATE_PAUSED) engine.start(0);
    }

    public void seekTo(int msc) {
        engine.seekTo(msc);
    }

    public void stop() {
        engine.stop();
    }

    public void stopPlayback() {
        engine.destroy();
    }

    /** Plays the data source again from msc. */
    public void rePlay(int msc) {
        if (dataSource == null) return;
        engine.setDataSource(dataSource.getData(), null);
        engine.start(msc);
    }

    public int getCurrentPosition() {
        return engine.getCurrentPosition();
    }

    public int getDuration() {
        return engine.getDuration();
    }

    public boolean isPlaying() {
        return engine.isPlaying();
    }

    public int getState() {
        switch (engine.getPlayerState()) {
            case STATE_ERROR: return -1;
            case STATE_INITIALIZED: return 1;
            case STATE_PREPARED: return 2;
            case STATE_STARTED: return 3;
            case STATE_PAUSED: return 4;
            case STATE_STOPPED: return 5;
            case STATE_PLAYBACK_COMPLETED: return 6;
            default: return 0;
        }
    }

    public boolean isInPlaybackState() {
        int s = getState();
        return s != -1 && s != 0 && s != 1 && s != 5;
    }

    public String getFrameText() {
        return surface.getFrameText();
    }

    private void dispatchPlayerEvent(int code, Bundle bundle) {
        if (receiverGroup != null) {
            for (BaseCover c : receiverGroup.getReceivers()) c.onPlayerEvent(code, bundle);
        }
        if (playerEventListener != null) playerEventListener.onPlayerEvent(code, bundle);
    }
}
