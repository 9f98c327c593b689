package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

/** One text line of a document's outline: the text and the page it names. */
public class RoomOutlineTextBean {
    @SerializedName("text")
    public String text;
    @SerializedName("page")
    public int page;
    @SerializedName("level")
    public int level;
}
