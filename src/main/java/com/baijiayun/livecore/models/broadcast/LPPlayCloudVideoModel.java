/*
 * Gson-mapped command to play a cloud video, carrying sender, file id, a map of URLs by format,
 * status, playback position and rate. getUrl reduces the map to one URL, and toString prints that
 * URL instead of the whole map.
 */
package com.baijiayun.livecore.models.broadcast;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class LPPlayCloudVideoModel extends LPDataModel {

    @SerializedName("from_id")
    public String fromId;

    @SerializedName("fid")
    public String fid;

    @SerializedName("url_list")
    public HashMap<String, String> urlList;
    public int status;
    @SerializedName("current_time")
    public int currentTime;
    @SerializedName("playback_rate")
    public float playbackRate;

    /**
     * Marked transient, so Gson neither reads nor writes it; it starts as false and is only
     * changed in code.
     */
    public transient boolean isFromBroadcastCache = false;

    /**
     * Takes the first non-empty URL in the order flv, mp4, m3u8; for example {mp4: a, m3u8: b}
     * yields a. Returns an empty string when urlList is null, but when the map holds none of these
     * URLs it returns the last lookup's value, which may be null.
     */
    public String getUrl() {
        if (urlList == null) {
            return "";
        }
        String url = urlList.get("flv");
        if (TextUtils.isEmpty(url)) {
            url = urlList.get("mp4");
        }
        if (TextUtils.isEmpty(url)) {
            url = urlList.get("m3u8");
        }
        return url;
    }

    @Override
    public String toString() {
        return "LPPlayCloudVideoModel{" +
                "fromId='" + fromId + '\'' +
                ", fid='" + fid + '\'' +
                ", url=" + getUrl() +
                ", status=" + status +
                ", currentTime=" + currentTime +
                ", playbackRate=" + playbackRate +
                ", isFromBroadcastCache=" + isFromBroadcastCache +
                '}';
    }
}
