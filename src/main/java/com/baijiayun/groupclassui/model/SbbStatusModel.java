package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.models.imodels.IUserModel;

/** A student in the teacher's small-blackboard list with the state of that student's board. */
public class SbbStatusModel {

    /** The board is not handed in yet, handed in, or handed in and looked at by the teacher. */
    public enum SbbStatus {
        NORMAL,
        COMMIT,
        READ
    }

    public IUserModel user;
    public SbbStatus sbbStatus;

    public SbbStatusModel(IUserModel user) {
        this(user, SbbStatus.NORMAL);
    }

    public SbbStatusModel(IUserModel user, SbbStatus sbbStatus) {
        this.user = user;
        this.sbbStatus = sbbStatus;
    }
}
