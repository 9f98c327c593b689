/*
 * Defines what a live classroom session offers its callers. Plain getters return the room, user
 * and permission state at the moment of the call. The request* methods send changes, and the
 * getObservableOf* methods return RxJava streams that emit updates. Feature areas such as chat,
 * media, the speaking queue, documents, quizzes and shapes are reached through view-model
 * accessors rather than through methods on this type. Many getters have a matching stream, such as
 * getAdminAuth and getObservableOfAdminAuth, so a caller can read a value now and also subscribe
 * to it.
 */
package com.baijiayun.livecore.context;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.CustomColor;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.subjects.BehaviorSubject;

import com.google.gson.JsonElement;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Every member is abstract and none has a default body, so any implementation must provide all of
 * them, deprecated ones included; callers of the deprecated members get a compiler warning but the
 * calls still compile.
 */
public interface LiveRoom {

    /**
     * Each setter takes one listener object; whether a later call replaces or adds to an earlier
     * listener is left to the implementing class.
     */
    void setOnLiveRoomListener(OnLiveRoomListener listener);

    void setRoomStatusListener(LPRoomStatusListener roomStatusListener);

    boolean getStudentSwitchPPTState();

    IUserModel getCurrentUser();

    IUserModel getTeacherUser();

    @Deprecated
    String getRoomTitle();

    @Deprecated
    long getRoomId();

    LPAdminAuthModel getAdminAuth();

    /**
     * Stream form of getAdminAuth: the getter returns one value at call time, while this returns
     * an RxJava Observable that emits LPAdminAuthModel items to whoever subscribes.
     */
    Observable<LPAdminAuthModel> getObservableOfAdminAuth();

    boolean getForbidAllAudioStatus();

    boolean getForbidRaiseHandStatus();

    @Deprecated
    boolean getForbidAllChatStatus();

    @Deprecated
    boolean getForbidStatus(LPConstants.LPForbidChatType forbidChatType);

    Observable<LPKVModel> getObservableOfBroadcast();

    /**
     * Shares its LPKVModel item type with getObservableOfBroadcast and by name pairs with
     * requestBroadcastCache, which returns a nullable LPError rather than a stream.
     */
    Observable<LPKVModel> getObservableOfBroadcastCache();

    Observable<Boolean> getObservableOfForbidStudentSwitchPPT();

    Observable<LPTurntableModel> getObservableOfTurntable();

    void requestTurntable(LPTurntableModel turntableModel);

    Observable<LPInteractionAwardModel> getObservableOfAward();

    Observable<LPRedPacketModel> getObservableOfRedPacket();

    Observable<String> getObservableOfRedPacketFinish();

    /**
     * Lookup keyed by the red packet's string id; the signature has no nullable marker, so what an
     * unknown id yields depends on the implementation.
     */
    LPRedPacketModel getRedPacketModel(String redPacketId);

    boolean isVideoInMain();

    boolean isSyncPPTVideo();

    boolean isUseWebRTC();

    @Deprecated
    boolean isPushLive();

    // the start time of class
    @Deprecated
    long getRoomStartTime();

    @Deprecated
    long getRoomStartTimeTs();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    boolean hasH5PPTAuth();

    Map<String, String> getAuthPaintColor();

    Observable<Map<String, String>> getObservableOfAuthPaintColor();

    void requestAuthPaintColor(Map<String, String> authPaintColor);

    @Deprecated
    boolean isNewGroupClass();

    boolean isTeacherOrAssistant();

    boolean isTeacher();

    /**
     * Unlike most request* methods, which return void or a stream, this returns an LPError
     * directly; the recording state itself is read through getCloudRecordStatus or
     * getObservableOfCloudRecordStatus.
     */
    LPError requestCloudRecord(LPConstants.CloudRecordStatus status);

    LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus();

    Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus();

    IUserModel getPresenterUser();

    @Deprecated
    boolean isGroupClass();

    String getRoomBackgroundUrl();

    /**
     * The map parameter is declared as HashMap, not Map, so callers must pass a HashMap instance;
     * the overload further down adds a name argument before the same map.
     */
    void requestAward(String type, HashMap<String, LPAwardUserInfo> userMap);

    void requestDivideGroup(LPDivideGroupModel model);

    /**
     * The answer is not a return value but an LPCheckRecordStatusModel emitted by the returned
     * Observable, so a caller must subscribe to receive it.
     */
    Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed();

    LPFeatureConfig getFeatureConfig();

    /**
     * 用户自定义教师标识
     *
     * @return String
     */
    String getCustomizeTeacherLabel();

    /**
     * 用户自定义助教标识
     *
     * @return String
     */
    String getCustomizeAssistantLabel();

    CustomColor getCustomColor();

    Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo();

    LPDisableOtherStuVideoModel getDisableOtherStudentVideoData();

    boolean isShowEvaluation();

    Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing();

    Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus();

    /**
     * Returns a BehaviorSubject rather than a plain Observable, so a new subscriber first receives
     * the most recent play-mode item, if one exists, and anyone holding the subject could also
     * push items into it with onNext.
     */
    BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfH5PlayModeChange();

