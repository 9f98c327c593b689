/*
 * Chat message parsed from JSON and exposed through IMessageModel, with sender, recipient,
 * content, channel and an optional data block. After the fields are filled, parse() runs content
 * through an LPChatMessageParser to set type, key and url, and a recognised data.type then
 * overrides that result. Two Date fields coexist: newTime from "timestamp", returned by
 * getTimestamp(), and the deprecated timestamp from "time", returned by getTime().
 */
package com.baijiayun.playback.bean.models;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.LPChatMessageParser;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LPMessageModel extends LPDataModel implements IMessageModel {

    @SerializedName("id")
    public String id;

    /**
     * Set by the four-argument constructor or setFromUserId, kept apart from the from object.
     */
    public String fromUserId;

    @SerializedName("timestamp")
    public Date newTime;
    @Deprecated
    @SerializedName("time")
    public Date timestamp;

    @SerializedName("from")
    public LPMessageUserModel from;
    @SerializedName("to_user")
    public LPMessageUserModel toUser;
    public String to;
    @SerializedName("content")
    public String content;

    public LPMessageDataModel data;
    public String channel;

    @SerializedName("message_type")
    public String messageType;

    public double alpha = 1.0;

    /**
     * Filled by parse(), and read back by getMessageType().
     */
    public PBConstants.MessageType type;
    public String url;
    public String key;

    public LPMessageModel() {
    }

    public LPMessageModel(String id) {
        this.id = id;
    }


    /**
     * Stores the Date in the deprecated timestamp field, so getTime() returns it and
     * getTimestamp() does not.
     */
    public LPMessageModel(String id, String content, String from, Date timestamp) {
        this.id = id;
        this.content = content;
        this.fromUserId = from;
        this.timestamp = timestamp;
    }


    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    @Override
    public String getId() {
        return id;
    }


    @Override
    public int getImageHeight() {
        // Falls back to 0 when there is no data block.
        return data != null ? data.height : 0;
    }

    @Override
    public int getImageWidth() {
        return data != null ? data.width : 0;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public PBConstants.MessageType getMessageType() {
        return type;
    }

    @Override
    public Date getTime() {
        return timestamp;
    }

    @Override
    public Date getTimestamp() {
        return newTime;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public IUserModel getToUser() {
        return toUser;
    }

    @Override
    public String getUrl() {
        return url;
    }
    @Override
    public boolean isPrivateChat() {
        // Private only when to is set to something other than "-1"; null or "-1" both count as a
        // public message.
        return to != null && !"-1".equals(to);
    }

    /**
     * Runs the parser over content first, so the data check below can replace the type it picks.
     */
    public void parse(LPChatMessageParser parser) {
        parser.parseMessage(content);
        // parser types: 0 text, 1 emoji, 2 emoji with name, 3 image
        switch (parser.getType()) {
            case 0:
                type = PBConstants.MessageType.Text;
                break;
            case 1:
                type = PBConstants.MessageType.Emoji;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case 2:
                type = PBConstants.MessageType.EmojiWithName;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case 3:
                type = PBConstants.MessageType.Image;
                url = parser.getUrl();
                break;
            default:
                type = PBConstants.MessageType.Text;
        }

        // An emoji, image, reward-gift or reward-cash data block overrides the parser's type; any
        // other data.type returns here and keeps the parser's type, key and url. For example,
        // content parsed as text with data.type "image" ends as Image.
        if (data != null) {
            if ("emoji".equals(data.type)) {
                type = PBConstants.MessageType.Emoji;
            } else if ("image".equals(data.type)) {
                type = PBConstants.MessageType.Image;
            } else if ("reward-gift".equals(data.type) || "reward-cash".equals(data.type)) {
                type = PBConstants.MessageType.Reward;
            } else {
                return;
            }
            // A url found by the parser wins and data.url fills in only when it is empty, while
            // key is always replaced by data.key, even when that is null.
            url = TextUtils.isEmpty(url) ? data.url : url;
            key = data.key;
        }
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(LPMessageUserModel from) {
        this.from = from;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Writes newTime, the field read by getTimestamp(), not the deprecated timestamp read by
     * getTime().
     */
    public void setTimestamp(Date timestamp) {
        this.newTime = timestamp;
    }

    @Override
    public LPMessageUserModel getFrom() {
        return from;
    }
}
