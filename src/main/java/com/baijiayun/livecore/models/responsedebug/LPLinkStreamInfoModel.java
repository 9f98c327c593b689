/*
 * Keeps bitrate, fps and loss rate as Strings, just as the report's JSON gives them, so any
 * arithmetic must parse them first, and a missing key stays null.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * A media link's stream figures in a debug report.
 */
public class LPLinkStreamInfoModel extends LPDataModel {
    @SerializedName("bitrate")
    public String bitrate;

    @SerializedName("fps")
    public String fps;

    @SerializedName("loss_rate")
    public String lossRate;
}
