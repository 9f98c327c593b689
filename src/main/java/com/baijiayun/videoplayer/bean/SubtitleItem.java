/*
 * One subtitle track read from JSON: an id, a name, video and partner ids, a file URL, a default
 * flag, and timestamps kept as strings.
 */
package com.baijiayun.videoplayer.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubtitleItem implements Serializable{
    public int id;
    public String name;
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("partner_id")
    public String partnerId;
    public String url;
    @SerializedName("is_default")
    public boolean isDefault;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("create_time")
    public String createTime;

    @Override
    @NonNull
    public String toString() {
        // Returns only the name, so two tracks with the same name print the same.
        return name;
    }
}
