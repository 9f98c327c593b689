/*
 * Holds three int switches that Gson fills from the keys in the @SerializedName annotations; a key
 * missing from the JSON leaves its field at 0.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * The room's "feature_config" switches from the enter-room reply (overlaid by partner_config).
 */
public class LPFeatureConfig extends LPDataModel {
    @SerializedName("enable_share")
    public int enableShare;

    @SerializedName("enable_like")
    public int enableLike;

    @SerializedName("enable_use_homework")
    public int enableUseHomework;
}
