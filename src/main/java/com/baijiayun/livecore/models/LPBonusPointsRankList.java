package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import en.c_2;

import java.util.List;

public class LPBonusPointsRankList extends LPDataModel {
    public static class LPBonusPointsRank {
        /**
         * The field is named rank but annotated "ranking"; points is a long.
         */
        @c_2("ranking")
        public int rank;
        public String name;
        public String color;
        public long points;
    }
    @c_2("type")
    public LPConstants.BonusPointType type;
    @c_2("rank_list")
    public List<LPBonusPointsRank> rankList;
    @c_2("remain_points")
    public long remainPoints;
}
