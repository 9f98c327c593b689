/*
 * A chat @-mention. Equality and hashing use number only, so id and name do not count.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A user named with @ in a chat message.
 */
public class LPMessageAtUserModel extends LPDataModel {
    @SerializedName("id")
    public String userId;

    @SerializedName("number")
    public String number;

    @SerializedName("name")
    public String name;

    public LPMessageAtUserModel() {
    }

    public LPMessageAtUserModel(String userId, String number, String name) {
        this.userId = userId;
        this.number = number;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries with the same number but different ids or names are equal, and a set keeps
        // only one of them; two null numbers are also equal.
        return o instanceof LPMessageAtUserModel && Objects.equals(number, ((LPMessageAtUserModel) o).number);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(number);
    }
}
