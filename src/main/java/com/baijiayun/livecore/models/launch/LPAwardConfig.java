/*
 * Gson fills the award's key, name, enable flag, and picture and logo addresses.
 */
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

/**
 * One award kind the teacher can give (partner_config "award_config").
 */
public class LPAwardConfig extends LPDataModel {
    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    /**
     * An int rather than a boolean, left at 0 when the key is missing.
     */
    @SerializedName("is_enable")
    public int isEnable;

    @SerializedName("pic_url")
    public String picUrl;

    @SerializedName("logo_url")
    public String logoUrl;
}
