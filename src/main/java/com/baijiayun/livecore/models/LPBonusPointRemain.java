package com.baijiayun.livecore.models;

import en.c_2;

public class LPBonusPointRemain extends LPDataModel {
    public boolean success;
    /**
     * remainPoints is a String here but a long in LPBonusPointsRankList.
     */
    @c_2("remain_points")
    public String remainPoints;
}
