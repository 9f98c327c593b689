// Stand-in for the native-backed stream of the vendor RTC engine (native library vloud_so, not
// served). A local stream captures from the stand-in camera and microphone once previewed or
// published; a remote stream is this client's view of another user's published stream and takes
// frames once subscribed. Room-side work (publish, subscribe, the frames) is done by
// standin.rtc.RtcEngine, the stand-in of the native engine.
package org.jaltavia.webrtc.sdk;

import android.graphics.Bitmap;

import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jaltavia.webrtc.sdk.audio.AudioSink;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.video.IVideoFrameListener;

import standin.rtc.RtcEngine;

public class VloudStreamImp extends VloudStream {
    private final VloudStreamConfig config;
    private final boolean local;
    private final long nativeStream;
    private final List<VideoSink> renders = new CopyOnWriteArrayList<>();
    private final List<AudioSink> audioSinks = new CopyOnWriteArrayList<>();
    private final Map<String, String> relationalMap = new HashMap<>();
    private final Map<String, Object> logos = new LinkedHashMap<>();
    private volatile VloudStreamObserver observer;
    private volatile String roomId;
    private volatile String userId;
    private volatile String streamId;
    private volatile boolean audioEnable;
    private volatile boolean videoEnable;
    private volatile boolean audioTrackEnable = true;
    private volatile boolean videoTrackEnable = true;
    private volatile boolean previewing;
    private volatile boolean published;
    private volatile boolean subscribed;
    private volatile boolean released;
    private volatile double volume = 1.0;
    private volatile int recordVolume = 100;
    private volatile VideoCapturer capturer;
    private volatile IVideoFrameListener localFrameListener;
    private volatile EncMirrorMode mirrorMode = EncMirrorMode.NO_MIRROR;
    private volatile EncRotationMode rotationMode = EncRotationMode.KVIDEOROTATION_0;
    private volatile String bridgeUrl;
    private volatile boolean reportingStatus;
    private volatile int audioLevelInterval;
    private volatile VideoFrame lastFrame;

    /** A local stream. */
    public VloudStreamImp(VloudStreamConfig config) {
        this(config, true, null, null, config.streamId);
    }

    private VloudStreamImp(VloudStreamConfig config, boolean local, String roomId, String userId, String streamId) {
        this.config = config;
        this.local = local;
        this.roomId = roomId;
        this.userId = userId;
        this.streamId = streamId;
        this.audioEnable = config.audioEnable;
        this.videoEnable = config.videoEnable;
        this.nativeStream = RtcEngine.registerStream(this);
    }

    /** Another user's stream as this client sees it. */
    public static VloudStreamImp remote(VloudStreamImp source) {
        return new VloudStreamImp(source.config, false, source.roomId, source.userId, source.streamId);
    }

