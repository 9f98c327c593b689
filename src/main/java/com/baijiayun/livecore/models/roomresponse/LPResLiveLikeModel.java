package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import json.JsonField;

public class LPResLiveLikeModel extends LPDataModel {
    /**
     * Java default 0 until filled from "total_count".
     */
    @JsonField(value = "total_count")
    public int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

}
