/*
 * Wraps the gift list that Gson reads from the "send_list" key.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResLiveGiftBroadcastModel extends LPDataModel {

    @SerializedName(value = "send_list")
    public List<LPLiveGiftModel> giftList;

    /**
     * Returns the stored list directly, or null when "send_list" was absent.
     */
    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}
