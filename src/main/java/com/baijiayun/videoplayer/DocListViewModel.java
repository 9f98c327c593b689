/*
 * Keeps the playback document list and page-change state in step with the room server's doc-list
 * stream, which it subscribes to when constructed. Each batch is folded into a fresh list:
 * additions and full responses are collected, deletions drop a matching entry from that same list,
 * and page changes update pageChangeSubject. The list and the batch's last page change are then
 * queued on DocPageManager, which is built around docListSubject and pageSubject. Outline data is
 * built from the current doc list and pushed through outlineSubject. destroy stops the worker,
 * disposes the subscription and completes the outline stream.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocListViewModel extends BaseViewModel2 implements DocListVM {

    public static class DocInfo {

        public int type;
        public String docId;
        public String name;
        public String number;
        public String pptUrl;
        public int pageId;
        public String path;
        public String url;
        public int totalPages;
        public int pageIndex;
        public boolean isH5Doc;
        public String key;
        public int width;
        public int height;
    }

    /**
     * Starts as an empty list, so getDocList and isContainH5PPTDoc have a list to read before the
     * first batch arrives.
     */
    public LPKVOSubject<List<DocInfo>> docListSubject = new LPKVOSubject<>(new ArrayList<>());
    public LPKVOSubject<LPAnimChangeModel> pageSubject = new LPKVOSubject<>();
    public List<LPResRoomDocListModel> listModels = new ArrayList<>();
    public final LPKVOSubject<LPResRoomDocListModel> pageChangeSubject = new LPKVOSubject<>();
    /**
     * Field initializers run in order, so this line must stay below docListSubject and pageSubject
     * or it would receive null.
     */
    public DocPageManager docListHolder = new DocPageManager(docListSubject, pageSubject);
    public io.reactivex.disposables.Disposable disposable;
    public final io.reactivex.subjects.PublishSubject<List<RoomOutlineBean>> outlineSubject;


    public DocListViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        bindDocListStream();
        outlineSubject = io.reactivex.subjects.PublishSubject.create();
    }

    public final void bindDocListStream() {
        disposable = getSdkContext().getRoomServer().getObservableOfDocList()
                .subscribe(this::handleDocList);
    }

    @Override
    public void destroy() {
        docListHolder.stopWorker();
        LPRxUtils.dispose(disposable);
        outlineSubject.onComplete();
    }

    @Override
    public List<DocInfo> getDocList() {
        return docListSubject.getParameter();
    }

    @Override
    public List<LPResRoomDocListModel> getListModels() {
        return listModels;
    }

    @Override
    public io.reactivex.Flowable<List<DocInfo>> getObservableOfDocListChanged() {
        return docListSubject.newObservableOfParameterChanged();
    }

    @Override
    public io.reactivex.Flowable<LPAnimChangeModel> getObservableOfDocPageIndex() {
        // Drops an emission when docId, page and step all equal the previous one, so a repeated
        // position is not announced twice; docId must be non-null because equals is called on it.
        return pageSubject.newObservableOfParameterChanged()
                .distinctUntilChanged((d1, d2) -> d1.docId.equals(d2.docId)
                        && (d1.page == d2.page)
                        && (d1.step == d2.step));
    }

    @Override
    public io.reactivex.Observable<Float> getObservableOfDocUpdate() {
        return getSdkContext().getGlobalVM().getScrollObservable();
    }

    @Override
    public io.reactivex.Flowable<LPResRoomDocListModel> getObservableOfPageChangeWithEvent() {
        // If a subscriber falls behind, only the newest page change is kept for it.
        return pageChangeSubject.newObservableOfParameterChanged().onBackpressureLatest();
    }

    @Override
    public io.reactivex.Observable<List<RoomOutlineBean>> getObservableOfRoomOutline() {
        return outlineSubject;
    }

    @Override
    public void handleRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> roomOutlineList) {
        // The outline is built against whatever doc list is current, so outline data handled
        // before the first doc batch is matched against an empty list.
        List<RoomOutlineBean> parsedList = getSdkContext().getSAEngine().buildRoomOutline(roomOutlineList, docListSubject.getParameter());
        outlineSubject.onNext(parsedList);
    }

    @Override
    public boolean isContainH5PPTDoc() {
        boolean isH5PPT = false;
        // Scans a copy, so the loop works on a snapshot of the current list.
        List<DocInfo> docInfos = new ArrayList<>(docListSubject.getParameter());
        for (DocInfo info : docInfos) {
            if (info.isH5Doc) {
                isH5PPT = true;
                break;
            }
        }
        return isH5PPT;
    }

    @Override
    public void release() {
        listModels.clear();
        // Resets both lists without notifying docListSubject subscribers.
        docListSubject.setParameterWithoutNotify(new ArrayList<>());
    }

    private void handleDocList(List<LPResRoomDocListModel> models) throws Exception {
        // Built fresh for each batch, so doc_del only removes docs added earlier in the same
        // batch; for example, [doc_add A, doc_add B, doc_del A] yields [B].
        List<LPResRoomDocListModel> list = Collections.synchronizedList(new ArrayList<>());
        LPResRoomDocListModel changeDoc = null;
        for (LPResRoomDocListModel model : models) {
            switch (model.messageType) {
                case "doc_add":
                case "doc_all_res":
                case "page_add": {
                    list.add(model);
                    break;
                }
                case "doc_del": {
                    // Breaking right after remove ends the for-each loop before it can step over
                    // the changed list; only the first match is removed.
                    for (LPResRoomDocListModel temp : list) {
                        if (temp.doc.id.equals(model.docId)) {
                            list.remove(temp);
                            break;
                        }
                    }
                    break;
                }
                case "page_change": {
                    BJLog.d("page_change", "page_change docId=" + model.docId + ", page=" + model.page);
                    LPResRoomDocListModel temp = this.pageChangeSubject.getParameter();
                    // Page changes that carry an event notify subscribers only when they differ
                    // from the stored model by equals; identical ones and event-less ones are
                    // stored silently, so the stored value always tracks the latest model.
                    if (model.event != null) {
                        if (temp == null || !temp.equals(model)) {
                            pageChangeSubject.setParameter(model);
                        } else {
                            pageChangeSubject.setParameterWithoutNotify(model);

                        }
                    } else {
                        pageChangeSubject.setParameterWithoutNotify(model);
                    }
                    // If a batch holds several page_change messages, only the last one is queued
                    // below.
                    changeDoc = model;
                    break;
                }
                default:
                    break;
            }
        }
        // A batch that leaves the list empty, such as one holding only page changes, keeps the
        // previous listModels and queues no doc list.
        if (!list.isEmpty()) {
            this.listModels = list;
            docListHolder.enqueueDocList(list);
        }
        if (changeDoc != null) {
            //切换文档的model入队列
            docListHolder.enqueueDocModel(changeDoc);
        }
    }
}
