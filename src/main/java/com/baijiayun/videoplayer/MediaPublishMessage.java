/*
 * Holds a media_publish signal, with flags for whether audio and video are on, on top of the
 * shared message fields.
 */
package com.baijiayun.videoplayer;

import com.google.gson.annotations.SerializedName;

/** A media_publish signal as parsed from its JSON (offsets by ShapeMessageBase's keys). */
public class MediaPublishMessage extends ShapeMessageBase {
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("video_on")
    public boolean videoOn;

    public MediaPublishMessage() {
        // Starts with no data and offset -1; deserialization fills the fields after this
        // no-argument constructor runs.
        super(null, -1, "media_publish");
    }
}
