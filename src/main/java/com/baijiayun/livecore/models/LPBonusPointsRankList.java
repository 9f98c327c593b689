/*
 * Holds a bonus-point ranking of the given type, with each entry's rank, name, colour and points,
 * plus the remaining points as a number.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPBonusPointsRankList extends LPDataModel {
    /**
     * Entry type for rank_list; rank is read from the ranking key.
     */
    public static class LPBonusPointsRank {
        @SerializedName("ranking")
        public int rank;
        public String name;
        public String color;
        public long points;
    }
    @SerializedName("type")
    public LPConstants.BonusPointType type;
    @SerializedName("rank_list")
    public List<LPBonusPointsRank> rankList;
    @SerializedName("remain_points")
    public long remainPoints;
}
