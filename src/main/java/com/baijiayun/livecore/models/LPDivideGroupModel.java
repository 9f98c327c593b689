/*
 * Maps group keys to group details from the groups JSON object; each GroupInfo lists member
 * strings and carries a name and a colour.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class LPDivideGroupModel extends LPDataModel {
    @SerializedName("groups")
    public Map<String, GroupInfo> groups;

    public static class GroupInfo {
        @SerializedName("members")
        public List<String> members;
        @SerializedName("name")
        public String name;
        @SerializedName("color")
        public String color;
    }

}
