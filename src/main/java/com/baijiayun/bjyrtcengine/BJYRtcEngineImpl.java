/*
 * Implements the engine on a VloudClient. joinRoom creates a client bound to clientObserver and
 * sends the join; the client's callbacks later set the joined and dropped flags and report to the
 * observer. One lazily created local VloudStream carries the camera and microphone for both
 * preview and publishing. Remote streams arrive through onStreamPublished and are kept in
 * remoteStreams under a "userId#sessionType" key, which subscribe, unsubscribe and the mute
 * methods look up. Public calls that touch the client or the local stream are synchronized on the
 * engine. Client callbacks only write volatile flags, and they read the observer into a local
 * before calling it, because dispose may clear it at any moment.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.baijiayun.NativeLibrary;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.blive.context.BLiveDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientImp.MessageInfo;
import org.jaltavia.webrtc.sdk.VloudClientImp.MessageListInfo;
import org.jaltavia.webrtc.sdk.VloudClientImp.UserRejoinedInfo;
import org.jaltavia.webrtc.sdk.VloudClientImp.UsersPageInfo;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudDevice;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamObserver;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

/**
 * The RTC engine on the project's own RTC client (org.jaltavia VloudClient): one client per joined
 * room, one local stream for camera and microphone, and the remote streams other users publish.
 * Client events are turned into BJYRtcEventObserver events.
 */
public class BJYRtcEngineImpl extends BJYRtcEngine {
    private static final String SDK_VERSION = "1.14.3012";

    private Context context;
    private Map<String, Object> config = new HashMap<>();
    /**
     * Read by client, stream and frame callbacks. Every reader copies it into a local and checks
     * for null, since dispose sets it to null.
     */
    private volatile BJYRtcEventObserver observer;
    private VloudClient client;
    /**
     * Set by onRoomJoined. Cleared by leaveRoom and by a connect failure, a room close or an
     * eviction. publish refuses while it is false.
     */
    private volatile boolean joined;
    /**
     * Once dispose sets it, joinRoom returns -1 from then on; nothing clears it.
     */
    private volatile boolean disposed;
    /**
     * Marks a client whose session ended through a connect failure, a room close or an eviction.
     * The next joinRoom then tears that client down and joins again instead of returning 0 early.
     */
    private volatile boolean dropped;
    /**
     * Render wrappers that subscribe added, keyed like remoteStreams. There is a list per key
     * because every subscribe call with a render adds one more, and unsubscribe removes the whole
     * list.
     */
    private final Map<String, List<FrameWatcher>> frameWatchers = new ConcurrentHashMap<>();
    private String userId;
    /**
     * Created on first use by localStream() and kept across unpublish and stopPreview; only
     * dispose releases it.
     */
    private VloudStream localStream;
    /**
     * At most one preview render is attached at a time; startPreview replaces it.
     */
    private VideoSink previewRender;
    /**
     * Streams that other users published, keyed by key(userId, sessionType). onPublished adds
     * them; onUnpublished and leaveRoom remove them.
     */
    private final Map<String, VloudStream> remoteStreams = new ConcurrentHashMap<>();
    /**
     * Per-user overrides of remoteDefaultStreamType, read back by getRemoteVideoStreamType.
     */
    private final Map<String, BJYRtcCommon.DualStreamType> remoteStreamTypes = new ConcurrentHashMap<>();
    private BJYRtcCommon.DualStreamType remoteDefaultStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;
    /**
     * Read only when localStream() creates the stream, so a later setVideoResolutionMode does not
     * reshape an existing local stream.
     */
    private BJYRtcCommon.VideoResolutionMode resolutionMode = BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_LANDSCAPE;
    private BJYRtcCommon.VideoRotation encoderRotation = BJYRtcCommon.VideoRotation.Rotation_0;
    /**
     * Applied only when the stream is created. Unlike the encoder rotation, a later
     * setEncVideoMirrorModeLandScape does not reach an existing stream.
     */
    private boolean mirrorLandscape;
    private List<Map<String, Object>> blockConfig = new ArrayList<>();
    /**
     * Starts as anchor, so a fresh engine may publish; the audience role blocks publish.
     */
    private BLiveDef.BLiveRoleType role = BLiveDef.BLiveRoleType.BLiveRoleAnchor;

    /**
     * Package-private, so code outside the package obtains engines through
     * BJYRtcEngine.getInstance().
     */
    BJYRtcEngineImpl() {
    }

