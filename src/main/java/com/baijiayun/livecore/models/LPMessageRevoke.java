/*
 * Holds a message revocation event: message id, user id, sender id, class id, plus a group number
 * and a flag, which Gson reads by their field names.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPMessageRevoke extends LPDataModel {

    @SerializedName("id")
    public String messageId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("from_uid")
    public String fromId;

    @SerializedName("class_id")
    public String classId;

    public int group;

    public boolean flag;
}
