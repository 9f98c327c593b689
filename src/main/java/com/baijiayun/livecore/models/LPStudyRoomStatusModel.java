/*
 * status is parsed into a StudyRoomMode; startTime comes from "start_time".
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/** The study room's mode and, in seconds, when it really started. */
public class LPStudyRoomStatusModel extends LPDataModel {
    public LPConstants.StudyRoomMode status;
    @SerializedName("start_time")
    public long startTime;
}
