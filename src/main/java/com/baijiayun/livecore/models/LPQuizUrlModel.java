package com.baijiayun.livecore.models;

import json.JsonField;

public class LPQuizUrlModel extends LPDataModel {
    /**
     * Holds only the download_url string from the response.
     */
    @JsonField("download_url")
    public String downloadUrl;
}
