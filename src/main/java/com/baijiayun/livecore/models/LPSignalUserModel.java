/*
 * Holds a user as it appears in signaling. Its static helper builds an LPUserModel, not an
 * LPSignalUserModel, from any IUserModel.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

import com.google.gson.annotations.SerializedName;

public class LPSignalUserModel {
    @SerializedName("id")
    public String userId;
    @SerializedName("name")
    public String name;
    @SerializedName("number")
    public String number;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("type")
    public LPConstants.LPUserType type;
    /**
     * Without an annotation, this uses endType as its JSON key.
     */
    public LPConstants.LPEndType endType;
    @SerializedName("status")
    public LPConstants.LPUserState status;
    @SerializedName("group")
    public int groupId;

    /**
     * userModel must not be null. The user id, type, end type and group are copied as they are,
     * while name, number and avatar pass through checkNull.
     */
    public static LPUserModel newLPUserModel(IUserModel userModel) {
        LPUserModel lpUserModel = new LPUserModel(userModel.getUserId());
        lpUserModel.type = userModel.getType();
        lpUserModel.name = checkNull(userModel.getName());
        lpUserModel.number = checkNull(userModel.getNumber());
        lpUserModel.avatar = checkNull(userModel.getAvatar());
        lpUserModel.endType = userModel.getEndType();
        lpUserModel.groupId = userModel.getGroup();
        return lpUserModel;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a null name becomes "" and "Ann" stays
     * "Ann".
     */
    private static String checkNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
