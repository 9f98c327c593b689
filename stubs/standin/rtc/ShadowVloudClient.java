// Stand-in for the static native methods of org.jaltavia.webrtc.sdk.VloudClient (native library
// vloud_so, not served): under Robolectric (robolectric.properties: instrumentedPackages +
// shadows) they reach this shadow, which drives RtcEngine.
package standin.rtc;

import com.baijiayun.JNILogging;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;

import org.jaltavia.webrtc.sdk.NativeObserverHold;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VloudClient.class, isInAndroidSdk = false)
public class ShadowVloudClient {
    @Implementation
    protected static void nativeClose() {
        RtcEngine.close();
    }

    @Implementation
    protected static NativeObserverHold nativeCreate(String url, VloudClientObserver observer) {
        return new NativeObserverHold(RtcEngine.create(url, observer));
    }

    @Implementation
    protected static void nativeDeleteLoggable() {
    }

    @Implementation
    protected static void nativeDestroy(VloudClient client) {
        RtcEngine.destroy(client);
    }

    @Implementation
    protected static void nativeInit(long nativeAudioModule, long audioEncoderFactory, long audioDecoderFactory,
                                     VideoEncoderFactory videoEncoderFactory, VideoDecoderFactory videoDecoderFactory,
                                     long androidNetworkMonitor, long signalingContext, long iceContext,
                                     long rtcConfig, long audioProcessBuilder) {
        RtcEngine.init();
    }

    @Implementation
    protected static void nativeInitializeAndroidGlobals() {
    }

    @Implementation
    protected static void nativeInitializeFieldTrials(String fieldTrials) {
    }

    @Implementation
    protected static void nativeInjectLoggable(JNILogging jniLogging, int severity) {
    }
}
