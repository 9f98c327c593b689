package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;

import json.JsonField;

public class LPResRoomLoginConflictModel extends LPResRoomModel implements ILoginConflictModel{

    @JsonField("end_type")
    public LPConstants.LPEndType endType;

    /**
     * Returns the parsed end_type as is; null until it is set.
     */
    @Override
    public LPConstants.LPEndType getConflictEndType() {
        return endType;
    }
}
