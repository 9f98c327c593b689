/*
 * Gson fills the loop setting and the ordered list of videos, each with its address and name. list
 * stays null when the key is absent.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The videos played in the room before the class starts.
 */
public class LPWarmingUpVideoModel extends LPDataModel {
    /**
     * Carried as an int rather than a boolean; nothing here turns it into a flag.
     */
    @SerializedName("is_loop")
    public int isLoop;

    @SerializedName("list")
    public List<Video> list;

    /**
     * Static, so Gson can build entries without an enclosing instance.
     */
    public static class Video {
        @SerializedName("url")
        public String url;

        @SerializedName("name")
        public String name;
    }
}
