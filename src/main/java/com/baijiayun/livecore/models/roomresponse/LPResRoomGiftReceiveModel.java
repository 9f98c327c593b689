/*
 * Gift event read by Gson as a gift and its sender and receiver users, exposed through IGiftModel
 * getters.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPGiftModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IGiftModel;

import com.google.gson.annotations.SerializedName;

public class LPResRoomGiftReceiveModel extends LPResRoomModel implements IGiftModel{

    @SerializedName(value = "gift")
    public LPGiftModel gift;
    @SerializedName(value = "from")
    public LPUserModel from;
    @SerializedName(value = "to")
    public LPUserModel to;



    /**
     * Each getter dereferences gift, from or to directly, so the matching JSON object must be
     * present or the call throws NullPointerException.
     */
    @Override
    public int getType() {
        return gift.type;
    }

    @Override
    public float getMoney() {
        return gift.amount;
    }

    @Override
    public String getFromUserId() {
        return from.userId;
    }

    @Override
    public String getToUserId() {
        return to.userId;
    }
}
