// Stand-in for the native methods of org.jaltavia.webrtc.sdk.VloudUser (native library vloud_so,
// not served): a user's info and streams, as RtcEngine knows them.
package standin.rtc;

import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VloudUser.class, isInAndroidSdk = false)
public class ShadowVloudUser {
    @Implementation
    protected VloudUser.UserInfo nativeGetInfo(long nativeUser) {
        return RtcEngine.userInfo(nativeUser);
    }

    @Implementation
    protected VloudStream nativeGetStreamById(long nativeUser, String streamId) {
        return RtcEngine.userStream(nativeUser, streamId);
    }

    @Implementation
    protected VloudStream[] nativeGetStreams(long nativeUser) {
        return RtcEngine.userStreams(nativeUser);
    }
}
