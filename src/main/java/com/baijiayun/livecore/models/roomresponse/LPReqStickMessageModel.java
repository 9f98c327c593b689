/*
 * Request to stick or unstick chat messages, built only through its four-argument constructor and
 * written by Gson under message_type, content, sticky_list and is_sticky.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.imodels.IMessageModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 置顶聊天消息请求
 *
 */

public class LPReqStickMessageModel {
    @SerializedName(value = "message_type")
    public String messageType;
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "sticky_list")
    public List<IMessageModel> messageModels;
    @SerializedName(value = "is_sticky")
    public boolean isSticky;

    /**
     * The list reference is stored as passed, so changes made to that list before serialization
     * appear in the request.
     */
    public LPReqStickMessageModel(String messageType, String content, List<IMessageModel> messageModels, boolean isSticky) {
        this.messageType = messageType;
        this.content = content;
        this.messageModels = messageModels;
        this.isSticky = isSticky;
    }
}
