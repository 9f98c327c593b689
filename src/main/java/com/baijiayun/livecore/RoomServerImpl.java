/*
 * Implements the room-server protocol on top of LPWSServer. Request methods build a JsonObject
 * with a message_type, usually stamped with the current user's user_id, and write its text to the
 * socket. Getters hand out streams of the server's messages of one message_type, each decoded into
 * a model class. The stream for each type is created lazily and cached in one map, so all callers
 * of a getter share one upstream subscription. Requests from H5 courseware pass through
 * sendCommonRequest, which records the expected answer type so that onMessage also forwards those
 * answers as raw text to a separate subject. The login goes through sendLoginRequest rather than
 * send.
 */
package com.baijiayun.livecore;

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
import com.baijiayun.livecore.models.LPAwardAllRecord;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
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
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPFlowable;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.utils.LPWSResponseEmitterFlowable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import okio.ByteString;

/**
 * The room server over WebSocket (or KCP). Each observable is made once and shared; it emits the
 * messages of its type the server sends.
 */
public class RoomServerImpl extends LPWSServer implements RoomServer {
    /**
     * Supplies the current user whose user_id message() and sendShape stamp on requests; it may be
     * null, and then requests carry no user_id.
     */
    private final LPSDKContext sdkContext;
    /**
     * Maps each message_type to its shared Observable or Flowable. A type must always be requested
     * through the same one of observableOf and flowableOf, because the stored object is cast to
     * the requested kind and would fail as the other.
     */
    private final Map<String, Object> observables = new HashMap<>();
    private Map<String, Object> kcpHeaderInfo;
    /**
     * Handed out unchanged by getObservableOfPlayMode; as a BehaviorSubject it replays the latest
     * play mode to each new subscriber.
     */
    private final BehaviorSubject<LPResH5PlayModeChangeModel> subjectOfPlayMode = BehaviorSubject.create();
    /**
     * Carries the raw text of answers to courseware requests; being a PublishSubject, it gives a
     * subscriber only the answers that arrive after it subscribes.
     */
    private final PublishSubject<String> subjectOfJSCommand = PublishSubject.create();
    /** The answer types of the H5 courseware's requests already passed on to subjectOfJSCommand. */
    private final Set<String> jsCommandAnswerTypes = new HashSet<>();

    /**
     * isKcp goes to LPWSServer to choose the transport. The client name becomes the simple class
     * name, "RoomServerImpl", which differs from the "LPRoomServer" label that getWSServerName
     * gives the logs.
     */
    public RoomServerImpl(LPSDKContext sdkContext, boolean isKcp) {
        super(isKcp);
        this.sdkContext = sdkContext;
        setClientName(RoomServerImpl.class.getSimpleName());
    }

    @Override
    public String getWSServerName() {
        return "LPRoomServer";
    }

