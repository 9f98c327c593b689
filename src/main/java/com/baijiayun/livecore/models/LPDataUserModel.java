package com.baijiayun.livecore.models;

import en.c_2;

/**
 * 见：{@link LPDataModel}
 * 多加了一个 userId
 */
public class LPDataUserModel extends LPDataModel {

    /**
     * LPAnswerModel and LPAnswerEndModel inherit userId from this class.
     */
    @c_2("user_id")
    public String userId;
}
