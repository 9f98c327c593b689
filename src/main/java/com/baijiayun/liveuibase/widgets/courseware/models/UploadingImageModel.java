/*
 * Stands in for a chat image message while its picture still uploads, so the message list can show
 * it through IMessageModel among real messages. Most accessors return null, 0 or an empty string,
 * since the message has no server data yet. The id and the url both return the local file path,
 * and the time is fixed when the object is made. status is the only field that changes after
 * construction.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Date;
import java.util.List;

/**
 * A picture the current user is sending to the chat, shown in the message list while it uploads:
 * its url is the local file's path; status {@link #STATUS_UPLOADING} (0) while it goes up,
 * {@link #STATUS_UPLOAD_FAILED} (1) when the upload failed (a tap sends it again).
 */
public class UploadingImageModel implements IMessageModel {

    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_UPLOAD_FAILED = 1;

    private final String imagePath;
    private final IUserModel from;
    private final String to;
    /**
     * Fixed at construction. getTime and getTimestamp both return this same Date instance.
     */
    private final Date time = new Date();
    /**
     * setStatus does no checking: any int is stored, and only the two constants carry a meaning
     * here.
     */
    private int status = STATUS_UPLOADING;

    /**
     * @param to the user id of a private chat's other party, null for the public chat
     */
    public UploadingImageModel(String imagePath, IUserModel from, String to) {
        this.imagePath = imagePath;
        this.from = from;
        this.to = to;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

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
        return "";
    }

    @Override
    public LPMessageDataModel getData() {
        return null;
    }

    @Override
    public String getId() {
        // The local path doubles as the id, so two placeholders for the same file share an id.
        return imagePath;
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
        // Always Image, whatever the file holds; getUrl gives the local path for it.
        return LPConstants.MessageType.Image;
    }

    @Override
    public LPMessageReferenceModel getReference() {
        return null;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public Date getTimestamp() {
        return time;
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
        return imagePath;
    }

    @Override
    public boolean isPrivateChat() {
        // A null `to` and the string "-1" both mean the public chat. For example, to = "-1" gives
        // false and to = "42" gives true.
        return to != null && !"-1".equals(to);
    }
}
