package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.LPQuestionPubModel;
import com.baijiayun.playback.bean.models.LPQuestionPullResModel;
import com.baijiayun.playback.bean.models.LPQuestionSendModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.livecore.utils.LPFlowable;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.util.LPWSResponseEmitterFlowable;

import java.util.List;

/**
 * Playback room and chat server driven by an SAEngine. Each getter binds one message type string
 * to a stream, builds it on the first call and returns that same instance afterwards, so all
 * subscribers of a type share one stream.
 */
public class ObservableRoomServer extends SignalServer implements RoomServer, ChatServer {

    /**
     * These fields are public. Assigning one replaces the stream that later getter calls return.
     * Setting it back to null makes the next call build a fresh one bound to this server.
     */
    public wu.l_2<LPJsonModel> observableOfBroadcastCache;
    public wu.l_2<LPJsonModel> observableOfBroadcastReceive;
    public wu.b0_2<LPMediaModel> mediaObservable;
    public wu.b0_2<LPMediaModel> mediaRepublishObservable;
    public wu.b0_2<LPMediaModel> mediaExtObservable;
    public wu.b0_2<LPPresenterChangeModel> presenterChangeObservable;
    public wu.b0_2<LPResRoomNoticeModel> noticeChangeObservable;
    public wu.b0_2<LPResRoomNoticeModel> noticeObservable;
    public wu.l_2<LPMockClearCacheModel> mockClearCacheObservable;
    public wu.l_2<LPMockClearCacheModel> mockClearMessageOnlyObservable;
    public wu.l_2<List<LPResRoomDocListModel>> docListObservable;
    public wu.l_2<List<LPResRoomShapeListModel>> shapeListObservable;
    public wu.l_2<List<LPResRoomUserListModel>> userListObservable;
    public wu.l_2<List<LPMessageModel>> messageListObservable;
    public wu.b0_2<LPQuestionPullResModel> questionPullResObservable;
    public wu.b0_2<LPQuestionSendModel> questionSendResObservable;
    public wu.b0_2<LPQuestionPubModel> questionPubObservable;
    public wu.l_2<LPJsonModel> customCastCacheObservable;
    public wu.l_2<LPJsonModel> customCastReceiveObservable;
    public wu.l_2<LPJsonModel> docUpdateObservable;

    public ObservableRoomServer(SAEngine engine) {
        super(engine);
    }

