/*
 * Wraps the full gift list that Gson reads from "gift_list".
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 所有礼物
 */
public class LPResLiveGiftAllModel extends LPDataModel {

    @SerializedName(value = "gift_list")
    public List<LPLiveGiftModel> giftList;

    /**
     * Returns the list itself, or null when the key was missing.
     */
    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}
