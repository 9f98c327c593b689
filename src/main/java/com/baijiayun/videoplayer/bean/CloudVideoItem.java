/*
 * Record mapped from JSON by Gson for a cloud video: a cover image, a video id, an audio URL and
 * its size, and an array of CDN addresses.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

public class CloudVideoItem {
    @SerializedName("cover")
    public String cover;   //封面图片
    @SerializedName("fid")
    public String fid;  //视频ID
    @SerializedName("mp3")
    public String mp3;  //音频 url
    @SerializedName("mp3Size")
    public int mp3Size;  //音频大小
    @SerializedName("urls")
    public CDNInfo[] urls;  //视频地址
}
