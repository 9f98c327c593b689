/*
 * Carries an answer-sheet end event: whether it was revoked, its end time and its message type,
 * plus the user_id inherited from LPDataUserModel.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerEndModel extends LPDataUserModel {
    @SerializedName("is_revoke")
    public boolean isRevoke;
    @SerializedName("time_end")
    public long timeEnd;
    @SerializedName("message_type")
    public String messageType;
}
