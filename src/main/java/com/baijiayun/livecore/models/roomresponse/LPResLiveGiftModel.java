package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPUserModel;

import json.JsonField;

public class LPResLiveGiftModel extends LPDataModel {

    @JsonField(value = "user")
    public LPUserModel userModel;
    @JsonField(value = "gift")
    public LPLiveGiftModel giftModel;
    /**
     * Raw int result; its codes are not interpreted in this class.
     */
    @JsonField(value = "result")
    public int result;


    /**
     * These getters return the fields as they are; each object may still be null.
     */
    public LPLiveGiftModel getGiftModel() {
        return giftModel;
    }

    public int getResult() {
        return result;
    }

    public LPUserModel getUserModel() {
        return userModel;
    }
}
