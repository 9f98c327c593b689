/*
 * Declares the room-server connection: lifecycle calls, request methods that send messages, and Rx
 * streams that deliver parsed replies and relays. A caller sends with a request method and hears
 * the result on the matching getObservableOf stream, typed by the model Gson fills, or as
 * LPJsonModel where the raw JSON is passed on. Failures arrive on a PublishSubject, and the H5
 * play mode on a BehaviorSubject, which gives a late subscriber the latest mode at once. The
 * Flowable streams, such as user in/out, shapes, broadcasts and support checks, add backpressure,
 * which the Observable ones lack.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.checksupport.LPResCheckSupportModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAddModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPPKStatusModel;
import com.baijiayun.livecore.models.LPQuestionForbidResModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassSwitchModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.baijiayun.livecore.models.LPRoomForbidAllModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatAllModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomRollCallModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.roomresponse.LPReqBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The room server: logging in to the room, who is in it, its notice, class start and end,
 * forbidding chat and the key/value broadcasts every feature rides on. Requests are "_req" or
 * "_trigger" messages; the server answers "_res" to the sender and relays a trigger to the room
 * under its name without "_trigger".
 */
public interface RoomServer {
    void connect();

    void disconnect();

    void reset();

    void setAddress(LPIpAddress address);

    void setBackupIpAddrs(List<LPIpAddress> addresses);

    /** Header of a KCP connection (class, user, sender); unused over WebSocket. */
    void setKcpHeaderInfo(Map<String, Object> headerInfo);

    /**
     * A PublishSubject replays nothing, so subscribe before connect to see failures raised by the
     * first attempt.
     */
    PublishSubject<LPError> getSubjectOfFailure();

    BJNetworkClientState getWSConnectionState();

    BJNetworkClientType getClientType();

    void notifyNetworkSwitch(int newNetworkType);

    /**
     * Takes nine positional arguments, with two ints (linkType, linkTypeConsistency) and two
     * booleans side by side, so a swapped pair still compiles; the reply comes on
     * getRoomLoginResponse.
     */
    void sendRoomLoginSignal(String title, LPConstants.LPSpeakState speakState, LPUserModel user, String token,
                             int linkType, int linkTypeConsistency, String partnerId, boolean checkTeacherUnique,
                             boolean isNewSmallGroup);

    Observable<LPResRoomLoginModel> getRoomLoginResponse();

    /**
     * User in and user out are Flowables while the count change is an Observable, so backpressure
     * applies only to the first two.
     */
    Flowable<LPResRoomUserInModel> getObservableOfUserIn();

    Flowable<LPResRoomUserOutModel> getObservableOfUserOut();

    Observable<LPResRoomUserCountModel> getObservableOfUserCountChange();

    /**
     * Overloaded by requestUserMore(count, groupId) further down; the reply to both is typed
     * LPResRoomUserListModel on getObservableOfUserList.
     */
    void requestUserMore(int count);

    Observable<LPResRoomUserListModel> getObservableOfUserList();

    /**
     * Three requestNotice overloads exist: no argument, an int group and a boolean isLive. A
     * literal 0 picks the group form, not the live one.
     */
    void requestNotice();

    /**
     * Both notice streams carry LPResRoomNoticeModel, whose getLink turns a null or empty link
     * into "".
     */
    void requestNoticeChange(String content, String link);

    Observable<LPResRoomNoticeModel> getObservableOfNotice();

    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();

    /**
     * videoDefinition goes out as an int, while LPResRoomClassStartModel holds it as a String;
     * largeClassDefinition is a free-form map.
     */
    void requestClassStart(boolean isNewGroupClass, int type, int videoDefinition, Map<String, Object> largeClassDefinition);

    void requestClassEnd();

    Observable<LPResRoomClassStartModel> getObservableOfClassStart();

    /**
     * Class end is typed as the base LPResRoomModel, so its getters give just the message type,
     * class id, sender and timestamp.
     */
    Observable<LPResRoomModel> getObservableOfClassEnd();

    /**
     * duration is a long, as in LPRoomForbidChatModel; that model's getForbidUser returns to, so
     * from must be read from its public field.
     */
    void requestForbidChat(LPUserModel from, LPUserModel to, long duration);

