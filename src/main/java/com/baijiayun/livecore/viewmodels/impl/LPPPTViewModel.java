package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.viewmodels.DocListVM;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The courseware view's model (LiveRoom.createPPTVM): between start and stop it hands the
 * fragment the room's page list, the page the room is on and the pages others turn; it turns pages
 * and adds or deletes whiteboard pages through the room server. H5 courseware records and
 * snapshots ride on the room's broadcasts.
 */
public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {
    private static final String KEY_H5_RECORD = "h5_record";
    private static final String KEY_SNAPSHOT = "snapshot_update";

    private final LPPPTFragmentInterface fragment;
    private final DocListVM docListVM;

    public LPPPTViewModel(LPPPTFragmentInterface fragment, LPSDKContext context, DocListVM docListVM) {
        super(context);
        this.fragment = fragment;
        this.docListVM = docListVM;
    }

    @Override
    public void start() {
        compositeDisposable.add(docListVM.getObservableOfDocListChanged()
                .startWith(docListVM.getDocList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocList));
        compositeDisposable.add(docListVM.getObservableOfDocPageIndex()
                .startWith(docListVM.getDocPageIndex())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> fragment.updatePage(index, true, canTurnPages())));
        compositeDisposable.add(docListVM.getObservableOfPCDocPageChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> fragment.updatePCPage(page, !isOwnChange(page.userId))));
    }

    @Override
    public void stop() {
        compositeDisposable.clear();
    }

    private void onDocList(List<LPDocListViewModel.DocModel> docList) {
        fragment.initDocList(docList);
        fragment.setMaxPage(getMaxPage());
        fragment.setPCMaxPage(getMaxPage());
    }

    private boolean isOwnChange(String userId) {
        return userId != null && userId.equals(getLPSDKContext().getCurrentUser().getUserId());
    }

    /** Teachers and assistants always may; a student needs the page right and no room-wide ban. */
    private boolean canTurnPages() {
        return getLPSDKContext().isTeacherOrAssistant()
                || (docListVM.isEnableChangePPTPage() && !getForbidStudentSwitchPPTState());
    }

    @Override
    public void changePage(String docId, int page) {
        if (canTurnPages()) {
            getLPSDKContext().getRoomServer().requestPageChange(docId, page);
        }
    }

    /** The last page one may turn to: every page for those who may turn pages, else the room's page. */
    @Override
    public int getMaxPage() {
        return canTurnPages() ? Math.max(0, docListVM.getDocList().size() - 1) : docListVM.getDocPageIndex();
    }

    @Override
    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo info) {
        docListVM.setWhiteboardPageInfo(info);
    }

    @Override
    public boolean addPPTWhiteboardPage() {
        if (!getLPSDKContext().isTeacherOrAssistant() || !isMultiWhiteboardEnable()) {
            return false;
        }
        getLPSDKContext().getRoomServer().requestPageAdd("0");
        return true;
    }

    /** Deletes the whiteboard page at index of the page list (its first page stays). */
    @Override
    public boolean deletePPTWhiteboardPage(int index) {
        List<LPDocListViewModel.DocModel> docList = docListVM.getDocList();
        if (!getLPSDKContext().isTeacherOrAssistant() || index <= 0 || index >= docList.size()
                || !"0".equals(docList.get(index).docId)) {
            return false;
        }
        getLPSDKContext().getRoomServer().requestPageDel("0", docList.get(index).pageId);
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
    public Observable<Boolean> getStudentSwitchPPTStateSubscribe() {
        return getLPSDKContext().getGlobalVM().getObservableOfForbidStudentSwitchPPT();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAdd() {
        return getLPSDKContext().getRoomServer().getObservableOfBroadcastReceive()
                .filter(model -> isKey(model, KEY_H5_RECORD)).toObservable();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfH5RecordAll() {
        return getLPSDKContext().getRoomServer().getObservableOfBroadcastCache()
                .filter(model -> isKey(model, KEY_H5_RECORD)).toObservable();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfSnapShotUpdate() {
        return getLPSDKContext().getRoomServer().getObservableOfBroadcastReceive()
                .filter(model -> isKey(model, KEY_SNAPSHOT)).toObservable();
    }

    /** The H5 records are kept on the room server as a cached broadcast; asks for them again. */
    @Override
    public void requestGetH5RecordAll(String roomId) {
        getLPSDKContext().getRoomServer().requestBroadcastCache(KEY_H5_RECORD);
    }

    private static boolean isKey(LPJsonModel model, String key) {
        return model.data != null && model.data.has("key") && key.equals(model.data.get("key").getAsString());
    }
}
