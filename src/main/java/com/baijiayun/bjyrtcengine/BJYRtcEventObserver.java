/*
 * Declares the callbacks an engine sends to its one observer, plus two plain holders for upload
 * and download statistics. BJYRtcEngineImpl calls these methods from its own public methods and
 * from client, stream and frame callbacks. It always reads the observer once and checks it for
 * null first, so an implementation receives nothing after dispose. Session types arrive as ints,
 * the ordinals of BJYSessionType.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Everything the RTC engine reports. Methods ending in _Agora or _BJY come from that backend only.
 */
public interface BJYRtcEventObserver {
    /** Upload statistics of the local stream; rates in percent, bitrates in Kbps. */
    class LocalStreamStats {
        /**
         * Stays UNKNOWN until the producer fills in which stream the figures belong to.
         */
        public BJYRtcCommon.BJYSessionType sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN;
        public double audioBitrateSent;
        public double videoBitrateSent;
        public double audioPacketsLostRateSent;
        public double videoPacketsLostRateSent;
        public int frameWidthSent;
        public int frameHeightSent;
        public int frameRateSent;
        public long rtt;
    }

    /** Download statistics of one remote stream; rates in percent, bitrates in Kbps. */
    class RemoteStreamStats {
        public BJYRtcCommon.BJYSessionType sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN;
        public String uid;
        public double receivedAudioBitrate;
        public double receivedVideoBitrate;
        public double receivedAudioLossRate;
        public double receivedVideoLostRate;
        public int receivedFrameWidth;
        public int receivedFrameHeight;
        public int receivedFrameRate;
    }

    void onAudioVolumeIndication(HashMap<String, String> volumes);

    /**
     * BJYRtcEngineImpl sends -1 when the connection is lost and 0 when the room is closed.
     */
    void onDisconnected(int code, String reason);

    /**
     * Sent once for each render passed to subscribe, on its first frame that arrives while an
     * observer is set.
     */
    void onFirstFrameAvailable(String userId, int type);

    /**
     * Sent on the first frame and on every size change after it; BJYRtcEngineImpl always passes id
     * 0.
     */
    void onFrameResolutionChanged(int type, int width, int height, int id, String userId);

    void onGetServersResult(Map<String, JSONArray> servers);

    /**
     * 0 means the room was joined; any other value is the client's connect failure code.
     */
    void onJoinRoomResult(int code);

    void onKickout(String reason);

    void onLocalStreamStats(LocalStreamStats stats);

    void onMixStreamAdded(String streamId, MixSteamAddressBean address);

    void onMixStreamRemoved(String streamId);

    void onMixStreamUpdate(String streamId, MixSteamAddressBean address);

    void onNetworkQuality(String userId, int txQuality, int rxQuality);

    void onOccurError(BJYRtcErrors error);

    void onPhoneStatus(boolean inCall);

    void onPublishFailed(int code, String userId, String reason);

    void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String userId, boolean frozen);

    /**
     * Sent for both local and remote streams when the client reports them published.
     */
    void onPublishResult(int sessionType, String userId);

    void onPublishServerReceived(String publishId);

    void onRemoteAudioAvailable(String userId, int sessionType);

    void onRemoteStreamLost(String userId, double audioLossRate, double videoLossRate);

    void onRemoteStreamStats(String userId, RemoteStreamStats stats);

    /**
     * Follows onPublishResult for a remote stream that carries video, at which point subscribe can
     * find the stream.
     */
    void onRemoteVideoAvailable(String userId, int sessionType);

    void onRtcLag(String userId);

    void onRtcLagV1(String userId);

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    void onScreenCaptureStarted();

    void onScreenCaptureStoped(int reason);

    void onScreenshotReady(String uid, String filePath);

    void onStreamConnectionChange(int sessionType, String userId, BJYRtcCommon.BJYStreamState state);

    void onStreamInfo(HashMap<String, String> info);

    void onStreamLost(double audioLossRate, double videoLossRate);

    void onSubscribeFailed(String userId, int sessionType, String code, String reason);

    void onSubscribeResult(int sessionType, String userId, String streamId);

    /**
     * Sent synchronously from switchRole, after a switch to audience has unpublished.
     */
    void onSwitchRole(BLiveDef.BLiveRoleType role);

    void onTokenExpired_Agora();

    void onUnpublishResult(int sessionType, String userId);

    /**
     * Sent directly by unsubscribe, without any confirmation from the client.
     */
    void onUnsubscribeResult(int sessionType, String userId);

    void onUserJoined_Agora(String userId);

    void onUserOffline_Agora(String userId, int reason);

    void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode code, Object extra);

    void onVideoResolution(int sessionType, String resolution);
}