    Observable<String> requestStudyReport();

    Observable<String> requestQuestionBeforeClass(String classId);

    /**
     * Both reconnect and switchRoom return void and take an LPLaunchListener, so their outcome
     * reaches the caller only through that listener's callbacks.
     */
    void reconnect(LPLaunchListener launchListener);

    void switchRoom(LPLaunchListener launchListener);

    void requestClassStart();

    void requestClassEnd();

    Observable<Integer> getObservableOfClassStart();

    Observable<Integer> getObservableOfClassEnd();

    Observable<Integer> getObservableOfClassSwitch();

    Observable<Integer> getObservableOfClassSwitchState();

    Observable<Boolean> getObservableOfQuickMuteAllStudentMic();

    void quickMuteAllStudentMic(boolean mute);

    @Deprecated
    Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus();

    Observable<Boolean> getObservableOfForbidAllAudioStatus();

    @Deprecated
    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    @Deprecated
    void requestForbidList();

    Observable<Boolean> getObservableOfForbidRaiseHand();

    void requestForbidRaiseHand(boolean isForbid);

    void requestForbidStudentSwitchPPT(boolean isForbid);

    Observable<Boolean> getObservableOfH5PPTAuth();

    Observable<LPDivideGroupModel> getObservableOfDivideGroup();

    Observable<LPRandomSelectValueModel> getObservableOfRandomSelect();

    void setOnWebrtcStreamStats(int index, OnWebrtcStreamStatsListener listener);

    boolean isAudition();

    Observable<LPResRoomReloadModel> getObservableOfRoomReload();

    Observable<LPResRoomReloadModel> getObservableOfWebrtcChange();

    Observable<Boolean> getObservableOfPPTVideoSwitch();

    String[] getAuditionTip();

