/*
 * Serves a replayed room's messages as RxJava streams, one per message key, backed by the SAEngine
 * passed to the SignalServer base. Each getter builds its stream on first call from an emitter
 * given this server, a model class and a key. It stores the stream in a public field and returns
 * that same instance afterwards, so subscribers share one upstream. The streams are built in three
 * ways: LPFlowable or LPObservable with observeOn the Android main thread, the same without it, or
 * Flowable.create with BUFFER backpressure. The request methods steer the engine instead of
 * sending anything, and the network client callbacks do nothing.
 */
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

public class ObservableRoomServer extends SignalServer implements RoomServer, ChatServer {

    /**
     * Each field stays null until its getter first runs, and because the fields are public,
     * assigning one from outside changes what that getter returns.
     */
    public io.reactivex.Flowable<LPJsonModel> observableOfBroadcastCache;
    public io.reactivex.Flowable<LPJsonModel> observableOfBroadcastReceive;
    public io.reactivex.Observable<LPMediaModel> mediaObservable;
    public io.reactivex.Observable<LPMediaModel> mediaRepublishObservable;
    public io.reactivex.Observable<LPMediaModel> mediaExtObservable;
    public io.reactivex.Observable<LPPresenterChangeModel> presenterChangeObservable;
    public io.reactivex.Observable<LPResRoomNoticeModel> noticeChangeObservable;
    public io.reactivex.Observable<LPResRoomNoticeModel> noticeObservable;
    public io.reactivex.Flowable<LPMockClearCacheModel> mockClearCacheObservable;
    public io.reactivex.Flowable<LPMockClearCacheModel> mockClearMessageOnlyObservable;
    public io.reactivex.Flowable<List<LPResRoomDocListModel>> docListObservable;
    public io.reactivex.Flowable<List<LPResRoomShapeListModel>> shapeListObservable;
    public io.reactivex.Flowable<List<LPResRoomUserListModel>> userListObservable;
    public io.reactivex.Flowable<List<LPMessageModel>> messageListObservable;
    public io.reactivex.Observable<LPQuestionPullResModel> questionPullResObservable;
    public io.reactivex.Observable<LPQuestionSendModel> questionSendResObservable;
    public io.reactivex.Observable<LPQuestionPubModel> questionPubObservable;
    public io.reactivex.Flowable<LPJsonModel> customCastCacheObservable;
    public io.reactivex.Flowable<LPJsonModel> customCastReceiveObservable;
    public io.reactivex.Flowable<LPJsonModel> docUpdateObservable;

    public ObservableRoomServer(SAEngine engine) {
        super(engine);
    }

