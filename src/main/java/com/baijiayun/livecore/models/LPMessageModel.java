/*
 * Holds one chat message read from JSON: sender, receiver, mentions, content, a quoted reference
 * and an optional data block. parse must run before getMessageType, getKey and getUrl return
 * anything; it classifies the content with LPChatMessageParser and then lets a recognised data
 * type override that result. The remaining methods are plain accessors over the deserialized
 * fields.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class LPMessageModel extends LPDataModel implements IMessageModel {

    @SerializedName("id")
    public String id;

    @SerializedName("message_type")
    public String messageType;

    /**
     * Read from "time" and returned by getTime. The four-argument constructor fills this field,
     * while setTimestamp and getTimestamp use newTime, which is read from "timestamp".
     */
    @SerializedName("time")
    @Deprecated
    public Date timestamp;

    @SerializedName("timestamp")
    public Date newTime;

    @SerializedName("from")
    public LPMessageUserModel from;

    @SerializedName("to_user")
    public LPMessageUserModel toUser;

    @SerializedName("at")
    public List<LPMessageAtUserModel> atUserList;

    @SerializedName("content")
    public String content;

    public String key;

    @SerializedName("reference")
    public LPMessageReferenceModel reference;

    /**
     * This and the other unannotated fields are matched by their own names when Gson reads or
     * writes them.
     */
    public String fromUserId;

    public String to;

    public LPMessageDataModel data;

    public LPConstants.MessageType type;

    public String channel;

    public double alpha = 1;

    public String getTranslateLanguage() {
        return translateLanguage;
    }

    public void setTranslateLanguage(String translateLanguage) {
        this.translateLanguage = translateLanguage;
    }

    /**
     * Starts as an empty string rather than null.
     */
    public String translateLanguage = "";

    public String url;

    /**
     * Needs a non-null parser, and the result is written into type, key and url.
     */
    public void parse(LPChatMessageParser parser) {
        parser.parseMessage(content);
        // parser types: 1 emoji, 2 emoji with name, 3 image, anything else text
        switch (parser.getType()) {
            case 1:
                type = LPConstants.MessageType.Emoji;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case 2:
                type = LPConstants.MessageType.EmojiWithName;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case 3:
                type = LPConstants.MessageType.Image;
                url = parser.getUrl();
                break;
            default:
                type = LPConstants.MessageType.Text;
                break;

        }
        // The data block overrides the parser only for "emoji", "image" and the two reward types.
        // Any other data type returns here and keeps the parser's type, key and url.
        if (data != null) {
            if ("emoji".equals(data.type)) {
                this.type = LPConstants.MessageType.Emoji;
            } else if ("image".equals(data.type)) {
                this.type = LPConstants.MessageType.Image;
            } else if ("reward-gift".equals(data.type) || "reward-cash".equals(data.type)) {
                this.type = LPConstants.MessageType.Reward;
            } else {
                return;
            }
            // An empty data url keeps the parser's url, but key always becomes data.key, even when
            // that is null. Example: content parsed as an emoji with key "k1", plus data {type
            // "image", url "", key null}, gives type Image, the emoji's url and a null key.
            this.url = TextUtils.isEmpty(data.url) ? this.url : data.url;
            this.key = data.key;
        }
    }

    public LPMessageModel() {
    }

    public LPMessageModel(String id) {
        this.id = id;
    }

    public LPMessageModel(String id, String content, String fromUserId, Date timestamp) {
        this.id = id;
        this.content = content;
        this.fromUserId = fromUserId;
        this.timestamp = timestamp;
    }


    @Override
    public LPMessageUserModel getFrom() {
        return from;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }


    public void setId(String id) {
        this.id = id;
    }

    @Override
    public List<LPMessageAtUserModel> getAtUserList() {
        return atUserList;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getContent() {
        // Never returns null: missing content reads as an empty string.
        if (content == null) {
            return "";
        }
        return content;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getImageHeight() {
        // Returns 0 when there is no data block, and getImageWidth does the same.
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
    public LPConstants.MessageType getMessageType() {
        return type;
    }

    @Override
    public LPMessageReferenceModel getReference() {
        return reference;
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
        // Both null and "-1" mean a public message; any other receiver id, even an empty one,
        // counts as private.
        return to != null && !"-1".equals(to);
    }

    public void setReference(LPMessageReferenceModel referenceModel) {
        this.reference = referenceModel;
    }

    public void setTimestamp(Date timestamp) {
        // Writes newTime, the value getTimestamp returns, while getTime still returns the older
        // timestamp field.
        this.newTime = timestamp;
    }

    public void setFrom(LPMessageUserModel user) {
        this.from = user;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
