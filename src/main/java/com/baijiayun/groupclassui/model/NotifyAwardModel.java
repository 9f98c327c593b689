package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * An award to show (EventKey.ShowAward) or to fly to a seat (EventKey.ShowAwardTransfer): to
 * everybody, to one user, to a group (type 2), to the class (type 3) or to a responder winner
 * (type 4), from the screen point {@code startPointLocation}.
 */
public class NotifyAwardModel {

    public static final int TYPE_USER = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_CLASS = 3;
    public static final int TYPE_RESPONDER = 4;

    public int type = TYPE_USER;
    public boolean isAwardAll;
    public IUserModel userModel;
    public int awardCount;
    public int[] startPointLocation;
    public int[] endPointLocation;
    public String awardType;

    public NotifyAwardModel(boolean isAwardAll) {
        this.isAwardAll = isAwardAll;
    }

    public NotifyAwardModel(IUserModel userModel, boolean isAwardAll, int[] startPointLocation, String awardType) {
        this.userModel = userModel;
        this.isAwardAll = isAwardAll;
        this.startPointLocation = startPointLocation;
        this.awardType = awardType;
    }

    public NotifyAwardModel(IUserModel userModel, int awardCount, int[] startPointLocation, String awardType) {
        this.userModel = userModel;
        this.awardCount = awardCount;
        this.startPointLocation = startPointLocation;
        this.awardType = awardType;
    }

    public NotifyAwardModel(int type, IUserModel userModel, int[] startPointLocation) {
        this.type = type;
        this.userModel = userModel;
        this.startPointLocation = startPointLocation;
    }
}