    public boolean isJoined() {
        return joined;
    }

    /**
     * For example, user "42" with session type 1 gives "42#1". The "#" lets the mute methods match
     * all of one user's streams by prefix.
     */
    private static String key(String userId, int sessionType) {
        return userId + "#" + sessionType;
    }

    /**
     * A screen share gives 2 (the ordinal of SCREEN) and any other stream gives 1 (the ordinal of
     * AV). UNKNOWN and MEDIA never come out of this method.
     */
    private static int sessionTypeOf(VloudStream stream) {
        return (stream.isScreenShare() ? BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_SCREEN
                : BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_AV).ordinal();
    }

    @Override
    public void initEngine(Context context, Map<String, Object> config) {
        // Keeps the application context when there is one, so the engine does not hold on to an
        // Activity. VloudDevice and the AudioManager are later obtained from this context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Copies the map so later changes by the caller don't reach getConfig; a null config
        // becomes an empty map.
        this.config = config == null ? new HashMap<>() : new HashMap<>(config);
        // Runs on every initEngine call, which is always before joinRoom can create a client.
        VloudClient.initGlobals(this.context);
    }

    /**
     * Returns null for a missing key, and for every key before initEngine, because config starts
     * as an empty map.
     */
    public Object getConfig(String key) {
        return config.get(key);
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized int joinRoom(Map<String, Object> params) {
        // -1 before initEngine (no context yet) and after dispose.
        if (context == null || disposed) {
            return -1;
        }
        // -2 when the native library is not loaded. This is checked before any client is created,
        // so nothing is left to clean up.
        if (!NativeLibrary.isLoaded()) {
            return -2;
        }
        // A live client means a join was already sent or finished, so a repeat call returns 0
        // without joining twice. After a drop, the old client is torn down first.
        if (client != null) {
            if (!dropped) {
                return 0;
            }
            leaveRoom();
        }
        dropped = false;
        Object server = params.get("bjy_signal_server");
        // String.valueOf turns a missing "uid" (and below, a missing "roomid") into the text
        // "null" instead of failing. A null params map throws.
        userId = String.valueOf(params.get("uid"));
        // Binding clientObserver here is what lets the client's callbacks drive joined, dropped
        // and remoteStreams. A missing server, like a missing token below, is passed as an empty
        // string.
        client = VloudClient.create(server == null ? "" : String.valueOf(server), clientObserver);
        client.AddDevice(new VloudDevice(context));
        JoinConfig join = new JoinConfig();
        join.roomId = String.valueOf(params.get("roomid"));
        join.userId = userId;
        // These optional fields stay null when missing, instead of becoming the text "null".
        join.nickName = params.get("username") == null ? null : String.valueOf(params.get("username"));
        join.customInfo = params.get("usernumber") == null ? null : String.valueOf(params.get("usernumber"));
        join.platform = "Android";
        join.device = Build.MODEL;
        join.version = SDK_VERSION;
        // Returns 0 as soon as the request is sent. Success or failure arrives later as
        // onJoinRoomResult.
        client.joinRoom(join, params.get("token") == null ? "" : String.valueOf(params.get("token")));
        return 0;
    }

    @Override
    public synchronized void leaveRoom() {
        if (client == null) {
            return;
        }
        // Runs while client is still set, because unpublish does nothing without a client.
        unpublish();
        // Loops over a copy of the keys and takes each stream out of the map before unsubscribing
        // it.
        for (String k : new ArrayList<>(remoteStreams.keySet())) {
            VloudStream s = remoteStreams.remove(k);
            if (s != null) {
                s.unSubscribe();
            }
        }
        // Leave, destroy, then drop the reference. Clearing client is what lets the next joinRoom
        // create a new one.
        client.leaveRoom();
        VloudClient.destroy(client);
        client = null;
        // dropped is left as it is; joinRoom resets it when it creates the next client.
        joined = false;
    }

    @Override
    public void switchRole(BLiveDef.BLiveRoleType role) {
        this.role = role;
        // Becoming audience unpublishes the local stream at once. Switching back to anchor does
        // not republish, so the caller has to call publish again.
        if (role == BLiveDef.BLiveRoleType.BLiveRoleAudience) {
            unpublish();
        }
        // onSwitchRole is reported synchronously on the caller's thread, after any unpublish.
        BJYRtcEventObserver o = observer;
        if (o != null) {
            o.onSwitchRole(role);
        }
    }

    public BLiveDef.BLiveRoleType getRole() {
        return role;
    }

    @Override
    public synchronized void dispose() {
        // Order matters. leaveRoom needs the client and the local stream to unpublish, and
        // stopPreview needs the local stream to detach its render; only after both is the stream
        // released.
        leaveRoom();
        stopPreview();
        if (localStream != null) {
            localStream.release();
            localStream = null;
        }
        // Set after teardown. From here joinRoom returns -1, and clearing observer stops all
        // further events.
        disposed = true;
        observer = null;
    }

    @Override
    public void setEncVideoMirrorModeLandScape(boolean landscape) {
        mirrorLandscape = landscape;
    }

    @Override
    public void setVideoResolutionMode(BJYRtcCommon.VideoResolutionMode mode) {
        resolutionMode = mode;
    }

    public BJYRtcCommon.VideoResolutionMode getVideoResolutionMode() {
        return resolutionMode;
    }

    @Override
    public synchronized void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        // Stored for a stream created later, and applied at once to an existing one.
        // EncRotationMode is indexed by VideoRotation's ordinal, so both enums must list the
        // rotations in the same order. For example, Rotation_90 (ordinal 1) picks
        // EncRotationMode.values()[1].
        encoderRotation = rotation;
        if (localStream != null) {
            localStream.setVideoEncoderRotation(VloudStream.EncRotationMode.values()[rotation.ordinal()]);
        }
    }

    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type) {
        remoteDefaultStreamType = type;
    }

    @Override
    public void setRemoteVideoStreamType(String userId, BJYRtcCommon.DualStreamType type) {
        remoteStreamTypes.put(userId, type);
    }

    /** The video a user's stream is received in: set for that user, else the default. */
    public BJYRtcCommon.DualStreamType getRemoteVideoStreamType(String userId) {
        BJYRtcCommon.DualStreamType type = remoteStreamTypes.get(userId);
        return type != null ? type : remoteDefaultStreamType;
    }

    @Override
    public void enableSpeakerphone(boolean enable) {
        // Does nothing before initEngine, when there is no context to get the AudioManager from.
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(enable);
        }
    }

    @Override
    public void setBlockConfig(List<Map<String, Object>> blockConfig) {
        // Copies the list, so later changes by the caller don't reach the engine; a null list
        // throws.
        this.blockConfig = new ArrayList<>(blockConfig);
    }

    /**
     * Returns the local stream, creating it on the first call from the current resolution mode,
     * rotation and mirror setting. Every caller is synchronized, so creation happens under the
     * engine lock.
     */
    private VloudStream localStream() {
        if (localStream == null) {
            VloudStreamConfig streamConfig = new VloudStreamConfig();
            // Portrait swaps the default config's width and height; for example, a 640 by 360
            // default would become 360 by 640.
            if (resolutionMode == BJYRtcCommon.VideoResolutionMode.VIDEO_MODE_PORTRAIT) {
                int w = streamConfig.width;
                streamConfig.width = streamConfig.height;
                streamConfig.height = w;
            }
            localStream = VloudStream.create(streamConfig);
            localStream.setVideoEncoderRotation(VloudStream.EncRotationMode.values()[encoderRotation.ordinal()]);
            // Mirroring is only ever switched on here, so mirrorLandscape has to be set before the
            // stream is created.
            if (mirrorLandscape) {
                localStream.setVideoEncoderMirror(VloudStream.EncMirrorMode.HORIZON_MIRROR);
            }
        }
        return localStream;
    }

    @Override
    public synchronized void startPreview(VideoSink render) {
        // Creates the local stream if needed, so preview works before joinRoom and without a
        // client.
        VloudStream s = localStream();
        // Detaches the previous render first, so the stream keeps at most one preview render.
        if (previewRender != null) {
            s.removeRender(previewRender);
        }
        previewRender = render;
        // A null render still starts the camera preview, just with no render attached.
        if (render != null) {
            s.addRender(render);
        }
        s.preview();
    }

    @Override
    public synchronized void stopPreview() {
        // Nothing to stop when no local stream was ever created.
        if (localStream == null) {
            return;
        }
        if (previewRender != null) {
            localStream.removeRender(previewRender);
            previewRender = null;
        }
        // The stream stays alive for publishing; only dispose releases it.
        localStream.unPreview();
    }

    @Override
    public synchronized int publish(boolean audio, boolean video) {
        // Refused with -1 while no client exists, until onRoomJoined has set joined, or while the
        // role is audience. Nothing is reported to the observer in these cases.
        if (client == null || !joined || role == BLiveDef.BLiveRoleType.BLiveRoleAudience) {
            return -1;
        }
        VloudStream s = localStream();
        // The flags go on the shared local stream before it is added to the client and published.
        // onPublishResult follows once the client reports the stream through onStreamPublished.
        s.enableAudio(audio);
        s.enableVideo(video);
        client.addStream(s);
        s.publish();
        return 0;
    }

    @Override
    public synchronized void unpublish() {
        // Does nothing if there is no local stream or no client. The local stream is kept, so
        // publish can send it again.
        if (localStream == null || client == null) {
            return;
        }
        localStream.unPublish();
        client.removeStream(localStream);
    }

    @Override
    public synchronized void muteLocalAudio(boolean mute) {
        // Creates the local stream if none exists yet, so a mute set before publish carries over.
        // mute true disables the audio track.
        localStream().enableAudio(!mute);
    }

    @Override
    public synchronized void muteLocalVideo(boolean mute) {
        // Same as muteLocalAudio, for the video track.
        localStream().enableVideo(!mute);
    }

    /**
     * Not synchronized; it relies on the concurrent maps for remoteStreams and frameWatchers.
     */
    @Override
    public int subscribe(String userId, int sessionType, VideoSink render) {
        // Only streams already reported by onStreamPublished can be subscribed. Otherwise
        // onSubscribeFailed is sent at once and -1 returned.
        VloudStream s = remoteStreams.get(key(userId, sessionType));
        if (s == null) {
            BJYRtcEventObserver o = observer;
            if (o != null) {
                o.onSubscribeFailed(userId, -2, "-2", "no stream published by " + userId);
            }
            return -1;
        }
        if (render != null) {
            // Wraps the caller's render so first-frame and size events can be reported. Each call
            // with a render adds another wrapper under the same key.
            FrameWatcher w = new FrameWatcher(userId, sessionType, render);
            frameWatchers.computeIfAbsent(key(userId, sessionType), k -> new CopyOnWriteArrayList<>()).add(w);
            s.addRender(w);
        }
        // Returns 0 once the request is sent. onSubscribeResult comes later from
        // RemoteStreamObserver, when the stream reaches STATE_SUBSCRIBED.
        s.subscribe();
        return 0;
    }

    @Override
    public void unsubscribe(String userId, int sessionType) {
        // An unknown stream is ignored silently, and no onUnsubscribeResult is sent.
        VloudStream s = remoteStreams.get(key(userId, sessionType));
        if (s == null) {
            return;
        }
        // Taking the whole list out of the map detaches every render that subscribe calls added
        // for this key, before the stream is unsubscribed.
        List<FrameWatcher> watchers = frameWatchers.remove(key(userId, sessionType));
        if (watchers != null) {
            for (FrameWatcher w : watchers) {
                s.removeRender(w);
            }
        }
        s.unSubscribe();
        // Reported right away, without waiting for any confirmation from the client.
        BJYRtcEventObserver o = observer;
        if (o != null) {
            o.onUnsubscribeResult(sessionType, userId);
        }
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        // Matches by the "userId#" prefix. For example, user "42" hits "42#1" and "42#2" but not
        // "421#1". A user with no published stream is ignored.
        for (Map.Entry<String, VloudStream> e : remoteStreams.entrySet()) {
            if (e.getKey().startsWith(userId + "#")) {
                e.getValue().enableAudioTrack(!mute);
            }
        }
    }

    @Override
    public void muteRemoteVideo(String userId, boolean mute) {
        for (Map.Entry<String, VloudStream> e : remoteStreams.entrySet()) {
            if (e.getKey().startsWith(userId + "#")) {
                e.getValue().enableVideoTrack(!mute);
            }
        }
    }

    /**
     * Called from clientObserver for every published stream, local or remote.
     */
    private void onPublished(VloudStream stream) {
        BJYRtcEventObserver o = observer;
        int type = sessionTypeOf(stream);
        // Remote streams are recorded and watched even when no observer is set, so a later
        // subscribe can still find them.
        if (!stream.isLocal()) {
            remoteStreams.put(key(stream.getUserId(), type), stream);
            // Each remote stream gets its own RemoteStreamObserver that carries the user and
            // session type, so its callbacks need no map lookup.
            stream.registerObserver(new RemoteStreamObserver(stream.getUserId(), type));
        }
        if (o == null) {
            return;
        }
        // Local and remote streams both produce onPublishResult; only remote ones also announce
        // available video and audio.
        o.onPublishResult(type, stream.getUserId());
        if (!stream.isLocal()) {
            if (stream.hasVideo()) {
                o.onRemoteVideoAvailable(stream.getUserId(), type);
            }
            if (stream.hasAudio()) {
                o.onRemoteAudioAvailable(stream.getUserId(), type);
            }
        }
    }

    private void onUnpublished(VloudStream stream) {
        int type = sessionTypeOf(stream);
        if (!stream.isLocal()) {
            // After removal, subscribe for this user and session type fails until the stream is
            // published again.
            remoteStreams.remove(key(stream.getUserId(), type));
        }
        BJYRtcEventObserver o = observer;
        if (o != null) {
            o.onUnpublishResult(type, stream.getUserId());
        }
    }

    /** Reports a remote stream's subscription. */
    private final class RemoteStreamObserver implements VloudStreamObserver {
        private final String userId;
        private final int sessionType;

        RemoteStreamObserver(String userId, int sessionType) {
            this.userId = userId;
            this.sessionType = sessionType;
        }

        @Override
        public void onStreamStateChanged(VloudStream stream, int state) {
            BJYRtcEventObserver o = observer;
            // Only the subscribed state is reported; every other state is ignored.
            if (o != null && state == VloudStreamObserver.STATE_SUBSCRIBED) {
                o.onSubscribeResult(sessionType, userId, stream.getStreamId());
            }
        }

        @Override
        public void onStreamError(VloudStream stream, int code, String message) {
            BJYRtcEventObserver o = observer;
            if (o != null) {
                // Any error on a remote stream is reported as onSubscribeFailed.
                o.onSubscribeFailed(userId, code, String.valueOf(code), message);
            }
        }
    }

    /** Passes frames to the caller's render and reports the first one and each size change. */
    private final class FrameWatcher implements VideoSink {
        private final String userId;
        private final int sessionType;
        private final VideoSink render;
        /**
         * Cleared by the first frame that arrives while an observer is set, not simply by the
         * first frame.
         */
        private boolean first = true;
        /**
         * width and height start at 0, so the first frame seen with an observer always reports its
         * size.
         */
        private int width;
        private int height;

        FrameWatcher(String userId, int sessionType, VideoSink render) {
            this.userId = userId;
            this.sessionType = sessionType;
            this.render = render;
        }

        @Override
        public void onFrame(VideoFrame frame) {
            // The caller's render gets every frame first, even with no observer set or after
            // dispose.
            render.onFrame(frame);
            BJYRtcEventObserver o = observer;
            if (o == null) {
                return;
            }
            if (first) {
                first = false;
                o.onFirstFrameAvailable(userId, sessionType);
            }
            // For example, frames of 640x360 report once, later frames of the same size report
            // nothing, and a switch to 1280x720 reports again. The id argument is always 0.
            if (frame.getWidth() != width || frame.getHeight() != height) {
                width = frame.getWidth();
                height = frame.getHeight();
                o.onFrameResolutionChanged(sessionType, width, height, 0, userId);
            }
        }
    }

    /**
     * Created along with the engine and handed to each client in joinRoom. The empty callbacks
     * below are client events the engine does not forward.
     */
    private final VloudClientObserver clientObserver = new VloudClientObserver() {
        @Override
        public void onConnect() {
        }

        @Override
        public void onDisConnect() {
        }

        @Override
        public void onReConnect() {
        }

        @Override
        public void onTryToReConnect() {
        }

        @Override
        public void onReConnectFailed() {
        }

        // Reports code -1 without touching joined or dropped, so the engine still counts the
        // client as in the room.
        @Override
        public void onConnectLost() {
            BJYRtcEventObserver o = observer;
            if (o != null) {
                o.onDisconnected(-1, "connection lost");
            }
        }

        @Override
        public void onConnectFailed(int failCode, String reason) {
            // Marks the client dropped so the next joinRoom replaces it. The failure code goes out
            // through onJoinRoomResult, which carries 0 on success.
            joined = false;
            dropped = true;
            BJYRtcEventObserver o = observer;
            if (o != null) {
                o.onJoinRoomResult(failCode);
            }
        }

        @Override
        public void onUserList(String roomId, VloudUser[] users, int total, int pageSize, int index) {
        }

        @Override
        public void onUserList(String roomId, UsersPageInfo result) {
        }

        @Override
        public void onParticipantJoin(String roomId, VloudUser user) {
        }

        @Override
        public void onParticipantLeft(String roomId, VloudUser user) {
        }

        @Override
        public void onStreamDisconnect(VloudStream stream) {
        }

        @Override
        public void OnStreamError(String error) {
            BJYRtcEventObserver o = observer;
            if (o != null) {
                // Client stream errors carry only text, so they are reported under
                // ERR_PUBLISH_FAILED.
                o.onOccurError(new BJYRtcErrors(BJYRtcErrors.ERR_PUBLISH_FAILED, error));
            }
        }

        @Override
        public void onFailed(int code, String errMsg, int subCode, String subErrMsg) {
            BJYRtcEventObserver o = observer;
            if (o != null) {
                // The client's own code is passed through unchanged; subCode and subErrMsg are not
                // forwarded.
                o.onOccurError(new BJYRtcErrors(code, errMsg));
            }
        }

        @Override
        public void onUpdateStats(String roomId, String token, String liveAddr, boolean screenState, boolean audioStats, boolean videoStats) {
        }

        @Override
        public void onUpdateStats(String roomId, RoomState roomState) {
        }

        @Override
        public void onStreamPublished(VloudStream stream) {
            onPublished(stream);
        }

        @Override
        public void onStreamUnpublished(VloudStream stream) {
            onUnpublished(stream);
        }

        @Override
        public void onClientStateChanged(int state, String reason) {
        }

        @Override
        public void onRoomJoined(String room, VloudRoomInfo roomInfo) {
            // Sets joined before reporting, so a publish called from within onJoinRoomResult(0)
            // already passes its check.
            joined = true;
            BJYRtcEventObserver o = observer;
            if (o != null) {
                o.onJoinRoomResult(0);
            }
        }

        @Override
        public void onRoomSynced(String room, VloudRoomInfo roomInfo) {
        }

        @Override
        public void onLeaveRoom(String room) {
        }

        @Override
        public void onMessage(String room, VloudUser fromId, String msg) {
        }

        @Override
        public void onCustomMessage(String cmdId, MessageInfo messages) {
        }

        @Override
        public void onMessage(String room, MessageInfo messages) {
        }

        @Override
        public void onMessageList(String room, MessageListInfo messageListInfo) {
        }

        @Override
        public void OnRoomError(String error) {
        }

        @Override
        public void onRoomClosed(String room) {
            joined = false;
            // A closed room marks the client dropped so joinRoom can join again, and is reported
            // as onDisconnected with code 0.
            dropped = true;
            BJYRtcEventObserver o = observer;
            if (o != null) {
                o.onDisconnected(0, "room closed");
            }
        }

        @Override
        public void onEvicted(String room, VloudUser evictedUserId) {
            joined = false;
            // Eviction also marks the client dropped. It is reported through onKickout, with the
            // room name in the reason text.
            dropped = true;
            BJYRtcEventObserver o = observer;
            if (o != null) {
                o.onKickout("evicted from room " + room);
            }
        }

        @Override
        public void onChangeMaster(String room, String master) {
        }

        @Override
        public void onTokenExpire(String token) {
        }

        @Override
        public void onTokenWillExpire(String token, int expireInSeconds) {
        }

        @Override
        public void onUserRejoined(String token, UserRejoinedInfo userRejoinedInfo) {
        }

        @Override
        public void OnCreatePresence(VloudPresence vloudPresence, String extra) {
        }

        @Override
        public void OnPubPresence(VloudPresence vloudPresence, String extra) {
        }

        @Override
        public void OnUpdatePresence(VloudPresence vloudPresence, String extra) {
        }

        @Override
        public void OnGetPresenceInfo(VloudPresence vloudPresence, String extra) {
        }

        @Override
        public void OnReleasePresence(VloudPresence vloudPresence, String extra) {
        }

        @Override
        public void OnRequestPresence(VloudPresence vloudPresence, String extra) {
        }

        @Override
        public void OnGetPresencePubs(VloudPresence vloudPresence, String extra) {
        }

        @Override
        public void OnGetPresences(VloudPresence[] vloudPresence, String extra) {
        }

        @Override
        public void OnCreatePresenceFaild(String extra) {
        }

        @Override
        public void OnUpdatePresenceFaild(String extra) {
        }

        @Override
        public void onUpdateUser(String room, VloudUser user, UpdateUserInfo updateUserInfo) {
        }
    };
}
