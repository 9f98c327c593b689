// Stand-in for the legacy live audio/video player of the vendor (native library, not served): it
// keeps its settings and listener, and the process-wide parameters from the room's partner
// config; it opens no link and plays nothing.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;

import org.json.JSONObject;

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

    public void release() {
        released = true;
        listener = null;
    }

    public boolean isReleased() {
        return released;
    }
}
