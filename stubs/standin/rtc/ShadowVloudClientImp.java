// Stand-in for the native methods of org.jaltavia.webrtc.sdk.VloudClientImp (native library
// vloud_so, not served): under Robolectric they reach this shadow, which drives RtcEngine. Native
// calls without a room-side effect here (music mixing, presence, statistics) keep the defaults.
package standin.rtc;

import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = VloudClientImp.class, isInAndroidSdk = false)
public class ShadowVloudClientImp {
    @RealObject
    private VloudClientImp realObject;

    private RtcEngine.Client client() {
        RtcEngine.Client c = RtcEngine.client(realObject);
        if (c == null) {
            throw new IllegalStateException("VloudClient used after destroy");
        }
        return c;
    }

    @Implementation
    protected void nativeJoinRoom(JoinConfig config, int timeoutMs, String token) {
        RtcEngine.joinRoom(client(), config);
    }

    @Implementation
    protected void nativeLeaveRoom() {
        RtcEngine.leaveRoom(client());
    }

    @Implementation
    protected void nativeReleaseRoom() {
        RtcEngine.leaveRoom(client());
    }

    @Implementation
    protected void nativeAddStream(long nativeStream) {
        RtcEngine.addStream(client(), nativeStream);
    }

    @Implementation
    protected void nativeRemoveStream(long nativeStream) {
        RtcEngine.removeStream(client(), nativeStream);
    }

    @Implementation
    protected void nativeSendMessage(int cmdId, String to, String message) {
        RtcEngine.sendMessage(client(), cmdId, to, message);
    }

    @Implementation
    protected void nativeSendCustomMessage(String cmdId, String message) {
        RtcEngine.sendCustomMessage(client(), cmdId, message);
    }

    @Implementation
    protected void nativeGetMessageList(int startSeq, int endSeq) {
        RtcEngine.getMessageList(client(), startSeq, endSeq);
    }

    @Implementation
    protected VloudUser nativeGetUser(String userId) {
        return RtcEngine.getUser(client(), userId);
    }

    @Implementation
    protected void nativeGetUserList(int index, int pageSize) {
        RtcEngine.getUserList(client(), index, pageSize);
    }

    @Implementation
    protected void nativeEvictUser(String user) {
        RtcEngine.evictUser(client(), user);
    }

    @Implementation
    protected void nativeChangeMaster(String newMaster) {
        RtcEngine.changeMaster(client(), newMaster);
    }

    @Implementation
    protected void nativeUpdateRoomState(RoomState roomState) {
        RtcEngine.updateRoomState(client(), roomState);
    }

    @Implementation
    protected void nativeUpdateUser(String userId, UpdateUserInfo userInfo) {
        RtcEngine.updateUser(client(), userId, userInfo);
    }
}
