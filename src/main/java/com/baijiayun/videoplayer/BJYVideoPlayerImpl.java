/*
 * Wraps a single player engine and drives it from a data source helper that holds the current
 * video item, its definitions and its CDN choice. The setup methods reset the engine, fill the
 * helper and then call loadDataSourceAndTryToPlay; setup by id first fetches the video item on an
 * IO thread and continues on the main thread. Listeners attached in the constructor receive engine
 * status, events, errors and one-second counter ticks, update statistics, progress memory and
 * buffering markers, and pass results on to the external listener lists. bindPlayerView must be
 * called before anything reaches setKeepScreenOn, which throws without a view. release detaches
 * everything and nulls the collaborators, so most methods fail after it.
 */
package com.baijiayun.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBSDKReportModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.LPDeviceUuidFactory;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.bean.RecordCourseBean;
import com.baijiayun.videoplayer.bean.SubtitleItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.event.OnCounterListener;
import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BJYVideoPlayerImpl implements IBJYVideoPlayer {

    public Context context;

    public boolean backgroundAudioEnabled = true;
    public boolean playingWhenPause = false;
    public boolean looping = false;
    /**
     * Set by resetPlayerState and cleared by playerStatusListener on the first STARTED status
     * after a reset.
     */
    public boolean pendingPrepare = false;//重置后等待进入播放状态，再恢复循环和倍速设置
    public boolean autoPlay = true;
    /**
     * Kept so the speed can be applied to the engine again after a reset.
     */
    public float playRate = 1f;
    /**
     * Start position in seconds, used by play() when break-point memory is off or no video info is
     * known.
     */
    public int playOffset = 0;
    /**
     * Buffered position in seconds from event -99013; -1 means unset. While the playback second is
     * not past it, counter ticks hold back progress callbacks.
     */
    public int bufferedPosition = -1;
    /**
     * Position in seconds from event -99005, or -1 when unset. A gap of more than 2 seconds from
     * the playback second also holds back progress callbacks.
     */
    public int reportedPosition = -1;
    /**
     * Position in seconds before the last seek, reported to seek-complete listeners together with
     * the position after the seek.
     */
    public int seekFromPosition = 0;

    public PlayCounter playCounter;
    public IPlayer player;//播放器
    public BJYPlayerView playerView;
    public OnCubChangeListener cubChangeListener;
    /**
     * Kept so rePlay and the 403 error path can request the video item again with the same
     * credentials.
     */
    public String token;
    public String secondaryToken;

    public List<RecordCourseBean> videoList = new ArrayList<>();

    public PlayerReporter playStatistics;

    public BreakPointMemory breakPointMemory;//断点记忆

    public SubtitleHelper subtitleHelper;
    public PlayerDataLoader videoApi;
    public VideoDataSourceHelper dataSourceHelper;

    public Handler handler;

    //用户自定义UI回调接口
    public OnTokenInvalidListener tokenInvalidListener;
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener may add or remove listeners while
     * a callback is running without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<OnPlayerErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnPlayerStatusChangeListener> statusChangeListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnPlayingTimeChangeListener> playingTimeChangeListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnBufferedUpdateListener> bufferedUpdateListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnBufferingListener> bufferingListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnSeekCompleteListener> seekCompleteListeners = new CopyOnWriteArrayList<>();

    public int tickCount;//连续跳过进度回调的次数
    /**
     * Last playback second seen by the counter. The -88011 error path uses it as the restart
     * offset instead of asking the engine.
     */
    public int currentSecond;
    public io.reactivex.disposables.Disposable loadSubscription;
    /**
     * MMKV store that keeps the log URL and level from the last online load, so offline playback
     * can configure LogReporter without a request.
     */
    public MMKV logCache = MMKV.mmkvWithID("aliLog");
    public io.reactivex.disposables.Disposable logSubscription;
    /**
     * Used as the device id for the log upload when it is not empty.
     */
    public String userId = "";

    /**
     * The instance field initializers for the listener lambdas run before this body, so
     * attachPlayerListeners inside initPlayer finds them non-null.
     */
    public BJYVideoPlayerImpl(Context context1) {
        this.videoApi = new PlayerDataLoader(PBUtils.getUAString(context1));
        this.dataSourceHelper = new VideoDataSourceHelper();
        //1秒回调一次计数器
        playCounter = new PlayCounter(1000);
        // playCounter must exist before this call, because attachPlayerListeners sets the counter
        // listener on it.
        this.initPlayer(context1);
        handler = new Handler(Looper.getMainLooper());
        LogReporter.getInstance().setUserAgent(PBUtils.getUAString(context1));
    }

    @Override
    public void addCubChangeListener(OnCubChangeListener cubChangeListener) {
        // Holds a single listener, and a new call replaces the previous one. It is passed on only
        // when the SubtitleHelper is first created, so it must be set before the subtitles load.
        this.cubChangeListener = cubChangeListener;
    }

    @Override
    public void addOnBufferUpdateListener(OnBufferedUpdateListener onBufferedUpdateListener) {
        bufferedUpdateListeners.add(onBufferedUpdateListener);
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener onBufferingListener) {
        bufferingListeners.add(onBufferingListener);
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener onPlayerErrorListener) {
        errorListeners.add(onPlayerErrorListener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener onPlayerStatusChangeListener) {
        statusChangeListeners.add(onPlayerStatusChangeListener);
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener onPlayingTimeChangeListener) {
        playingTimeChangeListeners.add(onPlayingTimeChangeListener);
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        seekCompleteListeners.add(onSeekCompleteListener);
    }

    @Override
    public void addReportListener(OnPlayerReportListener onPlayerReportListener) {
        // Delegates to the reporter, so this fails after release has nulled playStatistics.
        playStatistics.setReportListener(onPlayerReportListener);
    }

    @Override
    public void bindPlayerView(BJYPlayerView playerView1) {
        this.playerView = playerView1;
        // Gives the view the engine to render. The view reference is also needed by
        // setKeepScreenOn and by the first-frame handler.
        playerView1.setVideoPlayer(player);
        //初始化统计对象
        playStatistics.init(playerView1.getContext());
    }

    @Override
    public void changeDefinition(VideoDefinition definition) {
        BJLog.d("changeDefinition : " + definition);
        // Choosing the current definition again is a no-op, so playback is not restarted.
        if (definition == this.dataSourceHelper.getSelectedDefinition()) {
            return;
        }
        //在线视频没有该清晰度时直接返回
        if (!dataSourceHelper.hasDefinition(definition) && dataSourceHelper.isOnlineVideo()) {
            return;
        }

        dataSourceHelper.changeSelectedDefinition(definition);

        //记录播放数据
        playStatistics.setFileInfo(definition.getType(), dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size);
        // Stores the current second before the reset, so playback resumes at the same place, e.g.
        // 95 s. If break-point memory is on, play() uses the saved position instead.
        this.playOffset = getCurrentPosition();
        this.resetPlayerState();
        this.setDataSourceToPlayer();
        this.play();
    }

    @Override
    public void changeSubtitlePath(String subtitlePath) {
        //更新高亮选中字幕路径
        List<SubtitleItem> subtitleItems = dataSourceHelper.getVideoItem().subtitleItems;
        if (!VideoPlayerUtils.isEmptyList(subtitleItems)) {
            for (SubtitleItem subtitleItem : subtitleItems) {
                // Marks only the item whose URL matches as default, so the highlighted track
                // follows the chosen path; all others become false.
                subtitleItem.isDefault = subtitleItem.url.equals(subtitlePath);
            }
        }
        subtitleHelper.setSubtitlePath(subtitlePath);
    }

    @Override
    public void enableBreakPointMemory(Context context1) {
        BJLog.d("enable break point memory");
        // Calling this again keeps the existing instance. Once it is set, play() starts from the
        // saved position instead of playOffset.
        if (breakPointMemory == null) {
            breakPointMemory = new BreakPointMemory(context1);
        }
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Override
    public int getCurrentPosition() {
        // The engine works in milliseconds and this API in whole seconds, with truncation: 12,999
        // ms gives 12.
        return player != null ? player.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() / 1000 : 0;
    }

    @Override
    public LPHorseLamp getHorseLamp() {
        return dataSourceHelper == null ? null : dataSourceHelper.getHorseLamp();
    }

    @Override
    public MediaPlayerDebugInfo getMediaPlayerDebugInfo() {
        return new MediaPlayerDebugInfo(player.getMediaPlayer());
    }

    @Override
    public float getPlayRate() {
        return playRate;
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return player == null ? PlayerStatus.STATE_IDLE : player.getPlayerState();
    }

    @Override
    public boolean getSupportLooping() {
        return looping;
    }

    @Override
    public @androidx.annotation.Nullable
    BJYVideoInfo getVideoInfo() {
        return dataSourceHelper.getRuntimeVideoInfo();
    }

    @Override
    public List<RecordCourseBean> getVideoList() {
        return videoList;
    }

    @Override
    public int getVideoMarqueeDuration() {
        // Falls back to 10 and 120 when the helper is null, which is the case after release.
        return dataSourceHelper == null ? 10 : dataSourceHelper.getVideoMarqueeDuration();
    }

    @Override
    public int getVideoMarqueeInterval() {
        return dataSourceHelper == null ? 2 * 60 : dataSourceHelper.getVideoMarqueeInterval();
    }

    @Override
    public int getVideoMemoryPoint(long videoId) {
        if (breakPointMemory == null) {
            // Without memory enabled, a temporary instance is built on the context stored by
            // initPlayer, read once and released right away.
            BreakPointMemory bm = new BreakPointMemory(context);
            int point = bm.getSavedPosition(videoId);
            bm.release();
            return point;
        } else {
            return breakPointMemory.getSavedPosition(videoId);
        }
    }

    @Override
    public boolean isDisableMarquee() {
        return dataSourceHelper.isDisableMarquee();
    }

    @Override
    public boolean isEnablePreventScreenCapture() {
        return dataSourceHelper.getVideoItem().partnerConfig != null && dataSourceHelper.getVideoItem().partnerConfig.enablePreventScreenCapture;
    }

    @Override
    public boolean isPlayLocalVideo() {
        return !dataSourceHelper.isOnlineVideo();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isPlayingWhenPause() {
        return this.playingWhenPause;
    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogReporter.getInstance().logInfo("播放器销毁");
        this.release();
    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Records whether playback was running, so onResume knows whether to restart it.
        playingWhenPause = getPlayerStatus() == PlayerStatus.STATE_STARTED;
        // With background audio allowed, playback keeps running when the host pauses.
        if (getPlayerStatus() == PlayerStatus.STATE_STARTED && !backgroundAudioEnabled) {
            pausePlayback();
            LogReporter.getInstance().logInfo("播放器退到后台，暂停播放");
        }
    }

    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resumes only when the player is still paused, background audio is off and playback was
        // running at pause time.
        if (getPlayerStatus() == PlayerStatus.STATE_PAUSED && !backgroundAudioEnabled) {
            if (playingWhenPause) {
                play();
                LogReporter.getInstance().logInfo("播放器回到前台，继续播放");
            }
        }
    }

    @Override
    public void pause() {
        pausePlayback();

        //记录播放进度
        this.recordPlayProgress(true);
    }

    @Override
    public void play() {
        if (breakPointMemory != null && getVideoInfo() != null) {
            // A saved break point takes priority over playOffset whenever memory is enabled and
            // video info is present.
            play(breakPointMemory.getSavedPosition(getVideoInfo().getVideoId()));
        } else {
            play(this.playOffset);
        }
    }

    @Override
    public void rePlay() {
        // Online playback rebuilds from the cached video item when there is one, and otherwise
        // fetches by id only if a token was kept. Local playback just calls play().
        if (!isPlayLocalVideo()) {
            if (dataSourceHelper.getVideoItem() != null) {
                setupOnlineVideoWithVideoItem(dataSourceHelper.getVideoItem());
            } else {
                if (!TextUtils.isEmpty(token)) {
                    setupOnlineVideoWithId(dataSourceHelper.getRuntimeVideoInfo().getVideoId(), token);
                }
            }
        } else {
            play();
        }
    }

    @Override
    public void release() {
        //把listener解绑
        this.detachPlayerListeners();
        //清除外部绑定的listener回调
        this.clearListeners();

        if (videoApi != null) {
            videoApi.cancelRequests();
            videoApi = null;
        }

        if (this.playStatistics != null) {
            playStatistics.release();
            playStatistics = null;
        }

        if (this.breakPointMemory != null) {
            breakPointMemory.release();
            breakPointMemory = null;
        }

        if (this.dataSourceHelper != null) {
            dataSourceHelper.release();
            dataSourceHelper = null;
        }

        if (this.player != null) {
            this.player.stop();
            this.player.destroy();
            this.player = null;
        }

        if (subtitleHelper != null) {
            subtitleHelper.release();
            subtitleHelper = null;
        }
        cubChangeListener = null;
        LPRxUtils.dispose(loadSubscription);
        LPRxUtils.dispose(logSubscription);
        if (handler != null) {
            // Also cancels a pending delayed reload from the CDN-switch error path.
            handler.removeCallbacksAndMessages(null);
        }

        // LogReporter is told about the release only if a view was ever bound.
        if (playerView != null) {
            LogReporter.getInstance().onPlayerReleased();
        }
        playerView = null;
    }

    @Override
    public void seek(int seekToPosition) {
        //IDLE和INITIALIZED状态下不能seek
        if (getPlayerStatus() == PlayerStatus.STATE_IDLE || getPlayerStatus() == PlayerStatus.STATE_INITIALIZED) {
            playOffset = seekToPosition;
            player.start(seekToPosition * 1000);
        } else {
            // Keeps the start point for the seek-complete callback and tells the statistics that a
            // seek is in progress.
            seekFromPosition = getCurrentPosition();
            playStatistics.markSeekPending();
            player.seekTo(seekToPosition * 1000);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setOnTokenInvalidListener(OnTokenInvalidListener tokenInvalidListener) {
        this.tokenInvalidListener = tokenInvalidListener;
    }

    @Override
    public void setPlayRate(float playRate) {
        BJLog.d("setPlayRate : " + playRate);
        //取值范围0.5 — 2.0
        if (playRate < 0.5f || playRate > 2.0f) {
            return;
        }
        player.setSpeed(playRate);
        this.playRate = playRate;
        playStatistics.setSpeed(playRate);
        // Shortens or stretches the tick so each tick spans about one media second: at 2.0 the
        // interval is 500 ms, at 0.5 it is 2000 ms.
        playCounter.setInterval((int) (1000f / playRate));
    }

    @Override
    public void setPlayingWhenPause(boolean playingWhenPause1) {
        this.playingWhenPause = playingWhenPause1;
    }

    @Override
    public void setPreferredDefinitions(Iterable<VideoDefinition> definitionList) {
        dataSourceHelper.setPreferredDefinitions(definitionList);
    }

    @Override
    public void setUserInfo(String userName, String userId) {
        this.userId = userId;
        LogReporter.getInstance().setUserInfo(userName, userId);
        playStatistics.setUserInfo(userName, userId);
    }

    @Override
    public void setVideoList(List<RecordCourseBean> videoList) {
        this.videoList = videoList;
    }

    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        LogReporter.getInstance().logInfo("离线播放视频 setupLocalVideoWithDownloadModel " + downloadModel.toString());
        resetPlayerState();
        dataSourceHelper.makeLocalVideoItem(downloadModel);
        //记录播放数据
        playStatistics.setVideoInfo(dataSourceHelper.getVideoUri(), dataSourceHelper.makeVideoItem(downloadModel), downloadModel.definition, "", downloadModel.totalLength);
        playStatistics.online = false;
        this.loadDataSourceAndTryToPlay();
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token1) {
        BJLog.d("setupOnlineVideoWithId play offset : " + playOffset);
        // Passes an empty secondary token.
        this.setupOnlineVideoWithId(videoId, token1, "");
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token1, @Deprecated String secondToken) {
        LogReporter.getInstance().logInfo("在线播放视频 setupOnlineVideoWithId videoId=" + videoId);

        // Resets and stores the id before the request, so the id is known while the async load is
        // pending or if it fails.
        resetPlayerState();
        dataSourceHelper.setRuntimeVideoId(videoId);
        LogReporter.getInstance().setVideoId(String.valueOf(videoId)).setTopic("点播");
        this.token = token1;
        this.secondaryToken = secondToken;
        // Playback starts only when the request succeeds, in onVideoItemLoaded.
        this.requestVideoItem(videoId, token1, secondToken);
    }

    @Override
    public void setupOnlineVideoWithVideoItem(VideoItem videoItem) {
        resetPlayerState();
        dataSourceHelper.setVideoItem(videoItem);
        //生成分辨率列表
        dataSourceHelper.makeOnlineVideoItem();
        //记录播放数据
        playStatistics.setVideoInfo(dataSourceHelper.getVideoUri(), videoItem, dataSourceHelper.getSelectedDefinition(), dataSourceHelper.getVideoCDN(), dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size);
        this.loadDataSourceAndTryToPlay();
    }

    @Override
    public void stop() {
        BJLog.d("stop");
        // Unlike pause(), this saves no playback progress.
        player.stop();
        this.setKeepScreenOn(false);
    }

    @Override
    public void supportAdvertisement(boolean isSupport) {
    }

    @Override
    public void supportBackgroundAudio(boolean backgroundAudioEnabled1) {
        this.backgroundAudioEnabled = backgroundAudioEnabled1;
    }

    @Override
    public void supportLooping(boolean isLooping) {
        BJLog.d("set support looping : " + isLooping);
        // Calls the engine only when its looping flag differs; the field is always updated, so the
        // next applyLoopingAndSpeed uses the new value.
        if (isLooping != player.isLooping()) {
            player.setLooping(isLooping);
        }
        this.looping = isLooping;
    }

    @Override
    public void toggleSubtitleEngine(boolean isOpen) {
        // Works only after subtitles have loaded and created subtitleHelper.
        subtitleHelper.setEnabled(isOpen);
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener onSeekSwitchVideoListener) {
    }

    /**
     * Clears only the external listeners; the internal engine listeners are handled by
     * detachPlayerListeners.
     */
    public void clearListeners() {
        tokenInvalidListener = null;
        errorListeners.clear();
        playingTimeChangeListeners.clear();
        bufferedUpdateListeners.clear();
        bufferingListeners.clear();
        seekCompleteListeners.clear();
        statusChangeListeners.clear();
    }

    /**
     * 播放之前，加载 DataSource 设置给 Player
     */
    public final void loadDataSourceAndTryToPlay() {
        BJLog.d("loadDataSourceAndTryToPlay");
        setDataSourceToPlayer();
        // Playback is started before the subtitles are set up, so subtitle setup does not hold up
        // the start.
        this.play();
        VideoItem videoItem = dataSourceHelper.getVideoItem();
        if (videoItem == null) return;
        List<SubtitleItem> subtitleItems = videoItem.subtitleItems;
        if (!VideoPlayerUtils.isEmptyList(subtitleItems)) {
            // Created once on the first video that has subtitles and reused for later videos.
            if (subtitleHelper == null) {
                subtitleHelper = new SubtitleHelper(this);
                subtitleHelper.setCubChangeListener(cubChangeListener);
            }

            for (SubtitleItem subtitleItem : subtitleItems) {
                // Only the first item marked default is loaded, and nothing is loaded if none is
                // marked.
                if (subtitleItem.isDefault) {
                    subtitleHelper.setSubtitlePath(subtitleItem.url);
                    break;
                }
            }
        }
        //添加阿里日志，如果是离线播放，则只能取缓存
        if (!dataSourceHelper.isOnlineVideo()) {
            // Offline playback reads the URL and level saved by the last successful online load in
            // onVideoItemLoaded.
            LogReporter.getInstance().setReportUrl(logCache.decodeString("ali_log_url"), logCache.decodeInt("ali_log_level"));
        } else {
            PBSDKReportModel reportData = new PBSDKReportModel(context);
            reportData.sdkName = "点播";
            reportData.sdkVersion = "3.16.0";
            reportData.appBuildVersion = "release-" + reportData.appVersion;
            reportData.partnerId = String.valueOf(dataSourceHelper.getVideoItem().videoInfo.partnerId);
            reportData.videoId = String.valueOf(dataSourceHelper.getVideoItem().videoId);
        }
    }

    //seek完成后调用
    public void onDetached() {
    }

    public void notifyPlayingTimeChanged() {
        for (OnPlayingTimeChangeListener onPlayingTimeChangeListener : playingTimeChangeListeners) {
            // Reports the duration as both position and duration; it is used for event -99016.
            onPlayingTimeChangeListener.onPlayingTimeChange(player.getDuration() / 1000, player.getDuration() / 1000);
        }
    }

    public final void pausePlayback() {
        BJLog.d("pause");
        // Pauses without saving progress; pause() wraps this and also saves it.
        player.pause();
        setKeepScreenOn(false);
    }

    public void applyLoopingAndSpeed() {
        // Sets the stored looping and speed values on the engine again, because a reset leaves
        // them to be restored.
        player.setLooping(looping);
        player.setSpeed(playRate);
    }

    public void resetPlayerState() {
        bufferedPosition = -1;
        reportedPosition = -1;
        if (player == null) {
            return;
        }
        player.reset();
        // playerStatusListener waits for this flag before it reapplies looping and speed.
        pendingPrepare = true;
    }

    public void setDataSourceToPlayer() {
        String videoPath = dataSourceHelper.getVideoUri();
        // With no URI the engine gets no new source, and a later play() starts whatever source it
        // already has.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (VideoPlayerUtils.isTargetUrl(videoPath, ".ev2")) {
            // Metadata is cached under the URL without query parameters, so URLs that differ only
            // in parameters share one read of readFileMeta.
            String onlyUrl = VideoPlayerUtils.getUrlWithoutParams(videoPath);
            if (dataSourceHelper.getXorSourceData(onlyUrl) == null) {
                PBEv2FileData fileMetaData = videoApi.readFileMeta(videoPath);
                dataSourceHelper.setXorSourceData(onlyUrl, fileMetaData);
            }
        }
        // The helper itself is handed over as the data source, so the engine reads the selected
        // definition and CDN from it.
        player.setDataSource(dataSourceHelper);
    }

    public static void notifyPlayerError(BJYVideoPlayerImpl player, int code, String msg) {
        player.dispatchPlayerError(code, msg);
    }

    /**
     * 解除所有的播放器回调监听
     */
    public final void detachPlayerListeners() {
        playCounter.setCounterListener(null);
        if (player != null) {
            player.setOnPlayerStatusChangeListener(null);
            player.setOnPlayerEventListener(null);
            player.setOnErrorEventListener(null);
        }
    }

    @Override
    public void play(int startFrom) {
        BJLog.d("play offset : " + startFrom);
        // Nothing plays until a video item is set by one of the setup paths.
        if (dataSourceHelper.getVideoItem() == null) {
            BJLog.e("videoItem == null. 视频未初始化");
            return;
        }
        // Saves the old position before playOffset is replaced.
        this.recordPlayProgress(true);
        this.playOffset = startFrom;
        switch (getPlayerStatus()) {
            case STATE_PREPARED://视频准备好，启动播放
                BJLog.d("STATE_PREPARED start : " + startFrom);
                player.start(startFrom * 1000);
                // A prepared engine is started and then also sought when the offset is positive,
                // e.g. play(30) gives start(30000) followed by seek(30).
                if (startFrom > 0) {
                    seek(startFrom);
                }
                break;
            case STATE_STARTED:
                // A running engine only seeks to the new offset.
                BJLog.d("STATE_STARTED start : " + startFrom);
                seek(startFrom);
                break;
            default:
                BJLog.d("default start : " + startFrom);
                // In other states start is called with the offset in milliseconds, and the engine
                // is expected to prepare from there.
                player.start(startFrom * 1000);
                break;
        }
        // Throws IllegalStateException if no view was bound.
        this.setKeepScreenOn(true);
    }

    public final void initPlayer(Context context) {
        this.context = context;
        //实例化播放器对象
        player = new DefaultPlayer(context);
        attachPlayerListeners();

        playStatistics = new PlayerReporter();
        // The reporter reads engine state directly from this reference.
        playStatistics.setPlayer(player);
    }

    public final void requestVideoItem(long videoId, String token, String secondaryToken) {
        BJLog.d("load video item");
        // Disposing the earlier request means only the latest one can deliver a result.
        LPRxUtils.dispose(loadSubscription);
        // The fetch runs on the RxJava IO scheduler, and both callbacks run on the Android main
        // thread.
        loadSubscription = videoApi.fetchVideoItem(videoId, token, secondaryToken).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((videoItem) -> {
            onVideoItemLoaded(videoItem);
        }, (error) -> {
            onVideoItemLoadFailed(videoId, secondaryToken, error);
        });
    }

    /**
     * 绑定播放器监听器到播放器上
     */
    public final void attachPlayerListeners() {
        // The counter drives progress callbacks, buffer-percent callbacks and automatic progress
        // saving.
        playCounter.setCounterListener(counterListener);
        if (player != null) {
            player.setOnPlayerStatusChangeListener(playerStatusListener);
            player.setOnPlayerEventListener(playerEventListener);
            player.setOnErrorEventListener(errorEventListener);
        }
    }

    /**
     * 设置屏幕常亮
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (playerView != null) {
            // The screen flag is changed only when the view's context is an Activity; other
            // contexts leave the window alone.
            if (playerView.getContext() instanceof Activity) {
                Activity activity = (Activity) playerView.getContext();
                if (keepScreenOn) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        } else {
            throw new IllegalStateException("playerView is null, call bindPlayerView first!");
        }
    }

    /**
     * 分发播放错误事件
     */
    public final void dispatchPlayerError(int code, String msg) {
        for (OnPlayerErrorListener errorListener : errorListeners) {
            // Each listener receives its own new PlayerError.
            errorListener.onError(new PlayerError(code, msg));
        }
    }

    private void onVideoItemLoaded(VideoItem videoItem) throws Exception {
        dataSourceHelper.setVideoItem(videoItem);
        //生成分辨率列表
        dataSourceHelper.makeOnlineVideoItem();

        if (videoItem.partnerConfig != null) {
            // Merges the partner config before its log values are read.
            videoItem.partnerConfig.mergeConfig();
            LogReporter.getInstance().setReportUrl(videoItem.partnerConfig.getStringConfig("ali_log_url"), videoItem.partnerConfig.getIntConfig("ali_log_level"));

            //缓存日志配置，离线播放时使用
            logCache.encode("ali_log_url", videoItem.partnerConfig.getStringConfig("ali_log_url"));
            logCache.encode("ali_log_level", videoItem.partnerConfig.getIntConfig("ali_log_level"));
        }

        BJLog.d("load video success " + dataSourceHelper.getVideoUri());
        //记录播放数据
        playStatistics.setVideoInfo(dataSourceHelper.getVideoUri(), videoItem, dataSourceHelper.getSelectedDefinition(), dataSourceHelper.getVideoCDN(), dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size);
        LogReporter.getInstance().logInfo("加载完成，准备播放 url=" + dataSourceHelper.getVideoUri());

        //上报log
        reportVideoLoaded(videoItem);

        // Sets the source on the engine and starts playing after the metadata and reports are in
        // place.
        this.loadDataSourceAndTryToPlay();
    }

    public final void reportVideoLoaded(VideoItem videoItem) {
        PBSDKReportModel reportData = new PBSDKReportModel(context);
        reportData.sdkName = "BJVideoPlayerCore";
        reportData.sdkVersion = "3.16.0";
        reportData.appBuildVersion = "release-" + reportData.appVersion;
        reportData.partnerId = String.valueOf(videoItem.videoInfo.partnerId);
        reportData.videoId = String.valueOf(videoItem.videoId);
        // The report is sent only when a partner config exists, to its reportSDKUrl followed by
        // "/sdkreport".
        if (videoItem.partnerConfig != null) {
            SdkReporter.getInstance().report(videoItem.partnerConfig.reportSDKUrl + "/sdkreport", reportData, false);
        }
    }

    private void onVideoItemLoadFailed(long videoId, String token, Throwable error) throws Exception {
        BJLog.d("load video item fail: " + error.getMessage());
        LogReporter.getInstance().logError("请求视频信息失败: " + error.getMessage());
        LPError lpError = PBUtils.convertException(error);
        // Codes 5101 to 5103 inclusive take the token path, and every other code is dispatched as
        // a player error.
        if (lpError.getCode() >= 5101 && lpError.getCode() <= 5103) {
            if (tokenInvalidListener == null) {
                dispatchPlayerError(lpError.getCode(), lpError.getMessage());
            } else {
                // The listener gets a callback; giving it a new token starts a fresh request.
                tokenInvalidListener.onTokenInvalid(dataSourceHelper.getRuntimeVideoInfo().getVideoId(), (newToken) -> {
                    retryRequestVideoItem(videoId, token, newToken);
                });
            }
        } else {
            dispatchPlayerError(lpError.getCode(), lpError.getMessage());
        }
    }

    private void retryRequestVideoItem(long videoId, String token, String newToken) {
        // The new token becomes the primary one, and the value passed in, which was the failed
        // request's secondary token, stays secondary.
        requestVideoItem(videoId, newToken, token);
    }

    /**
     * 保存当前播放进度
     */
    public void recordPlayProgress(boolean reportProgressToServer) {
        if (breakPointMemory != null) {
            //当视频信息为空，或视频id小于等于0，不进行任何事件
            if (getVideoInfo() == null || getVideoInfo().getVideoId() <= 0) {
                return;
            }
            // Saves seconds; the flag is true from pause, play and seek complete, and false from
            // the automatic counter ticks.
            breakPointMemory.savePosition(getVideoInfo().getVideoId(), getCurrentPosition(), getDuration(), reportProgressToServer);
        }
    }

    public OnCounterListener counterListener = () -> {
        int mCurrentPosition = getCurrentPosition();
        int mDuration = getDuration();
        int percentage = getBufferPercentage();
        // An unknown or zero duration, or a negative position, skips the whole tick, including the
        // buffer callback and saving.
        if (mDuration <= 0 || mCurrentPosition < 0) return;
        boolean timerUpdate = true;
        currentSecond = mCurrentPosition;
        //播放位置未越过缓冲位置，或与上报位置相差超过2秒时，暂不回调进度，最多连续跳过有限次数
        if (tickCount <= 5 && currentSecond <= bufferedPosition) {
            timerUpdate = false;
            tickCount++;
        } else if (tickCount <= 5 && reportedPosition >= 0 && Math.abs(currentSecond - reportedPosition) > 2) {
            tickCount++;
            timerUpdate = false;
        }

        if (timerUpdate) {
            // Once an update gets through, both markers go back to -1, so later ticks are not held
            // back until new events set them.
            if (bufferedPosition >= 0 || mCurrentPosition == mDuration) {
                bufferedPosition = -1;
            }
            if (reportedPosition >= 0 || mCurrentPosition == mDuration) {
                reportedPosition = -1;
            }
            for (OnPlayingTimeChangeListener playingTimeChangeListener : playingTimeChangeListeners) {
                playingTimeChangeListener.onPlayingTimeChange(mCurrentPosition, mDuration);
            }
            // A delivered update resets the skip budget.
            tickCount = 0;
        }

        // The buffer percentage is sent on every tick that passes the first check, even when the
        // progress callback was held back.
        for (OnBufferedUpdateListener onBufferedUpdateListener : bufferedUpdateListeners) {
            onBufferedUpdateListener.onBufferedPercentageChange(percentage);
        }

        //播放时，自动记忆播放进度
        if (getPlayerStatus() == PlayerStatus.STATE_STARTED) {
            recordPlayProgress(false);
        }
    };

    public OnErrorEventListener errorEventListener = new OnErrorEventListener() {
        @Override
        public void onErrorEvent(int type, Bundle bundle) {
            BJLog.e("BJYVideoPlayerImpl", "onError : code = " + type + ", " + "Message = " + (bundle == null ? "no message" : bundle.toString()));
            // The counter and the statistics read the bundle before it is cleared at the end of
            // this method.
            playCounter.onPlayerEvent(type, bundle);
            playStatistics.onPlayerEvent(type, bundle);

            switch (type) {
                case -88019://http错误，403时重新请求视频信息
                    int errorCode = 0;
                    if (bundle != null) {
                        errorCode = bundle.getInt("int_arg1", 0);
                    }
                    // A 403 saves the position, resets and fetches the video item again with the
                    // stored tokens. Other HTTP codes are only logged.
                    if (errorCode == 403) {
                        long videoId = dataSourceHelper.getRuntimeVideoInfo().getVideoId();
                        playOffset = getCurrentPosition();
                        resetPlayerState();
                        requestVideoItem(videoId, token, secondaryToken);
                    }
                    LogReporter.getInstance().logError("播放器报错，http error " + errorCode);
                    break;
                case -88011://可以切换cdn重试
                    // Uses the last second seen by the counter rather than asking the engine,
                    // which has just failed.
                    playOffset = currentSecond;
                    //避免两边同时重置播放地址，先清除掉所有在Handler里面的callback和messages
                    handler.removeCallbacksAndMessages(null);
                    // Without a bundle the code stays at Integer.MAX_VALUE, which matches no case
                    // below, so a CDN switch is tried.
                    int code = Integer.MAX_VALUE;
                    if (bundle != null) {
                        code = bundle.getInt("int_arg1");
                    }
                    // -10001 reloads the current source right away without switching CDN.
                    if (code == -10001) {
                        loadDataSourceAndTryToPlay();
                    } else if (dataSourceHelper.switchCDN()) {//尝试切换cdn，切换成功后重试播放
                        BJLog.e("BJYVideoPlayerImpl", "switchCDN=" + dataSourceHelper.getVideoUri());
                        resetPlayerState();
                        playStatistics.setSourceInfo(dataSourceHelper.getVideoUri(), dataSourceHelper.getVideoCDN());
                        //延迟1秒后重新加载
                        handler.postDelayed(this::reloadPlayer, 1000);
                    } else {
                        //切换cdn无效，提示用户
                        String videoPath = dataSourceHelper.getVideoUri();
                        //本地文件地址时，等效本地播放失败
                        if (code == -10000) {
                            // A path beginning with "/" is a local file, so -10000 is turned into
                            // -10002 and shown with that code's message.
                            if (!TextUtils.isEmpty(videoPath) && videoPath.startsWith("/")) {
                                code = -10002;
                            }
                            // The log upload runs for every -10000 case, whether or not the code
                            // was changed to -10002.
                            uploadIjkLog();
                        }
                        // Codes that getErrorMessage does not list are sent with an empty message.
                        notifyPlayerError(BJYVideoPlayerImpl.this, code, getErrorMessage(code));
                        BJLog.e("BJYVideoPlayerImpl", "showError " + type + ", msg=" + getErrorMessage(code));
                        LogReporter.getInstance().logError("播放器报错" + ", errorCode=" + type + ", msg=" + getErrorMessage(code) + ", 播放地址=" + videoPath + ", 网络类型=" + NetUtils.getNetworkTypeString(context));
                    }
                    break;
                default:
                    notifyPlayerError(BJYVideoPlayerImpl.this, type, bundle == null ? "no message" : bundle.toString());
                    String msg = "播放器报错，eventCode=" + type + ", msg=" + (bundle != null ? bundle.toString() : "no message");
                    LogReporter.getInstance().logError(msg);
                    break;
            }
            // Clears the bundle after all handlers have read it; any code added after this point
            // sees it empty.
            if (bundle != null) {
                bundle.clear();
            }
        }

        public final void uploadIjkLog() {
            if (dataSourceHelper != null && dataSourceHelper.getVideoItem() != null) {
                BJLog.e("BJYVideoPlayerImpl", "ijk -10000");
                LPRxUtils.dispose(logSubscription);
                // Uses the user id when one was set, and otherwise the device UUID.
                String deviceId = TextUtils.isEmpty(userId) ? (LPDeviceUuidFactory.getInstance().getDeviceUuid(context).toString()) : userId;
                // Only the latest upload is kept, and a failed upload is ignored.
                logSubscription = videoApi.uploadIjkLog(context, String.valueOf(dataSourceHelper.getVideoItem().videoInfo.partnerId), deviceId, String.valueOf(dataSourceHelper.getVideoItem().videoId)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((t) -> {
                    BJLog.d("BJYVideoPlayerImpl", "upload ijk log success");
                }, (throwable) -> {
                });
            }
        }

        private void reloadPlayer() {
            loadDataSourceAndTryToPlay();
        }
    };

    public OnPlayerEventListener playerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int event, Bundle bundle) {
            playCounter.onPlayerEvent(event, bundle);
            playStatistics.onPlayerEvent(event, bundle);
            switch (event) {
                case -99018://首帧开始
                    if (playerView != null) {
                        playerView.bindRender();
                        playerView.showWaterMark(dataSourceHelper.getWatermark());
                    }
                    // With autoPlay off, the video still loads and shows its first frame, then
                    // pauses.
                    if (!autoPlay) {
                        pausePlayback();
                    }
                    break;
                case -99014://seek完成
                    for (OnSeekCompleteListener onSeekCompleteListener : seekCompleteListeners) {
                        onSeekCompleteListener.onSeekComplete(seekFromPosition, getCurrentPosition());
                    }
                    // Saves progress and sends it to the server after the seek, so the stored
                    // point matches the new position.
                    BJYVideoPlayerImpl.this.onDetached();
                    recordPlayProgress(true);
                    BJLog.d("seek complete " + getCurrentPosition());
                    break;
                case -99016://进度回调为总时长
                    notifyPlayingTimeChanged();
                    // Clears both markers, so the next counter tick is not held back.
                    bufferedPosition = reportedPosition = -1;
                    break;
                case -99010://开始缓冲数据
                    for (OnBufferingListener onBufferingListener : bufferingListeners) {
                        onBufferingListener.onBufferingStart();
                    }
                    break;
                case -99011://缓冲数据结束
                    for (OnBufferingListener onBufferingListener : bufferingListeners) {
                        onBufferingListener.onBufferingEnd();
                    }
                    break;
                case -99013://上报缓存时长;
                    // Converts milliseconds to seconds. reportedPosition follows it only while it
                    // is already set, so this event never starts that marker.
                    bufferedPosition = bundle.getInt("int_data") / 1000;
                    if (reportedPosition != -1) {
                        reportedPosition = bufferedPosition;
                    }
                    break;
                case -99017:
                    if (bundle != null) {
                        int width = bundle.getInt("int_arg1");
                        int height = bundle.getInt("int_arg2");
                        int sar_num = bundle.getInt("int_arg3");
                        int sar_den = bundle.getInt("int_arg4");

                        if (playerView != null) {
                            playerView.onVideoSizeChange(width, height, sar_num, sar_den);
                        }
                    }
                    break;
                case -99005:
                    // Sets the marker in seconds from int_arg1; this is the only event that sets
                    // it from -1.
                    reportedPosition = bundle.getInt("int_arg1") / 1000;
                    break;
                default:
                    break;
            }
            if (bundle != null) {
                bundle.clear();
            }
        }
    };

    public OnPlayerStatusChangeListener playerStatusListener = status -> {
        // 上报播放器状态
        playStatistics.onStatusChanged(status);
        // Reapplies looping and speed only once per reset, so external listeners already see them
        // in place when they get STARTED.
        if (pendingPrepare && status == PlayerStatus.STATE_STARTED) {
            pendingPrepare = false;
            applyLoopingAndSpeed();
        }
        for (OnPlayerStatusChangeListener playerStatusChangeListener : statusChangeListeners) {
            playerStatusChangeListener.onStatusChange(status);
        }
    };

    //根据错误码获得错误信息
    public final String getErrorMessage(int code) {
        // Codes that are not listed return an empty string.
        String msg = "";
        switch (code) {
            case -10002:
                msg = "播放异常，请重试";
                break;
            case -10000:
                msg = "网络错误，请重试";
                break;
            case 10080:
            case 10081:
                msg = "播放错误";
                break;
            case 10087:
                msg = "视频文件错误";
                break;
            case 10088:
                msg = "网络错误";
                break;
        }
        return msg;
    }
}
