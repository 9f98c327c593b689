/*
 * Holds one user's profile, read by Gson from JSON keys such as "id", "type" and "status", and
 * serves it through the IUserModel getters. Two users count as the same when their userId strings
 * match, and hashCode uses that same single field. newLPUserModel builds a fresh instance from any
 * IUserModel, while setUser overwrites this instance's fields from another LPUserModel in place.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LPUserModel implements IUserModel {

    // region variable
    @SerializedName("id")
    public String userId;

    @SerializedName("type")
    public PBConstants.LPUserType type;

    @SerializedName("name")
    public String name;

    @SerializedName("number")
    public String number;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("end_type")
    public PBConstants.LPEndType endType;

    @SerializedName("group")
    public int groupId;

    @SerializedName("status")
    public PBConstants.LPUserState status;

    public Date joinTime;
    // endregion

    // region 构造函数
    public LPUserModel() {
    }

    /**
     * Sets only userId, which is enough to build a lookup key because equals and hashCode read
     * nothing else.
     */
    public LPUserModel(String userId) {
        this.userId = userId;
    }
    // endregion

    // region equals/hashcode api

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LPUserModel) {
            LPUserModel user = (LPUserModel) obj;
            // Identity rests on userId alone, so two instances with id "12" but different names or
            // status compare equal.
            return userId.equals(user.userId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hash is 31 times the userId hash; for example, a userId hash of 2 gives 62, so equal ids
        // always hash alike.
        int result = 31;
        result = result * userId.hashCode();
        return result;
    }

    // endregion

    // region public api

    public static LPUserModel newLPUserModel(IUserModel modelItem) {
        // Copies only what the getters below expose apart from the group, so groupId, status and
        // joinTime stay at their defaults.
        LPUserModel model = new LPUserModel(modelItem.getUserId());
        model.type = modelItem.getType();
        model.name = modelItem.getName();
        model.number = modelItem.getNumber();
        model.avatar = modelItem.getAvatar();
        model.endType = modelItem.getEndType();
        return model;
    }

    public void setUser(LPUserModel user) {
        // Overwrites seven fields in place, including userId, so this object's equality changes
        // with it; groupId and joinTime keep their current values.
        this.userId = user.userId;
        this.number = user.number;
        this.type = user.type;
        this.name = user.name;
        this.avatar = user.avatar;
        this.endType = user.endType;
        this.status = user.status;
    }

    // endregion

    // region IUserModel

    @Override
    public int getGroup() {
        return groupId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public LPUserModel getUser() {
        return this;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public PBConstants.LPUserType getType() {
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
    public PBConstants.LPEndType getEndType() {
        return endType;
    }

    // endregion
}
