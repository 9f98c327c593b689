/*
 * Gson reads the voter's user number and name, and the number of the user they voted for, from
 * snake_case keys.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user who voted in a PK.
 */
public class LPVoteUserModel extends LPDataModel {
    @SerializedName("user_number")
    public String number;

    @SerializedName("user_name")
    public String name;

    @SerializedName("vote_user_number")
    public String voteUserNumber;
}
