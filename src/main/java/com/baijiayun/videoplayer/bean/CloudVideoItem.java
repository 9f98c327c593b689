package com.baijiayun.videoplayer.bean;

import json.JsonField;

/**
 * Each field binds from the JSON key named in its annotation.
 */
public class CloudVideoItem {
    @JsonField("cover")
    public String cover;   //封面图片
    @JsonField("fid")
    public String fid;  //视频ID
    @JsonField("mp3")
    public String mp3;  //音频 url
    @JsonField("mp3Size")
    public int mp3Size;  //音频大小
    @JsonField("urls")
    public CDNInfo[] urls;  //视频地址
}
