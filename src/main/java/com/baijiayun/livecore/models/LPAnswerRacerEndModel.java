package com.baijiayun.livecore.models;

import en.c_2;

public class LPAnswerRacerEndModel extends LPDataModel {

    @c_2("winner")
    public LPUserModel winner;
    @c_2("time_used")
    public int timeUsed;
    @c_2("is_revoke")
    public boolean isRevoke;
    @c_2("message_type")
    public String messageType;

    /**
     * src must be non-null; a null winner stays null and newLPUserModel is not called.
     */
    public LPAnswerRacerEndModel(LPAnswerRacerEndModel src) {
        if (src.winner == null) {
            this.winner = null;
        } else {
            this.winner = LPUserModel.newLPUserModel(src.winner);
        }
        // Only these four fields are set; nothing else is taken from src.
        this.messageType = src.messageType;
        this.timeUsed = src.timeUsed;
        this.isRevoke = src.isRevoke;

    }
}
