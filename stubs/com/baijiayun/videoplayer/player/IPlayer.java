// Stand-in contract of the media engine (decoder/renderer, not served): what the player calls on it.
package com.baijiayun.videoplayer.player;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

/** The media engine the player drives. Positions and durations are in milliseconds. */
public interface IPlayer {
    void setDataSource(VideoDataSourceHelper dataSource);

    void start(int msc);

    void seekTo(int msc);

    void pause();

    void stop();

    void reset();

    void destroy();

    void setSpeed(float speed);

    void setLooping(boolean looping);

    boolean isLooping();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getBufferedPercentage();

    PlayerStatus getPlayerState();

    Object getMediaPlayer();

    void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void setOnPlayerEventListener(OnPlayerEventListener listener);

    void setOnErrorEventListener(OnErrorEventListener listener);
}
