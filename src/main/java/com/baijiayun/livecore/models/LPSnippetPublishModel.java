/*
 * Room message for a snippet round: an operate code, an id, a to_all flag, a duration, target
 * users under to_user_list, and the sender.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPSnippetPublishModel extends LPResRoomModel {
    public int operate;
    public String id;
    @SerializedName("to_all")
    public boolean toAll;
    public int duration;
    @SerializedName("to_user_list")
    public List<User> toUserList;
    public LPUserModel from;

    /**
     * Id and number pair naming one target, set only through its constructor.
     */
    public static class User {
        public String id;
        public String number;

        public User(String id, String number) {
            this.id = id;
            this.number = number;
        }
    }

}