    /**
     * Lazily creates the stream for a type. LPWSResponseEmitter decodes messages of that type into
     * clazz, and RxJava's share() lets every subscriber use one upstream subscription. That
     * subscription starts with the first subscriber, ends when the last one leaves, and is made
     * again on the next subscribe. synchronized stops two threads from creating and storing two
     * streams for the same type.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> Observable<T> observableOf(Class<T> clazz, String type) {
        Object o = observables.get(type);
        if (o == null) {
            o = LPObservable.create(new LPWSResponseEmitter<>(this, clazz, type)).share();
            observables.put(type, o);
        }
        return (Observable<T>) o;
    }

    /**
     * Same as observableOf but builds a Flowable; it is stored in the same map under the same type
     * keys, so a type must never be requested both ways.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> Flowable<T> flowableOf(Class<T> clazz, String type) {
        Object o = observables.get(type);
        if (o == null) {
            o = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, clazz, type)).share();
            observables.put(type, o);
        }
        return (Flowable<T>) o;
    }

    /**
     * Base of most requests: message_type plus the sender's user_id when the context knows a
     * current user. Callers add their fields afterwards, and a later user_id on the same object
     * overwrites this one.
     */
    private JsonObject message(String type) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", type);
        if (sdkContext != null && sdkContext.getCurrentUser() != null) {
            json.addProperty("user_id", sdkContext.getCurrentUser().userId);
        }
        return json;
    }

    /**
     * Writes the JSON's text through the base class's client; nothing is queued, retried or
     * checked here.
     */
    private void send(JsonObject json) {
        wsClient.sendMessage(json.toString());
    }

    @Override
    public void setKcpHeaderInfo(Map<String, Object> headerInfo) {
        this.kcpHeaderInfo = headerInfo;
        Map<String, String> info = new HashMap<>();
        // Each value is flattened with String.valueOf before it goes to setClientInfo, so 3
        // becomes "3" and a null value becomes "null". A null map throws at entrySet.
        for (Map.Entry<String, Object> entry : headerInfo.entrySet()) {
            info.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        setClientInfo(info);
    }

    @Override
    public void sendRoomLoginSignal(String title, LPConstants.LPSpeakState speakState, LPUserModel user, String token,
                                    int linkType, int linkTypeConsistency, String partnerId, boolean checkTeacherUnique,
                                    boolean isNewSmallGroup) {
        // Built by hand rather than through message(), so there is no top-level user_id; the
        // sender travels as the nested user object.
        JsonObject json = new JsonObject();
        json.addProperty("message_type", "login_req");
        json.addProperty("token", token);
        json.addProperty("title", title);
        json.addProperty("speak_state", speakState.getType());
        // The user object's keys are whatever LPJsonUtils produces for LPUserModel.
        json.add("user", LPJsonUtils.toJsonObject(user));
        json.addProperty("link_type", linkType);
        json.addProperty("link_type_consistency", linkTypeConsistency);
        json.addProperty("partner_id", partnerId);
        // Booleans go out as 1 or 0 here.
        json.addProperty("teacher_unique", checkTeacherUnique ? 1 : 0);
        json.addProperty("new_small_group", isNewSmallGroup ? 1 : 0);
        // The text to send is captured before the token is removed. Removing it first would send a
        // login without the token; the removal only keeps the token out of the verbose log line
        // below.
        String login = json.toString();
        json.remove("token");
        AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + " 登录参数：" + json.toString());
        // Sent through sendLoginRequest, not send, so the base class handles it as the login.
        sendLoginRequest(login);
    }

    @Override
    public Observable<LPResRoomLoginModel> getRoomLoginResponse() {
        // The answer to sendRoomLoginSignal arrives as "login_res".
        return observableOf(LPResRoomLoginModel.class, "login_res");
    }

    @Override
    public Flowable<LPResRoomUserInModel> getObservableOfUserIn() {
        // Joins and leaves come as Flowables, unlike most types here, which are Observables.
        return flowableOf(LPResRoomUserInModel.class, "user_in");
    }

    @Override
    public Flowable<LPResRoomUserOutModel> getObservableOfUserOut() {
        return flowableOf(LPResRoomUserOutModel.class, "user_out");
    }

    @Override
    public Observable<LPResRoomUserCountModel> getObservableOfUserCountChange() {
        return observableOf(LPResRoomUserCountModel.class, "user_count_change");
    }

    @Override
    public void requestUserMore(int count) {
        // Asks for count more users; the page arrives on "user_more_res" through
        // getObservableOfUserList.
        JsonObject json = message("user_more_req");
        json.addProperty("count", count);
        send(json);
    }

    @Override
    public Observable<LPResRoomUserListModel> getObservableOfUserList() {
        return observableOf(LPResRoomUserListModel.class, "user_more_res");
    }

    @Override
    public void requestNotice() {
        // Answered on "notice_res", while "notice_change" carries the changes pushed after
        // requestNoticeChange.
        send(message("notice_req"));
    }

    @Override
    public void requestNoticeChange(String content, String link) {
        JsonObject json = message("notice_change_trigger");
        json.addProperty("content", content);
        json.addProperty("link", link);
        send(json);
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        return observableOf(LPResRoomNoticeModel.class, "notice_res");
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        return observableOf(LPResRoomNoticeModel.class, "notice_change");
    }

    @Override
    public void requestClassStart(boolean isNewGroupClass, int type, int videoDefinition, Map<String, Object> largeClassDefinition) {
        JsonObject json = message("class_start_trigger");
        // new_group_class goes as 1 or 0; large_class_definition is left out entirely when the map
        // is null. The server's push arrives on "class_start".
        json.addProperty("new_group_class", isNewGroupClass ? 1 : 0);
        json.addProperty("type", type);
        json.addProperty("video_definition", videoDefinition);
        if (largeClassDefinition != null) {
            json.add("large_class_definition", LPJsonUtils.toJsonObject(largeClassDefinition));
        }
        send(json);
    }

    @Override
    public void requestClassEnd() {
        send(message("class_end_trigger"));
    }

    @Override
    public Observable<LPResRoomClassStartModel> getObservableOfClassStart() {
        return observableOf(LPResRoomClassStartModel.class, "class_start");
    }

    @Override
    public Observable<LPResRoomModel> getObservableOfClassEnd() {
        return observableOf(LPResRoomModel.class, "class_end");
    }

    @Override
    public void requestForbidChat(LPUserModel from, LPUserModel to, long duration) {
        JsonObject json = message("forbid_chat_trigger");
        // from and to are nested whole as user objects, beside the sender's user_id that message()
        // set.
        json.add("from", LPJsonUtils.toJsonObject(from));
        json.add("to", LPJsonUtils.toJsonObject(to));
        json.addProperty("duration", duration);
        send(json);
    }

    @Override
    public Observable<LPRoomForbidChatModel> getObservableOfForbidChat() {
        return observableOf(LPRoomForbidChatModel.class, "forbid_chat");
    }

    @Override
    public void requestBroadcastSend(String key, JsonElement value, boolean cache, boolean self) {
        JsonObject json = message("broadcast_send");
        json.addProperty("key", key);
        json.add("value", value);
        // cache and self are sent as 1 or 0 here, whereas requestCustomCastSend sends them as JSON
        // booleans; value is nested exactly as given.
        json.addProperty("cache", cache ? 1 : 0);
        json.addProperty("self", self ? 1 : 0);
        send(json);
    }

    @Override
    public void requestBroadcastCache(String key) {
        // The cached value for key comes back on "broadcast_cache_res", apart from the live
        // "broadcast_receive" stream.
        JsonObject json = message("broadcast_cache_req");
        json.addProperty("key", key);
        send(json);
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastReceive() {
        return flowableOf(LPJsonModel.class, "broadcast_receive");
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        return flowableOf(LPJsonModel.class, "broadcast_cache_res");
    }

    /** A shape message: the model's fields with the message type, "s_" in front for androidOption. */
    private void sendShape(String type, Object model, boolean androidOption) {
        // Starts from the model's own fields, so message_type and user_id are set afterwards and
        // replace any fields with the same name. For example, androidOption true with
        // "shape_add_trigger" sends "s_shape_add_trigger".
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", (androidOption ? "s_" : "") + type);
        if (sdkContext != null && sdkContext.getCurrentUser() != null) {
            json.addProperty("user_id", sdkContext.getCurrentUser().userId);
        }
        send(json);
    }

    /** The messages of type and of its small-blackboard form "s_" + type. */
    private <T> Flowable<T> shapeFlowableOf(Class<T> clazz, String type) {
        // Subscribers get the plain and the "s_" messages interleaved in one stream, with no mark
        // of which was which; both halves are cached shared flowables.
        return flowableOf(clazz, type).mergeWith(flowableOf(clazz, "s_" + type));
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel model, int timeout) {
        // Delegates with androidOption false, so the plain message type is sent.
        requestShapeAdd(model, timeout, false);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel model, int timeout, boolean androidOption) {
        sendShape("shape_add_trigger", model, androidOption);
    }

    @Override
    public void requestShapeAppendAdd(LPResRoomShapeSingleModel model) {
        requestShapeAppendAdd(model, false);
    }

    @Override
    public void requestShapeAppendAdd(LPResRoomShapeSingleModel model, boolean androidOption) {
        sendShape("shape_append_trigger", model, androidOption);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel model) {
        requestShapeUpdate(model, false);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel model, boolean androidOption) {
        sendShape("shape_update_trigger", model, androidOption);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel model) {
        requestShapeUpdate(model, false);
    }

    /** A single shape is sent as an update of a one-shape list. */
    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel model, boolean androidOption) {
        // docId, page and layer are copied onto the list model and the single shape becomes its
        // only entry, so the server receives the same shape_update_trigger form as a multi-shape
        // update.
        LPResRoomShapeMultipleModel multiple = new LPResRoomShapeMultipleModel();
        multiple.docId = model.docId;
        multiple.page = model.page;
        multiple.layer = model.layer;
        multiple.shapeList = new java.util.ArrayList<>();
        multiple.shapeList.add(model.shape);
        requestShapeUpdate(multiple, androidOption);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel model) {
        requestShapeLaserUpdate(model, false);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel model, boolean androidOption) {
        sendShape("shape_laser_trigger", model, androidOption);
    }

    @Override
    public void requestShapeDel(LPResRoomShapeDelModel model, boolean androidOption) {
        sendShape("shape_del_trigger", model, androidOption);
    }

    @Override
    public void requestShapeAll(String docId, int page) {
        // A null userId leaves layer out, and androidOption false keeps the plain type.
        requestShapeAll(docId, page, null, false);
    }

    @Override
    public void requestShapeAll(String docId, int page, String userId, boolean androidOption) {
        // The prefix goes on the request type; the answer comes on "shape_all_res" or
        // "s_shape_all_res", and getObservableOfShapeAll merges both.
        JsonObject json = message((androidOption ? "s_" : "") + "shape_all_req");
        json.addProperty("doc_id", docId);
        json.addProperty("page", page);
        if (userId != null) {
            // The user id travels under the key layer.
            json.addProperty("layer", userId);
        }
        send(json);
    }

    @Override
    public void requestBdsRepaint(LPReqBdsRepaintModel model) {
        // Built from the model with only message_type added; no user_id is stamped.
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "bds_repaint_req");
        send(json);
    }

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd() {
        return shapeFlowableOf(LPResRoomShapeSingleModel.class, "shape_add");
    }

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAppend() {
        return shapeFlowableOf(LPResRoomShapeSingleModel.class, "shape_append");
    }

    @Override
    public Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        return shapeFlowableOf(LPResRoomShapeMultipleModel.class, "shape_update");
    }

    @Override
    public Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser() {
        return shapeFlowableOf(LPResRoomShapeSingleModel.class, "shape_laser");
    }

    @Override
    public Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel() {
        return shapeFlowableOf(LPResRoomShapeDelModel.class, "shape_del");
    }

    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll() {
        // Observable counterpart of shapeFlowableOf for the full-page answer, merging the plain
        // and the "s_" replies into one stream.
        return observableOf(LPResRoomShapeMultipleModel.class, "shape_all_res")
                .mergeWith(observableOf(LPResRoomShapeMultipleModel.class, "s_shape_all_res"));
    }

    @Override
    public Observable<LPResBdsRepaintModel> getObservableOfBdsRepaint() {
        return observableOf(LPResBdsRepaintModel.class, "bds_repaint_res");
    }

    @Override
    public void endRollCall(int groupId) {
        JsonObject json = message("roll_call_end_trigger");
        // group_id selects the group whose roll call ends.
        json.addProperty("group_id", groupId);
        send(json);
    }

    @Override
    public void requestBroadcastStatus() {
        JsonObject json = message("broadcast_status_req");
        send(json);
    }

    @Override
    public void requestCloudRecordShapeClean(String roomId, String userId) {
        JsonObject json = message("cloud_record_shape_clean_trigger");
        json.addProperty("room_id", roomId);
        // message() already set the sender's user_id; this line overwrites it with the userId
        // argument, so the field names the user whose shapes are cleaned.
        json.addProperty("user_id", userId);
        send(json);
    }

    @Override
    public void requestCloudRecordStartProcessing() {
        JsonObject json = message("cloud_record_start_processing_req");
        send(json);
    }

    @Override
    public void requestCommandLotteryStatus() {
        JsonObject json = message("command_lottery_status_req");
        send(json);
    }

    @Override
    public void requestCustomCastCache(String key) {
        JsonObject json = message("custom_cast_cache_req");
        json.addProperty("key", key);
        send(json);
    }

    @Override
    public void requestForbidChatAll(int groupId) {
        JsonObject json = message("forbid_chat_all_req");
        json.addProperty("group_id", groupId);
        send(json);
    }

    @Override
    public void requestForbidList() {
        JsonObject json = message("forbid_list_req");
        send(json);
    }

    @Override
    public void requestGroupInfoAward() {
        JsonObject json = message("group_info_award_req");
        send(json);
    }

    @Override
    public void requestKickOutUser(String userId, boolean isBlock, boolean isNotBlock) {
        JsonObject json = message("kick_out_trigger");
        // This overwrites the sender's user_id that message() set, so user_id here names the user
        // being removed. Both block flags go out as JSON booleans.
        json.addProperty("user_id", userId);
        json.addProperty("is_block", isBlock);
        json.addProperty("is_not_block", isNotBlock);
        send(json);
    }

    @Override
    public void requestMirrorModeList() {
        JsonObject json = message("mirror_mode_list_req");
        send(json);
    }

    @Override
    public void requestMixScreenChange(long roomId, LPUserModel user) {
        JsonObject json = message("mix_screen_change_req");
        // room_id goes as a number and the user is nested whole.
        json.addProperty("room_id", roomId);
        json.add("user", LPJsonUtils.toJsonObject(user));
        send(json);
    }

    @Override
    public void requestPKStatus(String userNumber) {
        JsonObject json = message("pk_status_req");
        json.addProperty("user_number", userNumber);
        send(json);
    }

    @Override
    public void requestQuestionSend(String content) {
        JsonObject json = message("question_send_req");
        json.addProperty("content", content);
        send(json);
    }

    @Override
    public void requestRollCallResult(String roomId, int groupId) {
        JsonObject json = message("roll_call_result_req");
        json.addProperty("room_id", roomId);
        json.addProperty("group_id", groupId);
        send(json);
    }

    @Override
    public void requestStudentDrawingAuth(boolean isBroadcast, LPReRoomStudentAuthModel model) {
        // Built from the model; no user_id is added.
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "student_drawing_auth_trigger");
        // is_broadcast goes as a JSON boolean, unlike the 1/0 flags of the class and notice
        // requests.
        json.addProperty("is_broadcast", isBroadcast);
        send(json);
    }

    @Override
    public void requestStudentPPTAuth(boolean isBroadcast, LPResRoomStudentPPTAuthModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "student_ppt_auth_trigger");
        json.addProperty("is_broadcast", isBroadcast);
        send(json);
    }

    @Override
    public void requestStudyActiveUserStatus() {
        JsonObject json = message("study_active_user_status_req");
        send(json);
    }

    @Override
    public void requestStudyRoomStatus() {
        JsonObject json = message("study_room_status_req");
        send(json);
    }

    @Override
    public void requestStudyTimeRank() {
        JsonObject json = message("study_time_rank_req");
        send(json);
    }

    @Override
    public void requestTutorGroup() {
        JsonObject json = message("tutor_group_req");
        send(json);
    }

    @Override
    public void requestUserState(String userNumber) {
        JsonObject json = message("user_state_req");
        json.addProperty("user_number", userNumber);
        send(json);
    }

    @Override
    public void responseRollCall() {
        JsonObject json = message("roll_call_res_trigger");
        send(json);
    }

    @Override
    public void sendAnswerResponse(LPReRoomAnswerSendModel model, String fromUserId, String toUserId) {
        JsonObject json = message("answer_send_trigger");
        // The answer model nests under "model", with explicit from and to user ids beside the
        // sender's user_id.
        json.add("model", LPJsonUtils.toJsonObject(model));
        json.addProperty("from_user_id", fromUserId);
        json.addProperty("to_user_id", toUserId);
        send(json);
    }

    @Override
    public void sendClassTime(long startTime, long endTime) {
        JsonObject json = message("class_time_trigger");
        json.addProperty("start_time", startTime);
        json.addProperty("end_time", endTime);
        send(json);
    }

    @Override
    public void sendQuizReq(String userNumber) {
        JsonObject json = message("quiz_req");
        json.addProperty("user_number", userNumber);
        send(json);
    }

    @Override
    public void sendSpeakInviteRes(int allow) {
        JsonObject json = message("speak_invite_res_trigger");
        // allow is sent as the int given.
        json.addProperty("allow", allow);
        send(json);
    }

    @Override
    public void requestForbidAll(LPUserModel from, int groupId, int duration) {
        JsonObject json = message("forbid_all_trigger");
        // from nests the whole user; group_id and duration go as ints.
        json.add("from", LPJsonUtils.toJsonObject(from));
        json.addProperty("group_id", groupId);
        json.addProperty("duration", duration);
        send(json);
    }

    @Override
    public void requestRecordCourse(boolean isRecording, LPConstants.LPUserType userType, Map<String, Object> params) {
        JsonObject json = message("record_course_trigger");
        // Boolean form of the next overload: recording sends status 1 and stopping sends 0,
        // together with the role's numeric type.
        json.addProperty("status", isRecording ? 1 : 0);
        json.addProperty("user_type", userType.getType());
        json.add("params", LPJsonUtils.toJsonObject(params));
        send(json);
    }

    @Override
    public void requestRecordCourse(LPConstants.CloudRecordStatus status, LPConstants.LPUserType userType, Map<String, Object> params) {
        JsonObject json = message("record_course_trigger");
        // status carries the enum's getType value instead of 1 or 0; user_type and params are the
        // same as in the boolean overload.
        json.addProperty("status", status.getType());
        json.addProperty("user_type", userType.getType());
        json.add("params", LPJsonUtils.toJsonObject(params));
        send(json);
    }

    @Override
    public void requestCustomCastSend(String key, JsonElement value, boolean cache, boolean self) {
        JsonObject json = message("custom_cast_send");
        json.addProperty("key", key);
        json.add("value", value);
        // cache and self go as JSON booleans, unlike the 1 or 0 of requestBroadcastSend.
        json.addProperty("cache", cache);
        json.addProperty("self", self);
        send(json);
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastReceive() {
        return flowableOf(LPJsonModel.class, "custom_cast_receive");
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfCustomCastCache() {
        return flowableOf(LPJsonModel.class, "custom_cast_cache_res");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return observableOf(LPJsonModel.class, "quiz_res");
    }

    @Override
    public Observable<LPResRoomUserStateModel> getObservableOfUserState() {
        return observableOf(LPResRoomUserStateModel.class, "user_state_res");
    }

    @Override
    public Observable<LPRoomRollCallModel> getObservableOfRollCall() {
        return observableOf(LPRoomRollCallModel.class, "roll_call");
    }

    @Override
    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return observableOf(LPRoomRollCallResultModel.class, "roll_call_result_res");
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfCommandReceive() {
        return observableOf(LPResRoomDebugModel.class, "command_receive");
    }

    @Override
    public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict() {
        return observableOf(LPResRoomLoginConflictModel.class, "login_conflict");
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return observableOf(LPSpeakInviteModel.class, "speak_invite");
    }

    @Override
    public Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch() {
        return observableOf(LPResRoomClassSwitchModel.class, "class_switch");
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return observableOf(LPResRoomForbidListModel.class, "forbid_list_res");
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return observableOf(LPResRoomBlockedUserModel.class, "blocked_user");
    }

    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        return observableOf(LPQuestionPullResModel.class, "question_pull_res");
    }

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        return observableOf(LPQuestionSendModel.class, "question_send_res");
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        return observableOf(LPQuestionPubModel.class, "question_pub");
    }

    @Override
    public Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes() {
        return observableOf(LPQuestionForbidResModel.class, "question_forbid_res");
    }

    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing() {
        return observableOf(LPResRoomCloudRecordStartProcessingModel.class, "cloud_record_start_processing_res");
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        // Start and update both decode into LPAnswerModel; only the message type tells them apart.
        return observableOf(LPAnswerModel.class, "answer_start");
    }

    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return observableOf(LPAnswerEndModel.class, "answer_end");
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return observableOf(LPAnswerModel.class, "answer_update");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfAnswerPullRes() {
        return observableOf(LPJsonModel.class, "answer_pull_res");
    }

    @Override
    public Observable<LPRoomForbidChatAllModel> getObservableOfForbidChatAll() {
        return observableOf(LPRoomForbidChatAllModel.class, "forbid_chat_all_res");
    }

    @Override
    public Observable<LPRoomForbidAllModel> getObservableOfForbidAll() {
        return observableOf(LPRoomForbidAllModel.class, "forbid_all");
    }

    @Override
    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        return observableOf(LPGroupAwardModel.class, "group_award");
    }

    @Override
    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        return observableOf(LPGroupInfoAwardModel.class, "group_info_award_res");
    }

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStatus() {
        // Status answers and start pushes share LPCommandLotteryModel.
        return observableOf(LPCommandLotteryModel.class, "command_lottery_status_res");
    }

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return observableOf(LPCommandLotteryModel.class, "command_lottery_start");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfStudyTimeRank() {
        return observableOf(LPJsonModel.class, "study_time_rank_res");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfStudyActiveUserStatus() {
        return observableOf(LPJsonModel.class, "study_active_user_status_res");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomSwitch() {
        return observableOf(LPJsonModel.class, "study_room_switch");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomStatus() {
        return observableOf(LPJsonModel.class, "study_room_status_res");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfStudyRoomTutorGroup() {
        return observableOf(LPJsonModel.class, "tutor_group_res");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfMixScreenChange() {
        return observableOf(LPJsonModel.class, "mix_screen_change");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfMixScreenChangeRes() {
        return observableOf(LPJsonModel.class, "mix_screen_change_res");
    }

    @Override
    public Observable<LPPKStatusModel> getObservableOfPKStatus() {
        // The status answer and the start push share LPPKStatusModel.
        return observableOf(LPPKStatusModel.class, "pk_status_res");
    }

    @Override
    public Observable<LPPKStatusModel> getObservableOfPKStart() {
        // Subscribers who need both status and start must subscribe to each getter separately,
        // since they are different cached streams.
        return observableOf(LPPKStatusModel.class, "pk_start");
    }

    @Override
    public BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfPlayMode() {
        return subjectOfPlayMode;
    }

    @Override
    public void requestSpeakApply(LPUserModel user) {
        // The applying user is nested whole beside the sender's user_id.
        JsonObject json = message("speak_apply_trigger");
        json.add("user", LPJsonUtils.toJsonObject(user));
        send(json);
    }

    @Override
    public void requestSpeakResponse(LPUserModel to, boolean agree, boolean audioOn, boolean videoOn) {
        JsonObject json = message("speak_response_trigger");
        json.add("user", LPJsonUtils.toJsonObject(to));
        // agree maps to the type of the Free speak state and refusal to Limit; audio_on and
        // video_on go as booleans.
        json.addProperty("speak_state", (agree ? LPConstants.LPSpeakState.Free : LPConstants.LPSpeakState.Limit).getType());
        json.addProperty("audio_on", audioOn);
        json.addProperty("video_on", videoOn);
        send(json);
    }

    @Override
    public void requestMediaPublish(LPMediaModel media) {
        // The media model's fields become the message, so no user_id is stamped.
        JsonObject json = LPJsonUtils.toJsonObject(media);
        json.addProperty("message_type", "media_publish_trigger");
        send(json);
    }

    @Override
    public void requestMediaRemoteControl(LPUserModel to, boolean audioOn, boolean videoOn) {
        JsonObject json = message("media_remote_control_trigger");
        // The target is nested as user; the flags are JSON booleans.
        json.add("user", LPJsonUtils.toJsonObject(to));
        json.addProperty("audio_on", audioOn);
        json.addProperty("video_on", videoOn);
        send(json);
    }

    @Override
    public void requestActiveUsers() {
        // The list answer arrives on "media_active_users_res".
        send(message("media_active_users_req"));
    }

    @Override
    public void requestMirrorMode(LPMirrorModeModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "mirror_mode_trigger");
        send(json);
    }

    @Override
    public Observable<LPMediaModel> getObservableOfSpeakApply() {
        // Applications and their denials both decode into LPMediaModel on separate streams.
        return observableOf(LPMediaModel.class, "speak_apply");
    }

    @Override
    public Observable<LPMediaModel> getObservableOfSpeakApplyDeny() {
        return observableOf(LPMediaModel.class, "speak_apply_deny");
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakResponse() {
        return observableOf(LPResRoomMediaControlModel.class, "speak_response");
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublish() {
        return observableOf(LPMediaModel.class, "media_publish");
    }

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() {
        return observableOf(LPResRoomMediaControlModel.class, "media_remote_control");
    }

    @Override
    public Observable<LPResRoomActiveUserListModel> getObservableOfActiveUsers() {
        return observableOf(LPResRoomActiveUserListModel.class, "media_active_users_res");
    }

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        return observableOf(LPPresenterChangeModel.class, "presenter_change");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfMixModeChange() {
        return observableOf(LPJsonModel.class, "mix_mode_change");
    }

    @Override
    public Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth() {
        return observableOf(LPReRoomStudentAuthModel.class, "student_drawing_auth");
    }

    @Override
    public Observable<LPMirrorModeModel> getObservableOfMirrorMode() {
        return observableOf(LPMirrorModeModel.class, "mirror_mode");
    }

    @Override
    public void requestQuizStart(JsonObject quiz) {
        // Adds message_type to the caller's own object and sends it, so the caller's JsonObject is
        // changed; no user_id is added.
        quiz.addProperty("message_type", "quiz_start_trigger");
        send(quiz);
    }

    @Override
    public void requestQuizEnd(String quizId) {
        JsonObject json = message("quiz_end_trigger");
        json.addProperty("quiz_id", quizId);
        send(json);
    }

    @Override
    public void requestQuizSolution(String quizId, JsonElement solution) {
        JsonObject json = message("quiz_solution_trigger");
        json.addProperty("quiz_id", quizId);
        json.add("solution", solution);
        send(json);
    }

    @Override
    public void requestQuizSubmit(JsonObject submit) {
        // Same in-place change as requestQuizStart: the caller's object gains message_type and
        // gets no user_id.
        submit.addProperty("message_type", "quiz_submit_trigger");
        send(submit);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return observableOf(LPJsonModel.class, "quiz_start");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return observableOf(LPJsonModel.class, "quiz_end");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return observableOf(LPJsonModel.class, "quiz_solution");
    }

    @Override
    public void sendRequest(JsonObject json) {
        // Sends the object as given, adding neither message_type nor user_id; the caller must
        // supply them.
        send(json);
    }

    private void requestBroadcast(String type, String broadcastRoomId, boolean status) {
        JsonObject json = message(type);
        json.addProperty("broadcast_room_id", broadcastRoomId);
        // status is true for begin and false for end, both as JSON booleans.
        json.addProperty("status", status);
        send(json);
    }

    @Override
    public void requestBroadcastStart(String broadcastRoomId) {
        requestBroadcast("broadcast_begin_trigger", broadcastRoomId, true);
    }

    @Override
    public void requestBroadcastEnd(String broadcastRoomId) {
        requestBroadcast("broadcast_end_trigger", broadcastRoomId, false);
    }

    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastBegin() {
        return observableOf(LPBroadcastModel.class, "broadcast_begin");
    }

    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastEnd() {
        return observableOf(LPBroadcastModel.class, "broadcast_end");
    }

    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastStatus() {
        return observableOf(LPBroadcastModel.class, "broadcast_status_res");
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfRoomReload() {
        return observableOf(LPResRoomReloadModel.class, "room_reload");
    }

    /**
     * Shares LPResRoomReloadModel with "room_reload" but is a separate cached stream.
     */
    @Override
    public Observable<LPResRoomReloadModel> getObservableOfWebrtcTypeChange() {
        return observableOf(LPResRoomReloadModel.class, "webrtc_type_change");
    }

    @Override
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() {
        return observableOf(LPSpeakInviteConfirmModel.class, "speak_invite_res");
    }

    /** An award rides on the cached "interaction" broadcast, as LPGlobalViewModel reads it. */
    @Override
    public void requestAward(String fromNumber, String to, String awardType, HashMap<String, LPAwardUserInfo> record) {
        // The value object is the payload stored under the broadcast key.
        JsonObject value = new JsonObject();
        value.addProperty("type", "award");
        value.addProperty("award_type", awardType);
        value.addProperty("to", to);
        value.addProperty("from", fromNumber);
        LPAwardAllRecord recordAll = new LPAwardAllRecord();
        recordAll.recordAward = record;
        // record_all wraps the whole record map in LPAwardAllRecord before serializing.
        value.add("record_all", LPJsonUtils.toJsonObject(recordAll));
        // Sent with cache and self both on, which requestBroadcastSend encodes as 1 and 1.
        requestBroadcastSend("interaction", value, true, true);
    }

    /** The turntable rides on the cached "turntable_publish" broadcast, as LPGlobalViewModel reads it. */
    @Override
    public void requestTurntable(LPTurntableModel turntableModel) {
        // The turntable model's fields become the broadcast value, again with cache and self on.
        requestBroadcastSend("turntable_publish", LPJsonUtils.toJsonObject(turntableModel), true, true);
    }

    @Override
    public Observable<LPRandomSelectValueModel> getObservableOfRandomSelect() {
        return observableOf(LPRandomSelectValueModel.class, "random_select");
    }

    @Override
    public void requestSwitchClass(boolean toParent, long roomId, int groupId, long targetRoomId) {
        // Answered by "class_switch" (LPResRoomClassSwitchModel): class_type 0 is everyone in the
        // parent room.
        JsonObject json = message("class_switch_trigger");
        json.addProperty("room_id", roomId);
        json.addProperty("group_id", groupId);
        // The target id goes as text, so 123 becomes "123", while room_id stays numeric.
        json.addProperty("target_class_id", String.valueOf(targetRoomId));
        json.addProperty("class_type", toParent ? 0 : 1);
        send(json);
    }

    @Override
    public void requestQuickSwitchClass(boolean allInParentRoom, long roomId) {
        // The whole class switches to the other side of where it is now.
        JsonObject json = message("class_switch_trigger");
        json.addProperty("room_id", roomId);
        // allInParentRoom true sends class_type 1 and false sends 0, the reverse of toParent's
        // mapping in requestSwitchClass; no group_id or target is sent.
        json.addProperty("class_type", allInParentRoom ? 1 : 0);
        send(json);
    }

    /**
     * Sends the courseware's JSON as it is. Its answer ("_req" answered by "_res", "_trigger" by the
     * type without it) is passed on as text to the JS command notifier.
     */
    @Override
    public void sendCommonRequest(String json) {
        // The JSON must carry a string message_type; without it, get returns null and getAsString
        // throws before anything is sent.
        JsonObject request = LPJsonUtils.toJsonObject(json);
        String type = request.get("message_type").getAsString();
        // For example, "h5_record_all_req" gives "h5_record_all_res", and "quiz_start_trigger"
        // loses its last 8 characters and gives "quiz_start"; any other type is expected back
        // unchanged.
        String answerType = type.endsWith("_req") ? type.substring(0, type.length() - 4) + "_res"
                : type.endsWith("_trigger") ? type.substring(0, type.length() - 8) : type;
        // Registered before sending, so an answer that arrives quickly is still recognised.
        // Nothing removes entries, so a type stays forwarded for the life of this server,
        // including later messages of it that no request caused. Every access locks the set
        // itself, because this method writes it and onMessage reads it.
        synchronized (jsCommandAnswerTypes) {
            jsCommandAnswerTypes.add(answerType);
        }
        // Sent as parsed, without message() stamping a user_id.
        send(request);
    }

    /** Passes the answers to the courseware's requests on to subjectOfJSCommand, beside the typed listener of their type. */
    @Override
    public void onMessage(IBJNetworkClient client, String message) {
        // super.onMessage runs first, so the typed streams receive every message whether or not it
        // is forwarded below.
        super.onMessage(client, message);
        // The text is parsed a second time here; a message without the message type field makes
        // get return null and getAsString throw.
        JsonObject rootNode = LPJsonUtils.toJsonObject(message);
        synchronized (jsCommandAnswerTypes) {
            if (!jsCommandAnswerTypes.contains(rootNode.get(LP_WS_KEY_MESSAGE_TYPE).getAsString())) {
                return;
            }
        }
        // Forwarded as the re-serialised JsonObject, so its spacing may differ from the raw frame.
        // It is pushed after the lock is released, so subscribers never run while holding it.
        subjectOfJSCommand.onNext(rootNode.toString());
    }

    @Override
    public PublishSubject<String> getObservableOfJSCommandNotifier() {
        return subjectOfJSCommand;
    }

    @Override
    public void onStateChanged(IBJNetworkClient client, BJNetworkClientState state) {
        // Every connection state is logged; the listener is optional and is checked for null on
        // each call.
        AliYunLogHelper.getInstance().addDebugLog(getWSServerName() + " state " + state);
        // The room's debug log (LiveRoomContextImpl) gets each connection state too.
        if (debugLogListener != null) {
            debugLogListener.onDebugLog(getWSServerName() + " state " + state);
        }
    }

    /**
     * Closing triggers no handling in this class.
     */
    @Override
    public void onClose(IBJNetworkClient client) {
    }

    /**
     * Binary frames are dropped; only text frames reach the typed streams and the JS forwarder.
     */
    @Override
    public void onMessage(IBJNetworkClient client, ByteString message) {
    }

    /** Told each debug event of the room server (its connection states). */
    public interface OnDebugLogListener {
        void onDebugLog(String msg);
    }

    /**
     * Null until setDebugLogListener is called.
     */
    private OnDebugLogListener debugLogListener;

    /** Where the room server's debug events go (LiveRoomContextImpl's debug log). */
    public void setDebugLogListener(OnDebugLogListener listener) {
        // Replaces any earlier listener; passing null stops the forwarding.
        this.debugLogListener = listener;
    }

    private com.baijiayun.livecore.models.launch.LPEnterRoomNative.LPPartnerConfig partnerConfig;

    /** The partner settings of the room this server is logged in to, given after the login. */
    public void setPartnerConfig(com.baijiayun.livecore.models.launch.LPEnterRoomNative.LPPartnerConfig partnerConfig) {
        this.partnerConfig = partnerConfig;
    }

    // Documents and pages (LPDocListViewModel, LPCloudFileViewModel).
    @Override
    public void requestDocAll() {
        send(message("doc_all_req"));
    }

    @Override
    public void requestDocAdd(LPDocumentModel doc) {
        JsonObject json = message("doc_add_trigger");
        // The document nests under "doc"; the server's push arrives on "doc_add".
        json.add("doc", LPJsonUtils.toJsonObject(doc));
        send(json);
    }

    @Override
    public void requestDocDel(String docId) {
        JsonObject json = message("doc_del_trigger");
        json.addProperty("doc_id", docId);
        send(json);
    }

    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel docUpdate) {
        // Built from the update model, so no user_id is added.
        JsonObject json = LPJsonUtils.toJsonObject(docUpdate);
        json.addProperty("message_type", "doc_update_trigger");
        send(json);
    }

    @Override
    public void requestPageChange(String docId, int page) {
        JsonObject json = message("page_change_trigger");
        json.addProperty("doc_id", docId);
        // The page change sends the key page, while requestPageDel uses page_id.
        json.addProperty("page", page);
        send(json);
    }

    @Override
    public void requestPageAdd(String docId) {
        JsonObject json = message("page_add_trigger");
        json.addProperty("doc_id", docId);
        send(json);
    }

    @Override
    public void requestPageDel(String docId, int pageId) {
        JsonObject json = message("page_del_trigger");
        json.addProperty("doc_id", docId);
        // page_id is sent as the int given, beside the doc_id it belongs to.
        json.addProperty("page_id", pageId);
        send(json);
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        return observableOf(LPResRoomDocAllModel.class, "doc_all_res");
    }

    @Override
    public Observable<LPResRoomDocAddModel> getObservableOfDocAdd() {
        return observableOf(LPResRoomDocAddModel.class, "doc_add");
    }

    @Override
    public Observable<LPResRoomDocDelModel> getObservableOfDocDel() {
        return observableOf(LPResRoomDocDelModel.class, "doc_del");
    }

    @Override
    public Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        return observableOf(LPResRoomDocUpdateModel.class, "doc_update");
    }

    @Override
    public Observable<LPRoomDocPageModel> getObservableOfPageAdd() {
        return observableOf(LPRoomDocPageModel.class, "page_add");
    }

    @Override
    public Observable<LPRoomDocPageModel> getObservableOfPageDel() {
        return observableOf(LPRoomDocPageModel.class, "page_del");
    }

    @Override
    public Observable<LPResRoomPageChangeModel> getObservableOfPageChange() {
        return observableOf(LPResRoomPageChangeModel.class, "page_change");
    }

    @Override
    public Observable<LPResRoomStudentPPTAuthModel> getObservableOfStudentPPTAuth() {
        return observableOf(LPResRoomStudentPPTAuthModel.class, "student_ppt_auth");
    }

    @Override
    public void requestSupportCheck(String feature) {
        JsonObject json = message("support_check_req");
        // A single feature is sent as a one-element features array; the answer arrives on the
        // Flowable "support_check_res".
        com.google.gson.JsonArray features = new com.google.gson.JsonArray();
        features.add(feature);
        json.add("features", features);
        send(json);
    }

    @Override
    public Flowable<LPResCheckSupportModel> getObservableOfSupportCheck() {
        return flowableOf(LPResCheckSupportModel.class, "support_check_res");
    }

    // Homework (LPDocListViewModel).
    @Override
    public void requestHomeworkAll(LPReqHomeworkAllModel req) {
        // Built from the request model, so no user_id is added.
        JsonObject json = LPJsonUtils.toJsonObject(req);
        json.addProperty("message_type", "homework_all_req");
        send(json);
    }

    @Override
    public void requestHomeworkAdd(LPHomeworkModel homework) {
        JsonObject json = message("homework_add_trigger");
        json.add("homework", LPJsonUtils.toJsonObject(homework));
        send(json);
    }

    @Override
    public void requestHomeworkDel(String homeworkId, LPConstants.LPUserType userType) {
        JsonObject json = message("homework_del_trigger");
        json.addProperty("homework_id", homeworkId);
        // The role goes under user_role as the type's numeric value.
        json.addProperty("user_role", userType.getType());
        send(json);
    }

    @Override
    public Observable<LPResHomeworkAllModel> getObservableOfHomeworkAll() {
        return observableOf(LPResHomeworkAllModel.class, "homework_all_res");
    }

    @Override
    public Observable<LPResHomeworkAddModel> getObservableOfHomeworkAddRes() {
        // Listens on "homework_add", the push, not on a separate reply type.
        return observableOf(LPResHomeworkAddModel.class, "homework_add");
    }

    @Override
    public Observable<LPResHomeworkDelModel> getObservableOfHomeworkDel() {
        return observableOf(LPResHomeworkDelModel.class, "homework_del");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfHomeworkSync() {
        return observableOf(LPJsonModel.class, "homework_sync");
    }

    /** Answers getObservableOfMediaRepublish: "media_republish". */
    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublish() {
        return observableOf(LPMediaModel.class, "media_republish");
    }

    /** Answers getObservableOfMediaExt: "media_publish_ext". */
    @Override
    public Observable<LPMediaModel> getObservableOfMediaExt() {
        return observableOf(LPMediaModel.class, "media_publish_ext");
    }

    // The toolbox and the study room (see RoomServer).

    @Override
    public void requestAnswerRacerStart(int prepareTime) {
        JsonObject json = message("answer_racer_start_trigger");
        // prepare_time is sent as the int given.
        json.addProperty("prepare_time", prepareTime);
        send(json);
    }

    @Override
    public void requestAnswerRacerParticipate(LPUserModel user) {
        JsonObject json = message("answer_racer_participate_trigger");
        json.add("user", LPJsonUtils.toJsonObject(user));
        send(json);
    }

    @Override
    public void requestAnswerRacerEnd(boolean isRevoke, LPUserModel winner, int timeUsed) {
        JsonObject json = message("answer_racer_end_trigger");
        json.addProperty("is_revoke", isRevoke);
        // winner is omitted when null, while time_used is always sent.
        if (winner != null) {
            json.add("winner", LPJsonUtils.toJsonObject(winner));
        }
        json.addProperty("time_used", timeUsed);
        send(json);
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPAnswerRacerStartModel> getObservableOfAnswerRacerStart() {
        return observableOf(com.baijiayun.livecore.models.LPAnswerRacerStartModel.class, "answer_racer_start");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfAnswerRacerParticipate() {
        return observableOf(LPJsonModel.class, "answer_racer_participate");
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        return observableOf(com.baijiayun.livecore.models.LPAnswerRacerEndModel.class, "answer_racer_end");
    }

    @Override
    public void requestSnippetPublish(com.baijiayun.livecore.models.LPSnippetPublishModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "snippet_publish_trigger");
        send(json);
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPSnippetPublishModel> getObservableOfSnippetPublish() {
        return observableOf(com.baijiayun.livecore.models.LPSnippetPublishModel.class, "snippet_publish");
    }

    @Override
    public void requestSnippetSubmit(com.baijiayun.livecore.models.LPSnippetSubmitModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "snippet_submit_trigger");
        send(json);
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPSnippetSubmitModel> getObservableOfSnippetSubmit() {
        return observableOf(com.baijiayun.livecore.models.LPSnippetSubmitModel.class, "snippet_submit");
    }

    @Override
    public void requestSnippetParticipate(com.baijiayun.livecore.models.LPSnippetSubmitModel model) {
        // Participation reuses the submit model with its own message type, and its push decodes
        // into the same model.
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "snippet_participate_trigger");
        send(json);
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPSnippetSubmitModel> getObservableOfSnippetParticipate() {
        return observableOf(com.baijiayun.livecore.models.LPSnippetSubmitModel.class, "snippet_participate");
    }

    @Override
    public void requestSnippetPull(com.baijiayun.livecore.models.LPSnippetPullReqModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "snippet_pull_req");
        send(json);
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPSnippetPullResModel> getObservableOfSnippetPullRes() {
        return observableOf(com.baijiayun.livecore.models.LPSnippetPullResModel.class, "snippet_pull_res");
    }

    @Override
    public void requestSnippetPullAll() {
        send(message("snippet_pull_all_req"));
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPSnippetPullAllResModel> getObservableOfSnippetPullAllRes() {
        return observableOf(com.baijiayun.livecore.models.LPSnippetPullAllResModel.class, "snippet_pull_all_res");
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPLotteryResultModel> getObservableOfLottery() {
        return observableOf(com.baijiayun.livecore.models.LPLotteryResultModel.class, "lottery_result");
    }

    @Override
    public void requestCommandLotteryParticipate(String userNumber) {
        JsonObject json = message("command_lottery_participate_trigger");
        json.addProperty("user_number", userNumber);
        send(json);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfBonusPointsAdd() {
        return observableOf(LPJsonModel.class, "bonus_points_add");
    }

    @Override
    public void requestQuestionPull(com.baijiayun.livecore.models.LPQuestionPullReqModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "question_pull_req");
        send(json);
    }

    @Override
    public void requestQuestionPub(com.baijiayun.livecore.models.LPQuestionPubTriggerModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "question_pub_trigger");
        send(json);
    }

    @Override
    public void requestStudyRoomSwitch(LPConstants.StudyRoomMode mode) {
        JsonObject json = message("study_room_switch_trigger");
        // status is the constant's Java name from name(), so renaming a StudyRoomMode constant
        // changes what is sent.
        json.addProperty("status", mode.name());
        send(json);
    }

    @Override
    public void requestTutorApply(String from, String to) {
        JsonObject json = message("study_room_tutor_apply_trigger");
        json.addProperty("from", from);
        json.addProperty("to", to);
        send(json);
    }

    @Override
    public void requestTutorApplyResponse(String from, String to, int tutorState) {
        JsonObject json = message("study_room_tutor_response_trigger");
        json.addProperty("from", from);
        json.addProperty("to", to);
        // tutor_state is sent as the int given; from and to are plain strings.
        json.addProperty("tutor_state", tutorState);
        send(json);
    }

    @Override
    public void requestTutorStart(com.baijiayun.livecore.models.LPStudyRoomTutorModel model) {
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "study_room_tutor_start_trigger");
        send(json);
    }

    @Override
    public void requestTutorEnd(String tutorId) {
        JsonObject json = message("study_room_tutor_end_trigger");
        json.addProperty("tutor_id", tutorId);
        send(json);
    }

    @Override
    public void requestStudyHangUp(String userNumber, boolean hangUp) {
        JsonObject json = message("study_hang_up_trigger");
        json.addProperty("user_number", userNumber);
        // is_hang_up goes as a JSON boolean.
        json.addProperty("is_hang_up", hangUp);
        send(json);
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPStudyRoomTutorModel> getObservableOfTutorApply() {
        return observableOf(com.baijiayun.livecore.models.LPStudyRoomTutorModel.class, "study_room_tutor_apply");
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPStudyRoomTutorModel> getObservableOfTutorApplyResponse() {
        return observableOf(com.baijiayun.livecore.models.LPStudyRoomTutorModel.class, "study_room_tutor_response");
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPStudyRoomTutorModel> getObservableOfTutorStart() {
        return observableOf(com.baijiayun.livecore.models.LPStudyRoomTutorModel.class, "study_room_tutor_start");
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPStudyRoomTutorModel> getObservableOfTutorEnd() {
        return observableOf(com.baijiayun.livecore.models.LPStudyRoomTutorModel.class, "study_room_tutor_end");
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPStudyReEnterInfo> getObservableOfStudyReEnter() {
        return observableOf(com.baijiayun.livecore.models.LPStudyReEnterInfo.class, "study_room_re_enter");
    }

    /** notice_req for one group; the answer (notice_res) names the group. */
    @Override
    public void requestNotice(int group) {
        JsonObject json = message("notice_req");
        // Same type as requestNotice(), plus the group.
        json.addProperty("group", group);
        send(json);
    }

    /** notice_req with the live flag. */
    @Override
    public void requestNotice(boolean isLive) {
        JsonObject json = message("notice_req");
        // is_live goes as 1 or 0.
        json.addProperty("is_live", isLive ? 1 : 0);
        send(json);
    }

    /** notice_change_trigger for one group. */
    @Override
    public void requestNoticeChange(int group, String content, String link) {
        JsonObject json = message("notice_change_trigger");
        json.addProperty("group", group);
        json.addProperty("content", content);
        json.addProperty("link", link);
        send(json);
    }

    /** class_end_trigger with the group-class and after-class-feedback flags. */
    @Override
    public void requestClassEnd(boolean isNewGroupClass, boolean classEndOperation) {
        JsonObject json = message("class_end_trigger");
        json.addProperty("new_group_class", isNewGroupClass ? 1 : 0);
        // Both flags go as 1 or 0.
        json.addProperty("class_end_operation", classEndOperation ? 1 : 0);
        send(json);
    }

    // Pinned chat messages (LPChatViewModel).
    @Override
    public void requestMessageSticky(com.baijiayun.livecore.models.roomresponse.LPReqStickMessageModel model) {
        // Built from the model, so no user_id is added.
        JsonObject json = LPJsonUtils.toJsonObject(model);
        json.addProperty("message_type", "message_sticky_trigger");
        send(json);
    }

    @Override
    public void requestMessageStickyList() {
        send(message("message_sticky_req"));
    }

    @Override
    public Observable<LPJsonModel> getObservableOfMessageSticky() {
        // Live pin changes and the list answer arrive in one stream as LPJsonModel; only their
        // content tells them apart.
        return observableOf(LPJsonModel.class, "message_sticky").mergeWith(observableOf(LPJsonModel.class, "message_sticky_res"));
    }

    // The online list (LPOnlineUsersViewModel).
    @Override
    public void requestUserMore(int count, int groupId) {
        JsonObject json = message("user_more_req");
        json.addProperty("count", count);
        // The group goes under the key group, not group_id as in the roll-call requests.
        json.addProperty("group", groupId);
        send(json);
    }

    @Override
    public void requestUserUpdate(LPUserModel user) {
        JsonObject json = message("user_update_trigger");
        json.add("user", LPJsonUtils.toJsonObject(user));
        send(json);
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfUserUpdate() {
        // User updates reuse the user-in model.
        return observableOf(LPResRoomUserInModel.class, "user_update");
    }

    @Override
    public void requestActiveUserAdd(LPUserModel user) {
        JsonObject json = message("active_user_add_trigger");
        json.add("user", LPJsonUtils.toJsonObject(user));
        send(json);
    }

    @Override
    public void requestActiveUserRemove(LPUserModel user) {
        JsonObject json = message("active_user_remove_trigger");
        json.add("user", LPJsonUtils.toJsonObject(user));
        send(json);
    }

    @Override
    public void requestActiveUserList() {
        send(message("active_user_list_req"));
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserAdd() {
        return observableOf(LPResRoomUserInModel.class, "active_user_add");
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserAddDeny() {
        return observableOf(LPResRoomUserInModel.class, "active_user_add_deny");
    }

    @Override
    public Observable<LPResRoomUserInModel> getObservableOfActiveUserRemove() {
        return observableOf(LPResRoomUserInModel.class, "active_user_remove");
    }

    @Override
    public Observable<LPResRoomUserListModel> getObservableOfActiveUserList() {
        return observableOf(LPResRoomUserListModel.class, "active_user_list_res");
    }

    @Override
    public void requestGroupInfo() {
        send(message("group_info_req"));
    }

    @Override
    public Observable<com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel> getObservableOfGroupInfo() {
        return observableOf(com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel.class, "group_info_res");
    }

    @Override
    public Observable<com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel> getObservableOfGroupMemberUpdate() {
        return observableOf(com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel.class, "group_member_update");
    }

    @Override
    public void requestBlockedUserFree(String userId) {
        JsonObject json = message("blocked_user_free_trigger");
        // The freed user goes as blocked_user_id, so it does not clash with the sender's user_id.
        json.addProperty("blocked_user_id", userId);
        send(json);
    }

    @Override
    public void requestBlockedUserList() {
        send(message("blocked_user_list_req"));
    }

    @Override
    public Observable<LPJsonModel> getObservableOfBlockedUserFree() {
        return observableOf(LPJsonModel.class, "blocked_user_free");
    }

    @Override
    public Observable<LPResRoomUserListModel> getObservableOfBlockedUserList() {
        return observableOf(LPResRoomUserListModel.class, "blocked_user_list_res");
    }

    // The H5 courseware's recorded steps (LPPPTViewModel).
    @Override
    public void requestH5RecordAll(String roomId) {
        JsonObject json = message("h5_record_all_req");
        // room_id goes as the string given.
        json.addProperty("room_id", roomId);
        send(json);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAdd() {
        return observableOf(LPJsonModel.class, "h5_record_add");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAll() {
        return observableOf(LPJsonModel.class, "h5_record_all_res");
    }

    @Override
    public Observable<LPJsonModel> getObservableOfSnapshotUpdate() {
        return observableOf(LPJsonModel.class, "snapshot_update");
    }

    // Added for the group-class toolbox windows.

    @Override
    public void requestRollCall(int duration, int groupId) {
        JsonObject json = message("roll_call_trigger");
        // duration and group_id go as ints beside the sender's user_id.
        json.addProperty("duration", duration);
        json.addProperty("group_id", groupId);
        send(json);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfAnswerSend() {
        return observableOf(LPJsonModel.class, "answer_send");
    }

    @Override
    public void requestRandomSelect() {
        // Carries nothing beyond the type and user_id; the result comes on "random_select", which
        // getObservableOfRandomSelect returns.
        send(message("random_select_trigger"));
    }
}
