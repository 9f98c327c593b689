/*
 * Declares the contract for a document view model. It covers page changes by document id, the
 * maximum page, adding and deleting whiteboard pages, and a start, stop and destroy lifecycle. It
 * also exposes reactive streams for H5 record and snapshot messages and for the student
 * page-switch permission. The nested LPPPTFragmentInterface is the receiving side for document
 * lists, page limits and page updates.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.List;

import io.reactivex.Observable;

public interface PPTVM {

    void changePage(String docId, int page);

    int getMaxPage();

    void setWhiteboardPageInfo(WhiteboardView.DocPageInfo info);

    void destroy();

    boolean addPPTWhiteboardPage();

    boolean deletePPTWhiteboardPage(int index);

    void start();

    void stop();

    boolean isMultiWhiteboardEnable();

    boolean getForbidStudentSwitchPPTState();

    Observable<LPJsonModel> getObservableOfH5RecordAdd();

    Observable<LPJsonModel> getObservableOfH5RecordAll();

    Observable<LPJsonModel> getObservableOfSnapShotUpdate();

    Observable<Boolean> getStudentSwitchPPTStateSubscribe();

    void requestGetH5RecordAll(String roomId);

    /**
     * Callbacks for a fragment: it is handed the document list, the maximum page, and page changes
     * for both the local view and the PC view.
     */
    interface LPPPTFragmentInterface {
        void initDocList(List<LPDocListViewModel.DocModel> docModels);

        void setMaxPage(int maxPage);

        void setPCMaxPage(int maxPage);

        @Deprecated
        void setPPTShowWay(LPConstants.LPPPTShowWay usePPTH5);

        void updatePage(int page, boolean animation, boolean isAllowDrag);

        void updatePCPage(LPResRoomPageChangeModel pageModel, boolean isSyncCurrentDoc);
    }
}
