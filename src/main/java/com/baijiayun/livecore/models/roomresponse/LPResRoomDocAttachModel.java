/*
 * Attach reply that holds only the integer "code".
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomDocAttachModel extends LPResRoomModel {
    @SerializedName(value = "code")
    public int code;
}