    Observable<LPRoomForbidChatModel> getObservableOfForbidChat();

    /** Sends key = value to the room; cache keeps it on the server for requestBroadcastCache. */
    void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean self);

    /**
     * The cached value comes back on getObservableOfBroadcastCache, a Flowable of raw LPJsonModel
     * kept apart from live receives.
     */
    void requestBroadcastCache(String key);

    Flowable<LPJsonModel> getObservableOfBroadcastReceive();

    Flowable<LPJsonModel> getObservableOfBroadcastCache();

    // Whiteboard shapes. androidOption sends the small-blackboard form ("s_shape_*"); each
    // observable carries both forms.
    void requestShapeAdd(LPResRoomShapeSingleModel model, int timeout);

    void requestShapeAdd(LPResRoomShapeSingleModel model, int timeout, boolean androidOption);

    void requestShapeAppendAdd(LPResRoomShapeSingleModel model);

    void requestShapeAppendAdd(LPResRoomShapeSingleModel model, boolean androidOption);

    /**
     * requestShapeUpdate takes either model type, but getObservableOfShapeUpdate emits only
     * LPResRoomShapeMultipleModel, so a receiver reads shapeList.
     */
    void requestShapeUpdate(LPResRoomShapeMultipleModel model);

    void requestShapeUpdate(LPResRoomShapeMultipleModel model, boolean androidOption);

    void requestShapeUpdate(LPResRoomShapeSingleModel model);

    void requestShapeUpdate(LPResRoomShapeSingleModel model, boolean androidOption);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel model);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel model, boolean androidOption);

    /**
     * Unlike the other shape requests, deletion has a single form with androidOption always given.
     */
    void requestShapeDel(LPResRoomShapeDelModel model, boolean androidOption);

    /**
     * Answered on getObservableOfShapeAll, an Observable rather than a Flowable like the live
     * shape streams.
     */
    void requestShapeAll(String docId, int page);

    void requestShapeAll(String docId, int page, String userId, boolean androidOption);

    /**
     * Request and reply use separate models: LPReqBdsRepaintModel goes out and
     * LPResBdsRepaintModel comes back on getObservableOfBdsRepaint.
     */
    void requestBdsRepaint(LPReqBdsRepaintModel model);

    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd();

    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAppend();

    Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate();

    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser();

    Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel();

    Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll();

    Observable<LPResBdsRepaintModel> getObservableOfBdsRepaint();

    // What the room-wide view model (LPGlobalViewModel) sends and hears.
    void endRollCall(int groupId);

    /**
     * The reply comes on getObservableOfBroadcastStatus, declared below with the second-room
     * broadcast methods.
     */
    void requestBroadcastStatus();

    /**
     * roomId is a String here, as in requestRollCallResult and requestH5RecordAll, while
     * requestMixScreenChange and requestSwitchClass take room ids as long.
     */
    void requestCloudRecordShapeClean(String roomId, String userId);

    /**
     * The reply is LPResRoomCloudRecordStartProcessingModel, whose status field tells whether a
     * new recording can start.
     */
    void requestCloudRecordStartProcessing();

    void requestCommandLotteryStatus();

    void requestCustomCastCache(String key);

    /**
     * Takes only a group id, unlike requestForbidAll below, which also sends the forbidding user
     * and an int duration.
     */
    void requestForbidChatAll(int groupId);

    void requestForbidList();

    void requestGroupInfoAward();

    void requestKickOutUser(String userId, boolean isBlock, boolean isNotBlock);

    void requestMirrorModeList();

    /**
     * roomId is a long here, and both mix-screen streams deliver raw LPJsonModel.
     */
    void requestMixScreenChange(long roomId, LPUserModel user);

    void requestPKStatus(String userNumber);

    void requestQuestionSend(String content);

    void requestRollCallResult(String roomId, int groupId);

    /**
     * The same LPReRoomStudentAuthModel type is sent here and later delivered by
     * getObservableOfStudentDrawingAuth, with isBroadcast passed alongside it.
     */
    void requestStudentDrawingAuth(boolean isBroadcast, LPReRoomStudentAuthModel model);

    /**
     * Sends the same model type that getObservableOfStudentPPTAuth delivers, with the student list
     * under "auth".
     */
    void requestStudentPPTAuth(boolean isBroadcast, LPResRoomStudentPPTAuthModel model);

    void requestStudyActiveUserStatus();

    void requestStudyRoomStatus();

    void requestStudyTimeRank();

    void requestTutorGroup();

    /**
     * Answered as LPResRoomUserStateModel, whose nested user_state and forbid_send_message objects
     * can each be null.
     */
    void requestUserState(String userNumber);

    void responseRollCall();

    /**
     * The three arguments match the model, from_user_id and to_user_id that
     * getObservableOfAnswerSend carries.
     */
    void sendAnswerResponse(LPReRoomAnswerSendModel model, String fromUserId, String toUserId);

    void sendClassTime(long startTime, long endTime);

    void sendQuizReq(String userNumber);

    /**
     * allow is an int, not a boolean, so its accepted values follow the server's protocol.
     */
    void sendSpeakInviteRes(int allow);

    /**
     * duration is an int here, while the forbid-chat models keep durations as longs.
     */
    void requestForbidAll(LPUserModel from, int groupId, int duration);

    /**
     * One of two overloads: this one takes a boolean recording flag and the other a
     * CloudRecordStatus; both also send the user type and an open parameter map.
     */
    void requestRecordCourse(boolean isRecording, LPConstants.LPUserType userType, Map<String, Object> params);

    void requestRecordCourse(LPConstants.CloudRecordStatus status, LPConstants.LPUserType userType, Map<String, Object> params);

    /**
     * Same signature as requestBroadcastSend, but the results arrive on the custom-cast streams,
     * not the broadcast ones.
     */
    void requestCustomCastSend(String key, JsonElement value, boolean cache, boolean self);

    Flowable<LPJsonModel> getObservableOfCustomCastReceive();

    Flowable<LPJsonModel> getObservableOfCustomCastCache();

    Observable<LPJsonModel> getObservableOfQuizRes();

    Observable<LPResRoomUserStateModel> getObservableOfUserState();

    /**
     * The roll call's duration is an int in seconds, the same type requestRollCall sends.
     */
    Observable<LPRoomRollCallModel> getObservableOfRollCall();

    Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult();

    Observable<LPResRoomDebugModel> getObservableOfCommandReceive();

    Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict();

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch();

    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    /**
     * Blocked-user events use LPResRoomBlockedUserModel, while the list from
     * requestBlockedUserList comes typed as LPResRoomUserListModel.
     */
    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    /**
     * Received as LPQuestionPubModel, although requestQuestionPub sends an
     * LPQuestionPubTriggerModel.
     */
    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes();

    Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing();

    /**
     * Start and update share LPAnswerModel, while end has its own LPAnswerEndModel.
     */
    Observable<LPAnswerModel> getObservableOfAnswerStart();

    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();

    Observable<LPAnswerModel> getObservableOfAnswerUpdate();

    Observable<LPJsonModel> getObservableOfAnswerPullRes();

    Observable<LPRoomForbidChatAllModel> getObservableOfForbidChatAll();

    Observable<LPRoomForbidAllModel> getObservableOfForbidAll();

    Observable<LPGroupAwardModel> getObservableOfGroupAward();

    Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward();

    /**
     * Lottery status and lottery start share LPCommandLotteryModel.
     */
    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStatus();

    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart();

    Observable<LPJsonModel> getObservableOfStudyTimeRank();

    Observable<LPJsonModel> getObservableOfStudyActiveUserStatus();

    Observable<LPJsonModel> getObservableOfStudyRoomSwitch();

    Observable<LPJsonModel> getObservableOfStudyRoomStatus();

    Observable<LPJsonModel> getObservableOfStudyRoomTutorGroup();

    Observable<LPJsonModel> getObservableOfMixScreenChange();

    Observable<LPJsonModel> getObservableOfMixScreenChangeRes();

    /**
     * PK status and PK start share LPPKStatusModel; requestPKStatus asks by user number.
     */
    Observable<LPPKStatusModel> getObservableOfPKStatus();

    Observable<LPPKStatusModel> getObservableOfPKStart();

    /** The play mode of the H5 courseware, told by a broadcast to those who follow it. */
    BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfPlayMode();

    // The speak queue (LPSpeakQueueViewModel) and the media a user publishes (LPMediaViewModel).
    void requestSpeakApply(LPUserModel user);

    /** Answers a raised hand (or cancels one's own, agree false): relayed as "speak_response". */
    void requestSpeakResponse(LPUserModel to, boolean agree, boolean audioOn, boolean videoOn);

    /**
     * Published, republished and extra streams arrive on three separate LPMediaModel observables,
     * so a listener that wants every stream a user sends subscribes to all three.
     */
    void requestMediaPublish(LPMediaModel media);

    /**
     * No keep-alive argument is sent, yet the LPResRoomMediaControlModel on
     * getObservableOfMediaRemoteControl has keepAlive, readable only through isKeepAlive and not
     * through the interface.
     */
    void requestMediaRemoteControl(LPUserModel to, boolean audioOn, boolean videoOn);

    /**
     * Answered as LPResRoomActiveUserListModel: a different call and type from
     * requestActiveUserList, which answers as LPResRoomUserListModel.
     */
    void requestActiveUsers();

    void requestMirrorMode(LPMirrorModeModel model);

    /**
     * A raised hand arrives as an LPMediaModel, not as the LPUserModel that requestSpeakApply
     * takes.
     */
    Observable<LPMediaModel> getObservableOfSpeakApply();

    Observable<LPMediaModel> getObservableOfSpeakApplyDeny();

    /**
     * Read the answer with isApplyAgreed, which is true only for LPSpeakState.Free, and the sender
     * with getSenderUserId.
     */
    Observable<LPResRoomMediaControlModel> getObservableOfSpeakResponse();

    Observable<LPMediaModel> getObservableOfMediaPublish();

    Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl();

    Observable<LPResRoomActiveUserListModel> getObservableOfActiveUsers();

    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    /** The room switching between separate RTC streams and one server-mixed stream. */
    Observable<LPJsonModel> getObservableOfMixModeChange();

    Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth();

    Observable<LPMirrorModeModel> getObservableOfMirrorMode();

    /** Sends a message the caller built whole (live-sell likes and gifts). */
    void sendRequest(JsonObject json);

    // Quizzes (LPQuizViewModel): the quiz's own JSON is sent with the message type added.
    void requestQuizStart(JsonObject quiz);

    /**
     * End and solution take the quiz id as a String, while start and submit take a JsonObject the
     * caller built.
     */
    void requestQuizEnd(String quizId);

    void requestQuizSolution(String quizId, JsonElement solution);

    void requestQuizSubmit(JsonObject submit);

    /**
     * All three quiz streams carry raw LPJsonModel; no typed quiz model is parsed here.
     */
    Observable<LPJsonModel> getObservableOfQuizStart();

    Observable<LPJsonModel> getObservableOfQuizEnd();

    Observable<LPJsonModel> getObservableOfQuizSolution();

    // The room (LiveRoomContextImpl, LiveRoomImpl): live broadcast to a second room, reloads,
    // speak-invite answers, awards, the turntable, random select, switching between the parent
    // room and its groups, and the H5 courseware's own requests.
    void requestBroadcastStart(String broadcastRoomId);

    /**
     * Start and end both name the second room by a String id, and the begin, end and status
     * streams all carry LPBroadcastModel.
     */
    void requestBroadcastEnd(String broadcastRoomId);

    Observable<LPBroadcastModel> getObservableOfBroadcastBegin();

    Observable<LPBroadcastModel> getObservableOfBroadcastEnd();

    /** The answer to requestBroadcastStatus. */
    Observable<LPBroadcastModel> getObservableOfBroadcastStatus();

    /**
     * Room reload and WebRTC type change share the empty LPResRoomReloadModel, so a listener gets
     * only the base fields and must tell the two apart by the stream or by getMessageType.
     */
    Observable<LPResRoomReloadModel> getObservableOfRoomReload();

    Observable<LPResRoomReloadModel> getObservableOfWebrtcTypeChange();

    Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes();

    /** Awards the students in record (by number) in the name of fromNumber; to is the awarded one. */
    void requestAward(String fromNumber, String to, String awardType, HashMap<String, LPAwardUserInfo> record);

    void requestTurntable(LPTurntableModel turntableModel);

    Observable<LPRandomSelectValueModel> getObservableOfRandomSelect();

    /** toParent: everyone to the parent room; targetRoomId the room switched to. */
    void requestSwitchClass(boolean toParent, long roomId, int groupId, long targetRoomId);

    /**
     * Takes one flag and a room id, while requestSwitchClass also gives a group and a target room.
     */
    void requestQuickSwitchClass(boolean allInParentRoom, long roomId);

    /** Sends a request the H5 courseware built as JSON text; its answer comes on the notifier. */
    void sendCommonRequest(String json);

    /**
     * A PublishSubject of text, so subscribe before sendCommonRequest, because an answer emitted
     * earlier is not replayed.
     */
    PublishSubject<String> getObservableOfJSCommandNotifier();

    // Documents and pages (LPDocListViewModel, LPCloudFileViewModel): "doc_all_req" answered by
    // "doc_all_res"; adds, deletes, updates and page changes are triggers relayed to the room.
    /** Asks for the room's documents and the page it is on. */
    void requestDocAll();

    /** Adds a document (the server gives it its id) to the room. */
    void requestDocAdd(LPDocumentModel doc);

    /**
     * A document is removed by its String id, and the reply stream is typed LPResRoomDocDelModel.
     */
    void requestDocDel(String docId);

    void requestDocUpdate(LPResRoomDocUpdateModel docUpdate);

    /** Turns the room to page of docId (the whiteboard is "0"). */
    void requestPageChange(String docId, int page);

    /** Adds a whiteboard page to docId (the server gives it its page id). */
    void requestPageAdd(String docId);

    /**
     * pageId is the same int type that getObservableOfPageAdd reports, so a page is deleted by the
     * id its add gave it.
     */
    void requestPageDel(String docId, int pageId);

    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    Observable<LPResRoomDocAddModel> getObservableOfDocAdd();

    Observable<LPResRoomDocDelModel> getObservableOfDocDel();

    Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();

    /** A whiteboard page added. */
    Observable<LPRoomDocPageModel> getObservableOfPageAdd();

    /** A whiteboard page deleted. */
    Observable<LPRoomDocPageModel> getObservableOfPageDel();

    Observable<LPResRoomPageChangeModel> getObservableOfPageChange();

    /** The students allowed to turn pages, share the screen or add a camera ("student_ppt_auth"). */
    Observable<LPResRoomStudentPPTAuthModel> getObservableOfStudentPPTAuth();

    /** Asks whether every client in the room supports a feature (e.g. "homework"). */
    void requestSupportCheck(String feature);

    /**
     * Unlike most replies here, this is a Flowable; it delivers the parsed LPResCheckSupportModel
     * answering requestSupportCheck.
     */
    Flowable<LPResCheckSupportModel> getObservableOfSupportCheck();

    // Homework (LPDocListViewModel): the list is kept by the room server and paged by a cursor.
    void requestHomeworkAll(LPReqHomeworkAllModel req);

    void requestHomeworkAdd(LPHomeworkModel homework);

    /**
     * Deletion sends the caller's user type along with the homework id.
     */
    void requestHomeworkDel(String homeworkId, LPConstants.LPUserType userType);

    Observable<LPResHomeworkAllModel> getObservableOfHomeworkAll();

    Observable<LPResHomeworkAddModel> getObservableOfHomeworkAddRes();

    Observable<LPResHomeworkDelModel> getObservableOfHomeworkDel();

    /** The homework list changed elsewhere (e.g. on the web): reload it. */
    Observable<LPJsonModel> getObservableOfHomeworkSync();

    /** A stream published again (after a reconnect or a switch of link): LPMediaViewModel. */
    Observable<LPMediaModel> getObservableOfMediaRepublish();

    /** Extra streams (second camera, screen share, media file): LPMediaViewModel. */
    Observable<LPMediaModel> getObservableOfMediaExt();

    // The toolbox (LPToolBoxViewModel): the answer racer (responder), small blackboards
    // (snippets), lotteries, bonus points and the Q&A questions.

    /** Starts the answer racer after prepareTime seconds: relayed as "answer_racer_start". */
    void requestAnswerRacerStart(int prepareTime);

    /** Takes part in the running answer racer: relayed as "answer_racer_participate" with the user. */
    void requestAnswerRacerParticipate(LPUserModel user);

    /** Ends (or, isRevoke, withdraws) the answer racer with its winner: relayed as "answer_racer_end". */
    void requestAnswerRacerEnd(boolean isRevoke, LPUserModel winner, int timeUsed);

    /**
     * Start and end are typed models, while participation arrives as raw LPJsonModel.
     */
    Observable<com.baijiayun.livecore.models.LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();

    Observable<LPJsonModel> getObservableOfAnswerRacerParticipate();

    Observable<com.baijiayun.livecore.models.LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();

    /** A small blackboard given out (or taken back) by the teacher: "snippet_publish". */
    void requestSnippetPublish(com.baijiayun.livecore.models.LPSnippetPublishModel model);

    Observable<com.baijiayun.livecore.models.LPSnippetPublishModel> getObservableOfSnippetPublish();

    /** A student hands in the small blackboard: "snippet_submit". */
    void requestSnippetSubmit(com.baijiayun.livecore.models.LPSnippetSubmitModel model);

    /**
     * Submit and participate share LPSnippetSubmitModel, both when sending and when receiving.
     */
    Observable<com.baijiayun.livecore.models.LPSnippetSubmitModel> getObservableOfSnippetSubmit();

    /** A student starts on the small blackboard: "snippet_participate". */
    void requestSnippetParticipate(com.baijiayun.livecore.models.LPSnippetSubmitModel model);

    Observable<com.baijiayun.livecore.models.LPSnippetSubmitModel> getObservableOfSnippetParticipate();

    /** Asks for one small blackboard: answered by "snippet_pull_res". */
    void requestSnippetPull(com.baijiayun.livecore.models.LPSnippetPullReqModel model);

    Observable<com.baijiayun.livecore.models.LPSnippetPullResModel> getObservableOfSnippetPullRes();

    /** Asks for every small blackboard of the room: answered by "snippet_pull_all_res". */
    void requestSnippetPullAll();

    Observable<com.baijiayun.livecore.models.LPSnippetPullAllResModel> getObservableOfSnippetPullAllRes();

    /** The result of a lottery: "lottery_result". */
    Observable<com.baijiayun.livecore.models.LPLotteryResultModel> getObservableOfLottery();

    /** Takes part in the running command lottery: relayed as "command_lottery_participate". */
    void requestCommandLotteryParticipate(String userNumber);

    /** Bonus points given to a user (user_number, bonus_points): "bonus_points_add". */
    Observable<LPJsonModel> getObservableOfBonusPointsAdd();

    /** Asks for a page of Q&A questions: answered by "question_pull_res". */
    void requestQuestionPull(com.baijiayun.livecore.models.LPQuestionPullReqModel model);

    /** Publishes, answers or saves a Q&A question: relayed as "question_pub". */
    void requestQuestionPub(com.baijiayun.livecore.models.LPQuestionPubTriggerModel model);

    // The study room (LPStudyRoomViewModel): its mode, tutoring and hanging up.

    /** Switches the study room's mode: relayed as "study_room_switch" (status is the mode's name). */
    void requestStudyRoomSwitch(LPConstants.StudyRoomMode mode);

    /** A student (from) asks a tutor (to) for help: relayed as "study_room_tutor_apply". */
    void requestTutorApply(String from, String to);

    /** Answers (or cancels, from the student) a request for help: relayed as "study_room_tutor_response". */
    void requestTutorApplyResponse(String from, String to, int tutorState);

    /** A tutoring pair starts: relayed as "study_room_tutor_start". */
    void requestTutorStart(com.baijiayun.livecore.models.LPStudyRoomTutorModel model);

    /** The tutoring tutorId ends: relayed as "study_room_tutor_end". */
    void requestTutorEnd(String tutorId);

    /** A user leaves (hangUp) or comes back to the seat: relayed as "study_hang_up". */
    void requestStudyHangUp(String userNumber, boolean hangUp);

    /**
     * All four tutor streams carry LPStudyRoomTutorModel, while the apply and response requests
     * send plain from and to Strings.
     */
    Observable<com.baijiayun.livecore.models.LPStudyRoomTutorModel> getObservableOfTutorApply();

    Observable<com.baijiayun.livecore.models.LPStudyRoomTutorModel> getObservableOfTutorApplyResponse();

    Observable<com.baijiayun.livecore.models.LPStudyRoomTutorModel> getObservableOfTutorStart();

    Observable<com.baijiayun.livecore.models.LPStudyRoomTutorModel> getObservableOfTutorEnd();

    /** Where to enter again when the study room moves to another room: "study_room_re_enter". */
    Observable<com.baijiayun.livecore.models.LPStudyReEnterInfo> getObservableOfStudyReEnter();

    /** The notice of one group (0: the whole room). */
    void requestNotice(int group);

    /** The notice, asked with the live flag (on in a live room). */
    void requestNotice(boolean isLive);

    /** Changes the notice of one group (0: the whole room). */
    void requestNoticeChange(int group, String content, String link);

    /** Ends the class; classEndOperation: the room asks the users for their feedback after class. */
    void requestClassEnd(boolean isNewGroupClass, boolean classEndOperation);

    // Chat messages pinned for everyone (LPChatViewModel): "message_sticky_trigger" relayed as
    // "message_sticky"; "message_sticky_req" answers the pinned list as "message_sticky_res".
    void requestMessageSticky(com.baijiayun.livecore.models.roomresponse.LPReqStickMessageModel model);

    /** Asks for the messages pinned now. */
    void requestMessageStickyList();

    /** Both the pin changes and the answer to requestMessageStickyList ("sticky_list", "is_sticky"). */
    Observable<LPJsonModel> getObservableOfMessageSticky();

    // The online list (LPOnlineUsersViewModel): a page of the users of one group.
    void requestUserMore(int count, int groupId);

    /** Tells the room the user's changed state (audio/video state): relayed as "user_update". */
    void requestUserUpdate(LPUserModel user);

    /**
     * A user update is typed as LPResRoomUserInModel, so getUser gives the updated user.
     */
    Observable<LPResRoomUserInModel> getObservableOfUserUpdate();

    // Active users (the users on the seats of a small class): add and remove are relayed to the
    // room; "active_user_list_req" answers those on the seats now.
    void requestActiveUserAdd(LPUserModel user);

    /**
     * Add and remove both take the whole LPUserModel, not an id.
     */
    void requestActiveUserRemove(LPUserModel user);

    void requestActiveUserList();

    /**
     * Add, deny and remove all reuse LPResRoomUserInModel, and getUser names the user concerned.
     */
    Observable<LPResRoomUserInModel> getObservableOfActiveUserAdd();

    /** A seat refused (the seats are full). */
    Observable<LPResRoomUserInModel> getObservableOfActiveUserAddDeny();

    Observable<LPResRoomUserInModel> getObservableOfActiveUserRemove();

    Observable<LPResRoomUserListModel> getObservableOfActiveUserList();

    // Groups (LPOnlineUsersViewModel): the group list and who moved between groups.
    void requestGroupInfo();

    Observable<com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel> getObservableOfGroupInfo();

    Observable<com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel> getObservableOfGroupMemberUpdate();

    // Blocked users (kicked out and kept out): freeing one, or all with an empty id.
    void requestBlockedUserFree(String userId);

    void requestBlockedUserList();

    /** The freed user's id in "blocked_user_id" (empty: all). */
    Observable<LPJsonModel> getObservableOfBlockedUserFree();

    Observable<LPResRoomUserListModel> getObservableOfBlockedUserList();

    // The H5 courseware's recorded steps (LPPPTViewModel): "h5_record_all_req" answers them as
    // "h5_record_all_res"; each new step comes as "h5_record_add".
    void requestH5RecordAll(String roomId);

    /**
     * Single recorded steps and the full list both arrive as raw LPJsonModel.
     */
    Observable<LPJsonModel> getObservableOfH5RecordAdd();

    Observable<LPJsonModel> getObservableOfH5RecordAll();

    /** A new snapshot of the H5 courseware's view ("snapshot_update"). */
    Observable<LPJsonModel> getObservableOfSnapshotUpdate();

    // Added for the group-class toolbox windows.

    /** Starts a roll call of duration seconds ("roll_call_trigger"). */
    void requestRollCall(int duration, int groupId);

    /** The answers sent to answer sheets ("answer_send": model, from_user_id, to_user_id in data). */
    Observable<com.baijiayun.livecore.models.LPJsonModel> getObservableOfAnswerSend();

    /** Asks the room to pick a student at random ("random_select_trigger"). */
    void requestRandomSelect();
}
