/*
 * Gson fills each field from the key in its annotation. width and height stay 0 when the message
 * has none, and the gift fields stay null outside reward messages.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" part of a chat message: its kind ("emoji", "image", "reward-gift", ...) and the
 * picture it carries.
 */
public class LPMessageDataModel extends LPDataModel {
    /**
     * The kind decides which of the other fields are set.
     */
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

    /** The gift's name in a "reward-gift" message (empty for "reward-cash"). Added for the live-show chat. */
    @SerializedName("gift_name")
    public String giftName;

    /** The gift's picture URL in a "reward-gift" message. Added for the live-show chat. */
    @SerializedName("gift_img")
    public String giftImg;

    /** The amount of a reward, as written in the message. Added for the live-show chat. */
    @SerializedName("price")
    public String price;
}
