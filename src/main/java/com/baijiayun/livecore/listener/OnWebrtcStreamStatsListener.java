/*
 * One callback with the local stream's statistics and, keyed by a string per remote stream, that
 * stream's statistics, both taken from the RTC engine's observer types.
 */
package com.baijiayun.livecore.listener;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;

import java.util.Map;

/**
 * Given the WebRTC stream statistics every few seconds (LiveRoom.setOnWebrtcStreamStats): the
 * latest upload statistics and the latest download statistics of each remote user.
 */
public interface OnWebrtcStreamStatsListener {
    void onStreamStats(BJYRtcEventObserver.LocalStreamStats localStats, Map<String, BJYRtcEventObserver.RemoteStreamStats> remoteStats);
}
