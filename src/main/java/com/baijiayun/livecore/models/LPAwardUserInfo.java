package com.baijiayun.livecore.models;

import en.c_2;

import java.util.Map;

public class LPAwardUserInfo {
    @c_2("name")
    public String name;
    @c_2("role")
    public int role;
    @c_2("count")
    public int count;
    @c_2("type_count")
    public Map<String,Integer> typeCount;

    public LPAwardUserInfo(String name, int role, int count) {
        this.name = name;
        this.role = role;
        this.count = count;
    }

    /**
     * name stays null and role stays 0 with this constructor.
     */
    public LPAwardUserInfo(int count, Map<String, Integer> typeCount) {
        this.count = count;
        this.typeCount = typeCount;
    }

    /**
     * Only count is set; name and typeCount stay null, role 0.
     */
    public LPAwardUserInfo(int count) {
        this.count = count;
    }

    public LPAwardUserInfo() {
    }
}
