/*
 * Gson fills the rain's id and its ranking entries, each holding a user's name, number and amount.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The ranking of a red-packet rain: who grabbed how much. */
public class RedPacketTopList {
    @SerializedName("id")
    public String id;
    @SerializedName("list")
    public List<RankItem> list;

    /**
     * Static, so Gson can build entries on its own. amount has no SerializedName, so its JSON key
     * is amount.
     */
    public static class RankItem {
        @SerializedName("user_name")
        public String userName;
        @SerializedName("user_number")
        public String userNumber;
        public int amount;
    }
}
