/*
 * Declares everything a caller can do with a video player: register listeners, bind a view, choose
 * the source (online by id and token, by a prepared item, or a downloaded model), drive play,
 * pause, seek, stop and release, and read back position, duration, status and settings. Because it
 * extends LifecycleObserver, an implementation can attach to a lifecycle owner. VideoPlayerFactory
 * builds instances and applies its builder switches through supportLooping,
 * supportBackgroundAudio, enableBreakPointMemory and setPreferredDefinitions before handing one
 * out. SubtitleHelper attaches through addOnPlayingTimeChangeListener and turns the reported
 * seconds into milliseconds to match subtitle cues.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.bean.RecordCourseBean;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.List;

/**
 * The video player: set up from a video id and token, a prepared video item or a downloaded file,
 * then play/pause/seek/stop/release. Positions and durations are in seconds. Made by
 * VideoPlayerFactory; follows its lifecycle owner (pause in background, release on destroy).
 */
public interface IBJYVideoPlayer extends LifecycleObserver {
    void addCubChangeListener(OnCubChangeListener cubChangeListener);

    void addOnBufferUpdateListener(OnBufferedUpdateListener onBufferedUpdateListener);

    void addOnBufferingListener(OnBufferingListener onBufferingListener);

    void addOnPlayerErrorListener(OnPlayerErrorListener onPlayerErrorListener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener onPlayerStatusChangeListener);

    /**
     * Registered listeners receive the position and duration in seconds as play advances;
     * SubtitleHelper relies on this to pick its cue.
     */
    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener onPlayingTimeChangeListener);

    void addOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    void addReportListener(OnPlayerReportListener onPlayerReportListener);

    /**
     * Attaches the view the video is drawn into.
     */
    void bindPlayerView(BJYPlayerView playerView);

    void changeDefinition(VideoDefinition definition);

    void changeSubtitlePath(String subtitlePath);

    /**
     * The factory calls this only when its builder turned break-point play on, passing the
     * builder's context.
     */
    void enableBreakPointMemory(Context context);

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    LPHorseLamp getHorseLamp();

    MediaPlayerDebugInfo getMediaPlayerDebugInfo();

    float getPlayRate();

    PlayerStatus getPlayerStatus();

    boolean getSupportLooping();

    /**
     * May be null, as the annotation states.
     */
    @Nullable BJYVideoInfo getVideoInfo();

    List<RecordCourseBean> getVideoList();

    int getVideoMarqueeDuration();

    int getVideoMarqueeInterval();

    /**
     * Looks up the remembered position for one video by its id.
     */
    int getVideoMemoryPoint(long videoId);

    boolean isDisableMarquee();

    boolean isEnablePreventScreenCapture();

    boolean isPlayLocalVideo();

    boolean isPlaying();

    boolean isPlayingWhenPause();

    void pause();

    void play();

    void rePlay();

    void release();

    void seek(int seekToPosition);

    void setAutoPlay(boolean autoPlay);

    void setOnTokenInvalidListener(OnTokenInvalidListener tokenInvalidListener);

    void setPlayRate(float playRate);

    void setPlayingWhenPause(boolean playingWhenPause);

    /**
     * Accepts any Iterable; the factory passes its builder's list only when one was set.
     */
    void setPreferredDefinitions(Iterable<VideoDefinition> definitionList);

    void setUserInfo(String userName, String userId);

    void setVideoList(List<RecordCourseBean> videoList);

    /**
     * Sets the player up to play a file described by a download model instead of an online source.
     */
    void setupLocalVideoWithDownloadModel(DownloadModel downloadModel);

    void setupOnlineVideoWithId(long videoId, String token);

    /**
     * The third token is marked deprecated; the two-argument form takes just the id and the token.
     */
    void setupOnlineVideoWithId(long videoId, String token, @Deprecated String secondToken);

    /**
     * Sets the player up from a video item already fetched, without looking it up by id.
     */
    void setupOnlineVideoWithVideoItem(VideoItem videoItem);

    void stop();

    void supportAdvertisement(boolean isSupport);

    void supportBackgroundAudio(boolean backgroundAudioEnabled);

    void supportLooping(boolean isLooping);

    /**
     * Switches subtitle display on or off.
     */
    void toggleSubtitleEngine(boolean isOpen);

    void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener onSeekSwitchVideoListener);

    void play(int startFrom);
}
