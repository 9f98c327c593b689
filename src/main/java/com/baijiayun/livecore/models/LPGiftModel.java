/*
 * Carries a gift event: a float amount, an integer type and its timestamp.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPGiftModel extends LPDataModel {
    @SerializedName("amount")
    public float amount;
    @SerializedName("type")
    public int type;

    @SerializedName("timestamp")
    public long timestamp;
}
