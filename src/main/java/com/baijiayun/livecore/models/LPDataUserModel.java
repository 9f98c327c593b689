/*
 * Base for the answer models in this package, such as LPAnswerModel and LPAnswerEndModel, which
 * inherit its userId.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 见：{@link LPDataModel}
 * 多加了一个 userId
 */
public class LPDataUserModel extends LPDataModel {

    @SerializedName("user_id")
    public String userId;
}
