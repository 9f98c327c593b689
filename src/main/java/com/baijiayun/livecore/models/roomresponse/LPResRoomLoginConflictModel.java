package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;

import com.google.gson.annotations.SerializedName;

/**
 * Login conflict reply whose end type from "end_type" is returned by getConflictEndType.
 */
public class LPResRoomLoginConflictModel extends LPResRoomModel implements ILoginConflictModel{

    @SerializedName("end_type")
    public LPConstants.LPEndType endType;

    /**
     * Returns null if the reply had no end type.
     */
    @Override
    public LPConstants.LPEndType getConflictEndType() {
        return endType;
    }
}
