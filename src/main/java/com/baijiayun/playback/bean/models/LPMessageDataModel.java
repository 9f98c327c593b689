/*
 * Gson maps each field from the JSON key in its SerializedName. width and height stay 0 and the
 * strings stay null when the message lacks them.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" part of a chat message: its kind ("emoji", "image", "reward-gift", ...) and the
 * picture it carries.
 */
public class LPMessageDataModel extends LPDataModel {
    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;

    @SerializedName("key")
    public String key;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;
}
