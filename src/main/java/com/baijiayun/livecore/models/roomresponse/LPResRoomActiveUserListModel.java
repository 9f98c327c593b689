/*
 * Room reply holding the active stream list, an optional mixed stream and the presenter's id.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomActiveUserListModel extends LPResRoomModel {

    @SerializedName(value = "user_list")
    public List<LPResRoomActiveUserModel> user_list;

    /**
     * A single mixed stream, using the same model as the list entries.
     */
    @SerializedName(value = "mix_stream")
    public LPResRoomActiveUserModel streamMixed;

    @SerializedName(value = "presenter_id")
    public String presenterId;


}
