/*
 * Common base for room messages: Gson reads message_type, user_id, class_id and timestamp, which
 * the IResRoomBaseModel getters expose, and instances sort by timestamp.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.imodels.IResRoomBaseModel;

import com.google.gson.annotations.SerializedName;

public class LPResRoomModel extends LPDataModel implements Comparable<LPResRoomModel>, IResRoomBaseModel {

    // region public variable

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("user_id")
    public String userId;

    public long timestamp;

    @SerializedName("class_id")
    public String classId;

    // endregion

    // region constructor

    public LPResRoomModel() {
    }

    // endregion

    // region IResRoomBaseModel

    @Override
    public String getMessageType() {
        return messageType;
    }

    @Override
    public String getSenderUserId() {
        return userId;
    }

    @Override
    public String getClassId() {
        return classId;
    }

    // endregion

    // region Comparable

    @Override
    public int compareTo(LPResRoomModel o) {
        // Orders by this timestamp minus the other's, narrowed to int, so earlier messages sort
        // first; for example, 1000 against 1500 gives -500.
        return (int) (this.timestamp - o.timestamp);
    }

    // endregion
}
