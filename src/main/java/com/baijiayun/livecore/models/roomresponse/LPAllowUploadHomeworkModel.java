/*
 * Holds one permission flag that Gson reads from the JSON key "allow"; either constructor can also
 * set it directly.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class  LPAllowUploadHomeworkModel {

    @SerializedName("allow")
    public boolean isAllow;

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean allow) {
        isAllow = allow;
    }

    public LPAllowUploadHomeworkModel(boolean isAllow) {
        this.isAllow = isAllow;
    }

    public LPAllowUploadHomeworkModel() {
    }
}
