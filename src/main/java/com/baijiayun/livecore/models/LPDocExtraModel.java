/*
 * Holds a document's current view state: page and step, an x/y position, visibility, a fullscreen
 * flag and a scroll offset kept as text.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocExtraModel extends LPDataModel {
    @SerializedName("page")
    public int page;
    @SerializedName("step")
    public int step;
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("visible")
    public int visible;
    @SerializedName("fullscreen")
    public boolean fullscreen;
    @SerializedName("scroll_top")
    public String scrollTop;
}
