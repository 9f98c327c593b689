/*
 * Holds the outcome of an answer race (winner, time used, revocation and message type) and offers
 * a copy constructor.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerRacerEndModel extends LPDataModel {

    @SerializedName("winner")
    public LPUserModel winner;
    @SerializedName("time_used")
    public int timeUsed;
    @SerializedName("is_revoke")
    public boolean isRevoke;
    @SerializedName("message_type")
    public String messageType;

    /**
     * src must be non-null. A null winner stays null; otherwise the source winner is passed
     * through LPUserModel.newLPUserModel.
     */
    public LPAnswerRacerEndModel(LPAnswerRacerEndModel src) {
        if (src.winner == null) {
            this.winner = null;
        } else {
            this.winner = LPUserModel.newLPUserModel(src.winner);
        }
        this.messageType = src.messageType;
        this.timeUsed = src.timeUsed;
        this.isRevoke = src.isRevoke;

    }
}
