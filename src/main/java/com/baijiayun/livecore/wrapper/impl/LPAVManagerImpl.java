/*
 * Connects the room's SDK context to the media engines. It runs either an RTC engine with an RTMP
 * helper engine, or a legacy LivePlayer, and chooses between them in init from the server's rtc
 * type. init builds the recorder and player wrappers for the chosen path and registers observers.
 * The observers turn engine callbacks into calls on those wrappers and on the LPAVListener. Most
 * RTC callbacks are re-posted to a main-thread Handler and re-check that the player and engine
 * still exist, because destroy or leaving the room may clear them in between. On the RTC path,
 * joining and leaving the RTC room follow the speak queue's webrtc-mode stream.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEngineImpl;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.context.BLiveError;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.blive.player.BLiveRtmpEventObserver;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.WebrtcDebugLog;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LPAVManagerImpl implements LPAVManager {
    private static final String TAG = "LPAVManagerImpl";
    /**
     * Created only on the legacy path in init. destroy releases it only when useWebRTC is false.
     */
    private LivePlayer livePlayer;
    /**
     * The concrete type depends on the path: LPRTCPlayerReplaceImpl or LPRTCPlayerMultiImpl with
     * the RTC engine, LPPlayerImpl with LivePlayer. The observers cast or instanceof-check against
     * these types.
     */
    private LPPlayer player;
    /**
     * LPRTCRecorderImpl on the RTC path and LPRecorderImpl on the legacy path. Several RTC
     * callbacks cast to the RTC type directly.
     */
    private LPRecorder recorder;
    private LPSDKContext sdkContext;
    /**
     * Set only by subscribe() on the RTC path and disposed in destroy.
     */
    private Disposable subscription;
    /**
     * Cleared by disposeEngines and destroyWebrtcEngine. Posted callbacks test it for null so that
     * events arriving after disposal are dropped.
     */
    private BJYRtcEngine rtcEngine;
    private BLiveRtmpEngine rtmpEngine;
    /**
     * Stays true until init runs. After that it is true exactly when the server's rtcType is
     * nonzero.
     */
    private boolean useWebRTC = true;
    /**
     * Guards joinRtcRoom and leaveRoom so that repeated mode events do not join twice or dispose
     * an engine that was never joined.
     */
    private boolean roomJoined;
    private LPAVListener listener;
    /**
     * Filled by initWebrtcEngine and passed to joinRoom. The same map is reused, so each
     * re-initialisation overwrites the earlier keys.
     */
    private Map<String, Object> engineParams = new HashMap<>();
    /**
     * Set at the start of destroy. Posted error handlers check it so that no room error is raised
     * after teardown.
     */
    private boolean destroyed = false;
    private LPMediaServerInfoModel mediaServerInfo;
    private WebrtcDebugLog webrtcDebugLog;
    /**
     * Read only when initWebrtcEngine creates an engine. Changing it later affects only the next
     * engine.
     */
    private BJYRtcCommon.DualStreamType remoteDefaultStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW;
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private BJYRtcEventObserver rtcEventObserver = new BJYRtcEventObserver() {
        // Starts at 0, so the first disconnect is always more than 2000 ms after it and is always
        // reported.
        private long lastDisconnectTimeMillis = 0;

        @Override
        public void onAudioVolumeIndication(HashMap<String, String> hashMap) {
            // The map values must be decimal integer strings. Integer.parseInt throws on anything
            // else, and that would end the whole loop.
            for (String id : hashMap.keySet()) {
                int vol = Integer.parseInt(hashMap.get(id));
                LPConstants.VolumeLevel volumeInfo = LPConstants.VolumeLevel.NONE;
                // Levels are bucketed as follows: 0 or below is NONE, 1–85 is LOW, 86–160 is
                // MIDDLE, and above 160 is HIGH. For example, 100 fails the >160 test, passes >85,
                // and becomes MIDDLE.
                if (vol > 0) {
                    if (vol > 160) {
                        volumeInfo = LPConstants.VolumeLevel.HIGH;
                    } else if (vol > 85) {
                        volumeInfo = LPConstants.VolumeLevel.MIDDLE;
                    } else {
                        volumeInfo = LPConstants.VolumeLevel.LOW;
                    }
                }
                // "0" stands for the local stream
                if (id.equals("0")) {
                    // The local level is pushed into the recorder's volume parameter on the
                    // engine's callback thread, without posting to the main thread.
                    if (recorder != null && ((LPRTCRecorderImpl) recorder).getVolumeLevelParameter() != null) {
                        ((LPRTCRecorderImpl) recorder).getVolumeLevelParameter().setParameter(volumeInfo);
                    }
                } else {
                    // Remote levels are forwarded only while an engine exists, using the raw
                    // stream id as the key.
                    if (player != null && rtcEngine != null) {
                        ((LPRTCPlayerBase) player).onVolumeLevelChanged(id, volumeInfo);
                    }
                }
            }
        }

        @Override
        public void onDisconnected(int i, String s) {
            // Every active id gets onAVConnectFailed, synchronously on the engine thread. Active
            // ids are the current user plus users whose media model has audio or video on.
            if (getListener() != null) {
                List<String> ids = collectActiveUserIds();
                for (String id : ids) {
                    getListener().onAVConnectFailed(id);
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            // report at most once per 2 seconds of repeated disconnects
            if (currentTimeMillis - lastDisconnectTimeMillis > 2000) {
                mainThreadHandler.post(() -> notifyDisconnected(s));
            }
            // The timestamp is updated even when a report is suppressed, so a steady burst keeps
            // being suppressed. With disconnects at 10000, 11500 and 13000 ms, only the first is
            // reported, because each later gap is 1500 ms.
            lastDisconnectTimeMillis = currentTimeMillis;
        }

        private void notifyDisconnected(String s) {
            // The room error is raised only before destroy, but the error log line is written in
            // either case.
            if (!destroyed) {
                sdkContext.getRoomErrorListener().onError(new LPError(-35, "音视频服务器连接已断开"));
            }
            AliYunLogHelper.getInstance().addErrorLog("onDisconnected 断开连接：" + s);
        }

        @Override
        public void onFirstFrameAvailable(String userId, int type) {
            // When a camera-substitute user is active and the frame comes from that user, the id
            // is replaced by the replaced user's id. The player then attributes the first frame to
            // that user's view.
            if (sdkContext.getSpeakQueueVM().hasAsCameraUser() && TextUtils.equals(userId, sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().getUserId())) {
                IUserModel replacedUser = sdkContext.getSpeakQueueVM().getReplacedUser();
                if (replacedUser != null) {
                    userId = replacedUser.getUserId();
                }
            }
            // A copy is needed because userId may be reassigned above, and the lambda needs an
            // effectively final value.
            final String finalUserUd = userId;
            mainThreadHandler.post(() -> notifyFirstFrameAvailable(finalUserUd, type));
        }

        private void notifyFirstFrameAvailable(String userId, int type) {
            // The check runs on the main thread after posting, because player or engine may have
            // been cleared since the event arrived.
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onFirstFrameAvailable(userId, type);
        }

        @Override
        public void onFrameResolutionChanged(int type, int width, int height, int id, String userId) {
            // Unlike most RTC events, this one is handled directly on the engine's callback thread
            // instead of being posted.
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onFrameResolutionChanged(userId, id, type, width);
        }

        @Override
        public void onGetServersResult(Map<String, JSONArray> map1) {

        }

        @Override
        public void onJoinRoomResult(int i) {
            // The result code is passed on to the recorder unchanged and synchronously.
            AliYunLogHelper.getInstance().addDebugLog("onJoinRoomResult 加入房间成功");
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).onJoinRoomResult(i);
            }
        }

        @Override
        public void onKickout(String s) {

        }

        @Override
        public void onLocalStreamStats(LocalStreamStats localStreamStateInfo) {
            // Stats with an unknown session type are not passed to the recorder, but they still
            // reach the debug log below.
            if (localStreamStateInfo.sessionType != BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN) {
                if (recorder != null && rtcEngine != null) {
                    ((LPRTCRecorderImpl) recorder).getLocalStreamStatsParameter().setParameter(localStreamStateInfo);
                }
            }
            // This log exists only after setOnWebrtcStreamStats has been called with a positive
            // interval.
            if (webrtcDebugLog != null) {
                webrtcDebugLog.putLocalStreamState(localStreamStateInfo);
            }
        }

        @Override
        public void onMixStreamAdded(String s, MixSteamAddressBean mixSteamAddressBean) {
            // The three mix-stream events (added, removed, update) are posted to the main thread
            // and then dropped if player or engine is gone.
            mainThreadHandler.post(() -> notifyMixStreamAdded(s, mixSteamAddressBean));
        }

        private void notifyMixStreamAdded(String s, MixSteamAddressBean mixSteamAddressBean) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onMixStreamAdded(s, mixSteamAddressBean);
        }

        @Override
        public void onMixStreamRemoved(String s) {
            mainThreadHandler.post(() -> notifyMixStreamRemoved(s));
        }

        private void notifyMixStreamRemoved(String s) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onMixStreamRemoved(s);
        }

        @Override
        public void onMixStreamUpdate(String s, MixSteamAddressBean mixSteamAddressBean) {
            mainThreadHandler.post(() -> notifyMixStreamUpdate(s, mixSteamAddressBean));
        }

        private void notifyMixStreamUpdate(String s, MixSteamAddressBean mixSteamAddressBean) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onMixStreamUpdate(s, mixSteamAddressBean);
        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }

        @Override
        public void onOccurError(BJYRtcErrors error) {
            mainThreadHandler.post(() -> notifyOccurError(error));
        }

        private void notifyOccurError(BJYRtcErrors error) {
            // Errors that arrive after destroy, or after the engine was cleared, are ignored
            // without being logged.
            if (error == null || destroyed || rtcEngine == null) {
                return;
            }
            LPLogger.e(TAG, "onOccurError " + error.getErrCode() + ", msg:" + error.getErrDescription());
            AliYunLogHelper.getInstance().addErrorLog("onOccurError webrtc出错 " + error.getErrCode() + ", msg:" + error.getErrDescription());
            // Only the listed codes trigger further action. Any other code ends after the two log
            // calls above.
            switch (error.getErrCode()) {
                case 11003: // 相机权限
                    // This is raised to the room-level error listener, not to the recorder or
                    // player.
                    sdkContext.getRoomErrorListener().onError(new LPError(-50, "无摄像头权限"));
                    break;
                case 20004:
                    // This code is handed to the recorder unchanged so that it can interpret it
                    // itself.
                    if (recorder != null) {
                        ((LPRTCRecorderImpl) recorder).onOccurError(error);
                    }
                    break;
                case 20006: // 超过最大渲染路数
                    sdkContext.getRoomErrorListener().onError(new LPError(-51, "超过当前设备支持最大渲染路数"));
                    break;
                // These three codes share one recovery path in the recorder.
                case -1309:
                case -1308:
                case -7001:
                    if (recorder != null) {
                        ((LPRTCRecorderImpl) recorder).handleRtcError();
                    }
                    break;
            }
        }

        @Override
        public void onPhoneStatus(boolean b) {

        }

        @Override
        public void onPublishFailed(int i, String s, String s1) {
            if (getListener() != null) {
                // A code of -1 is reported as a connection failure, and any other code as a
                // publish failure. Both refer to the current user, because publishing is always
                // the local stream.
                if (i == -1) {
                    getListener().onAVConnectFailed(sdkContext.getCurrentUser().userId);
                } else {
                    getListener().onAVPublishFailed(sdkContext.getCurrentUser().userId);
                }
            }
            AliYunLogHelper.getInstance().addErrorLog("onPublishFailed 推流失败 errorCode=" + i + ", errorMsg=" + s + ", serverAddress=" + s1);
        }

        @Override
        public void onPublishFreeze(BJYRtcCommon.BJYEngineType bjyEngineType, String s, boolean b) {
            LPLogger.d("onPublishFreeze");
            if (getListener() != null) {
                // A publish freeze is reported as a level-1 lag for the current user, regardless
                // of engine type or flag.
                getListener().onPlayLag(sdkContext.getCurrentUser().userId, 1);
            }
        }

        @Override
        public void onPublishResult(int i, String s) {
            mainThreadHandler.post(() -> notifyPublishResult(s, i));
        }

        private void notifyPublishResult(String s, int i) {
            if (sdkContext == null) {
                return;
            }
            // Results are routed by user id: the current user's id goes to the recorder, and any
            // other id goes to the player. This check needs getCurrentUser to be non-null.
            if (sdkContext.getCurrentUser().getUserId().equals(s)) {
                if (recorder != null) {
                    ((LPRTCRecorderImpl) recorder).onPublishResult(i, s);
                }
            } else {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).onPublishResult(i, s);
                }
            }
        }

        @Override
        public void onPublishServerReceived(String publishId) {
            // This is forwarded synchronously on the engine thread, without a main-thread post.
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).onPublishServerReceived(publishId);
            }
        }

        @Override
        public void onRemoteAudioAvailable(String s, int i) {
            mainThreadHandler.post(() -> notifyRemoteAudioAvailable(s, i));
        }

        private void notifyRemoteAudioAvailable(String s, int i) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onRemoteAudioAvailable(s, i);
        }

        @Override
        @Deprecated
        public void onRemoteStreamLost(String s, double v, double v1) {

        }

        @Override
        public void onRemoteStreamStats(final String s, BJYRtcEventObserver.RemoteStreamStats remoteStreamStatsInfo) {
            // Same split as the local stats: unknown session types skip the player but are still
            // recorded in the debug log.
            if (remoteStreamStatsInfo.sessType != BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN) {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).onRemoteStreamStats(remoteStreamStatsInfo);
                }
            }
            if (webrtcDebugLog != null) {
                webrtcDebugLog.putRemoteStreamState(remoteStreamStatsInfo);
            }
        }

        @Override
        public void onRemoteVideoAvailable(String s, int i) {
            mainThreadHandler.post(() -> notifyRemoteVideoAvailable(s, i));
        }

        private void notifyRemoteVideoAvailable(String s, int i) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onRemoteVideoAvailable(s, i);
        }

        @Override
        public void onRtcLag(String s) {
            // RTC lag is reported to the listener with a fixed level of 1 for the lagging stream's
            // id.
            if (getListener() != null) {
                getListener().onPlayLag(s, 1);
            }
        }

        @Override
        public void onRtcLagV1(String s) {
            if (getListener() != null) {
                getListener().onPlayLagV1(s, 1);
            }
        }

        @Override
        public void onScreenCapturePaused() {
            LPLogger.d("onScreenCapturePaused");
            // All four screen-capture events (started, paused, resumed, stopped) are posted to the
            // main thread. Only an RTC recorder receives them; a legacy recorder ignores them
            // through the instanceof check.
            mainThreadHandler.post(() -> notifyScreenCapturePaused());
        }

        private void notifyScreenCapturePaused() {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCapturePaused();
            }
        }

        @Override
        public void onScreenCaptureResumed() {
            LPLogger.d("onScreenCaptureResumed");
            mainThreadHandler.post(() -> notifyScreenCaptureResumed());
        }

        private void notifyScreenCaptureResumed() {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureResumed();
            }
        }

        @Override
        public void onScreenCaptureStarted() {
            LPLogger.d("onScreenCaptureStarted");
            mainThreadHandler.post(() -> notifyScreenCaptureStarted());
        }

        private void notifyScreenCaptureStarted() {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureStarted();
            }
        }

        @Override
        public void onScreenCaptureStoped(int i) {
            LPLogger.d("onScreenCaptureStoped");
            mainThreadHandler.post(() -> notifyScreenCaptureStopped(i));
        }

        private void notifyScreenCaptureStopped(int i) {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureStoped(i);
            }
        }

        @Override
        public void onScreenshotReady(String uid, String filePath) {
            // A screenshot model is built from the user id and file path and pushed into the
            // recorder's screenshot parameter on the callback thread.
            LPVideoScreenshot screenshot = new LPVideoScreenshot();
            screenshot.setUserId(uid);
            screenshot.setPath(filePath);
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).getScreenshotParameter().setParameter(screenshot);
            }
        }

        @Override
        public void onStreamConnectionChange(int i, String s, BJYRtcCommon.BJYStreamState bjyStreamState) {
            mainThreadHandler.post(() -> notifyStreamConnectionChange(s, i, bjyStreamState));
        }

        private void notifyStreamConnectionChange(String s, int i, BJYRtcCommon.BJYStreamState bjyStreamState) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onStreamConnectionChange(s, i, bjyStreamState);
        }

        // This is forwarded straight to the recorder on the engine's callback thread.
        @Override
        public void onStreamInfo(HashMap<String, String> map) {
            ((LPRTCRecorderImpl) recorder).onStreamInfo(map);
        }

        @Override
        @Deprecated
        public void onStreamLost(double v, double v1) {

        }

        @Override
        public void onSubscribeFailed(String s, int i, String s1, String s2) {
            if (getListener() != null) {
                // The -1 rule is the same as for publish failures, but here the id reported is the
                // subscribed stream's user, not the current user.
                if (i == -1) {
                    getListener().onAVConnectFailed(s);
                } else {
                    getListener().onAVPlayFailed(s);
                }
            }
            AliYunLogHelper.getInstance().addErrorLog("onSubscribeFailed 订阅失败 errorCode=" + i + ", errorMsg=" + s1 + ", serverAddress=" + s2);
        }

        @Override
        public void onSubscribeResult(int i, String s, String s1) {
            mainThreadHandler.post(() -> notifySubscribeResult(s, i, s1));
        }

        private void notifySubscribeResult(String s, int i, String s1) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onSubscribeResult(s, i, s1);
        }

        @Override
        public void onSwitchRole(BLiveDef.BLiveRoleType bLiveRoleType) {
            // Role switches are only logged; the role is changed in onWebrtcModeChanged.
            LPLogger.d("onSwitchRole:" + bLiveRoleType);
        }

        @Override
        public void onTokenExpired_Agora() {

        }

        @Override
        public void onUnpublishResult(int i, String s) {
            mainThreadHandler.post(() -> notifyUnpublishResult(s, i));
        }

        private void notifyUnpublishResult(String s, int i) {
            if (sdkContext == null) {
                return;
            }
            // Routing is as in publish results, except that for another user the player is told
            // the stream stopped.
            if (sdkContext.getCurrentUser().getUserId().equals(s)) {
                if (recorder != null) {
                    ((LPRTCRecorderImpl) recorder).onUnpublishResult(i, s);
                }
            } else {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).onStreamStopped(i, s);
                }
            }
        }

        @Override
        public void onUnsubscribeResult(int i, String s) {
            mainThreadHandler.post(() -> notifyUnsubscribeResult(s, i));
        }

        @Override
        public void onUserJoined_Agora(String s) {

        }

        @Override
        public void onUserOffline_Agora(String s, int i) {

        }

        @Override
        public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode bjyStateCode, Object o) {

        }

        @Override
        public void onVideoResolution(int i, String s) {
            mainThreadHandler.post(() -> notifyVideoResolution(s, i));
        }

        private void notifyVideoResolution(String s, int i) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onVideoResolution(s, i);
        }

        private void notifyUnsubscribeResult(String s, int i) {
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onUnsubscribeResult(s, i);
        }
    };

    /**
     * One shared instance lets removeCallbacks cancel a pending retry before a new one is
     * scheduled. setMediaId overwrites the target, so only the latest media id is retried.
     */
    private final RtmpRetryRunnable rtmpRetryRunnable = new RtmpRetryRunnable();

    public class RtmpRetryRunnable implements Runnable {
        private String mediaId;

        private RtmpRetryRunnable() {}

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        @Override
        public void run() {
            // The retry is skipped when the player is a legacy LPPlayerImpl or no media id has
            // been set.
            if (!(player instanceof LPRTCPlayerBase) || TextUtils.isEmpty(mediaId)) {
                return;
            }
            ((LPRTCPlayerBase) player).retryRtmpPlay(mediaId);
        }
    }

    private BLiveRtmpEventObserver rtmpEventObserver = new BLiveRtmpEventObserver() {
        // This holds the last height reported through onFrameResolutionChanged and is used to pick
        // the lag level. It starts at 0, so lag reported before any resolution event gets level
        // -1.
        private int videoHeight;

        @Override
        public void onBufferingUpdate(String streamId, int percent, int what) {
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onBufferingUpdate(streamId, percent, what);
            }
        }

        @Override
        public void onFirstFrameAvailable(String streamId, int connType) {
            AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl","ijk onFirstFrameAvailable uid=" + streamId + ", sessionType=" + connType);
            // The same camera-substitute rewrite as in the RTC observer is applied before the
            // first frame is passed on.
            if (sdkContext.getSpeakQueueVM().hasAsCameraUser() && TextUtils.equals(streamId, sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().getUserId())) {
                IUserModel replacedUser = sdkContext.getSpeakQueueVM().getReplacedUser();
                if (replacedUser != null) {
                    streamId = replacedUser.getUserId();
                }
            }
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onFirstFrameAvailable(streamId, connType);
            } else if (player instanceof LPPlayerImpl) {
                // The legacy player keys streams by int. An id that cannot be parsed, such as
                // "abc", prints a stack trace and falls back to uid 0.
                int uid = 0;
                try {
                    uid = Integer.parseInt(streamId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ((LPPlayerImpl) player).onAVPlaySuccess(uid);
            }
        }

        @Override
        public void onSeekComplete(String what, int i) {
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onSeekComplete(what, i);
            }
        }

        @Override
        public void onCompletion(String streamId, int sessionType) {
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onCompletion(streamId, sessionType);
            }
        }

        @Override
        public void onRemoteVideoAvailable(String s, int i) {

        }

        @Override
        public void onFrameResolutionChanged(final int type, int height, int width, int id, String userId) {
            // The height is stored before the player checks, so lag levels follow the latest frame
            // even when no player is set.
            videoHeight = height;
            if (player != null) {
                // The RTC player gets the height as its size argument. The legacy player gets the
                // parsed uid, the type and the stored height.
                if (player instanceof LPRTCPlayerBase) {
                    ((LPRTCPlayerBase) player).onFrameResolutionChanged(userId, id, type, height);
                } else if (player instanceof LPPlayerImpl) {
                    int uid = 0;
                    try {
                        uid = Integer.parseInt(userId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ((LPPlayerImpl) player).onStreamVideoSizeChanged(uid, type, videoHeight);
                }
            }
        }

        @Override
        public void onOccurError(BLiveError error, String userId) {
            // For this error code with an RTC player, any pending retry is cancelled and a new
            // retry for this user is scheduled 5000 ms later. All errors are logged.
            if (error.getCode() == -73) {
                if (player instanceof LPRTCPlayerBase) {
                    mainThreadHandler.removeCallbacks(rtmpRetryRunnable);
                    rtmpRetryRunnable.setMediaId(userId);
                    mainThreadHandler.postDelayed(rtmpRetryRunnable, 5000);
                }
            }
            AliYunLogHelper.getInstance().addErrorLog("ijk error " + error.getMessage());
        }

        @Override
        public void onRtmpLag(String streamId) {
            // Lag is posted to the main thread and reported with a level derived from the last
            // known video height, not from the stream id.
            mainThreadHandler.post(() -> notifyRtmpLag());
        }

        private void notifyRtmpLag() {
            if (getListener() != null) {
                getListener().onRtmpLag(getRtmpLagLevel(videoHeight));
            }
        }

        // The level is stepped by frame height. For example, 720 gives 4, 540 gives 3, 200 gives
        // 1, and anything below 180, including the initial 0, gives -1.
        public int getRtmpLagLevel(int height) {
            if (height >= 1080) {
                return 5;
            } else if (height >= 720) {
                return 4;
            } else if (height >= 540) {
                return 3;
            } else if (height >= 360) {
                return 2;
            } else if (height >= 180) {
                return 1;
            }
            return -1;
        }
    };
    /**
     * This listener is used only on the legacy path. Most events are forwarded only when the
     * player is an LPPlayerImpl.
     */
    private LivePlayer.LivePlayerListener livePlayerListener = new LivePlayer.LivePlayerListener() {
        @Override
        public void onAVConnectSuccess(int i) {

        }

        @Override
        public void onAVPlaySuccess(int uid) {
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVPlaySuccess(uid);
            }
        }

        @Override
        public void onAVConnectFailed(int i) {
            LPLogger.d(TAG, "onAVConnectFailed : " + i);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVConnectFailed(i, getListener());
            }
        }

        @Override
        public void onAVSpeechLevelReport(int i) {
            if (getListener() != null) {
                getListener().onAVSpeechLevelReport(i);
            }
        }

        @Override
        public void onAVPlaySwitch(int i) {
            LPLogger.e(TAG, "onAVPlaySwitch " + i);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVPlaySwitch(i, getListener());
            }
        }

        @Override
        public void onAVPlayFailed(int i) {
            LPLogger.d(TAG, "onAVPlayFailed : " + i);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVPlayFailed(i, getListener());
            }
        }

        @Override
        public void onAVPlayLag(int i, int i1) {
            // The recorder's stream id decides whether the lag is for the local upload (handled by
            // the recorder) or for a remote playback (handled by the player). This needs recorder
            // to be set.
            if (i == recorder.getStreamId()) {
                if (recorder instanceof LPRecorderImpl) {
                    ((LPRecorderImpl) recorder).onAVPlayLag(i, i1, getListener());
                }
            } else {
                if (player instanceof LPPlayerImpl) {
                    ((LPPlayerImpl) player).onAVPlayLag(i, i1, getListener());
                }
            }
        }


        @Override
        public void onAVAudioData(byte[] bytes) {
            if (getListener() != null) {
                getListener().onAVAudioData(bytes);
            }
        }

        @Override
        public void onOpenCameraSuccess() {

        }

        @Override
        public void onOpenCameraFailed(boolean b) {
            LPLogger.e(TAG, "onOpenCameraFailed " + b);
            if (getListener() != null) {
                getListener().onOpenCameraFailed(b);
            }
        }

        @Override
        public void onOpenAudioRecordSuccess() {

        }

        @Override
        public void onOpenAudioRecordFailed(boolean b) {
            LPLogger.e(TAG, "onOpenAudioRecordFailed " + b);
            if (getListener() != null) {
                getListener().onOpenAudioRecordFailed(b);
            }
        }

        @Override
        public void onStreamVideoSizeChanged(int uid, int width, int height) {
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onStreamVideoSizeChanged(uid, width, height);
            }
        }

        @Override
        public void onDownserverDisconnect(int error) {
            LPLogger.e(TAG, "onDownserverDisconnect : " + error);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onDownserverDisconnect(error, getListener());
            }
            // After the player handles the disconnect, the same code also goes through
            // onAVPlaySwitch. The player therefore gets both calls, and the switch is logged as an
            // error.
            onAVPlaySwitch(error);

        }

        @Override
        public void onUpserverDisconnect(int error) {
            // An upstream disconnect is handled exactly like a connect failure with the same code.
            onAVConnectFailed(error);
        }
    };

    /**
     * Only the context is stored here; engines and wrappers exist only after init.
     */
    public LPAVManagerImpl(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    @Override
    public void destroy() {
        AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl 销毁");
        // This is set before any release so that main-thread tasks posted earlier see it and skip
        // raising room errors.
        destroyed = true;
        // The listener is cleared first, so callbacks still running on engine threads find no
        // listener and report nothing.
        listener = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // player and recorder are already null here, so only the RTC and RTMP engines are disposed
        // and the pending RTMP retry is cancelled.
        destroyWebrtcEngine();
        if (webrtcDebugLog != null) {
            webrtcDebugLog.setListener(0, null);
            webrtcDebugLog.release();
            webrtcDebugLog = null;
        }

        // LivePlayer is released only on the legacy path, and its listener is detached first so no
        // callbacks reach the cleared wrappers.
        if (!useWebRTC) {
            if (livePlayer != null) {
                livePlayer.setLivePlayerListener(null);
                livePlayer.release();
                livePlayer = null;
            }
        }

        LPRxUtils.dispose(subscription);
    }

    /**
     * Disposes the RTC engine and removes it from the wrappers. It also disposes the RTMP engine
     * and cancels the pending RTMP retry.
     */
    private void destroyWebrtcEngine() {
        LPLogger.d(TAG, "destroyWebrtcEngine");
        if (rtcEngine != null) {
            rtcEngine.dispose();
            rtcEngine = null;
        }
        if (player != null) {
            player.setWebrtcEngine(null);
        }
        if (recorder != null) {
            recorder.setWebrtcEngine(null);
        }
        if (rtmpEngine != null) {
            rtmpEngine.dispose();
            mainThreadHandler.removeCallbacks(rtmpRetryRunnable);
        }
    }

    @Override
    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    @Override
    public LPPlayer getPlayer() {
        return player;
    }

    @Override
    public LPRecorder getRecorder() {
        return recorder;
    }

    /**
     * Does nothing if an engine already exists. Existing wrappers are kept and given the new
     * engine, and missing ones are created. This needs init to have set mediaServerInfo, because
     * its webRTCInfo and rtcType are read below.
     */
    private void initWebrtcEngine() {
        if (rtcEngine == null) {
            BJYRtcEngineImpl engineInstance = BJYRtcEngine.getInstance();
            rtcEngine = engineInstance;
            if (recorder == null) {
                recorder = new LPRTCRecorderImpl(engineInstance, sdkContext);
            } else {
                recorder.setWebrtcEngine(engineInstance);
            }

            if (player == null) {
                // A static SDK flag picks which RTC player implementation is created. The choice
                // is made only when no player exists yet.
                if (LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA) {
                    player = new LPRTCPlayerReplaceImpl(rtcEngine, sdkContext);
                } else {
                    player = new LPRTCPlayerMultiImpl(rtcEngine, sdkContext);
                }
            } else {
                player.setWebrtcEngine(rtcEngine);
            }

            String videoCodec = sdkContext.getPartnerConfig().webRTCCodec;
            // Only the exact value "h264" is rewritten; any other codec string is passed through
            // unchanged.
            if ("h264".equals(videoCodec)){
                videoCodec = "H264";
            }
            engineParams.put("roomid", sdkContext.getRoomInfo().roomId);
            engineParams.put("username", sdkContext.getCurrentUser().getName());
            engineParams.put("uid", sdkContext.getCurrentUser().getUserId());
            engineParams.put("usernumber", sdkContext.getCurrentUser().getNumber());
            engineParams.put("video_codec", videoCodec);
            engineParams.put("webrtc_info", mediaServerInfo.webRTCInfo);
            engineParams.put("buffer_tcp_default", sdkContext.getPartnerConfig().avConfig.bufferTcpDefault);

            // The low-stream settings are sent only when the configured height is positive. A
            // height of 0 leaves the engine's own default.
            if (sdkContext.getPartnerConfig().videoStreamLowHeight > 0) {
                engineParams.put("small_stream_height", sdkContext.getPartnerConfig().videoStreamLowHeight);
                engineParams.put("small_stream_ratio", sdkContext.getPartnerConfig().videoStreamLowRatio);
            }
            BJYRtcCommon.BJYEngineType bjyEngineType;
            // Only rtcType values 2 through 5 select a named engine type. Any other nonzero value
            // uses the default type, while 0 never reaches this method because init takes the
            // legacy path then.
            switch (mediaServerInfo.rtcType) {
                case 4:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC;
                    break;
                case 3:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT;
                    break;
                case 5:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD;
                    break;
                case 2:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA;
                    break;
                default:
                    bjyEngineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
                    break;
            }
            Map<String, Object> config = new HashMap<>();
            config.put("engine_type", bjyEngineType);
            // This upper-cases the codec inside mediaServerInfo's own map. That same map was
            // stored above as "webrtc_info", so the join parameters see the change too.
            if (mediaServerInfo.webRTCInfo.get("video_codec") != null) {
                String codec = (String) mediaServerInfo.webRTCInfo.get("video_codec");
                if(!TextUtils.isEmpty(codec)){
                    mediaServerInfo.webRTCInfo.put("video_codec",codec.toUpperCase());
                }
            }
            config.putAll(mediaServerInfo.webRTCInfo);
            config.put("disable_frame_dropper", true);
            // The signal server address goes into the join parameters, not into the init config,
            // and only for the default engine type.
            if (bjyEngineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
                engineParams.put("bjy_signal_server", "wss://" + mediaServerInfo.webRTCSignalUrl);
            }
            config.put("extra_params", sdkContext.getRoomInfo().rtcExtConfig);
            config.put("support_blive", sdkContext.enableBLive());
            // The observer and the video settings are applied after initEngine, so the engine is
            // initialised before any of them are set.
            rtcEngine.initEngine(sdkContext.getContext(), config);
            rtcEngine.setEncVideoMirrorModeLandScape(LiveSDK.IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE);
            // A value of 0 selects landscape; any other value selects portrait.
            rtcEngine.setVideoResolutionMode(sdkContext.getRoomInfo().enableLiveSell == 0 ? BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_LANDSCAPE : BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_PORTRAIT);
            rtcEngine.setRtcEngineObserver(rtcEventObserver);
            rtcEngine.setRemoteDefaultVideoStreamType(remoteDefaultStreamType);
            rtcEngine.enableSpeakerphone(true);

            List<Map<String, Object>> blimpMediaBlockConfig = sdkContext.getPartnerConfig().lpMediaBlockConfig;
            if (blimpMediaBlockConfig != null && !blimpMediaBlockConfig.isEmpty()) {
                rtcEngine.setBlockConfig(blimpMediaBlockConfig);
            }
            // With BLive the room is joined at once. The nested initWebrtcEngine call in
            // joinRtcRoom finds rtcEngine already set and returns, so this does not recurse.
            if (sdkContext.enableBLive()) {
                joinRtcRoom();
            }
        }
    }

    /**
     * Gets the RTMP engine for the app context and routes its events to rtmpEventObserver. It is
     * used on the RTC path and on the legacy path when ijk TCP playback is chosen.
     */
    private void initRtmpEngine(){
        rtmpEngine = BLiveRtmpEngine.getInstance(sdkContext.getContext());
        rtmpEngine.setRtmpEngineObserver(rtmpEventObserver);
    }

    private void joinRtcRoom() {
        if (roomJoined) {
            return;
        }
        // A scheduled RTMP retry is dropped, since joining the RTC room takes over playback.
        mainThreadHandler.removeCallbacks(rtmpRetryRunnable);
        // This rebuilds the engine if disposeEngines cleared it after an earlier leave. When the
        // engine still exists, nothing is done.
        initWebrtcEngine();
        int joinRoomCode = rtcEngine.joinRoom(engineParams);
        // For dual-teacher rooms whose room webRTCType is 4, the encoder rotation is set to 270
        // degrees after joining.
        if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 4) {
            rtcEngine.setVideoEncoderRotation(BJYRtcCommon.VideoRotation.Rotation_270);
        }
        LPLogger.d(TAG, "joinRoom");
        // A return code of -2 is reported as an unsupported-device error. roomJoined is still set,
        // so the next join attempt is skipped until leaveRoom runs.
        if (joinRoomCode == -2) {
            sdkContext.getRoomErrorListener().onError(new LPError(-41, "暂不支持您的设备"));
        }
        roomJoined = true;
    }

    /**
     * The engine is disposed and each wrapper leaves the room. rtcEngine is then cleared, so the
     * next join creates a fresh engine and injects it into the same wrappers. The RTMP engine is
     * left running.
     */
    private void disposeEngines() {
        if (rtcEngine != null) {
            rtcEngine.dispose();
        }
        if (player != null) {
            player.leaveRoom();
        }
        if (recorder != null) {
            recorder.leaveRoom();
        }
        rtcEngine = null;
    }

    @Override
    public void init(int userId, LPMediaServerInfoModel serverInfo) {
        this.mediaServerInfo = serverInfo;
        // A server rtcType of 0 selects the legacy LivePlayer path; any other value selects the
        // RTC path.
        useWebRTC = serverInfo.rtcType != 0;
        AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl初始化， webrtc类型:" + mediaServerInfo.rtcType);
        if (useWebRTC) {
            // The engine and wrappers are created before subscribe, because mode events call
            // rtcEngine.switchRole or joinRtcRoom on the main thread.
            initWebrtcEngine();
            initRtmpEngine();
            subscribe();
        } else {
            // The LivePlayer is created once and reused by later init calls; only its settings are
            // refreshed.
            if (livePlayer == null) {
                LivePlayer.setUpstreamSupportUdp(true);
                livePlayer = new LivePlayer(sdkContext.getContext());
            }
            livePlayer.setLocalUserId(userId);
            livePlayer.setAudioMode(LiveSDK.getAudioOutput().getVoiceType());
            // Mic volume level is applied to every current user except assistants, and skipped
            // when there is no current user.
            if (sdkContext.getCurrentUser() != null && sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
                livePlayer.setVolumeLevel(sdkContext.getMicVolumeLevel());
            }
            if (recorder == null) {
                recorder = new LPRecorderImpl(livePlayer, serverInfo, sdkContext);
            }
            if (player == null) {
                player = new LPPlayerImpl(livePlayer, serverInfo, sdkContext);
                // ijk TCP playback is used for mock-live or push-live rooms. It is also used when
                // the partner config field is nonzero and lower than the constant.
                boolean playTcpWithIjk = sdkContext.getRoomInfo().isMockLive
                        || sdkContext.getRoomInfo().isPushLive
                        || (20221011L > sdkContext.getPartnerConfig().disablePlayTcpWithIjkLtVersion && sdkContext.getPartnerConfig().disablePlayTcpWithIjkLtVersion != 0L);
                if (playTcpWithIjk) {
                    initRtmpEngine();
                    player.setPlayTcpWitIjk(true);
                }
            }
            // The listener is registered last, after the recorder and player it forwards to exist.
            livePlayer.setLivePlayerListener(livePlayerListener);
        }
    }

    @Override
    public boolean isUseWebRTC() {
        return useWebRTC;
    }

    private void leaveRoom() {
        // Leaving is skipped unless a join has succeeded in reaching the point where roomJoined
        // was set.
        if (!roomJoined) {
            return;
        }
        LPLogger.d(TAG, "leaveRoom");
        disposeEngines();
        roomJoined = false;
    }

    private void subscribe() {
        // distinctUntilChanged skips a repeated value, so the same mode does not join or leave
        // twice. Events are handled on the main thread.
        subscription = sdkContext.getSpeakQueueVM()
                .getObservableOfWebrtcMode()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWebrtcModeChanged);
    }

    private void onWebrtcModeChanged(Boolean isMediaOn) throws Exception {
        // The volume carry-over runs on every mode change, before joining or leaving.
        adjustStreamVolume();

        if (isMediaOn) {
            // With BLive the RTC room stays joined and only the role changes. Without BLive the
            // room is joined or left instead.
            if (sdkContext.enableBLive()) {
                rtcEngine.switchRole(BLiveDef.BLiveRoleType.BLiveRoleAnchor);
            } else {
                joinRtcRoom();
            }
        } else {
            if (sdkContext.enableBLive()) {
                rtcEngine.switchRole(BLiveDef.BLiveRoleType.BLiveRoleAudience);
                // Moving to audience in BLive keeps the engine but makes both wrappers leave the
                // room.
                if (player != null) {
                    player.leaveRoom();
                }
                if (recorder != null) {
                    recorder.leaveRoom();
                }
            } else {
                leaveRoom();
            }
        }
    }

    @Override
    public void setLPPlayerListener(LPAVListener listener) {
        this.listener = listener;
    }

    private LPAVListener getListener() {
        return listener;
    }

    private List<String> collectActiveUserIds() {
        // The current user's id is always first in the list. The player's media models add every
        // user with audio or video on; entries with a null model are skipped.
        List<String> ids = new ArrayList<>();
        ids.add(sdkContext.getCurrentUser().userId);
        if (player != null && player.getChmUserMediaModel() != null) {
            for (Map.Entry<String, LPMediaModel> entry : player.getChmUserMediaModel().entrySet()) {
                LPMediaModel model = entry.getValue();
                if (model != null && (model.audioOn || model.videoOn)) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }

    @Override
    public void setOnWebrtcStreamStats(int sec, OnWebrtcStreamStatsListener listener) {
        // Ignored on the legacy path, before the engine exists, or for an interval of zero or
        // less. The debug log is created once and later calls only replace its listener and
        // interval.
        if (!isUseWebRTC() || rtcEngine == null || sec <= 0) {
            return;
        }
        if (webrtcDebugLog == null) {
            webrtcDebugLog = new WebrtcDebugLog();
        }
        webrtcDebugLog.setListener(sec, listener);
    }

    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        // Only the stored value changes. It takes effect when initWebrtcEngine next creates an
        // engine, not on the current one.
        remoteDefaultStreamType = streamType;
    }

    // carries the volume ratio over between the call and music streams when the mix mode changes
    private void adjustStreamVolume() {
        // Runs only when the speak queue supports mix streaming. With 3 of 5 on the call stream
        // and a music stream max of 15, turning mix mode on sets music to round(3/5*15) = 9.
        if (sdkContext.getSpeakQueueVM().isSupportMixStreaming()) {
            AudioManager audioManager = (AudioManager) sdkContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (sdkContext.getSpeakQueueVM().isMixModeOn()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }
}
