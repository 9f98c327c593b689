package com.baijiayun.livecore.models;

import json.JsonField;

/**
 * Horizontal and vertical mirror modes travel as two separate integers.
 */
public class LPMirrorModeModel extends LPDataModel {
    @JsonField("user_number")
    public String userNumber;
    @JsonField("to_all")
    public boolean isToAll;
    @JsonField("horizon_mirror_mode")
    public int horizonMirrorMode;
    @JsonField("vertical_mirror_mode")
    public int verticalMirrorMode;

    public String to;
}
