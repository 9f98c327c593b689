/*
 * Holds a chat-message translation reply read from JSON: message id and type, the from and to
 * values, user and class ids, a numeric code, the result text and the content.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPMessageTranslateModel extends LPDataModel {

    @SerializedName("id")
    public String messageId;

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("from")
    public String from;

    @SerializedName("to")
    public String to;

    @SerializedName("uid")
    public String userId;

    @SerializedName("class_id")
    public String classId;

    @SerializedName("code")
    public int code;

    @SerializedName("result")
    public String result;

    @SerializedName("content")
    public String content;


}
