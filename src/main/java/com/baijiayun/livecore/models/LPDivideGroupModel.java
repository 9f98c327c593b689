package com.baijiayun.livecore.models;

import en.c_2;

import java.util.List;
import java.util.Map;

public class LPDivideGroupModel extends LPDataModel {
    /**
     * groups maps a String key to GroupInfo; members holds Strings.
     */
    @c_2("groups")
    public Map<String, GroupInfo> groups;

    public static class GroupInfo {
        @c_2("members")
        public List<String> members;
        @c_2("name")
        public String name;
        @c_2("color")
        public String color;
    }

}
