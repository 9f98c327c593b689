package com.baijiayun.livecore.models.responsedebug;

import serialization.JsonField;

import java.util.List;

/**
 * Adds the per-link list to the inherited command_type.
 */
public class LPRoomDebugDataLinkInfoModel extends LPRoomDebugDataModel {

    @JsonField("link_info")
    public List<LPLinkInfoModel> linkInfo;
}
