/*
 * Declares the playback room contract that ties a video player to a room's recorded data: entering
 * and quitting, binding a player or a cloud player, and reading room facts such as id, token,
 * template, whiteboard URL, picture hosts and record types. Chat, documents, online users, the
 * tool box and shapes are reached through view-model getters, and room events come out as RxJava
 * Observable streams. Several getters return the same types as fields of PBRoomData, such as the
 * per-user video map and the PPT file map.
 */
package com.baijiayun.playback;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.OnlineUserVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.ToolBoxVM;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.listeners.OnSwitchPlaybackListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public interface PBRoom {

    /**
     * Each value is a PBRoomData.UserVideo holding one entry's definitions, play info and audio
     * URL.
     */
    Map<String, PBRoomData.UserVideo> getUserVideoInfo();

    void bindCloudVideoPlayer(IBJYVideoPlayer videoPlayer);

    void bindPlayer(IBJYVideoPlayer videoPlayer);

    void setOnSwitchPlaybackListener(OnSwitchPlaybackListener onSwitchPlaybackListener);

    String getWhiteboardUrl();

    PBConstants.TemplateType getTemplateType();

    List<String> getBackupPicHosts();

    String getDefaultPicHost();

    HashMap<String, String> tryLocalPPTFile();

    void setMessageModeTAOnly(boolean isTAOnly);

    void setMessageGroup(int group);

    int getSmallCourseBlackboardPage();

    String getAudioUrl();

    PartnerConfig getPartnerConfig();

    int getSmallCourseRecordType();

    int getRecordType();

    boolean isPlaybackOffline();

    IBJYVideoPlayer getPlayer();

    void requestAnnouncement();

    IUserModel getTeacherUser();

    IUserModel getCurrentUser();

    DocListVM getDocListVM();

    ChatVM getChatVM();

    void quitRoom();

    /**
     * Returns nothing, so the outcome of entering reaches the caller only through the given
     * LPLaunchListener.
     */
    void enterRoom(LPLaunchListener listener);

    OnLiveRoomListener getPBRoomListener();

    boolean isSmallCourseSignalPlayback();

    OnlineUserVM getOnlineUserVM();

    ToolBoxVM getToolBoxVM();

    String getPackageSignalFile();

    Observable<Boolean> getObservableOfVideoStatus();

    Observable<Boolean> getObservableOfPlayMedia();

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    Observable<LPJsonModel> getObservableOfCustomBroadcast();

    long getRoomId();

    String getRoomToken();

    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);
}
