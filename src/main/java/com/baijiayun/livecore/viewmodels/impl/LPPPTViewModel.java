/*
 * Passes the document list's streams to one courseware view and keeps maxPage, the last page index
 * the local user may reach. start() drops any earlier subscriptions and subscribes to the document
 * list, the room's page index, the PC page changes and the show way, all on the main thread. It
 * then replays the current document list and any initial page model, so the view gets the present
 * state without waiting for the next event. onDocListChanged and onDocPageIndex share maxPage, and
 * both push it to the view. Page turns and whiteboard page edits are sent as requests to the room
 * server.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Drives one courseware view (LPPPTFragmentInterface) from the document list: the pages, the
 * page the room shows, how far a student may turn (up to the room's page unless the student may
 * turn pages for the room), the show way, and the whiteboard pages added to or deleted from the
 * whiteboard document "0". The view is told only between start() and stop().
 */
public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {
    /**
     * The document id for whiteboard pages; add and delete requests always name it.
     */
    private static final String WHITEBOARD_DOC_ID = "0";

    private final LPPPTFragmentInterface fragmentInterface;
    private final DocListVM docListVM;
    /**
     * Holds only the subscriptions made in start(). It is replaced on each start() and disposed by
     * stop().
     */
    private CompositeDisposable viewDisposables;
    /**
     * The highest page index the view may turn to. It starts at 0 and is written by both list and
     * page events.
     */
    private int maxPage;

    public LPPPTViewModel(LPPPTFragmentInterface fragmentInterface, LPSDKContext context, DocListVM docListVM) {
        super(context);
        this.fragmentInterface = fragmentInterface;
        this.docListVM = docListVM;
    }

    @Override
    public void start() {
        // Disposing the old set first means a second start() does not leave two subscriptions that
        // deliver every event twice.
        LPRxUtils.dispose(viewDisposables);
        viewDisposables = new CompositeDisposable();
        viewDisposables.add(docListVM.getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocListChanged));
        viewDisposables.add(docListVM.getObservableOfDocPageIndex()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocPageIndex));
        viewDisposables.add(docListVM.getObservableOfPCDocPageChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPCPageChange));
        viewDisposables.add(getLPSDKContext().getGlobalVM().getObservableOfPPTShowWay()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragmentInterface::setPPTShowWay));
        // The replay comes after the subscriptions, so a change that lands in between still
        // arrives through the stream.
        onDocListChanged(docListVM.getDocList());
        if (docListVM.getInitPageModel() != null) {
            onPCPageChange(docListVM.getInitPageModel());
        }
    }

    @Override
    public void stop() {
        LPRxUtils.dispose(viewDisposables);
    }

    private boolean mayTurnForRoom() {
        return docListVM.isEnableChangePPTPage();
    }

    private void onDocListChanged(List<LPDocListViewModel.DocModel> docModels) {
        fragmentInterface.initDocList(docModels);
        // With 10 pages and a room page of 3, a student who may not turn keeps maxPage 3, because
        // 3 > 9 is false. If the list shrinks to 3 pages, 3 > 2 clamps it to 2. A user who may
        // turn always gets the last index, and an empty list gives max(0, -1) = 0.
        if (mayTurnForRoom() || maxPage > docModels.size() - 1) {
            maxPage = Math.max(0, docModels.size() - 1);
        }
        fragmentInterface.setMaxPage(maxPage);
    }

    /** The room's page: a student who may not turn for the room may go back but not past it. */
    private void onDocPageIndex(Integer page) {
        if (!mayTurnForRoom()) {
            // The cap follows the room's page down as well as up, so a teacher turning back also
            // lowers it.
            maxPage = page;
            fragmentInterface.setMaxPage(maxPage);
        }
        // The third argument is true when the user may turn for the room, or when turning is not
        // forbidden to students.
        fragmentInterface.updatePage(page, true, mayTurnForRoom() || !getForbidStudentSwitchPPTState());
    }

    private void onPCPageChange(LPResRoomPageChangeModel pageModel) {
        // The flag passed is the opposite of mayTurnForRoom(). The PC cap below is set only in
        // that same case.
        fragmentInterface.updatePCPage(pageModel, !mayTurnForRoom());
        if (!mayTurnForRoom()) {
            fragmentInterface.setPCMaxPage(pageModel.page);
        }
    }

    /** Turns the room to that page of the document; only for those who may turn for the room. */
    @Override
    public void changePage(String docId, int page) {
        // Others get no error and no request.
        if (!mayTurnForRoom()) {
            return;
        }
        getLPSDKContext().getRoomServer().requestPageChange(docId, page);
    }

    @Override
    public int getMaxPage() {
        return maxPage;
    }

    @Override
    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo info) {
        docListVM.setWhiteboardPageInfo(info);
    }

    @Override
    public void destroy() {
        // stop() comes first so the view subscriptions end along with whatever the base class
        // releases.
        stop();
        super.destroy();
    }

    /** A new page of the whiteboard document, for teachers and assistants of a multi-page room. */
    @Override
    public boolean addPPTWhiteboardPage() {
        if (!isMultiWhiteboardEnable() || !getLPSDKContext().isTeacherOrAssistant()) {
            return false;
        }
        getLPSDKContext().getRoomServer().requestPageAdd(WHITEBOARD_DOC_ID);
        return true;
    }

    /** The first whiteboard page (index 0) stays. */
    @Override
    public boolean deletePPTWhiteboardPage(int index) {
        // An index of 0 or below is refused, and false is returned without sending a request.
        if (!isMultiWhiteboardEnable() || !getLPSDKContext().isTeacherOrAssistant() || index <= 0) {
            return false;
        }
        getLPSDKContext().getRoomServer().requestPageDel(WHITEBOARD_DOC_ID, index);
        return true;
    }

    @Override
    public boolean isMultiWhiteboardEnable() {
        return getLPSDKContext().enableMultiWhiteboard();
    }

    @Override
    public boolean getForbidStudentSwitchPPTState() {
        return getLPSDKContext().getGlobalVM().getForbidStudentSwitchPPTState();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAdd() {
        return getLPSDKContext().getRoomServer().getObservableOfH5RecordAdd();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAll() {
        return getLPSDKContext().getRoomServer().getObservableOfH5RecordAll();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfSnapShotUpdate() {
        return getLPSDKContext().getRoomServer().getObservableOfSnapshotUpdate();
    }

    @Override
    public Observable<Boolean> getStudentSwitchPPTStateSubscribe() {
        return getLPSDKContext().getGlobalVM().getObservableOfForbidStudentSwitchPPT();
    }

    @Override
    public void requestGetH5RecordAll(String roomId) {
        getLPSDKContext().getRoomServer().requestH5RecordAll(roomId);
    }
}
