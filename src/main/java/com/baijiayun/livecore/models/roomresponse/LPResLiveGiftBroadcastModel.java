package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;

import json.JsonField;

import java.util.List;

public class LPResLiveGiftBroadcastModel extends LPDataModel {

    /**
     * Same field name as in the all-gifts model, but read from "send_list".
     */
    @JsonField(value = "send_list")
    public List<LPLiveGiftModel> giftList;

    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}
