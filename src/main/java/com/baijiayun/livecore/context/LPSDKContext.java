/*
 * Declares the shared hub that one room's servers, view models and managers reach each other
 * through, plus the state they read and change together. Getters return the room's long-lived
 * parts: the room and chat servers, the view models, the AV manager and the analytics manager.
 * Launch progress comes in through onLaunchSteps, onLaunchError and onLaunchSuccess, which have
 * the same shape as the three LPLaunchListener callbacks registered with setLaunchListener.
 * Mutable room state sits behind get and set pairs: the group id, the teacher, broadcasting,
 * dual-stream mode and the debug log. The analytics manager appends its reports through
 * updateDebugLog. onDestroy ends the room's use of the context.
 */
package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

    LPEnterRoomNative getEnterRoomConfig();

    LPGlobalViewModel getGlobalVM();

    LPAVManager getAVManager();

    LPMediaViewModel getMediaVM();

    OnlineUserVM getOnlineUserVM();

    CloudFileVM getCloudFileVM();

    LPHubbleManager getHubbleManager();

    /**
     * Returns the listener registered through setErrorListener, so other parts of the room can
     * pass an error to it.
     */
    OnLiveRoomListener getRoomErrorListener();

    void setErrorListener(OnLiveRoomListener listener);

    void setLaunchListener(LPLaunchListener processor);

    void setRoomStatusListener(LPRoomStatusListener lpRoomStatusListener);

    /**
     * Carries a launch step as the current step out of totalStep, the same pair
     * LPLaunchListener.onLaunchSteps takes.
     */
    void onLaunchSteps(int currentStep, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom room);

    /**
     * Each of the three factory methods takes the listener that the returned queue reports to; the
     * initial, room and chat queues are built separately.
     */
    LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    /**
     * The reply of the room server login, and below it the chat server login; each pairs with its
     * server above.
     */
    LPResRoomLoginModel getRoomLoginModel();

    LPResChatLoginModel getChatLoginModel();

    LPLoginModel getMasterInfo();

    LPIpAddress getMasterServerIpAddress();

    LPMediaModel getMediaInfo();

    LPFeatureConfig getFeatureConfig();

    List<LPExpressionModel> getExpressions();

    LPConstants.LPDeployType getDeployType();

    LPConstants.LPLinkType getLinkType();

    LPConstants.LPUserType getRole();

    String getPartnerId();

    String getVersion();

    /**
     * The current group id, read by group-aware code and changed through setGroupId.
     */
    int getGroupId();

    void setGroupId(int groupId);

    /**
     * Sets the value that getTeacherUser returns.
     */
    void setTeacherUser(LPUserModel model);

    IUserModel getPresenterUser();

    boolean isPresenter();

    boolean isGroupTeacherOrAssistant();

    boolean isGroupLive();

    boolean isDualTeacher();

    boolean isMockLive();

    boolean isPushLive();

    boolean isMixModeOn();

    boolean isGenerateCourseReport();

    boolean enableBLive();

    boolean enableMultiWhiteboard();

    boolean enableMyGroupUsersPublish();

    boolean getDisplayAccumulateUserSrc();

    /**
     * The broadcasting flag is changed only through setIsBroadcasting; setBroadcastRoomId stores
     * the room it relates to.
     */
    boolean isBroadcasting();

    void setIsBroadcasting(boolean isBroadCasting);

    void setBroadcastRoomId(String broadcastRoomId);

    /**
     * A read and set pair for dual-stream mode, changed at run time through
     * setDualStreamModeEnabled.
     */
    boolean isDualStreamModelEnabled();

    void setDualStreamModeEnabled(boolean enabled);

    String[] getAuditionEndInfo();

    float getMicVolumeLevel();

    float getBufferTime();

    String getDefaultPicHost();

    List<String> getBackupPicHosts();

    /**
     * PPT loading state: the URL in use now, and a map keyed by address that addPPTLoadFailUrl
     * adds failed addresses to.
     */
    void setCurrentPPTUrl(String currentPPTUrl);

    void addPPTLoadFailUrl(String address);

    HashMap<String, Integer> getPPTLoadFailRecord();

    /**
     * Debug lines that updateDebugLog appends to; LPHubbleManager writes each report here with a
     * millisecond timestamp prefix.
     */
    ArrayList<String> getDebugLog();

    void updateDebugLog(String msg);

    void onDestroy();
}
