/*
 * Implements the room client on top of a native engine through JNI. Each public method forwards
 * its arguments to a private native method, unwrapping streams and presences into their native
 * handles and adding fixed timeouts for joining and for statistics. The client handle is checked
 * as nonzero at construction, and native code reads it back through getNativeVloudClient, along
 * with the observer handles from the holder. Events travel the other way: native code invokes the
 * nested observer interfaces and builds the nested value classes through their private
 * constructors. Calling dispose zeroes the handle, so native code that reads it afterwards gets 0.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;
import com.baijiayun.audio.WebRtcAudioControl;

import androidx.annotation.NonNull;

import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;
import org.jaltavia.webrtc.sdk.bean.VloudRoomInfo;

public class VloudClientImp extends VloudClient {
    /**
     * Handle of the native client. It is nonzero from construction until dispose sets it to 0.
     * None of the native methods take it as an argument, so native code reads it through
     * getNativeVloudClient.
     */
    private long nativeClient;
    /**
     * Supplies the array of native observer handles that getNativeObserver hands to native code.
     */
    private NativeObserverHold observerHold;
    /**
     * Wrapper whose inner observer setObserver replaces; the wrapper instance itself is fixed at
     * construction.
     */
    private DefaultVloudClientObserver observer;

    public VloudClientImp(long nativeClient, NativeObserverHold observerHold, DefaultVloudClientObserver observer) {
        // A zero handle means there is no native client, so construction fails at once instead of
        // carrying 0 into later native calls.
        if (nativeClient == 0) {
            throw new RuntimeException("Failed to construct VloudClientImpl with empty native client!");
        }
        this.nativeClient = nativeClient;
        this.observerHold = observerHold;
        this.observer = observer;
    }

    @Override
    public void setReconnectConfig(VloudConnectConfig config) {
        nativeSetConnectConfig(config);
    }

    @Override
    public void joinRoom(JoinConfig config, String token) {
        // The join timeout is fixed here at 8 * 1000 = 8000 ms and callers cannot change it,
        // whereas reConnect takes its timeout from the caller.
        nativeJoinRoom(config, 8 * 1000, token);
    }

    @Override
    public void leaveRoom() {
        nativeLeaveRoom();
    }

    @Override
    public void updateRoom(RoomState roomState) {
        nativeUpdateRoomState(roomState);
    }

    @Override
    public void releaseRoom() {
        nativeReleaseRoom();
    }

    @Override
    public void refreshToken(String token) {
        nativeRefreshToken(token);
    }

    @Override
    public void reConnect(String token, int timeout) {
        nativeReConnect(token, timeout);
    }

    @Override
    public void evictUser(String user) {
        nativeEvictUser(user);
    }

    @Override
    public void updateUser(String userId, UpdateUserInfo userInfo) {
        nativeUpdateUser(userId, userInfo);
    }

    @Override
    public void changeMaster(String newMaster) {
        nativeChangeMaster(newMaster);
    }

    @Override
    public void setObserver(@NonNull VloudClientObserver observer) {
        // Does not replace the wrapper given at construction; it installs the caller's observer
        // inside it, so native callbacks keep reaching the same wrapper object.
        this.observer.setObserver(observer);
    }

    @Override
    public void addStream(@NonNull VloudStream stream) {
        // Only the stream's native handle crosses into native code. The same handle is what
        // removeStream passes to identify the stream.
        nativeAddStream(stream.getNativeVloudStream());
    }

    @Override
    public void removeStream(@NonNull VloudStream stream) {
        nativeRemoveStream(stream.getNativeVloudStream());
    }

    @Override
    public void setSystemVolumeType(@NonNull int type) {
        // Goes to a static setter for the audio track usage attribute rather than to the native
        // client, so it does not use this client's handle, even after dispose.
        WebRtcAudioControl.setAudioTrackUsageAttribute(type);
    }

    @Override
    public void sendMessage(int cmdId, String to, String message) {
        // Takes a numeric command id and a target user, while sendCustomMessage takes a string
        // command id and no target.
        nativeSendMessage(cmdId, to, message);
    }

    @Override
    public void sendCustomMessage(String cmdId, String message) {
        nativeSendCustomMessage(cmdId, message);
    }

    @Override
    public void dataChannelSendMessage(String message) {
        nativeDataChannelSendMessage(message);
    }

    @Override
    public void getMessageList(int startSeq, int endSeq) {
        // Returns nothing; ClientObserver.onMessageList receives a MessageListInfo holding
        // startSeq, endSeq and the message array.
        nativeGetMessageList(startSeq, endSeq);
    }

    @Override
    public VloudUser getUser(String userId) {
        // Unlike getUserList, this answers synchronously with a VloudUser built by native code.
        return nativeGetUser(userId);
    }

    @Override
    public void getUserList(int index, int pageSize) {
        // Returns nothing; ClientObserver.onUserList with UsersPageInfo carries total, pageSize
        // and index together with the page of users.
        nativeGetUserList(index, pageSize);
    }

    @Override
    public void dispose() {
        // Only zeroes the Java-side handle; from then on getNativeVloudClient reports 0 to native
        // code.
        nativeClient = 0;
    }

    @CalledByNative
    public long getNativeVloudClient() {
        return this.nativeClient;
    }

    @CalledByNative
    public Long[] getNativeObserver() {
        // Returns the holder's array itself rather than a copy, so native code sees the same Long
        // elements the holder stores.
        return observerHold.nativeObservers;
    }

    @Override
    public void appToggleBackground(boolean isToBackground) {
        nativeAppToggleBackground(isToBackground);
    }

    @Override
    public void setComments(String comments) {
        nativeSetComments(comments);
    }

    @Override
    public void statisticsStatus(boolean enable, int type, int interval) {
        // The caller sets the interval, but the timeoutMs argument is fixed at 5 * 1000 = 5000 ms.
        nativeStatisticsStatus(enable, type, interval, 5 * 1000);
    }

    @Override
    public void AddDevice(VloudDevice device) {
        // Hands native code the VloudDevice object, whose @CalledByNative getters it can call to
        // read device, load and network information.
        nativeAddDevice(device);
    }

    @Override
    public boolean StartPlayMusic(VloudMusicParam param) {
        // Unpacks id, path and publish from the parameter object. That id is what the stop, pause,
        // resume, seek, per-track volume, speed, pitch and observer calls take to address this
        // track. The native boolean result is returned as is.
        return nativeStartPlayMusic(param.id, param.path, param.publish);
    }

    @Override
    public void StopPlayMusic(int id) {
        nativeStopPlayMusic(id);
    }

    @Override
    public void PausePlayMusic(int id) {
        nativePausePlayMusic(id);
    }

    @Override
    public void ResumePlayMusic(int id) {
        nativeResumePlayMusic(id);
    }

    @Override
    public void SeekMusicToPosInMS(int id, int millisSecond) {
        // Position is in milliseconds, the same unit GetMusicCurrentPosInMS returns.
        nativeSeekMusicToPosInMS(id, millisSecond);
    }

    @Override
    public long GetMusicDurationInMS(String path) {
        // Keyed by file path, unlike the position query, which is keyed by play id.
        return nativeGetMusicDurationInMS(path);
    }

    @Override
    public long GetMusicCurrentPosInMS(int id) {
        return nativeGetMusicCurrentPosInMS(id);
    }

    @Override
    public void SetAllMusicVolume(int volume) {
        // Applies one volume to every track, while the publish and playout setters below take a
        // single track id.
        nativeSetAllMusicVolume(volume);
    }

    @Override
    public void SetMusicPublishVolume(int id, int volume) {
        nativeSetMusicPublishVolume(id, volume);
    }

    @Override
    public void SetMusicPlayoutVolume(int id, int volume) {
        nativeSetMusicPlayoutVolume(id, volume);
    }

    @Override
    public void SetVoiceEarMonitorVolume(int volume) {
        nativeSetVoiceEarMonitorVolume(volume);
    }

    @Override
    public void SetMusicSpeedRate(int id, float rate) {
        nativeSetMusicSpeedRate(id, rate);
    }

    @Override
    public void SetMusicPitch(int id, float pitch) {
        nativeSetMusicPitch(id, pitch);
    }

    @Override
    public void EnableVoiceEarMonitor(boolean enable) {
        nativeEnableVoiceEarMonitor(enable);
    }

    @Override
    public void SetMusicObserver(int id, VloudMusicObserver observer) {
        nativeSetMusicObserver(id, observer);
    }

    @Override
    public void CreatePresence(boolean isGlobal, String data) {
        // Starts from a flag and data only, with no existing presence handle; ClientObserver
        // declares OnCreatePresence and OnCreatePresenceFaild alongside it.
        nativeCreatePresence(isGlobal, data);
    }

    @Override
    public void GetPresenceInfo(@NonNull VloudPresence vloudPresence) {
        // Presence calls send only the presence's native handle. ClientObserver declares matching
        // On...Presence callbacks that receive a VloudPresence and an extra string.
        nativeGetPresenceInfo(vloudPresence.getNativePresence());
    }

    @Override
    public void GetPresencePubs(@NonNull VloudPresence vloudPresence, long version, long size) {
        nativeGetPresencePubs(vloudPresence.getNativePresence(), version, size);
    }

    @Override
    public void PubPresence(@NonNull VloudPresence vloudPresence, String data) {
        nativePubPresence(vloudPresence.getNativePresence(), data);
    }

    @Override
    public void UpdatePresence(@NonNull VloudPresence vloudPresenc, Boolean isGlobal, String data, String extra) {
        // isGlobal is a boxed Boolean, so a null reaches the native method as a null object rather
        // than being turned into false.
        nativeUpdatePresence(vloudPresenc.getNativePresence(), isGlobal, data, extra);
    }

    @Override
    public void ReleasePresence(@NonNull VloudPresence vloudPresence) {
        nativeReleasePresence(vloudPresence.getNativePresence());
    }

    @Override
    public void RequestPresence(@NonNull VloudPresence vloudPresence) {
        nativeRequestPresence(vloudPresence.getNativePresence());
    }

    /**
     * No native method here receives the client handle; native code can read it through
     * getNativeVloudClient.
     */
    private native void nativeAddDevice(VloudDevice device);

    private native void nativeAddStream(long nativeStream);

    private native void nativeAddStreamToRoom(String roomId, long nativeStream);

    private native void nativeAppToggleBackground(boolean isToBackground);

    private native void nativeChangeMaster(String newMaster);

    private native void nativeCreatePresence(boolean isGlobal, String data);

    private native void nativeDataChannelSendMessage(String message);

    private native void nativeEnableVoiceEarMonitor(boolean enable);

    private native void nativeEvictUser(String user);

    private native void nativeGetMessageList(int startSeq, int endSeq);

    private native long nativeGetMusicCurrentPosInMS(int id);

    private native long nativeGetMusicDurationInMS(String path);

    private native void nativeGetPresenceInfo(long nativePresence);

    private native void nativeGetPresencePubs(long nativePresence, long version, long size);

    private native VloudUser nativeGetUser(String userId);

    private native void nativeGetUserList(int index, int pageSize);

    private native void nativeJoinRoom(JoinConfig config, int timeoutMs, String token);

    private native void nativeLeaveRoom();

    private native void nativePausePlayMusic(int id);

    private native void nativePubPresence(long nativePresence, String data);

    private native void nativeReConnect(String token, int timeout);

    private native void nativeRefreshToken(String token);

    private native void nativeReleasePresence(long nativePresence);

    private native void nativeReleaseRoom();

    private native void nativeRemoveStream(long nativeStream);

    private native void nativeRequestPresence(long nativePresence);

    private native void nativeResumePlayMusic(int id);

    private native void nativeSeekMusicToPosInMS(int id, int millisSecond);

    private native void nativeSendCustomMessage(String cmdId, String message);

    private native void nativeSendMessage(int cmdId, String to, String message);

    private native void nativeSetAllMusicVolume(int volume);

    private native void nativeSetComments(String comments);

    private native void nativeSetConnectConfig(VloudConnectConfig config);

    private native void nativeSetMusicObserver(int id, VloudMusicObserver observer);

    private native void nativeSetMusicPitch(int id, float pitch);

    private native void nativeSetMusicPlayoutVolume(int id, int volume);

    private native void nativeSetMusicPublishVolume(int id, int volume);

    private native void nativeSetMusicSpeedRate(int id, float rate);

    private native void nativeSetVoiceEarMonitorVolume(int volume);

    private native void nativeSharedRoom(String roomId);

    private native boolean nativeStartPlayMusic(int id, String path, boolean publish);

    private native void nativeStatisticsStatus(boolean enable, int type, int interval, int timeoutMs);

    private native void nativeStopPlayMusic(int id);

    private native void nativeUnSharedRoom(String roomId);

    private native void nativeUpdatePresence(long nativePresence, Boolean isGlobal, String data, String extra);

    private native void nativeUpdateRoom(Boolean audioState, Boolean videoState, String extra);

    private native void nativeUpdateRoomState(RoomState roomState);

    private native void nativeUpdateUser(String userId, UpdateUserInfo userInfo);

    /**
     * Connection lifecycle callbacks invoked by native code; only onConnectFailed carries a
     * failure code and reason.
     */
    public interface ConnectObserver {
        @CalledByNative("ConnectObserver")
        void onConnect();

        @CalledByNative("ConnectObserver")
        void onDisConnect();

        @CalledByNative("ConnectObserver")
        void onReConnect();

        @CalledByNative("ConnectObserver")
        void onTryToReConnect();

        @CalledByNative("ConnectObserver")
        void onReConnectFailed();

        @CalledByNative("ConnectObserver")
        void onConnectLost();

        @CalledByNative("ConnectObserver")
        void onConnectFailed(int failCode, String reason);
    }

    /**
     * Room, user, stream, message, token and presence events invoked by native code. The
     * deprecated overloads sit beside the ones taking UsersPageInfo, RoomState and MessageInfo,
     * and since none has a default body, an implementation must provide all of them.
     */
    public interface ClientObserver {
        @Deprecated
        @CalledByNative("ClientObserver")
        void onUserList(String roomId, VloudUser[] users, int total, int pageSize, int index);

        @CalledByNative("ClientObserver")
        void onUserList(String roomId, UsersPageInfo result);

        @CalledByNative("ClientObserver")
        void onParticipantJoin(String roomId, VloudUser user);

        @CalledByNative("ClientObserver")
        void onParticipantLeft(String roomId, VloudUser user);

        @CalledByNative("ClientObserver")
        void onStreamDisconnect(VloudStream stream);

        @CalledByNative("ClientObserver")
        void OnStreamError(String error);

        @CalledByNative("ClientObserver")
        void onFailed(int code, String errMsg, int subCode, String subErrMsg);

        @Deprecated
        @CalledByNative("ClientObserver")
        void onUpdateStats(String roomId, String token, String liveAddr, boolean screenState, boolean audioStats, boolean videoStats);

        @CalledByNative("ClientObserver")
        void onUpdateStats(String roomId, RoomState roomState);

        @CalledByNative("ClientObserver")
        void onStreamPublished(VloudStream stream);

        @CalledByNative("ClientObserver")
        void onStreamUnpublished(VloudStream stream);

        @CalledByNative("ClientObserver")
        void onClientStateChanged(int state, String reason);

        @CalledByNative("ClientObserver")
        void onRoomJoined(String room, VloudRoomInfo roomInfo);

        @CalledByNative("ClientObserver")
        void onRoomSynced(String room, VloudRoomInfo roomInfo);

        @CalledByNative("ClientObserver")
        void onLeaveRoom(String room);

        @Deprecated
        @CalledByNative("ClientObserver")
        void onMessage(String room, VloudUser fromId, String msg);

        @CalledByNative("ClientObserver")
        void onCustomMessage(String cmdId, MessageInfo messages);

        @CalledByNative("ClientObserver")
        void onMessage(String room, MessageInfo messages);

        @CalledByNative("ClientObserver")
        void onMessageList(String room, MessageListInfo messageListInfo);

        @CalledByNative("ClientObserver")
        void OnRoomError(String error);

        @CalledByNative("ClientObserver")
        void onRoomClosed(String room);

        @CalledByNative("ClientObserver")
        void onEvicted(String room, VloudUser evictedUserId);

        @CalledByNative("ClientObserver")
        void onChangeMaster(String room, String master);

        @CalledByNative("ClientObserver")
        void onTokenExpire(String token);

        /**
         * Gives the seconds left on the token; refreshToken is the client call that passes a new
         * token to native code.
         */
        @CalledByNative("ClientObserver")
        void onTokenWillExpire(String token, int expireInSeconds);

        @CalledByNative("ClientObserver")
        void onUserRejoined(String token, UserRejoinedInfo userRejoinedInfo);

        @CalledByNative("ClientObserver")
        void OnCreatePresence(VloudPresence vloudPresence, String extra);

        @CalledByNative("ClientObserver")
        void OnPubPresence(VloudPresence vloudPresence, String extra);

        @CalledByNative("ClientObserver")
        void OnUpdatePresence(VloudPresence vloudPresence, String extra);

        @CalledByNative("ClientObserver")
        void OnGetPresenceInfo(VloudPresence vloudPresence, String extra);

        @CalledByNative("ClientObserver")
        void OnReleasePresence(VloudPresence vloudPresence, String extra);

        @CalledByNative("ClientObserver")
        void OnRequestPresence(VloudPresence vloudPresence, String extra);

        @CalledByNative("ClientObserver")
        void OnGetPresencePubs(VloudPresence vloudPresence, String extra);

        @CalledByNative("ClientObserver")
        void OnGetPresences(VloudPresence[] vloudPresence, String extra);

        @CalledByNative("ClientObserver")
        void OnCreatePresenceFaild(String extra);

        @CalledByNative("ClientObserver")
        void OnUpdatePresenceFaild(String extra);

        @CalledByNative("ClientObserver")
        void onUpdateUser(String room, VloudUser user, UpdateUserInfo updateUserInfo);
    }

    /**
     * Built by native code through the private constructor, which no Java code in this file calls;
     * the public fields remain mutable afterwards.
     */
    public static class UsersPageInfo {
        @CalledByNative("UsersPageInfo")
        private UsersPageInfo(int total, int pageSize, int index, VloudUser[] users) {
            this.total = total;
            this.pageSize = pageSize;
            this.index = index;
            this.users = users;
        }

        public int total;

        public int pageSize;

        public int index;

        public VloudUser[] users;
    }

    public static class MessageInfo {
        @CalledByNative("MessageInfo")
        private MessageInfo(String roomId, String userId, String to, int msgId, String message, boolean privateMsg, int seq) {
            this.roomId = roomId;
            this.userId = userId;
            this.to = to;
            this.cmdid = msgId;
            this.msg = message;
            this.privateMsg = privateMsg;
            this.seq = seq;
        }

        /**
         * The false and -1 initializers run before the constructor body, which then overwrites
         * both fields, so neither default survives on an instance built by this constructor.
         */
        public boolean privateMsg = false;
        public String roomId;
        public String userId;
        public String to;
        public int cmdid;
        public String msg;
        public int seq = -1;
    }

    public static class MessageListInfo {
        @CalledByNative("MessageListInfo")
        private MessageListInfo(int seqFrom, int seqTo, MessageInfo[] list) {
            this.startSeq = seqFrom;
            this.endSeq = seqTo;
            this.list = list;
        }

        public int startSeq;
        public int endSeq;
        public MessageInfo[] list;
    }

    public static class UserRejoinedInfo {
        @CalledByNative("UserRejoinedInfo")
        private UserRejoinedInfo(String roomId, String userInfo) {
            this.userId = roomId;
            this.info = userInfo;
        }

        public String userId;
        public String info;
    }

    /**
     * Play-state callbacks keyed by musicId; onPlayProgress gives both the position and the total
     * length in milliseconds.
     */
    public interface MusicPlayObserver {
        @CalledByNative("MusicPlayObserver")
        void onStart(int musicId, int code);

        @CalledByNative("MusicPlayObserver")
        void onComplete(int musicId, int code);

        @CalledByNative("MusicPlayObserver")
        void onPlayProgress(int musicId, long progressInMS, long durationInMS);
    }

}
