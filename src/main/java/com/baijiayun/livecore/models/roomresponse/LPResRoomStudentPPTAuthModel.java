/*
 * This one type is both passed to requestStudentPPTAuth and delivered by
 * getObservableOfStudentPPTAuth, and the list itself sits in the "auth" object.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/** Which students may turn PPT pages, show an external camera or share their screen. */
public class LPResRoomStudentPPTAuthModel extends LPResRoomModel {
    @SerializedName("auth")
    public LPResRoomAuthModel lpResRoomAuthModel;
}
