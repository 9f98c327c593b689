/*
 * Bundles one loss-rate report: a rate, media id, user id and type. Its only declared constructor
 * takes all four values at once.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPPresenterLossRateModel extends LPDataModel {
    public int rate;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("type")
    public int type;

    public LPPresenterLossRateModel(int rate, String mediaId, String userId, int type) {
        this.rate = rate;
        this.mediaId = mediaId;
        this.userId = userId;
        this.type = type;
    }
}
