/*
 * Holds a video id with its title and token.
 */
package com.baijiayun.videoplayer.bean;

/** One entry of a video list handed to the player (kept for its callers). */
public class RecordCourseBean {
    public long videoId;
    public String title;
    public String token;
}
