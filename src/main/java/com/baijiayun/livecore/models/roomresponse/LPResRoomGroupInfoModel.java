/*
 * Room group listing that Gson reads from "groups" into an array of group items.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 返回房间的分组信息;
 */
public class LPResRoomGroupInfoModel extends LPResRoomModel {

    /**
     * Group entry with id, name, color, member count and the "cache_group" flag.
     */
    public static class GroupItem {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("color")
        public String color;
        @SerializedName("count")
        public int count;
        @SerializedName("cache_group")
        public boolean addGroup; // 是不是添加的分组

        /**
         * Sets only the id; the other fields keep their defaults.
         */
        public GroupItem(int id){
            this.id = id;
        }
    }

    @SerializedName("groups")
    public GroupItem[] groups;

    /**
     * Factory for a group item with just an id, usable from outside the class.
     */
    public GroupItem newGroupItem(int id) {
        return new GroupItem(id);
    }
}
