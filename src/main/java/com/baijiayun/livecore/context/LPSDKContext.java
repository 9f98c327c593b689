package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.RoomServer;

/**
 * What the servers and view models of a room share: the app context, the room's servers, the room
 * and the user in it (LiveRoomContextImpl).
 */
public interface LPSDKContext {
    Context getContext();

    RoomServer getRoomServer();

    ChatServer getChatServer();

    LPUserModel getCurrentUser();

    LPRoomInfo getRoomInfo();

    /** A user who may only listen in for a while (audition): no chat. */
    boolean isAudition();

    /** The room's teacher once known (from the login or a user_in), else null. */
    LPUserModel getTeacherUser();

    /** Whether the users of every group are seen by all (online list arranged by group). */
    boolean enableGroupUsersPublic();

    /** The partner's settings from entering the room, or null before. */
    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    boolean isTeacherOrAssistant();

    /** The room's speak queue, made on first use. */
    com.baijiayun.livecore.viewmodels.SpeakQueueVM getSpeakQueueVM();

    /** The room's HTTP API (documents, quizzes, live-sell goods ...). */
    com.baijiayun.livecore.network.LPWebServer getWebServer();

    /** The token the room was entered with, sent along with HTTP requests. */
    String getRoomToken();
}
