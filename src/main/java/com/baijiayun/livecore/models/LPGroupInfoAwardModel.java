/*
 * Each GroupsBean entry pairs a group number with its count; the list is as long as the message
 * makes it.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import java.util.List;

/** The awards each group has received so far. */
public class LPGroupInfoAwardModel extends LPResRoomModel {
    public List<GroupsBean> groups;

    public static class GroupsBean {
        public int group;
        public int count;
    }
}
