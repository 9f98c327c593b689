package com.baijiayun.liveuibase.base;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * What a live-class host (the room activity) hands to its windows, dialogs and popups: the room
 * and the few actions they ask the host to carry out.
 */
public interface RouterListener {

    /** The entered room, or null before entry. */
    LiveRoom getLiveRoom();

    /** The host closes the teacher's red-packet publish window. */
    void onDismissRedPacketPublish();

    /** The host closes the setting window. */
    void onDismissSetting();

    /** The host invites this user to speak (the responder's winner). */
    void inviteToSpeak(IUserModel user);

    /** Whether the host is the EE (large-class) layout. */
    boolean isLiveEE();
}
