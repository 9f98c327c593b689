/*
 * A single long parsed from "ts", or 0 when absent.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A time stamp (client clock, milliseconds), e.g. when the class really started.
 */
public class LPTSModel extends LPDataModel {
    @SerializedName("ts")
    public long ts;
}
