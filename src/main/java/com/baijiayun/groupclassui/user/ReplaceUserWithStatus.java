package com.baijiayun.groupclassui.user;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A user to put on a seat while all seats are taken, and whether the user comes from a raised
 * hand: the replace dialog then offers a seated user to take off for this one.
 */
public class ReplaceUserWithStatus {

    public IUserModel user;
    public boolean isHandsUp;

    public ReplaceUserWithStatus(IUserModel user) {
        this.user = user;
    }
}
