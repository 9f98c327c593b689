/*
 * Carries a bonus-point response: a success flag and the remaining points, kept as a string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPBonusPointRemain extends LPDataModel {
    public boolean success;
    @SerializedName("remain_points")
    public String remainPoints;
}
