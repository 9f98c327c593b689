package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import json.JsonField;

/**
 * 通知server要重画
 *
 */
public class LPResBdsRepaintModel extends LPDataModel{

    /**
     * The "code" key is read into a boolean rather than a number.
     */
    @JsonField("code")
    public boolean isSuccess;

}
