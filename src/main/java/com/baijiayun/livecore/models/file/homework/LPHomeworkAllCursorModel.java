/*
 * Carries the paging cursor that LPReqHomeworkAllModel sends; Gson writes the two fields as
 * homework_id and user_role.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * Where the next page of the homework list starts: after the homework of this id, uploaded by a
 * user of this type.
 */
public class LPHomeworkAllCursorModel extends LPDataModel {
    @SerializedName("homework_id")
    public String homeworkId;
    @SerializedName("user_role")
    public LPConstants.LPUserType userType;

    /**
     * A null cursor object in the request marks the first page. An object built here with null
     * values is still a cursor.
     */
    public LPHomeworkAllCursorModel(String homeworkId, LPConstants.LPUserType userType) {
        this.homeworkId = homeworkId;
        this.userType = userType;
    }
}
