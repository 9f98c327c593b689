package com.baijiayun.livecore.models;

import en.c_2;

import java.util.Map;

/**
 * Inherits description, type, options and counts from LPAnswerModel, adding userDetails.
 */
public class LPAnswerRecordModel extends LPAnswerModel {
    @c_2("user_details")
    public Map<Object, LPUserAnswerDetail> userDetails;

}
