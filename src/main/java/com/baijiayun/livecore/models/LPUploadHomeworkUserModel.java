/*
 * Holds a fixed record of the user who uploads or deletes homework, built directly or through
 * copyData from any IUserModel. LPReqHomeworkAllModel sends this record as the requesting user.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Who uploads or deletes homework.
 */
public class LPUploadHomeworkUserModel extends LPDataModel {
    /**
     * The three fields are final, so a changed user needs a new record.
     */
    private final String userNumber;
    private final String userName;
    private final LPConstants.LPUserType userType;

    public LPUploadHomeworkUserModel(String userNumber, String userName, LPConstants.LPUserType userType) {
        this.userNumber = userNumber;
        this.userName = userName;
        this.userType = userType;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public LPConstants.LPUserType getUserType() {
        return userType;
    }

    /** The uploader record of this user. Added for the courseware panel. */
    public static LPUploadHomeworkUserModel copyData(com.baijiayun.livecore.models.imodels.IUserModel user) {
        // Reads the number, name and type from the given user. A null user makes this throw
        // NullPointerException.
        return new LPUploadHomeworkUserModel(user.getNumber(), user.getName(), user.getType());
    }
}
