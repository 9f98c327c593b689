/*
 * Gson reply that pairs a user and a gift with an integer result code, each exposed through a
 * plain getter.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPUserModel;

import com.google.gson.annotations.SerializedName;

public class LPResLiveGiftModel extends LPDataModel {

    @SerializedName(value = "user")
    public LPUserModel userModel;
    @SerializedName(value = "gift")
    public LPLiveGiftModel giftModel;
    /**
     * Stays 0 when the "result" key is missing from the reply.
     */
    @SerializedName(value = "result")
    public int result;


    /**
     * Returns null when the reply has no "gift" object.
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
