/*
 * Cloud-video play event: source and file ids, stream URLs by format, status, current time and
 * playback rate, plus a transient cache flag that Gson neither reads nor writes.
 */
package com.baijiayun.playback.bean.models;

import android.text.TextUtils;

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

    public transient boolean isFromBroadcastCache;

    /**
     * Picks a URL in the order flv, mp4, m3u8, moving on when a key is missing or empty; for
     * example {"mp4":"a","m3u8":"b"} gives "a". A null map gives "", but a map lacking all three
     * keys gives whatever the m3u8 lookup returns, possibly null.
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
