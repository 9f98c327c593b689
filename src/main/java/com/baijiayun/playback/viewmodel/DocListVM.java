package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.videoplayer.DocListViewModel;

import java.util.List;

import io.reactivex.Observable;
import wu.l_2;

/**
 * Document state is offered both by plain getters (getListModels, getDocList) and by the
 * getObservableOf methods. Any method added here must be provided by every implementing class.
 */
public interface DocListVM {

    List<LPResRoomDocListModel> getListModels();

    l_2<List<DocListViewModel.DocInfo>> getObservableOfDocListChanged();

    l_2<LPResRoomDocListModel> getObservableOfPageChangeWithEvent();

    l_2<LPAnimChangeModel> getObservableOfDocPageIndex();

    Observable<Float> getObservableOfDocUpdate();

    Observable<List<RoomOutlineBean>> getObservableOfRoomOutline();

    List<DocListViewModel.DocInfo> getDocList();

    void handleRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> dataList);

    boolean isContainH5PPTDoc();

    void release();

    void destroy();

}
