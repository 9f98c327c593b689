/*
 * Gson maps the JSON "list" array into remark.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPRemarkInfoModel extends LPDataModel {

    /**
     * One entry, pairing a page string with its remark text.
     */
    public static class LPRemarkModel extends LPDataModel{
        public String page;
        public String remark;
    }

    @SerializedName("list")
    public List<LPRemarkModel> remark;
}
