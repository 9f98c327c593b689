/*
 * Callbacks for per-user media failures, lag levels, the speech level, raw audio data and camera
 * or recorder open results; every method is abstract, so an implementer must supply each one.
 */
package com.baijiayun.livecore.wrapper.listener;

/**
 * Told by the AV manager about media failures and lags, per user id.
 */
public interface LPAVListener {
    void onAVConnectFailed(String userId);

    void onAVPublishFailed(String userId);

    void onAVPlayFailed(String userId);

    void onPlayLag(String userId, int level);

    void onPlayLagV1(String userId, int level);

    void onRtmpLag(int level);

    void onAVSpeechLevelReport(int level);

    void onAVAudioData(byte[] data);

    void onOpenCameraFailed(boolean failed);

    void onOpenAudioRecordFailed(boolean failed);
}
