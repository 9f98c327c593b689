// Stand-in for the legacy live audio/video player of the vendor (native library, not served): it
// keeps its settings and listener, and the process-wide parameters from the room's partner
// config; it opens no link and plays nothing. Opening the camera or microphone, publishing and
// playing a user are reported as done to the listener on the player's thread.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LivePlayer {
    public interface LivePlayerListener {
        void onAVConnectSuccess(int uid);

        void onAVPlaySuccess(int uid);

        void onAVConnectFailed(int uid);

        void onAVSpeechLevelReport(int level);

        void onAVPlaySwitch(int uid);

        void onAVPlayFailed(int uid);

        void onAVPlayLag(int uid, int lagMs);

        void onAVAudioData(byte[] data);

        void onOpenCameraSuccess();

        void onOpenCameraFailed(boolean permissionDenied);

        void onOpenAudioRecordSuccess();

        void onOpenAudioRecordFailed(boolean permissionDenied);

        void onStreamVideoSizeChanged(int uid, int width, int height);

        void onDownserverDisconnect(int error);

        void onUpserverDisconnect(int error);
    }

    private static volatile JSONObject parameter = new JSONObject();
    private static volatile boolean upstreamSupportUdp;

    private final Context context;
    private volatile LivePlayerListener listener;
    private int localUserId;
    private int audioMode;
    private float volumeLevel = 1f;
    private boolean released;
    private boolean cameraOpen;
    private boolean audioRecordOpen;
    private boolean publishing;
    private final Set<Integer> playing = ConcurrentHashMap.newKeySet();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "liveplayer");
        t.setDaemon(true);
        return t;
    });

    public LivePlayer(Context context) {
        this.context = context;
    }

    public static void setParameter(JSONObject json) {
        parameter = json == null ? new JSONObject() : json;
    }

    public static JSONObject getParameter() {
        return parameter;
    }

    public static void setUpstreamSupportUdp(boolean support) {
        upstreamSupportUdp = support;
    }

    public static boolean isUpstreamSupportUdp() {
        return upstreamSupportUdp;
    }

    public void setLocalUserId(int userId) {
        localUserId = userId;
    }

    public int getLocalUserId() {
        return localUserId;
    }

    public void setAudioMode(int mode) {
        audioMode = mode;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public void setVolumeLevel(float level) {
        volumeLevel = level;
    }

    public float getVolumeLevel() {
        return volumeLevel;
    }

    public void setLivePlayerListener(LivePlayerListener listener) {
        this.listener = listener;
    }

    public LivePlayerListener getLivePlayerListener() {
        return listener;
    }

    private void report(java.util.function.Consumer<LivePlayerListener> event) {
        if (!released) {
            thread.execute(() -> {
                LivePlayerListener l = listener;
                if (l != null) {
                    event.accept(l);
                }
            });
        }
    }

    public void openCamera(Object preview) {
        cameraOpen = true;
        report(LivePlayerListener::onOpenCameraSuccess);
    }

    public void closeCamera() {
        cameraOpen = false;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public void openAudioRecord() {
        audioRecordOpen = true;
        report(LivePlayerListener::onOpenAudioRecordSuccess);
    }

    public void closeAudioRecord() {
        audioRecordOpen = false;
    }

    public boolean isAudioRecordOpen() {
        return audioRecordOpen;
    }

    /** Publishes the open camera and microphone; reported as connected under the local user id. */
    public void publishAV() {
        publishing = true;
        report(l -> l.onAVConnectSuccess(localUserId));
    }

    public void stopPublishAV() {
        publishing = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    /** Plays a user's stream, its video into the view (audio only without one). */
    public void playAV(int uid, Object view) {
        playing.add(uid);
        report(l -> l.onAVPlaySuccess(uid));
    }

    public void closeAV(int uid) {
        playing.remove(uid);
    }

    public boolean isPlaying(int uid) {
        return playing.contains(uid);
    }

    private final Set<Integer> audioMuted = ConcurrentHashMap.newKeySet();
    private final Set<Integer> videoMuted = ConcurrentHashMap.newKeySet();

    public void mutePlayAudio(int uid, boolean mute) {
        if (mute) {
            audioMuted.add(uid);
        } else {
            audioMuted.remove(uid);
        }
    }

    public void mutePlayVideo(int uid, boolean mute) {
        if (mute) {
            videoMuted.add(uid);
        } else {
            videoMuted.remove(uid);
        }
    }

    public boolean isPlayAudioMuted(int uid) {
        return audioMuted.contains(uid);
    }

    public boolean isPlayVideoMuted(int uid) {
        return videoMuted.contains(uid);
    }

    public void release() {
        released = true;
        listener = null;
        playing.clear();
        thread.shutdown();
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * The player's log file (LiveRoom.getAVLogFilePath): the stand-in writes its settings there
     * (user, audio mode, volume, released) each time the path is asked for.
     */
    public String getLogFilePath() {
        java.io.File file = new java.io.File(context.getCacheDir(), "liveplayer/liveplayer.log");
        file.getParentFile().mkdirs();
        try (java.io.FileWriter writer = new java.io.FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " user=" + localUserId + " audioMode=" + audioMode
                    + " volume=" + volumeLevel + " released=" + released + "\n");
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
