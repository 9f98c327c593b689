package com.baijiayun.playback.bean.models;

import en.c_2;

/**
 * End of an answer sheet, with a revoke flag and an end time.
 */
public class LPAnswerEndModel extends LPDataModel {
    @c_2("message_type")
    public String messageType;
    @c_2("is_revoke")
    public boolean isRevoke;
    @c_2("time_end")
    public long timeEnd;
}
