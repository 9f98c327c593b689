/*
 * Reply to a repaint request, whose "code" key Gson maps to a boolean success flag.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * 通知server要重画
 *
 */
public class LPResBdsRepaintModel extends LPDataModel{

    @SerializedName("code")
    public boolean isSuccess;

}
