package com.baijiayun.groupclassui.user;

/**
 * The user-list views that {@link OnlineUserPresenter} and {@link ReplacePresenter} tell about
 * changes of the room's users, hands-up list, forbid states and seats.
 */
public interface IUserInteractionListener {

    void notifyActiveUserDataChange();

    void notifyUserDataChange();

    void notifyOnlineUserDataSetChange();

    void notifyHandsUpUserDataSetChange();

    void notifyOnlineUserCountChange();

    void notifySpeakApplyResult();

    void notifyForbidStatus();

    void notifyForbidHandUp(boolean isForbid);

    void notifyStudyRoomSwitch();

    void showBlockedUserFreeAllUI();

    /** All seats are taken: the view offers to replace a seated user. */
    void notifyCurrentSeatFull();
}