    /** Set by the engine when a local stream is added to a room. */
    public void attach(String roomId, String userId, String streamId) {
        this.roomId = roomId;
        this.userId = userId;
        this.streamId = streamId;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public boolean isPublished() {
        return published;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isReleased() {
        return released;
    }

    public VideoCapturer getVideoCapturer() {
        return capturer;
    }

    public void notifyState(int state) {
        VloudStreamObserver o = observer;
        if (o != null) {
            o.onStreamStateChanged(this, state);
        }
    }

    public void notifyError(int code, String message) {
        VloudStreamObserver o = observer;
        if (o != null) {
            o.onStreamError(this, code, message);
        }
    }

    /** A video frame reaches this stream: its renders get it while video is on. */
    public void deliverFrame(VideoFrame frame) {
        if (released || !videoEnable || !videoTrackEnable) {
            return;
        }
        lastFrame = frame;
        IVideoFrameListener l = localFrameListener;
        if (local && l != null) {
            l.onCaptureFrame(frame);
        }
        for (VideoSink sink : renders) {
            sink.onFrame(frame);
        }
    }

    /** PCM reaches this stream: its audio sinks get it while audio is on. */
    public void deliverAudio(byte[] pcm, int sampleRate, int channels, int format) {
        if (released || !audioEnable || !audioTrackEnable) {
            return;
        }
        for (AudioSink sink : audioSinks) {
            sink.onData(ByteBuffer.wrap(pcm), 16, sampleRate, channels, format);
        }
    }

    @Override
    public void registerObserver(VloudStreamObserver observer) {
        this.observer = observer;
    }

    @Override
    public void registerDefaultObserver() {
        this.observer = null;
    }

    @Override
    public void unregisterObserver() {
        this.observer = null;
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        if (published) {
            unPublish(false);
        }
        if (subscribed) {
            unSubscribe();
        }
        unPreview();
        renders.clear();
        audioSinks.clear();
        released = true;
        RtcEngine.unregisterStream(nativeStream);
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getStreamId() {
        return streamId;
    }

    @Override
    public VloudStreamConfig getConfig() {
        return config;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    @Override
    public boolean isScreenShare() {
        return config.screenShare;
    }

    @Override
    public boolean isAudioEnable() {
        return audioEnable;
    }

    @Override
    public boolean isVideoEnable() {
        return videoEnable;
    }

    @Override
    public void enableAudio(boolean enable) {
        audioEnable = enable;
    }

    @Override
    public void enableVideo(boolean enable) {
        videoEnable = enable;
    }

    @Override
    public Map<String, String> getRelationalMap() {
        return relationalMap;
    }

    @Override
    public void addSink(AudioSink vloudAudioSink) {
        if (!audioSinks.contains(vloudAudioSink)) {
            audioSinks.add(vloudAudioSink);
        }
    }

    @Override
    public void removeSink(AudioSink vloudAudioSink) {
        audioSinks.remove(vloudAudioSink);
    }

    @Override
    public void enableAudioTrack(boolean enable) {
        audioTrackEnable = enable;
    }

    @Override
    public void enableVideoTrack(boolean enable) {
        videoTrackEnable = enable;
    }

    @Override
    public void preview() {
        if (!local || previewing) {
            return;
        }
        previewing = true;
        VideoCapturer c = capturer;
        if (c != null) {
            c.startCapture(config.width, config.height, config.fps);
        }
        RtcEngine.startCapture(this);
        notifyState(VloudStreamObserver.STATE_PREVIEWING);
    }

    @Override
    public void unPreview() {
        if (!previewing) {
            return;
        }
        previewing = false;
        if (!published) {
            stopCapture();
        }
    }

    private void stopCapture() {
        VideoCapturer c = capturer;
        if (c != null) {
            try {
                c.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        RtcEngine.stopCapture(this);
    }

    @Override
    public void publish() {
        if (!local) {
            notifyError(-1, "a remote stream cannot be published");
            return;
        }
        RtcEngine.publish(this);
    }

    @Override
    public void unPublish() {
        unPublish(true);
    }

    @Override
    public void unPublish(boolean shouldNotify) {
        if (!published) {
            return;
        }
        RtcEngine.unPublish(this, shouldNotify);
        if (!previewing) {
            stopCapture();
        }
    }

    @Override
    public void subscribe() {
        if (local) {
            notifyError(-1, "a local stream cannot be subscribed");
            return;
        }
        if (!subscribed) {
            subscribed = true;
            RtcEngine.subscribe(this);
        }
    }

    @Override
    public void unSubscribe() {
        if (subscribed) {
            subscribed = false;
            RtcEngine.unSubscribe(this);
        }
    }

    @Override
    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }

    @Override
    public void addRender(VideoSink vloudView) {
        if (!renders.contains(vloudView)) {
            renders.add(vloudView);
        }
    }

    @Override
    public void removeRender(VideoSink vloudView) {
        renders.remove(vloudView);
    }

    @Override
    public void addImageLogo(String logoId, Bitmap bitmap, int x, int y, int width, int height, double transparen) {
        logos.put(logoId, bitmap);
    }

    @Override
    public void addImageLogo(String logoId, Bitmap bitmap, int x, int y, double scale) {
        logos.put(logoId, bitmap);
    }

    @Override
    public void addTextLogo(String txtId, String text, String color, int size, int x, int y, int opacity, double transparen) throws IOException {
        if (text == null) {
            throw new IOException("no text for logo " + txtId);
        }
        logos.put(txtId, text);
    }

    @Override
    public void removeLogo(String logoId) {
        logos.remove(logoId);
    }

    public Map<String, Object> getLogos() {
        return logos;
    }

    @Override
    public void replaceVideoTrack(boolean vloudCapturer) {
    }

    @Override
    public void replaceAudioTrack(boolean vloudAudioCapturer) {
    }

    @Override
    public void setVideoMuteImage(Bitmap bitmap, int interval) {
    }

    @Override
    public int getRecordVolume() {
        return recordVolume;
    }

    @Override
    public void setRecordVolume(int volume) {
        recordVolume = volume;
    }

    @Override
    public void setVideoCapture(VideoCapturer capturer, int publishType) {
        this.capturer = capturer;
    }

    @Override
    public void setLocalVideoFrameListener(IVideoFrameListener listener) {
        localFrameListener = listener;
    }

    @Override
    public void setVideoEncoderMirror(EncMirrorMode mode) {
        mirrorMode = mode;
    }

    @Override
    public void setVideoEncoderRotation(EncRotationMode mode) {
        rotationMode = mode;
    }

    @Override
    public void startReportStatus() {
        reportingStatus = true;
    }

    @Override
    public void stopReportStatus() {
        reportingStatus = false;
    }

    @Override
    public long getNativeVloudStream() {
        return nativeStream;
    }

    @Override
    public void startBridge(String bridgeURL, int videoType) {
        bridgeUrl = bridgeURL;
    }

    @Override
    public void startBridge(String bridgeURL, int videoType, int interruption) {
        bridgeUrl = bridgeURL;
    }

    @Override
    public void stopBridge() {
        bridgeUrl = null;
    }

    @Override
    public String getBridgeUrl() {
        return bridgeUrl;
    }

    @Override
    public void startGetAudioLevel(int level) {
        audioLevelInterval = level;
    }

    @Override
    public void stopGetAudioLevel() {
        audioLevelInterval = 0;
    }

    @Override
    public void startLocalAudio(int type) {
        audioEnable = true;
    }

    @Override
    public void requestKeyframe() {
    }

    @Override
    public void toggleVideoStream(int isOn) {
        videoEnable = isOn != 0;
    }

    /** SEI messages ride on video frames: they go out only while the stream is published with video. */
    @Override
    public boolean sendSEIMsg(byte[] json, int repeatCnt) {
        return local && published && videoEnable && json != null && json.length > 0;
    }

    @Override
    public boolean hasVideo() {
        return config.videoEnable || config.screenShare;
    }

    @Override
    public boolean hasAudio() {
        return config.audioEnable;
    }

    @Override
    public void takeSnapshot(VloudStreamSnapshotListener listener) {
        VideoFrame frame = lastFrame;
        listener.onResult(frame == null ? null
                : Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
    }
}
