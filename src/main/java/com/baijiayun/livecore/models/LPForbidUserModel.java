/*
 * Adds a mute duration and an end_time timestamp to a user model.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPForbidUserModel extends LPUserModel {
    public int duration;
    @SerializedName("end_time")
    public long endTime;
}
