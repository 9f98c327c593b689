package com.baijiayun.livecore.models;

import en.c_2;

/**
 * End message for an answer; userId is inherited from LPDataUserModel.
 */
public class LPAnswerEndModel extends LPDataUserModel {
    @c_2("is_revoke")
    public boolean isRevoke;
    @c_2("time_end")
    public long timeEnd;
    @c_2("message_type")
    public String messageType;
}
