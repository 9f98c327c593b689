/*
 * Holds a snapshot of a quoted chat message: the content, data block, sender and receiver copied
 * from any IMessageModel. Through IMessageModel it answers those fields and a coarse message type,
 * and every other accessor returns null, 0 or false. newReferenceModel and setReferenceModel copy
 * the same fields, the first into a new instance and the second into this one.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class LPMessageReferenceModel extends LPDataModel implements IMessageModel {
    @SerializedName("content")
    public String content;

    @SerializedName("data")
    public LPMessageDataModel data;

    @SerializedName("from")
    public LPUserModel from;

    @SerializedName("to")
    public String to;

    @Override
    public List<LPMessageAtUserModel> getAtUserList() {
        return null;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        // Only the two reward data types give Reward. Emoji or image data reads as Text here,
        // unlike in LPMessageModel.parse.
        if (data != null) {
            return "reward-gift".equals(data.type) || "reward-cash".equals(data.type)
                    ? LPConstants.MessageType.Reward : LPConstants.MessageType.Text;
        }
        return LPConstants.MessageType.Text;
    }

    @Override
    public LPMessageReferenceModel getReference() {
        return null;
    }

    @Override
    public Date getTime() {
        return null;
    }

    @Override
    public Date getTimestamp() {
        return null;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public IUserModel getToUser() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean isPrivateChat() {
        // Always false, even when to holds a receiver.
        return false;
    }

    /**
     * The sender is copied only when it is an LPUserModel; otherwise the previous from is kept,
     * whereas newReferenceModel leaves it null.
     */
    public void setReferenceModel(IMessageModel messageModel) {
        content = messageModel.getContent();
        data = messageModel.getData();
        if (messageModel.getFrom() instanceof LPUserModel) {
            from = (LPUserModel) messageModel.getFrom();
        }
        to = messageModel.getTo();
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    /**
     * Reads each field through the source's getters, so an LPMessageModel source with no content
     * gives an empty string rather than null.
     */
    public static LPMessageReferenceModel newReferenceModel(IMessageModel messageModel) {
        LPMessageReferenceModel model = new LPMessageReferenceModel();
        model.content = messageModel.getContent();
        model.data = messageModel.getData();
        if (messageModel.getFrom() instanceof LPUserModel) {
            model.from = (LPUserModel) messageModel.getFrom();
        }
        model.to = messageModel.getTo();
        return model;
    }
}
