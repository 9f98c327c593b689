/*
 * Extends LPResRoomModel with the added homework, parsed as an LPHomeworkModel and null when the
 * key is missing.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * A homework added to the room ("homework_add").
 */
public class LPResHomeworkAddModel extends LPResRoomModel {
    @SerializedName("homework")
    public LPHomeworkModel homeworkModel;

    public LPHomeworkModel getHomeworkModel() {
        return homeworkModel;
    }
}
