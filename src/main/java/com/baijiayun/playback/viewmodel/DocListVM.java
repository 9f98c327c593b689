/*
 * Declares the document list view model contract: callers read the room's document models and
 * document info list, and subscribe to streams for list changes, page changes, page index, float
 * update values and room outlines.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.videoplayer.DocListViewModel;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Flowable;

public interface DocListVM {

    List<LPResRoomDocListModel> getListModels();

    /**
     * These three streams are RxJava Flowables, which support backpressure, while the following
     * streams are plain Observables.
     */
    Flowable<List<DocListViewModel.DocInfo>> getObservableOfDocListChanged();

    Flowable<LPResRoomDocListModel> getObservableOfPageChangeWithEvent();

    Flowable<LPAnimChangeModel> getObservableOfDocPageIndex();

    Observable<Float> getObservableOfDocUpdate();

    Observable<List<RoomOutlineBean>> getObservableOfRoomOutline();

    List<DocListViewModel.DocInfo> getDocList();

    void handleRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> dataList);

    boolean isContainH5PPTDoc();

    void release();

    void destroy();

}
