package com.baijiayun.groupclassui.user;

import com.baijiayun.livecore.models.imodels.IUserModel;

/** The actions a user row of the online-user list asks its list for. */
public interface IUserContract {

    void kickUserOut(IUserModel user);

    void forbidChat(IUserModel user);

    void unForbidChat(IUserModel user);

    /** Puts the user on a seat (true) or takes them off it. */
    void upOrDownSeatContainer(IUserModel user, boolean isSeat);
}
