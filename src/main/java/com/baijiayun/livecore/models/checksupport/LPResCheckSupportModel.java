/*
 * Gson-mapped feature support response, holding a map from feature name to a flag under the
 * "support" key.
 */
package com.baijiayun.livecore.models.checksupport;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LPResCheckSupportModel extends LPDataModel {

    /**
     * Constant key "homework" for supportStatus; Map.get returns null, not false, when the server
     * omits that key.
     */
    public static final String SupportHomeworkKey = "homework";

    @SerializedName("support")
    public Map<String, Boolean> supportStatus;


    public Map<String, Boolean> getSupportStatus() {
        return supportStatus;
    }
}
