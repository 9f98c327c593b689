/*
 * Group membership changes, where each group lists added members and their previous group number.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomGroupMemberModel extends LPResRoomModel{
    public static class GroupMember {
        @SerializedName(value = "user_number")
        public String userNum;
        @SerializedName(value = "prev_group")
        public int prevGroup;
    }

    /**
     * Non-static inner class, so creating one outside Gson needs an enclosing
     * LPResRoomGroupMemberModel instance.
     */
    public class GroupItem {
        @SerializedName(value = "members_added")
        public List<GroupMember> members;
        @SerializedName(value = "id")
        public int id;
    }
    @SerializedName(value = "groups")
    public List<GroupItem> groups;
}
