/*
 * Request for a page of questions. countPerPage has no annotation and goes out under its Java
 * name, while is_self is an int flag.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPQuestionPullReqModel extends LPDataModel {
    public int page;
    public int status;
    public int countPerPage;
    public String number;
    @SerializedName("is_self")
    public int isSelf;
}
