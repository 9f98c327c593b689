/*
 * Detach reply that holds only the integer "code".
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomDocDetachModel extends LPResRoomModel {
    @SerializedName(value = "code")
    public int code;
}
