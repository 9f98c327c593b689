/*
 * Gson-mapped courseware user, with name, number and role read from the JSON keys name, number and
 * role. copyData builds one from an IUserModel by reading its number, name and type. The getters
 * and setters only read and write the public fields.
 */
package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

import com.google.gson.annotations.SerializedName;

public class LPCourseWareUserModel {

    @SerializedName("name")
    public String userName;
    @SerializedName("number")
    public String userNumber;
    @SerializedName("role")
    public LPConstants.LPUserType userType;


    /**
     * The no-arg constructor leaves every field null, so Gson can fill them.
     */
    public LPCourseWareUserModel() {
    }

    /**
     * Takes the number before the name, while the fields are declared with the name first, so
     * positional calls must follow this order.
     */
    public LPCourseWareUserModel(String userNumber, String userName, LPConstants.LPUserType userType) {
        this.userNumber = userNumber;
        this.userName = userName;
        this.userType = userType;
    }

    /**
     * Returns null for a null user instead of throwing. Otherwise it builds a new instance, so its
     * setters change only the copy, never the source model.
     */
    public static LPCourseWareUserModel copyData(IUserModel userModel) {
        if (userModel == null) {
            return null;
        }
        LPCourseWareUserModel courseWareUserModel = new LPCourseWareUserModel(userModel.getNumber(), userModel.getName(), userModel.getType());
        return courseWareUserModel;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public LPConstants.LPUserType getUserType() {
        return userType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setUserType(LPConstants.LPUserType userType) {
        this.userType = userType;
    }
}
