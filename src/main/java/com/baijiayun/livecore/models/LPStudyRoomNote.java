/*
 * Two strings, title and content, parsed under their own names.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The tip shown in a self-study room.
 */
public class LPStudyRoomNote extends LPDataModel {
    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;
}
