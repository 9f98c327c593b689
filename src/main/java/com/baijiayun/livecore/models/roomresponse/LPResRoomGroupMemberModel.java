package com.baijiayun.livecore.models.roomresponse;

import json.JsonField;

import java.util.List;

public class LPResRoomGroupMemberModel extends LPResRoomModel{
    public static class GroupMember {
        @JsonField(value = "user_number")
        public String userNum;
        @JsonField(value = "prev_group")
        public int prevGroup;
    }

    /**
     * Non-static inner class, unlike GroupMember, so each instance needs an enclosing
     * LPResRoomGroupMemberModel.
     */
    public class GroupItem {
        @JsonField(value = "members_added")
        public List<GroupMember> members;
        @JsonField(value = "id")
        public int id;
    }
    @JsonField(value = "groups")
    public List<GroupItem> groups;
}
