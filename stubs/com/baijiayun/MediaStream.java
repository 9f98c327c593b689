// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): a set of tracks.
package com.baijiayun;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String id;

    public MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void dispose() {
        for (AudioTrack t : audioTracks) {
            t.dispose();
        }
        for (VideoTrack t : videoTracks) {
            t.dispose();
        }
        audioTracks.clear();
        videoTracks.clear();
    }
}
