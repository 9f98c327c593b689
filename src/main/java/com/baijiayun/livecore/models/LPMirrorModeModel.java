/*
 * Carries a mirror-mode setting for one user or for everyone, with horizontal and vertical modes
 * as ints; snake_case JSON keys map to the fields.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPMirrorModeModel extends LPDataModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("to_all")
    public boolean isToAll;
    @SerializedName("horizon_mirror_mode")
    public int horizonMirrorMode;
    @SerializedName("vertical_mirror_mode")
    public int verticalMirrorMode;

    public String to;
}
