package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

import json.JsonField;

public class LPSignalUserModel {
    @JsonField("id")
    public String userId;
    @JsonField("name")
    public String name;
    @JsonField("number")
    public String number;
    @JsonField("avatar")
    public String avatar;
    @JsonField("type")
    public LPConstants.LPUserType type;
    public LPConstants.LPEndType endType;
    @JsonField("status")
    public LPConstants.LPUserState status;
    @JsonField("group")
    public int groupId;

    /**
     * Builds an LPUserModel, not this class. userModel must be non-null. Null or empty name,
     * number and avatar become "". Id, type, end type and group pass through unchanged.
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
     * TextUtils.isEmpty treats null as empty, so this never returns null.
     */
    private static String checkNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