    @Override
    public wu.l_2<LPJsonModel> getObservableOfBroadcastCache() {
        if (observableOfBroadcastCache == null) {
            // The string handed to the emitter picks which messages feed this stream, so it must
            // equal the key the engine emits.
            observableOfBroadcastCache = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "broadcast_cache_res"))
                    .h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return observableOfBroadcastCache;
    }

    @Override
    public wu.l_2<LPJsonModel> getObservableOfBroadcastReceive() {
        if (observableOfBroadcastReceive == null) {
            observableOfBroadcastReceive = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "broadcast_receive"))
                    .h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return observableOfBroadcastReceive;
    }

    @Override
    public wu.l_2<LPJsonModel> getObservableOfCustomCastCache() {
        if (customCastCacheObservable == null) {
            // This one is built with wu.l_2.s1 and wu.b.BUFFER rather than LPFlowable.create, and
            // has no h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) step. Bringing it in line with the list streams would change
            // delivery for every subscriber sharing the instance.
            customCastCacheObservable = wu.l_2.s1(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "customcast_cache_res"), wu.b.BUFFER);
        }
        return customCastCacheObservable;
    }

    @Override
    public wu.l_2<LPJsonModel> getObservableOfCustomCastReceive() {
        if (customCastReceiveObservable == null) {
            customCastReceiveObservable = wu.l_2.s1(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "customcast_receive"), wu.b.BUFFER);
        }
        return customCastReceiveObservable;
    }

    @Override
    public wu.l_2<List<LPResRoomDocListModel>> getObservableOfDocList() {
        if (docListObservable == null) {
            docListObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocListModel.class, "doc_list"))
                    .h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return docListObservable;
    }

    @Override
    public wu.l_2<LPJsonModel> getObservableOfDocUpdate() {
        if (docUpdateObservable == null) {
            // Same construction as the customcast streams, not the LPFlowable path used for
            // doc_list.
            docUpdateObservable = wu.l_2.s1(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "doc_update"), wu.b.BUFFER);
        }
        return docUpdateObservable;
    }

    @Override
    public wu.b0_2<LPMediaModel> getObservableOfMedia() {
        if (mediaObservable == null) {
            // Media streams go through LPObservable with LPWSResponseEmitter and get no further
            // operator. The notice streams differ by adding observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
            mediaObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_publish"));
        }
        return mediaObservable;
    }

    @Override
    public wu.b0_2<LPMediaModel> getObservableOfMediaExt() {
        if (mediaExtObservable == null) {
            mediaExtObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_publish_ext"));
        }
        return mediaExtObservable;
    }

    @Override
    public wu.b0_2<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublishObservable == null) {
            mediaRepublishObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_republish"));
        }
        return mediaRepublishObservable;
    }

    @Override
    public wu.l_2<List<LPMessageModel>> getObservableOfMessageList() {
        if (messageListObservable == null) {
            messageListObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMessageModel.class, "message_list"))
                    .h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return messageListObservable;
    }

    @Override
    public wu.l_2<LPMockClearCacheModel> getObservableOfMockClearCache() {
        if (mockClearCacheObservable == null) {
            // Both mock-clear streams carry LPMockClearCacheModel from separate keys. Unlike the
            // list streams, they skip h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
            mockClearCacheObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMockClearCacheModel.class, "mock_clear_cache"));
        }
        return mockClearCacheObservable;
    }

    @Override
    public wu.l_2<LPMockClearCacheModel> getObservableOfMockClearMessageOnly() {
        if (mockClearMessageOnlyObservable == null) {
            mockClearMessageOnlyObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMockClearCacheModel.class, "mock_clear_message_only"));
        }
        return mockClearMessageOnlyObservable;
    }

    @Override
    public wu.b0_2<LPResRoomNoticeModel> getObservableOfNotice() {
        if (noticeObservable == null) {
            // observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) is applied once, when the stream is cached, so it holds for
            // every later subscriber.
            noticeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, "notice_res"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return noticeObservable;
    }

    @Override
    public wu.b0_2<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChangeObservable == null) {
            noticeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, "notice_change"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return noticeChangeObservable;
    }

    @Override
    public wu.b0_2<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChangeObservable == null) {
            presenterChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPPresenterChangeModel.class, "presenter_change"));
        }
        return presenterChangeObservable;
    }

    @Override
    public wu.b0_2<LPQuestionPubModel> getObservableOfQuestionPub() {
        if (questionPubObservable == null) {
            questionPubObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPubModel.class, "question_pub"));
        }
        return questionPubObservable;
    }

    @Override
    public wu.b0_2<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        if (questionPullResObservable == null) {
            questionPullResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPullResModel.class, "question_pull_res"));
        }
        return questionPullResObservable;
    }

    @Override
    public wu.b0_2<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        if (questionSendResObservable == null) {
            questionSendResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionSendModel.class, "question_send_res"));
        }
        return questionSendResObservable;
    }

    @Override
    public wu.l_2<List<LPResRoomShapeListModel>> getObservableOfShapeList() {
        if (shapeListObservable == null) {
            shapeListObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeListModel.class, "shape_list"))
                    .h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return shapeListObservable;
    }

    @Override
    public wu.l_2<List<LPResRoomUserListModel>> getObservableOfUserList() {
        if (userListObservable == null) {
            userListObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomUserListModel.class, "user_list"))
                    .h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return userListObservable;
    }

    @Override
    public void requestNotice() {
        getEngine().resume();
    }

    @Override
    public void requestShapeAll(String docId, int fileId) {
        getEngine().addSignal(docId, fileId);
    }

    @Override
    public void requestUserMore(int totalNumber) {
        getEngine().pause();
    }

    /**
     * The network client callbacks have no effect here.
     */
    @Override
    public void onStateChanged(IBJNetworkClient client, BJNetworkClientState state) {

    }

    @Override
    public void onClose(IBJNetworkClient client) {

    }

    @Override
    public void onSentMessageFailure(IBJNetworkClient client, BJMessageBody body) {

    }

    @Override
    public void onMessage(IBJNetworkClient client, final i00.p_2 message) {

    }
}
