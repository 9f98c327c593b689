/*
 * Built with just an id; userModelList starts empty rather than null, so members can be added at
 * once.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;

import java.util.ArrayList;
import java.util.List;

/** A group of the room with its online members (OnlineUserVM.getGroupList, LPUserHandler). */
public class LPGroupItem {
    public int id;
    /** The group's name and colour as the room server sent them; null for a group not yet described. */
    public LPResRoomGroupInfoModel.GroupItem groupItemModel;
    public List<LPUserModel> userModelList = new ArrayList<>();
    /** Members in the group, which may be more than the members loaded into userModelList. */
    public int count;
    /** Whether the current user is in this group. */
    public boolean isCurr;

    public LPGroupItem(int id) {
        this.id = id;
    }
}
