/*
 * Carries the like count that Gson reads from "total_count".
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

public class LPResLiveLikeModel extends LPDataModel {
    @SerializedName(value = "total_count")
    public int totalCount;

    /**
     * Stays 0 if the key is absent.
     */
    public int getTotalCount() {
        return totalCount;
    }

}
