/*
 * Pairs a video id with a saved position and duration.
 */
package com.baijiayun.videoplayer.bean;

/** A saved play position; entries are the same when their video ids are. */
public class BreakPointMemoryModel {
    public long videoId;
    public int pos;
    public int duration;

    public BreakPointMemoryModel(long videoId, int pos, int duration) {
        this.videoId = videoId;
        this.pos = pos;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        // Position and duration are ignored, so looking up or removing an entry in a collection
        // matches any entry with that video id.
        return o instanceof BreakPointMemoryModel && ((BreakPointMemoryModel) o).videoId == videoId;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to stay consistent with equals.
        return Long.hashCode(videoId);
    }
}
