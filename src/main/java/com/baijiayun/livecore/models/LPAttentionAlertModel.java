/*
 * Carries an attention alert: its text content, the list of recipients in to, and the message
 * type.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPAttentionAlertModel extends LPDataModel {
    public List<String> to;
    public String content;
    @SerializedName("message_type")
    public String messageType;
}
