/*
 * Describes the data source for a playback room. Callers subscribe to the streams they need:
 * broadcasts, user, document, shape and message lists, media, notices, presenter changes,
 * questions, custom casts and mock cache-clear signals. Each stream emits parsed models. The
 * request methods return nothing and take no callback, so any result has to be observed elsewhere,
 * such as through these streams. List, broadcast, document and cache streams are Flowables; media,
 * notice, presenter and question streams are Observables.
 */
package com.baijiayun.playback.mockserver;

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

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Flowable;

public interface RoomServer {

    void requestNotice();

    void requestUserMore(int newUserPosFrom1);

    /**
     * Paired with the cache stream below; both emit raw LPJsonModel rather than a typed model.
     */
    Flowable<LPJsonModel> getObservableOfBroadcastReceive();

    Flowable<LPJsonModel> getObservableOfBroadcastCache();

    Flowable<List<LPResRoomUserListModel>> getObservableOfUserList();

    Flowable<List<LPResRoomDocListModel>> getObservableOfDocList();

    Flowable<LPJsonModel> getObservableOfDocUpdate();

    Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList();

    /**
     * Asks for every shape on one page of the document with the given id.
     */
    void requestShapeAll(String docId, int page);

    Observable<LPMediaModel> getObservableOfMedia();

    Observable<LPMediaModel> getObservableOfMediaExt();

    Observable<LPMediaModel> getObservableOfMediaRepublish();

    Observable<LPResRoomNoticeModel> getObservableOfNotice();

    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();

    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    Flowable<List<LPMessageModel>> getObservableOfMessageList();

    Flowable<LPJsonModel> getObservableOfCustomCastReceive();

    Flowable<LPJsonModel> getObservableOfCustomCastCache();

    /**
     * Shares its model type with the message-only variant below, so callers tell the two signals
     * apart by which stream they subscribe to.
     */
    Flowable<LPMockClearCacheModel> getObservableOfMockClearCache();

    Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly();
}
