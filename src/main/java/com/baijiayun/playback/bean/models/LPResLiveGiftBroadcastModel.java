/*
 * Gift broadcast listing the gifts under "send_list", each parsed as an LPLiveGiftModel whose
 * transient display fields Gson leaves unset.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间礼物广播
 */
public class LPResLiveGiftBroadcastModel extends LPDataModel {

    @SerializedName("send_list")
    public List<LPLiveGiftModel> giftList;

    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}
