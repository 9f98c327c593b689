/*
 * Chat-server socket client: every request is built as a JSON signal tagged with "message_type"
 * and goes through sendSignal to the inherited wsClient. Replies are exposed as flowables that are
 * built on first request, cached, and filtered by their response message type. Reaching the
 * Connected state starts a 10-second heartbeat, and any other state stops it. onFailure schedules
 * one delayed reconnect tick that rotates through backup addresses and replays the login stashed
 * by sendLoginSignal, so a login must have been sent before a failure can restore the session.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPRoomForbidAllModel;
import com.baijiayun.livecore.models.LPSignalUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPFlowable;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPWSResponseEmitterFlowable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.google.gson.JsonObject;
import okio.ByteString;

public class ChatServerImpl extends LPWSServer implements ChatServer {
    private static final String TAG = "LPChatServer";

    private static final String LOGIN_REQ = "login_req";
    private static final String LOGIN_RES = "login_res";
    private static final String HEART_BEAT = "heart_beat";

    private static final String MESSAGE_SEND = "message_send";

    private static final String MESSAGE_RECEIVE = "message_receive";
    private static final String MESSAGE_WHISPER_SEND = "message_whisper_send";
    private static final String MESSAGE_WHISPER_RECEIVE = "message_whisper_receive";
    private static final String MESSAGE_TRANSLATE_SEND = "message_translate_send";
    private static final String MESSAGE_TRANSLATE_RECEIVE = "message_translate_receive";

    private static final String MESSAGE_REVOKE_REQ = "message_revoke_req";
    private static final String MESSAGE_REVOKE_RES = "message_revoke_res";

    private static final String MESSAGE_REVOKE = "message_revoke";

    private static final String MESSAGE_SEND_FORBID_TRIGGER = "message_send_forbid_trigger";
    private static final String MESSAGE_SEND_FORBID_ALL_TRIGGER = "message_send_forbid_all_trigger";

    private static final String MESSAGE_WHISPER_LIST_REQ = "message_whisper_list_req";
    private static final String MESSAGE_WHISPER_LIST_RES = "message_whisper_list_res";

    /**
     * sendTranslateMessage accepts a call only if more than this many milliseconds have passed
     * since the last accepted one. A second call exactly 1000 ms later is dropped, because 1000 >
     * 1000 is false.
     */
    private static final int MIN_TRANSLATE_INTERVAL_MS = 1000;

    /**
     * Each reply stream is null until its getter first runs, then reused, so every subscriber
     * shares one emitter per message type.
     */
    private Flowable<LPResChatLoginModel> loginResponseFlowable;
    private Flowable<LPMessageModel> receiveMessageFlowable;
    private Flowable<LPMessageTranslateModel> translateMessageFlowable;
    private Flowable<LPMessageRevoke> revokeFlowable;
    private Flowable<LPMessageRevoke> revokeResFlowable;
    private Flowable<LPWhisperListModel> whisperListFlowable;

    private LPSDKContext sdkContext;

    /**
     * While this timer is pending and not disposed, onFailure schedules no second reconnect, so
     * repeated failures collapse into one tick.
     */
    private Disposable reconnectDisposable;
    private Disposable heartBeatDisposable;

    /**
     * Seconds to wait before the next reconnect tick. It starts at 1 and grows by one per
     * backup-address attempt, up to 5. Only resetReconnectDelay brings it back to 1.
     */
    private int reconnectDelay = 1;
    /**
     * Epoch milliseconds of the last accepted translation. Starting at 0 means the first call
     * always passes the interval check.
     */
    private long lastTranslateTime = 0;
    /**
     * classId, userModel and partnerId hold the arguments of the last sendLoginSignal call, which
     * onReconnectTick replays after reconnecting.
     */
    private String classId;
    private LPUserModel userModel;
    private String partnerId;

    public ChatServerImpl(LPSDKContext sdkContext) {
        super(false);
        setClientName(ChatServerImpl.class.getSimpleName());
        this.sdkContext = sdkContext;
    }

    public ChatServerImpl(String host, int port, ArrayList<LPIpAddress> backupIpAddrs, LPSDKContext sdkContext) {
        super(host, port, backupIpAddrs, false);
        this.sdkContext = sdkContext;

    }

    // heart beat every 10 seconds
    private Disposable startHeartBeat() {
        // Dropping on backpressure discards ticks the main thread cannot take yet, so a stalled
        // main thread does not later fire a burst of queued heartbeats.
        return Flowable.interval(10L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHeartBeatTick);
    }

    /**
     * Runs once when the reconnect timer fires. It acts only when the room server is a
     * RoomServerImpl whose socket is Connected; otherwise the tick does nothing, and no further
     * attempt happens until the next onFailure.
     */
    private void onReconnectTick(Long aLong) throws Exception {
        if (sdkContext.getRoomServer() instanceof RoomServerImpl)
            if (((RoomServerImpl) sdkContext.getRoomServer()).getWSConnectionState() == BJNetworkClientState.Connected) {
                // Once every backup has been tried, the counters reset and backupIndex returns to
                // -1 before connecting. For example, with 2 backups and backupIndex starting at
                // -1, ticks use index 0, then 1, and the third tick (count 2) resets.
                if (reconnectCount >= backupIpAddrs.size()) {
                    reconnectCount = 0;
                    backupIndex = -1;
                    connect();
                    // The login is replayed right after connect() so the new connection is logged
                    // in with the stashed class, user and partner.
                    sendLoginSignal(classId, userModel, partnerId);
                } else {
                    if (backupIpAddrs.size() > 0) {
                        // Pre-increment then modulo wraps the index: with 3 backups, index 2
                        // becomes 3 % 3 = 0.
                        backupIndex = ++backupIndex % backupIpAddrs.size();
                    }
                    reconnectCount++;
                    connect();
                    sendLoginSignal(classId, userModel, partnerId);
                    // The delay grows only on this backup path and stops at 5 seconds.
                    if (reconnectDelay < 5) {
                        reconnectDelay++;
                    }
                }
            }

    }

    private void onHeartBeatTick(Long aLong) throws Exception {
        sendHeartBeat();
    }

    /**
     * A one-field signal; sendSignal skips debug logging for it so the 10-second ticks do not
     * flood the log.
     */
    public void sendHeartBeat() {
        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty("message_type", HEART_BEAT);
        sendSignal(LPJsonUtils.toString(jsonNode));
    }

    /**
     * 登录请求的回复
     *
     * @return 登录的返回结果
     */
    public Flowable<LPResChatLoginModel> getLoginResponse() {
        if (loginResponseFlowable == null) {
            loginResponseFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResChatLoginModel.class, LOGIN_RES));
        }
        return loginResponseFlowable;
    }

    public void resetReconnectDelay() {
        reconnectDelay = 1;
    }

    /**
     * 发送签到 登录 聊天服务器的信令
     */
    public void sendLoginSignal(String classId, LPUserModel userModel, String partnerId) {
        //stash for connection error retry
        this.classId = classId;
        this.userModel = userModel;
        this.partnerId = partnerId;

        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty("message_type", LOGIN_REQ);
        jsonNode.addProperty("class_id", classId);
        jsonNode.addProperty("partner_id", partnerId);
        // The user model is serialized and then re-parsed into a JSON tree so it nests as an
        // object rather than as a quoted string.
        jsonNode.add("user", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(userModel)));
        sendSignal(LPJsonUtils.toString(jsonNode));

    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        if (revokeFlowable == null) {
            revokeFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMessageRevoke.class, MESSAGE_REVOKE));
        }
        // Only the flowable is cached; each call wraps it in a new Observable.
        return revokeFlowable.toObservable();
    }

    @Override
    public Observable<LPMessageRevoke> getObservableOfMsgRevokeRes() {
        if (revokeResFlowable == null) {
            revokeResFlowable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMessageRevoke.class, MESSAGE_REVOKE_RES));
        }
        return revokeResFlowable.toObservable();
    }

    @Override
    public Flowable<LPMessageModel> getObservableOfReceiveMessage() {
        if (receiveMessageFlowable == null) {
            // Public and whisper messages arrive under different message types but are merged here
            // into one stream of LPMessageModel.
            receiveMessageFlowable = (LPFlowable.create(
                    new LPWSResponseEmitterFlowable<>(this, LPMessageModel.class, MESSAGE_RECEIVE))).mergeWith(
                    LPFlowable.create(
                            new LPWSResponseEmitterFlowable<>(this, LPMessageModel.class, MESSAGE_WHISPER_RECEIVE)));
        }
        return receiveMessageFlowable;
    }

    @Override
    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        if (translateMessageFlowable == null) {
            translateMessageFlowable = LPFlowable.create(
                    new LPWSResponseEmitterFlowable<>(this, LPMessageTranslateModel.class, MESSAGE_TRANSLATE_RECEIVE));

        }
        return translateMessageFlowable.toObservable();
    }

    @Override
    public Observable<LPWhisperListModel> getObservableOfWhisperList() {
        if (whisperListFlowable == null) {
            whisperListFlowable = LPFlowable
                    .create(new LPWSResponseEmitterFlowable<>(this, LPWhisperListModel.class, MESSAGE_WHISPER_LIST_RES));
        }
        return whisperListFlowable.toObservable();
    }

    /**
     * Before sending, it scans the client's pending request queue. If the outgoing text contains
     * the login request type, queued entries with identical content are kept only once: for three
     * identical pending logins, the first stays and the second and third are removed, and then
     * this copy is passed to sendMessage. The login test is a substring match on the outgoing
     * text.
     */
    public void sendSignal(String messageToSend) {
        int i = 0;
        for (Iterator<BJMessageBody> iterator = wsClient.getRequestQueue().iterator(); iterator.hasNext(); ) {
            BJMessageBody message = iterator.next();
            if (message.getContent().equals(messageToSend) && messageToSend.contains(LOGIN_REQ)) {
                i++;
                if (i > 1) {
                    iterator.remove();
                }
            }
        }
        if (!messageToSend.contains(HEART_BEAT)) {
            LPLogger.d(TAG, "send signal" + messageToSend);
        }
        wsClient.sendMessage(messageToSend);
    }

    @Override
    public void onClose(IBJNetworkClient client) {

    }

    @Override
    public void onFailure(IBJNetworkClient client, Throwable t) {
        // Only one reconnect timer is allowed at a time. The delay is read now, so later growth of
        // reconnectDelay affects only the next scheduled timer.
        if (reconnectDisposable == null || reconnectDisposable.isDisposed()) {
            reconnectDisposable = Observable.timer(reconnectDelay, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onReconnectTick);
        }
        // The failure is logged every time, even when a reconnect timer is already pending.
        AliYunLogHelper.getInstance().addErrorLog(getWSServerName() + " use " + wsClient.getClientType() + " onFailure");
    }

    @Override
    public void onMessage(IBJNetworkClient client, ByteString clientMessage) {

    }

    @Override
    public void onReconnect(IBJNetworkClient client) {
        // A reconnect notice from the client only disconnects; nothing here reconnects.
        disconnect();
    }

    @Override
    public void onSentMessageFailure(IBJNetworkClient client, BJMessageBody message) {
        // After the base handling, a failed login message is removed and re-inserted at index 0 so
        // it sits ahead of the other pending signals without being queued twice.
        super.onSentMessageFailure(client, message);
        if (message.getContent().contains(LOGIN_REQ)) {
            wsClient.getRequestQueue().remove(message);
            wsClient.getRequestQueue().add(0, message);
        }
    }

    @Override
    public void onStateChanged(IBJNetworkClient client, BJNetworkClientState state) {
        if (state == BJNetworkClientState.Connected) {
            // Connected starts a heartbeat; any other state disposes the running one if it is
            // still active.
            heartBeatDisposable = startHeartBeat();
        } else {
            if (heartBeatDisposable != null && !heartBeatDisposable.isDisposed()) {
                heartBeatDisposable.dispose();
            }
        }
    }

    /**
     * 请求禁言全部
     *
     * @param uid      教室 id
     * @param fromUser from
     *                 禁言之后直接发信令给聊天服
     */
    @Override
    public void requestForbidAll(long uid, LPUserModel fromUser, int group, int duration) {
        LPRoomForbidAllModel lpRoomForbidAllModel = new LPRoomForbidAllModel();
        lpRoomForbidAllModel.from = fromUser;
        lpRoomForbidAllModel.group = group;
        lpRoomForbidAllModel.duration = duration;
        // The room id is passed as a long and sent as a string.
        lpRoomForbidAllModel.classId = String.valueOf(uid);
        JsonObject jsonObject = LPJsonUtils.toJsonObject(lpRoomForbidAllModel);
        // message_type is added after the model is serialized so the model fields and the type
        // travel in one flat object.
        jsonObject.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_TRIGGER);
        sendSignal(jsonObject.toString());
    }

    /**
     * 禁言某个用户
     *
     * @param uid      教室 id
     * @param fromUser from
     *                 禁言之后直接发信令给聊天服
     */
    @Override
    public void requestForbidChat(long uid, LPUserModel fromUser, LPUserModel toUser, long duration) {
        LPRoomForbidChatModel lpSDKMessageForbidChatModel = new LPRoomForbidChatModel();
        lpSDKMessageForbidChatModel.duration = duration;
        lpSDKMessageForbidChatModel.from = fromUser;
        lpSDKMessageForbidChatModel.to = toUser;
        lpSDKMessageForbidChatModel.classId = String.valueOf(uid);
        JsonObject jsonObject = LPJsonUtils.toJsonObject(lpSDKMessageForbidChatModel);
        jsonObject.addProperty("message_type", MESSAGE_SEND_FORBID_TRIGGER);
        sendSignal(jsonObject.toString());
    }

    @Override
    public void requestMsgRevoke(String messageId, String fromUid, String classId, String userId) {
        // In audition mode, revoke requests are silently ignored; the send and translate methods
        // follow the same rule.
        if (sdkContext.isAudition()) {
            return;
        }
        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty("message_type", MESSAGE_REVOKE_REQ);
        jsonNode.addProperty("class_id", classId);
        jsonNode.addProperty("user_id", userId);
        jsonNode.addProperty("id", messageId);
        jsonNode.addProperty("from_uid", fromUid);
        sendSignal(LPJsonUtils.toString(jsonNode));
    }

    @Override
    public void requestWhisperList(String roomId, String toUid, String fromUid, int pageNum, int pageSize) {
        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty("message_type", MESSAGE_WHISPER_LIST_REQ);
        jsonNode.addProperty("class_id", roomId);
        // The target and requester uids go out as user_num and talker_num, and paging goes out as
        // start (page number) and count (page size).
        jsonNode.addProperty("user_num", toUid);
        jsonNode.addProperty("talker_num", fromUid);
        jsonNode.addProperty("start", pageNum);
        jsonNode.addProperty("count", pageSize);
        sendSignal(jsonNode.toString());
    }

    /**
     * 发送消息
     *
     * @param text 消息内容
     */
    @Override
    public void sendMessage(String text, LPUserModel from, IUserModel to, String channel, LPMessageReferenceModel referenceModel, Set<LPMessageAtUserModel> atUsers) {
        if (sdkContext.isAudition()) {
            return;
        }

        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty("content", text);
        if (!TextUtils.isEmpty(channel)) {
            jsonNode.addProperty("channel", channel);
        }

        // A null recipient means a public message: "to" is "-1" and a reference is attached only
        // in this case. A whisper instead carries the target's id, number and full user object and
        // ignores the reference.
        if (to == null) {
            jsonNode.addProperty("to", "-1");
            if (referenceModel != null) {
                jsonNode.add("reference", LPJsonUtils.toJsonObject(referenceModel));
            }
            jsonNode.addProperty("message_type", MESSAGE_SEND);
        } else {
            jsonNode.addProperty("to", to.getUserId());
            jsonNode.addProperty("to_num", to.getNumber());
            jsonNode.add("to_user", LPJsonUtils.jsonParser.parse((LPJsonUtils.toString(LPSignalUserModel.newLPUserModel(to)))));
            jsonNode.addProperty("message_type", MESSAGE_WHISPER_SEND);

        }
        jsonNode.add("from", LPJsonUtils.jsonParser.parse(LPJsonUtils.toString(LPSignalUserModel.newLPUserModel(from))));
        // "at" is added only for a non-empty set, so null and empty sets produce the same signal.
        if (atUsers != null && !atUsers.isEmpty()) {
            jsonNode.add("at", LPJsonUtils.toJsonArray(atUsers));
        }

        sendSignal(LPJsonUtils.toString(jsonNode));
    }

    @Override
    public void sendMessage(String text, LPMessageDataModel data, LPUserModel from, IUserModel to, String channel, LPMessageReferenceModel referenceModel, Set<LPMessageAtUserModel> atUsers) {
        if (sdkContext.isAudition()) {
            return;
        }
        // With no data payload this delegates to the plain overload, which repeats the audition
        // check; otherwise it builds the same signal plus a "data" object.
        if (data == null) {
            sendMessage(text, from, to, channel, referenceModel, atUsers);
        } else {
            JsonObject jsonNode = new JsonObject();
            jsonNode.addProperty("content", text);
            if (!TextUtils.isEmpty(channel)) {
                jsonNode.addProperty("channel", channel);
            }

            if (to == null) {
                jsonNode.addProperty("to", "-1");
                if (referenceModel != null) {
                    jsonNode.add("reference", LPJsonUtils.toJsonObject(referenceModel));
                }
                jsonNode.addProperty("message_type", MESSAGE_SEND);
            } else {
                jsonNode.addProperty("to", to.getUserId());
                jsonNode.addProperty("to_num", to.getNumber());
                jsonNode.add("to_user", LPJsonUtils.jsonParser.parse((LPJsonUtils.toString(LPSignalUserModel.newLPUserModel(to)))));
                jsonNode.addProperty("message_type", MESSAGE_WHISPER_SEND);

            }
            jsonNode.add("from", LPJsonUtils.jsonParser.parse((LPJsonUtils.toString(LPSignalUserModel.newLPUserModel(from)))));
            // The payload is serialized and re-parsed so it nests as a JSON object.
            jsonNode.add("data", LPJsonUtils.jsonParser.parse((LPJsonUtils.toString(data))));
            if (atUsers != null && !atUsers.isEmpty()) {
                jsonNode.add("at", LPJsonUtils.toJsonArray(atUsers));
            }

            sendSignal(LPJsonUtils.toString(jsonNode));
        }
    }

    @Override
    public void sendTranslateMessage(String text, String roomId, String id, String userId, String fromLang, String toLang) {
        if (sdkContext.isAudition()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // Throttle example: a call accepted at t drops a call at t+800 with a warning, and accepts
        // one at t+1200, which becomes the new reference time.
        if (currentTime - lastTranslateTime > MIN_TRANSLATE_INTERVAL_MS) {
            lastTranslateTime = currentTime;
            JsonObject jsonNode = new JsonObject();
            jsonNode.addProperty("message_type", MESSAGE_TRANSLATE_SEND);

            jsonNode.addProperty("class_id", id);
            jsonNode.addProperty("user_id", userId);
            jsonNode.addProperty("id", roomId);
            jsonNode.addProperty("content", text);
            jsonNode.addProperty("from", fromLang);
            jsonNode.addProperty("to", toLang);
            sendSignal(LPJsonUtils.toString(jsonNode));
        } else {
            LPLogger.w("sendTranslateMessage must be invoked only once in one seconds");
        }
    }

    @Override
    public String getWSServerName() {
        // This name also prefixes the failure entries written to the error log.
        return TAG;
    }
}