    @Override
    public io.reactivex.Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        if (observableOfBroadcastCache == null) {
            // Delivers broadcast_cache_res items as LPJsonModel on the main thread;
            // broadcast_receive and the doc, shape, user and message list streams use the same
            // construction.
            observableOfBroadcastCache = LPFlowable.create(new LPWSResponseEmitterFlowable<LPJsonModel>(this, LPJsonModel.class, "broadcast_cache_res"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        // Later calls return this cached instance, so the scheduler chosen at creation applies to
        // every subscriber.
        return observableOfBroadcastCache;
    }

    @Override
    public io.reactivex.Flowable<LPJsonModel> getObservableOfBroadcastReceive() {
        if (observableOfBroadcastReceive == null) {
            // Same construction as the cache stream, keyed by broadcast_receive.
            observableOfBroadcastReceive = LPFlowable.create(new LPWSResponseEmitterFlowable<LPJsonModel>(this, LPJsonModel.class, "broadcast_receive"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return observableOfBroadcastReceive;
    }

    @Override
    public io.reactivex.Flowable<LPJsonModel> getObservableOfCustomCastCache() {
        if (customCastCacheObservable == null) {
            // This one is built with io.reactivex.Flowable.s1 and io.reactivex.BackpressureStrategy.BUFFER rather than LPFlowable.create, and
            // has no h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) step. Bringing it in line with the list streams would change
            // delivery for every subscriber sharing the instance.
            customCastCacheObservable = io.reactivex.Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "customcast_cache_res"), io.reactivex.BackpressureStrategy.BUFFER);
        }
        return customCastCacheObservable;
    }

    @Override
    public io.reactivex.Flowable<LPJsonModel> getObservableOfCustomCastReceive() {
        if (customCastReceiveObservable == null) {
            // Built like the customcast cache stream, keyed by customcast_receive; with BUFFER,
            // items queue without bound for a slow subscriber and arrive on whatever thread emits
            // them.
            customCastReceiveObservable = io.reactivex.Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "customcast_receive"), io.reactivex.BackpressureStrategy.BUFFER);
        }
        return customCastReceiveObservable;
    }

    @Override
    public io.reactivex.Flowable<List<LPResRoomDocListModel>> getObservableOfDocList() {
        if (docListObservable == null) {
            // The stream type is a List while the emitter is given the element class
            // LPResRoomDocListModel; the shape, user and message list streams follow the same
            // pairing.
            docListObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<List<LPResRoomDocListModel>>(this, LPResRoomDocListModel.class, "doc_list"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return docListObservable;
    }

    @Override
    public io.reactivex.Flowable<LPJsonModel> getObservableOfDocUpdate() {
        if (docUpdateObservable == null) {
            // doc_update uses Flowable.create with BUFFER and no observeOn, like the customcast
            // streams, so subscribers that need the main thread must switch to it themselves.
            docUpdateObservable = io.reactivex.Flowable.create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, "doc_update"), io.reactivex.BackpressureStrategy.BUFFER);
        }
        return docUpdateObservable;
    }

    @Override
    public io.reactivex.Observable<LPMediaModel> getObservableOfMedia() {
        if (mediaObservable == null) {
            // Media streams go through LPObservable with LPWSResponseEmitter and get no further
            // operator. The notice streams differ by adding observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
            mediaObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_publish"));
        }
        return mediaObservable;
    }

    @Override
    public io.reactivex.Observable<LPMediaModel> getObservableOfMediaExt() {
        if (mediaExtObservable == null) {
            // Same bare LPObservable construction as media_publish, keyed by media_publish_ext.
            mediaExtObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_publish_ext"));
        }
        return mediaExtObservable;
    }

    @Override
    public io.reactivex.Observable<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublishObservable == null) {
            // Keyed by media_republish; all three media streams emit LPMediaModel, so subscribers
            // tell them apart only by the getter they used.
            mediaRepublishObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, "media_republish"));
        }
        return mediaRepublishObservable;
    }

    @Override
    public io.reactivex.Flowable<List<LPMessageModel>> getObservableOfMessageList() {
        if (messageListObservable == null) {
            // message_list batches are delivered on the main thread, like the other list streams.
            messageListObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<List<LPMessageModel>>(this, LPMessageModel.class, "message_list"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return messageListObservable;
    }

    @Override
    public io.reactivex.Flowable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        if (mockClearCacheObservable == null) {
            // Both mock-clear streams carry LPMockClearCacheModel from separate keys. Unlike the
            // list streams, they skip h4(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
            mockClearCacheObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<LPMockClearCacheModel>(this, LPMockClearCacheModel.class, "mock_clear_cache"));
        }
        return mockClearCacheObservable;
    }

    @Override
    public io.reactivex.Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly() {
        if (mockClearMessageOnlyObservable == null) {
            // Keyed by mock_clear_message_only and built like the mock_clear_cache stream, so it
            // also runs on the emitting thread.
            mockClearMessageOnlyObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<LPMockClearCacheModel>(this, LPMockClearCacheModel.class, "mock_clear_message_only"));
        }
        return mockClearMessageOnlyObservable;
    }

    @Override
    public io.reactivex.Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (noticeObservable == null) {
            // observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) is applied once, when the stream is cached, so it holds for
            // every later subscriber.
            noticeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, "notice_res"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return noticeObservable;
    }

    @Override
    public io.reactivex.Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChangeObservable == null) {
            // Shares LPResRoomNoticeModel and the main-thread observeOn with the notice stream,
            // keyed by notice_change.
            noticeChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, "notice_change"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return noticeChangeObservable;
    }

    @Override
    public io.reactivex.Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChangeObservable == null) {
            // presenter_change gets no observeOn, so delivery follows the emitting thread.
            presenterChangeObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPPresenterChangeModel.class, "presenter_change"));
        }
        return presenterChangeObservable;
    }

    @Override
    public io.reactivex.Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        if (questionPubObservable == null) {
            // The three question streams are built alike, each with its own model class and key,
            // and none adds observeOn.
            questionPubObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPubModel.class, "question_pub"));
        }
        return questionPubObservable;
    }

    @Override
    public io.reactivex.Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        if (questionPullResObservable == null) {
            questionPullResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionPullResModel.class, "question_pull_res"));
        }
        return questionPullResObservable;
    }

    @Override
    public io.reactivex.Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        if (questionSendResObservable == null) {
            questionSendResObservable = LPObservable.create(new LPWSResponseEmitter<>(this, LPQuestionSendModel.class, "question_send_res"));
        }
        return questionSendResObservable;
    }

    @Override
    public io.reactivex.Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList() {
        if (shapeListObservable == null) {
            // shape_list batches reach subscribers on the main thread.
            shapeListObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<List<LPResRoomShapeListModel>>(this, LPResRoomShapeListModel.class, "shape_list"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return shapeListObservable;
    }

    @Override
    public io.reactivex.Flowable<List<LPResRoomUserListModel>> getObservableOfUserList() {
        if (userListObservable == null) {
            // user_list batches reach subscribers on the main thread.
            userListObservable = LPFlowable.create(new LPWSResponseEmitterFlowable<List<LPResRoomUserListModel>>(this, LPResRoomUserListModel.class, "user_list"))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return userListObservable;
    }

    @Override
    public void requestNotice() {
        // Resumes the engine instead of requesting a notice.
        getEngine().resume();
    }

    @Override
    public void requestShapeAll(String docId, int fileId) {
        // Hands the doc id and file id to the engine's addSignal instead of requesting shapes.
        getEngine().addSignal(docId, fileId);
    }

    @Override
    public void requestUserMore(int totalNumber) {
        // Pauses the engine; totalNumber is not used.
        getEngine().pause();
    }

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
    public void onMessage(IBJNetworkClient client, final okio.ByteString message) {

    }
}
