/*
 * Re-entry result: a code string plus the enter_url and direct_enter_url addresses.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPStudyReEnterInfo extends LPDataModel {
    public String code;
    @SerializedName("enter_url")
    public String enterUrl;

    @SerializedName("direct_enter_url")
    public String directEnterUrl; //不需要等待进直播间地址


}
