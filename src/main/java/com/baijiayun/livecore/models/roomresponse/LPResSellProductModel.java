/*
 * A plain Gson model with two getters. total is a field of its own, and nothing here ties it to
 * the size of productModels, which is null when "list" is missing.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveProductModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the room's goods.
 */
public class LPResSellProductModel extends LPDataModel {
    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public List<LPLiveProductModel> productModels;

    public int getTotal() {
        return total;
    }

    public List<LPLiveProductModel> getProductModels() {
        return productModels;
    }
}
