/*
 * Keeps the state for each stream id: its URL, whether it is being pulled, and for cloud videos
 * the broadcast model with start time and rate. Cloud video URLs come from onCloudVideo; other ids
 * get theirs from setUrl. Every operation goes to the BLiveRtmpEngine instance for the stored
 * context. The playing set holds the ids that have been started and not yet stopped, completed or
 * released.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;

import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The RTMP streams a player pulls over the RTMP engine, by id: cloud videos by their id (their URL
 * from the room's play broadcast) and a mixed stream by the media id it is shown for.
 */
class LPRtmpStreams {
    private final Context context;
    /**
     * An id's URL stays after stop or release, so restart and a later play can reuse it.
     */
    private final Map<String, String> urls = new ConcurrentHashMap<>();
    private final Set<String> playing = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by fid, the same id used for urls and playing.
     */
    private final Map<String, LPPlayCloudVideoModel> cloudVideos = new ConcurrentHashMap<>();

    LPRtmpStreams(Context context) {
        this.context = context;
    }

    private BLiveRtmpEngine engine() {
        // Fetched again on each call instead of being held in a field.
        return BLiveRtmpEngine.getInstance(context);
    }

    /** A cloud video being played (status on) is kept so it can be pulled; status 0 stops it. */
    void onCloudVideo(LPPlayCloudVideoModel model) {
        if (model.status != 0) {
            cloudVideos.put(model.fid, model);
            urls.put(model.fid, model.getUrl());
        } else {
            cloudVideos.remove(model.fid);
            // Stopping sends stopPlay to the engine only if the id was being pulled.
            stop(model.fid);
        }
    }

    boolean isCloudVideo(String id) {
        return cloudVideos.containsKey(id);
    }

    boolean isPlaying(String id) {
        return playing.contains(id);
    }

    Set<String> playingIds() {
        // This is the live set, not a copy, and it changes as streams start and stop.
        return playing;
    }

    void setUrl(String id, String url) {
        urls.put(id, url);
    }

    String getUrl(String id) {
        return urls.get(id);
    }

    /** Starts pulling; a cloud video starts at the time and rate the room told. */
    void play(String id, LPVideoView videoView) {
        playing.add(id);
        // With no view, the engine is given a width and height of 0.
        engine().startPlay(id, urls.get(id), videoView == null ? 0 : videoView.getWidth(), videoView == null ? 0 : videoView.getHeight());
        LPPlayCloudVideoModel cloudVideo = cloudVideos.get(id);
        if (cloudVideo != null) {
            if (cloudVideo.currentTime > 0) {
                // currentTime is multiplied by 1000 because seekTo takes milliseconds (see seek);
                // a currentTime of 90 seeks to 90000.
                engine().seekTo(id, cloudVideo.currentTime * 1000);
            }
            // A rate of 0 or below leaves the engine's default rate.
            if (cloudVideo.playbackRate > 0) {
                engine().setPlaybackRate(id, cloudVideo.playbackRate);
            }
        }
    }

    /** Pulls a stream again from its URL (after a failed pull, a new CDN, or to replay it). */
    void restart(String id) {
        // The stop is sent even if the id is not marked as playing. The new pull has size 0 by 0
        // and no seek or rate.
        engine().stopPlay(id);
        playing.add(id);
        engine().startPlay(id, urls.get(id), 0, 0);
    }

    void stop(String id) {
        // The set removal decides it, so an unknown or already stopped id never reaches the
        // engine.
        if (playing.remove(id)) {
            engine().stopPlay(id);
        }
    }

    void onCompletion(String id) {
        // The engine is not told, so a later stop of this id does not call stopPlay.
        playing.remove(id);
    }

    void pause(String id) {
        engine().pause(id);
    }

    void resume(String id) {
        engine().resume(id);
    }

    void seek(String id, int millis) {
        engine().seekTo(id, millis);
    }

    void setRate(String id, float rate) {
        engine().setPlaybackRate(id, rate);
    }

    int getDuration(String id) {
        return engine().getDuration(id);
    }

    int getCurrentPosition(String id) {
        return engine().getCurrentPosition(id);
    }

    void release() {
        // Iterates over a copy because stop removes entries from the set.
        for (String id : new ArrayList<>(playing)) {
            stop(id);
        }
        cloudVideos.clear();
    }
}
