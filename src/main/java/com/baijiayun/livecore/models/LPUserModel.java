/*
 * Models a room user with the JSON keys Gson maps, plus transient fields that stay local. It
 * implements IUserModel, so views read it through that interface. newLPUserModel builds a record
 * from any IUserModel, and setUser overwrites one record from another; both copy the same eight
 * core fields. Equality and hashing rest on userId alone, so records for the same user that come
 * from different messages match in sets and maps.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A user record as the room and chat servers send it. Two records are equal when their ids are.
 */
public class LPUserModel extends LPDataModel implements IUserModel {

    /**
     * The only field equals and hashCode look at. Set it before putting a record into a set or
     * map, and don't change it while the record is in one, or lookups use a stale hash.
     */
    @SerializedName("id")
    public String userId;

    @SerializedName("type")
    public LPConstants.LPUserType type;

    @SerializedName("name")
    public String name;

    @SerializedName("number")
    public String number;

    @SerializedName("avatar")
    public String avatar;

    /** Set on a device that stands in as the camera of the user with this number. */
    @SerializedName("replace_user_number")
    public String replaceUserNumber;

    @SerializedName("end_type")
    public LPConstants.LPEndType endType;

    /**
     * Gson leaves this at 0 when the key is absent, so 0 here can't be told apart from a missing
     * group.
     */
    @SerializedName("group")
    public int groupId;

    @SerializedName("status")
    public LPConstants.LPUserState status;

    @SerializedName("customstr")
    public String customStr;

    @SerializedName("ext_info")
    public String extraInfo;

    /** When the user entered; not sent. */
    /** The state of the user's microphone as the user last told the room (user_update). */
    @SerializedName("audio_state")
    public LPConstants.MediaState audioState;

    /** The state of the user's camera as the user last told the room (user_update). */
    @SerializedName("video_state")
    public LPConstants.MediaState videoState;

    /**
     * Gson skips transient fields by default, so joinTime and the audition fields are never read
     * from or written to JSON and must be filled locally.
     */
    public transient Date joinTime;

    /** A user only listening in for a while, and for how long (seconds); not sent. */
    public transient boolean isAudition;
    /**
     * Stays 0 unless code sets it locally.
     */
    public transient int audition_duration;

    /**
     * Leaves every field at its default; Gson uses a no-argument constructor like this one when it
     * builds records from JSON.
     */
    public LPUserModel() {
    }

    /**
     * Sets only the id, which is enough for equals and hashCode to match other records of this
     * user.
     */
    public LPUserModel(String userId) {
        this.userId = userId;
    }

    /** A user about to enter a room: the server gives the id. */
    public LPUserModel(String name, String avatar, LPConstants.LPUserType type) {
        // userId stays null, so until it is set this record equals no other record.
        this.name = name;
        this.avatar = avatar;
        this.type = type;
    }

    /**
     * The source user must not be null. Copies the id, type, name, number, avatar, end type, group
     * and state. Everything else stays at its default, including customStr, extraInfo,
     * replaceUserNumber, the media states and every transient field.
     */
    public static LPUserModel newLPUserModel(IUserModel user) {
        LPUserModel model = new LPUserModel(user.getUserId());
        model.type = user.getType();
        model.name = user.getName();
        model.number = user.getNumber();
        model.avatar = user.getAvatar();
        model.endType = user.getEndType();
        model.groupId = user.getGroup();
        model.status = user.getUserState();
        return model;
    }

    /**
     * Overwrites this record in place with the same eight fields newLPUserModel copies, userId
     * among them; a record held in a hash set must be taken out before its id changes. A null
     * argument leaves everything unchanged, and fields outside those eight keep their old values.
     */
    public void setUser(LPUserModel user) {
        if (user == null) {
            return;
        }
        this.userId = user.userId;
        this.number = user.number;
        this.type = user.type;
        this.name = user.name;
        this.avatar = user.avatar;
        this.endType = user.endType;
        this.groupId = user.groupId;
        this.status = user.status;
    }

    /**
     * Returns this same object, not a copy, so a change made through the result changes this
     * record.
     */
    public LPUserModel getUser() {
        return this;
    }

    /**
     * Two records with userId "a" but different names are equal. A record whose userId is null
     * equals nothing, itself included, and instanceof rejects a null argument.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof LPUserModel && userId != null && userId.equals(((LPUserModel) obj).userId);
    }

    /**
     * Agrees with equals: records with the same id hash alike, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public LPConstants.LPEndType getEndType() {
        return endType;
    }

    @Override
    public int getGroup() {
        return groupId;
    }

    @Override
    public LPConstants.LPUserState getUserState() {
        return status;
    }

    /** The RTC settings the master server gave this user at login (LPLoginModel.webRTCInfo). */
    @SerializedName("webrtc_info")
    public java.util.Map<String, Object> webRTCInfo;

    /**
     * The picture shown in place of this user's video while the camera is off (local: not sent
     * with the user, the room's user JSON carries no such key).
     */
    public transient String cameraCover;

    /** How this user's video fills its window: 0 fits it whole, else fills (crops); local. */
    public transient int videoFit;

    /** Whether this user may not chat (kept by the user lists as forbid-chat changes arrive). */
    public transient boolean isForbidChat;

    /** The name and colour of the user's group, filled in by the group-class small blackboard (not sent). */
    public transient com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel.GroupItem groupItem;
}
