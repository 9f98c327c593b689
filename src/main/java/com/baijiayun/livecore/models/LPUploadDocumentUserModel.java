/*
 * Carries the uploader's name, number and user type, read by Gson from the keys name, number and
 * type. The type is mapped onto LPConstants.LPUserType.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

/**
 * Who uploaded a document.
 */
public class LPUploadDocumentUserModel extends LPDataModel {
    @SerializedName("name")
    public String userName;

    @SerializedName("number")
    public String userNumber;

    @SerializedName("type")
    public LPConstants.LPUserType userType;
}