    void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode roomLayoutMode);

    Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch();

    boolean autoOnStage();

    boolean isCloudRecord();

    BJNetworkClientType getRoomServerConnectType();

    Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice();

    void requestH5PPTAuth(boolean hasAuth);

    void requestPPTVideoSwitch(boolean on);

    /**
     * Three overloads share this name, taking no argument, a boolean or an int; they differ only
     * in the value passed.
     */
    void requestAnnouncement();

    void requestAnnouncement(boolean isLive);

    void requestAnnouncement(int toUserNumber);

    boolean isParentRoom();

    boolean isClassStarted();

    /**
     * Overload of changeRoomAnnouncement taking an int type plus value and url and returning
     * nothing, whereas the String-mode overload below returns an LPError.
     */
    void changeRoomAnnouncement(int type, String value, String url);

    @Deprecated
    void sendPresenterUplinkLossRate(LPPresenterLossRateModel model);

    void requestBroadcastStatus();

    Observable<LPBroadcastModel> getObservableOfBroadcastStatus();

    Observable<LPBroadcastModel> getObservableOfBroadcastBegin();

    Observable<LPBroadcastModel> getObservableOfBroadcastEnd();

    void uploadDeviceInfo(Map<String, String> tagMap);

    @Deprecated
    String getAVLogFilePath();

    @Nullable
    LPError requestBroadcastCache(String content);

    /**
     * Same HashMap-only constraint as the two-argument requestAward, with a name string between
     * the type and the map.
     */
    void requestAward(String type, String name, HashMap<String, LPAwardUserInfo> map);

    @Deprecated
    LPError forbidChat(IUserModel userModel, long time);

    /**
     * Returns an LPError the caller can inspect, unlike the void int-type overload above.
     */
    LPError changeRoomAnnouncement(String mode, String value);

    LPAwardConfig[] getAwardConfigs();

    boolean enableScreenShare();

    LPInteractionAwardModel getAwardValue();

    boolean isGenerateCourseReport();

    String getWhiteboardBackgroundUrl();

    boolean enableFixChatPanel1v1();

    @Deprecated
    boolean enablePullAudioOnly();

    boolean enableSwitchClass();

    /**
     * 获取平台预设的表达列表
     *
     * @return 可用表达列表
     */
    List<LPExpressionModel> getExpressions();

    /**
     * Width and height are passed as Strings; the two-argument overload below omits them and keeps
     * only the enable and back-camera flags.
     */
    void requestMirrorMode(String w, String h, boolean enable, boolean isBackCamera);

    void requestMirrorMode(boolean enable, boolean isBackCamera);

    LPPlayer getPlayer();

    <T extends LPRecorder> T getRecorder();

    void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type);

    boolean getAutoOpenCameraStatus();

    int getMaxActiveUsers();

    int getMaxBackUpUsers();

    void requestForbidAllAudio(boolean isForbid);

    boolean isDefaultWhiteBoard();

    /**
     * Ten positional parameters, seven of them adjacent Strings; swapping two of them, such as
     * siteId and slideId, still compiles, so argument order must be checked by hand.
     */
    Observable<LPUploadScreenshotResult> uploadScreenshot(String siteId, String slideId, String whiteboardId, String imgUrl, String bjCtx, String picId, int picWidth, int picHeight, int totalIndex, String scaleValue);

    @Deprecated
    Observable<IUserInModel> getObservableOfUserIn();

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    @Deprecated
    Observable<IForbidChatModel> getObservableOfForbidChat();

    @Deprecated
    Observable<LPError> getObservableOfKickOut();

    @Deprecated
    void requestKickOutUser(String userId);

    @Deprecated
    void requestKickOutUser(String userId, boolean sync);

    @Deprecated
    Observable<Boolean> getObservableOfIsSelfChatForbid();

    @Deprecated
    void requestForbidAllChat(boolean isForbid);

    Observable<Long> getObservableOfRealStartTime();

    @Deprecated
    Observable<LPResRoomDebugModel> getObservableOfDebug();

    @Deprecated
    Observable<Boolean> getObservableOfPlayMedia();

    @Deprecated
    Observable<Boolean> getObservableOfShareDesktop();

    @Deprecated
    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    @Deprecated
    Observable<LPUserModel> getObservableOfUserUpdate();

    Observable<ILoginConflictModel> getObservableOfLoginConflict();

    @Deprecated
    Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate();

    @Deprecated
    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    @Deprecated
    Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes();

    Observable<List<LPStudyReportModel>> getStudyReportList();

    Observable<Integer> getTaskStateSegment(String fileUrl);

    Observable<LPExpReportTaskModel> requestExpReportTask();

    Observable<LPExpReportProgressModel> requestExpReportProgress();

    void switchToWS();

    boolean isQuit();

    void sendJSCommonRoomRequest(String event);

    boolean isBroadcasting();

    Observable<Boolean> getObservableOfBroadcastEnable();

    /* begin ============================= about broadcast =============================*/

    @Nullable LPError sendBroadcast(String event, Object data, boolean save);

    void requestBroadcastStart();

    void requestBroadcastEnd();

    /* end ============================= about broadcast =============================*/

    /* begin ============================= about MIC =============================*/
    SpeakQueueVM getSpeakQueueVM();

    OnlineUserVM getOnlineUserVM();

    LPMediaVM getMediaVM();
    /* end ============================= about MIC =============================*/

    // PPT - Powerpoint :)

    /* begin ============================= about PPT =============================*/
    CloudFileVM getCloudFileVM();

    LPConstants.RoomLayoutMode getCurrentRoomLayout();

    /* end ============================= about PPT =============================*/

    StudyRoomVM getStudyRoomVM();

    boolean isGroupTeacherOrAssistant();

    boolean isAllInParentRoom();

    @Deprecated
    boolean isLongTerm();

    @Deprecated
    boolean isMockLive();

    boolean isGroupTeacherSwitchRoom();

    void quitRoom();

    boolean isOrganizationUser();

    /**
     * Takes a raw Gson JsonElement rather than a model class; by name it pairs with
     * getObservableOfRedPacketRankList, whose items are typed as RedPacketTopList.
     */
    void sendRedPacketRankListBroadcast(JsonElement subject);

    Observable<RedPacketTopList> getObservableOfRedPacketRankList();

    void requestRedPacket(LPRedPacketModel redPacketModel);

    /**
     * Three adjacent int parameters, so passing bonusCount where totalCoins belongs still
     * compiles; keep the declared order of totalCoins, bonusCount, bonusType.
     */
    Observable<LPShortResult> requestPublishRedPacket(int totalCoins, int bonusCount, int bonusType);

    /**
     * Both this and requestCloudRobRedPacket take an int id and return an Observable of
     * LPShortResult, so results arrive only by subscribing.
     */
    Observable<LPShortResult> requestCloudRedPacketRankList(int id);

    Observable<LPShortResult> requestCloudRobRedPacket(int id);

    Observable<LPShortResult> requestRedPacketStudent();

    boolean hasStudentRaise();

    LPConstants.TemplateType getTemplateType();

    LPConstants.SmallClassTemplateType getSmallClassTemplateType();

    ChatVM getChatVM();

    ToolBoxVM getToolBoxVM();

    LPConstants.LPMediaType getRoomMediaType();

    QuizVM getQuizVM();

    LiveShowVM getLiveShowVM();

    DualTeacherVM getDualTeacherVM();

    ZXYBVM getZXYBVM();

    DocListVM getDocListVM();

    @Deprecated
    LPConstants.LPRoomType getRoomType();

    /**
     * Unlike the get*VM accessors, this takes a ShapeVM.LPShapeReceiverListener argument, so each
     * call is tied to the listener the caller supplies.
     */
    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener);

    void requestSwitchClass();

    LPRoomInfo getRoomInfo();

    // The group-class host (GroupClassActivity): the enter URL a phone scans to stand in as this
    // user's camera (web/room/getRoomEnterUrl), and the self-study room's note (room/getSelfStudyTip).
    Observable<String> requestAsCameraEnterUrl();

    /**
     * The return type is written fully qualified because LPStudyRoomNote is not among the imports;
     * the two forms compile to the same type.
     */
    Observable<com.baijiayun.livecore.models.LPStudyRoomNote> requestStudyRoomNote();
}
