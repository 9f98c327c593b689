package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * Class switch reply whose classType defaults to -1 when "class_type" is absent.
 */
public class LPResRoomClassSwitchModel extends LPResRoomModel {
    @SerializedName("target_class_id")
    public String classId;
    /**
     * Gson runs the implicit constructor, so this initializer applies before parsing.
     */
    @SerializedName("class_type")
    public int classType = -1;

}
