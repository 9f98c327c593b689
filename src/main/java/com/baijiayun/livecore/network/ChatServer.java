/*
 * Declares the chat channel contract: callers subscribe to the stream getters to receive incoming
 * messages, translation results, whisper-list pages and revoke notices, and call the request
 * methods to send messages, translations, whisper-list queries, mute commands and revokes.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Set;

import io.reactivex.Flowable;
import io.reactivex.Observable;

public interface ChatServer {

    /**
     * Uses a Flowable, unlike the other streams, so subscribers can apply RxJava backpressure to
     * incoming chat messages.
     */
    Flowable<LPMessageModel> getObservableOfReceiveMessage();

    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();

    Observable<LPWhisperListModel> getObservableOfWhisperList();

    Observable<LPMessageRevoke> getObservableOfMsgRevoke();

    Observable<LPMessageRevoke> getObservableOfMsgRevokeRes();

    String getCurrentIpAddress();

    /**
     * Overload that carries message content; the overload below takes the same sender, target,
     * type, reply and mention arguments without a data model.
     */
    void sendMessage(String sn, LPMessageDataModel message, LPUserModel provider, IUserModel target,
                     String type, LPMessageReferenceModel replyInfo, Set<LPMessageAtUserModel> atUserInfos);

    void sendTranslateMessage(String msgId, String fromLan, String toLan, String txt, String sn, String userNumber);

    void requestWhisperList(String sn, String userNumber, String groupTag, int pageIndex, int pageSize);

    void sendMessage(String sn, LPUserModel provider, IUserModel target, String type, LPMessageReferenceModel replyInfo, Set<LPMessageAtUserModel> atUserInfos);

    void requestForbidAll(long id, LPUserModel forbiddenUser, int role, int forbid);

    void requestForbidChat(long id, LPUserModel forbiddenUser, LPUserModel providerUser, long forbidDuration);

    void requestMsgRevoke(String sn, String msgId, String userNumber, String groupTag);
}
