package com.baijiayun.videoplayer.bean;

import annotation.NonNull;

import json.JsonField;

import java.io.Serializable;

public class SubtitleItem implements Serializable{
    public int id;
    public String name;
    @JsonField("video_id")
    public long videoId;
    @JsonField("partner_id")
    public String partnerId;
    public String url;
    @JsonField("is_default")
    public boolean isDefault;
    @JsonField("update_time")
    public String updateTime;
    @JsonField("create_time")
    public String createTime;

    /**
     * The string form is only the name, so any list that prints items shows subtitle names.
     */
    @Override
    @NonNull
    public String toString() {
        return name;
    }
}
