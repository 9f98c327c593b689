/*
 * Request to send a question: the text, plus the sender typed as the IUserModel interface and
 * written under key from.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPQuestionSendReqModel extends LPResRoomModel {
    public String content;
    @SerializedName("from")
    public IUserModel lpQuestionSenderInfoModel;

}
