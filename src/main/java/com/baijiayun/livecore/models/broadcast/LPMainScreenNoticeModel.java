/*
 * Gson-mapped text and styling of a main-screen notice. Colours are kept as strings,
 * transparencies and roll interval as ints, and font size as a float.
 */
package com.baijiayun.livecore.models.broadcast;

import com.google.gson.annotations.SerializedName;

public class LPMainScreenNoticeModel {

    public String link;

    public String content;

    @SerializedName("bg_color")
    public String bgColor;

    @SerializedName("bg_transparency")
    public int bgTransparency;

    @SerializedName("roll_interval")
    public int rollInterval;

    @SerializedName("font_color")
    public String fontColor;

    /**
     * The only float field, so a fractional font size in the JSON is kept.
     */
    @SerializedName("font_size")
    public float fontSize;

    @SerializedName("font_transparency")
    public int fontTransparency;

    @SerializedName("border_color")
    public String borderColor;
}
