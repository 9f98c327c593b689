/*
 * Maps the reply envelope with a code, a message and the video item.
 */
package com.baijiayun.videoplayer.bean;

/** Envelope of /vod/video/getPlayUrl: {code, msg, data}. */
public class VideoData {
    public int code;
    public String msg;
    public VideoItem data;
}
