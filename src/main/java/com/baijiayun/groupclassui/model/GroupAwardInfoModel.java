package com.baijiayun.groupclassui.model;

/** What the group-award window shows of the user's own group. */
public class GroupAwardInfoModel {

    public int groupId;
    public String groupName;
    /** Members in the group. */
    public int groupCount;
    public int groupAwardCount;
    public int groupColor;
    /** 1 for the group with the most awards. */
    public int groupRank;
}
