package com.baijiayun.livecore.models.roomresponse;

import json.JsonField;

public class  LPAllowUploadHomeworkModel {

    /**
     * Read from and written to the "allow" key; the no-arg constructor leaves it false.
     */
    @JsonField("allow")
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
