/*
 * Holds one user's award tally: name, role, total count and counts per award type, with a
 * constructor for each subset.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LPAwardUserInfo {
    @SerializedName("name")
    public String name;
    @SerializedName("role")
    public int role;
    @SerializedName("count")
    public int count;
    @SerializedName("type_count")
    public Map<String,Integer> typeCount;

    public LPAwardUserInfo(String name, int role, int count) {
        this.name = name;
        this.role = role;
        this.count = count;
    }

    /**
     * Stores the given map reference itself; name stays null and role stays 0.
     */
    public LPAwardUserInfo(int count, Map<String, Integer> typeCount) {
        this.count = count;
        this.typeCount = typeCount;
    }

    public LPAwardUserInfo(int count) {
        this.count = count;
    }

    public LPAwardUserInfo() {
    }
}
