package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDataModel;
import com.baijiayun.playback.bean.models.imodels.IResRoomBaseModel;

import en.c_2;

/**
 * Base of the room responses; its natural order follows timestamp, so sorting puts earlier
 * messages first.
 */
public class LPResRoomModel extends LPDataModel implements Comparable<LPResRoomModel>, IResRoomBaseModel {

    // region public variable

    @c_2("message_type")
    public String messageType;

    @c_2("user_id")
    public String userId;

    public long timestamp;

    @c_2("class_id")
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
        // Negative when this message is older, e.g. 1000 against 1500 gives -500.
        return (int) (this.timestamp - o.timestamp);
    }

    // endregion
}
