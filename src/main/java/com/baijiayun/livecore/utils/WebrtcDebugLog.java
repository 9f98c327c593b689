/*
 * Collects the newest local stats and the newest remote stats per uid. A self-reposting runnable
 * on the main looper hands the listener a snapshot every interval. setListener restarts that
 * cycle, and release stops it and drops everything collected.
 */
package com.baijiayun.livecore.utils;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest WebRTC stream statistics the engine reports and hands them to the listener
 * every given number of seconds on the main thread.
 */
public class WebrtcDebugLog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BJYRtcEventObserver.LocalStreamStats localStats;
    /**
     * Keyed by stats.uid, so each remote stream's newer report replaces its older one.
     */
    private final Map<String, BJYRtcEventObserver.RemoteStreamStats> remoteStats = new HashMap<>();
    private OnWebrtcStreamStatsListener listener;
    private long intervalMillis;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            // A copy of the map is passed, so later puts do not change what the listener holds.
            listener.onStreamStats(localStats, new HashMap<>(remoteStats));
            // Reposting itself keeps the reports going until setListener or release removes the
            // callback.
            handler.postDelayed(this, intervalMillis);
        }
    };

    public void putLocalStreamState(BJYRtcEventObserver.LocalStreamStats stats) {
        localStats = stats;
    }

    public void putRemoteStreamState(BJYRtcEventObserver.RemoteStreamStats stats) {
        remoteStats.put(stats.uid, stats);
    }

    /** Reports every sec seconds to the listener; 0 or no listener stops the reports. */
    public void setListener(int sec, OnWebrtcStreamStatsListener listener) {
        // Removing first keeps repeated calls from running two report chains at once.
        handler.removeCallbacks(report);
        this.listener = listener;
        // Multiplying by a long keeps a large second count from overflowing int.
        this.intervalMillis = sec * 1000L;
        if (listener != null && sec > 0) {
            handler.postDelayed(report, intervalMillis);
        }
    }

    public void release() {
        handler.removeCallbacks(report);
        listener = null;
        localStats = null;
        remoteStats.clear();
    }
}
