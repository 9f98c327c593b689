/*
 * Text overlay settings parsed by Gson, and Serializable so they can be passed as one object. The
 * field initializers supply values such as roll display mode, 30 roll and 3 blink durations, and
 * 0.7 background opacity.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LPHorseLamp implements Serializable {

    @SerializedName("font_size")
    public int fontSize = 14;
    @SerializedName("color")
    public String color = "#000000";
    @SerializedName("opacity")
    public float opacity = 1.0f;
    @SerializedName("count")
    public int count = 1;
    @SerializedName("type")
    public int type;

    @SerializedName("value")
    public String value;
    @SerializedName("font_bold")
    public int fontBold;
    @SerializedName("background_color")
    public String backgroundColor = "#090300";
    @SerializedName("background_opacity")
    public float backgroundOpacity = 0.7f;

    // 标记显示模式，默认 roll：滚动
    @SerializedName("display_mode")
    public String displayMode = "roll";

    // 标记滚动持续时间
    @SerializedName("display_roll_duration")
    public int displayRollDuration = 30;

    // 标记闪烁持续时间
    @SerializedName("display_blink_duration")
    public int displayBlinkDuration = 3;

    /**
     * Sets only the text; every other field keeps its initializer, e.g. fontSize 14 and count 1.
     */
    public LPHorseLamp(String value) {
        this.value = value;
    }

    /**
     * Sets the text, font size and color; the other fields keep their initializers, such as
     * opacity 1.0.
     */
    public LPHorseLamp(String value, int fontSize, String color) {
        this.value = value;
        this.fontSize = fontSize;
        this.color = color;
    }

}
