package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;

import json.JsonField;

import java.util.List;

/**
 * 所有礼物
 */
public class LPResLiveGiftAllModel extends LPDataModel {

    @JsonField(value = "gift_list")
    public List<LPLiveGiftModel> giftList;

    /**
     * Returns the list itself, not a copy; null until "gift_list" is set.
     */
    public List<LPLiveGiftModel> getGiftList() {
        return giftList;
    }
}
