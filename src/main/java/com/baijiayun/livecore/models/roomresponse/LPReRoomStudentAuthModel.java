/*
 * Gson reads the "student_paint_auth" array into a Set, so a repeated student id is kept only
 * once.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class LPReRoomStudentAuthModel extends LPDataModel {


    /**
     * 可画笔的学生
     */
    @SerializedName("student_paint_auth")
    public Set<String> studentsPaintAuth;

}
