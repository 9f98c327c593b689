/*
 * Builds the flat page list for playback documents on one background thread. Doc list and page
 * change messages are queued as DocTasks, and the worker runs them in queue order. A doc list task
 * copies the current pagesSubject list, appends pages for documents not yet in it, inserts
 * page_add pages and publishes the result. A page change task finds the matching page in the
 * published list and sends an LPAnimChangeModel through animSubject. The constructor starts the
 * worker, and stopWorker interrupts it, which ends its loop.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class DocPageManager {
  /**
   * The queue is unbounded: offer does not block, and the worker blocks in take until a task
   * arrives.
   */
  public LinkedBlockingDeque<DocTask> taskQueue = new LinkedBlockingDeque<>();
  public DocWorkerThread worker;
  public LPKVOSubject<List<DocListViewModel.DocInfo>> pagesSubject;
  public LPKVOSubject<LPAnimChangeModel> animSubject;

  public DocPageManager(LPKVOSubject<List<DocListViewModel.DocInfo>> pagesSubject, LPKVOSubject<LPAnimChangeModel> animSubject) {
    this.pagesSubject = pagesSubject;
    this.animSubject = animSubject;
    startWorker();
  }

  public void enqueueDocList(List<LPResRoomDocListModel> docListModels) {
    DocTask task = new DocTask();
    task.type = 5;
    // The list is copied so later changes the caller makes to its own list do not reach the
    // worker.
    task.docList = new ArrayList<>(docListModels);
    taskQueue.offer(task);
  }

  public void stopWorker() {
    if (worker != null) worker.interrupt();
  }

  public void enqueueDocModel(LPResRoomDocListModel pageChangeModel) {
    DocTask task = new DocTask();
    task.type = 4;
    task.docModel = pageChangeModel;
    taskQueue.offer(task);
  }

  public final void processDocList(List<LPResRoomDocListModel> docListModels) {
    // Works on a copy of the published list and publishes once at the end, so the published list
    // changes in a single step.
    List<DocListViewModel.DocInfo> list = new ArrayList<>(pagesSubject.getParameter());
    int size = docListModels.size();
    for (int i = 0; i < size; ++i) {
      LPResRoomDocListModel docListModel = docListModels.get(i);
      // A doc_all_res message carries a whole document list and is expanded by addDocListPages.
      if (docListModel.messageType.equals("doc_all_res")) {
        addDocListPages(docListModel, list);
        continue;
      }

      // page_add entries are handled after this loop; documents already present are skipped by id.
      if (docListModel.messageType.equals("page_add") || containsDoc(docListModel.doc, list)) {
        continue;
      }

      LPDocumentModel.LPDocPageInfoModel pageInfoModel = docListModel.doc.pageInfoModel;
      if (pageInfoModel == null) {
        // 既没有页面信息也没有页面列表时，不再处理后续文档
        if (docListModel.doc.pageList == null || docListModel.doc.pageList.length <= 0) {
          // Later messages in this batch are skipped, but the page_add pass and the publish below
          // still run.
          break;
        }
        for (int j = 0; j < docListModel.doc.pageList.length; j++) {
          DocListViewModel.DocInfo docInfo = new DocListViewModel.DocInfo();
          docInfo.docId = docListModel.doc.id;
          docInfo.number = docListModel.doc.number;
          docInfo.name = docListModel.doc.name;
          docInfo.pageIndex = j;
          docInfo.height = docListModel.doc.pageList[j].height;
          docInfo.width = docListModel.doc.pageList[j].width;
          docInfo.pptUrl= docListModel.doc.pptUrl;
          docInfo.url = docListModel.doc.pageList[j].url;
          list.add(docInfo);
        }
        continue;
      }

      // Paged and H5 documents get one entry per page, with URLs urlPrefix_N.png counting from 1,
      // e.g. three pages give urlPrefix_1.png to urlPrefix_3.png. An H5 document with no pages is
      // raised to one page, which also changes the model in place.
      if (pageInfoModel.isDoc || pageInfoModel.isH5Doc) {
        if(pageInfoModel.isH5Doc && pageInfoModel.totalPages <= 0){
          pageInfoModel.totalPages = 1;
        }
        for (int p = 0; p < docListModel.doc.pageInfoModel.totalPages; p++) {
          DocListViewModel.DocInfo docInfo = new DocListViewModel.DocInfo();
          docInfo.docId = docListModel.doc.id;
          docInfo.pageIndex = p;
          docInfo.name = docListModel.doc.name;
          docInfo.width = docListModel.doc.pageInfoModel.width;
          docInfo.height = docListModel.doc.pageInfoModel.height;
          docInfo.pptUrl = docListModel.doc.pptUrl;
          docInfo.url = docListModel.doc.pageInfoModel.urlPrefix + "_" + (p + 1) + ".png";
          docInfo.isH5Doc = docListModel.doc.pageInfoModel.isH5Doc;
          docInfo.totalPages = docListModel.doc.pageInfoModel.totalPages;
          list.add(docInfo);
        }
      } else {
        // Any other document becomes a single page; for doc id "0" the pageId is the first entry
        // of pageIds, or 0 when there are none.
        DocListViewModel.DocInfo docInfo = new DocListViewModel.DocInfo();
        docInfo.docId = docListModel.doc.id;
        if("0".equals(docInfo.docId)){
          docInfo.pageId = (docListModel.doc.pageInfoModel.pageIds == null || docListModel.doc.pageInfoModel.pageIds.length == 0) ? 0 : docListModel.doc.pageInfoModel.pageIds[0];
        }
        docInfo.pageIndex = 0;
        docInfo.name = docListModel.doc.name;
        docInfo.number = docListModel.doc.number;
        docInfo.pptUrl = docListModel.doc.pptUrl;
        docInfo.url = docListModel.doc.pageInfoModel.url;
        docInfo.width = docListModel.doc.pageInfoModel.width;
        docInfo.height = docListModel.doc.pageInfoModel.height;
        list.add(docInfo);
      }
    }

    // page_add pages copy the display fields of the first list entry and are inserted at index
    // pageId in message order, so each insert shifts later entries. pageId must not exceed the
    // list's current size for the insert to succeed.
    if (!list.isEmpty()){
      DocListViewModel.DocInfo docInfo = list.get(0);
      for(int j = 0; j < size; j++){
        LPResRoomDocListModel docListModel = docListModels.get(j);
        if(docListModel.pageId >= 0 && docListModel.messageType.equals("page_add")){
          list.add(docListModel.pageId, createPageAdd(docListModel, docInfo));
        }
      }
    }

    pagesSubject.setParameter(list);
  }


  public final void startWorker() {
    // A worker that has already started is interrupted before a new thread replaces it.
    if (worker != null && worker.getState() != Thread.State.NEW) {
      worker.interrupt();
    }
    worker = new DocWorkerThread();
    worker.start();
  }

  public static final class DocTask {
    public int type;      // 4: docModel, 5: docList
    public List<LPResRoomDocListModel> docList;
    public LPResRoomDocListModel docModel;
  }

  public class DocWorkerThread extends Thread {
    @Override
    public void run() {
      // An interrupt during take raises InterruptedException and ends the loop; an interrupt while
      // a task runs ends it at the next check. Tasks of unknown type are dropped.
      while (!isInterrupted()) {
        try {
          DocTask task = taskQueue.take();
          if (task == null) continue;

          switch (task.type) {
            case 4:
              handleDocPage(task.docModel);
              break;
            case 5:
              processDocList(task.docList);
              break;
            default:
              break;
          }
        } catch (InterruptedException ignored) {
          break;
        }
      }
    }
  }

  /**
   * Matches by document id only, so any page of that document counts.
   */
  public final boolean containsDoc(LPDocumentModel doc, List<DocListViewModel.DocInfo> list) {
    for (DocListViewModel.DocInfo docInfo : list) {
      if (doc.id.equals(docInfo.docId))
        return true;
    }
    return false;
  }

  /**
   * step counts the pages appended by this call, starting at 0, and the value at the matching page
   * is passed to LPAnimChangeModel. A page matches when its doc id equals the message's docId and
   * its pageIndex equals page, or its pageId equals pageId for doc "0". Documents already present
   * are skipped without advancing step.
   */
  public final void addDocListPages(LPResRoomDocListModel rawDocListModel, List<DocListViewModel.DocInfo> docList) {
    int step = 0;
    if (rawDocListModel != null && rawDocListModel.docList != null) {
      int size = rawDocListModel.docList.size();
      for (int i = 0; i < size; i++) {
        LPDocumentModel doc = rawDocListModel.docList.get(i);

        // 先判断列表中是否包含了doc
        if (containsDoc(doc, docList)) {
          continue;
        }
        if (doc.pageInfoModel.isDoc || doc.pageInfoModel.isH5Doc) {
          // h5文档至少有一页
          if(doc.pageInfoModel.isH5Doc && doc.pageInfoModel.totalPages <= 0){
            doc.pageInfoModel.totalPages = 1;
          }
          for (int p = 0; p < doc.pageInfoModel.totalPages; p++) {
            DocListViewModel.DocInfo docInfo = new DocListViewModel.DocInfo();
            docInfo.docId = doc.id;
            docInfo.pageIndex = p;
            docInfo.name = doc.name;
            docInfo.number = doc.number;
            docInfo.width = doc.pageInfoModel.width;
            docInfo.height = doc.pageInfoModel.height;
            docInfo.pptUrl = doc.pptUrl;
            docInfo.url = doc.pageInfoModel.urlPrefix + "_" + (p + 1) + ".png";
            docInfo.isH5Doc = doc.pageInfoModel.isH5Doc;
            docInfo.totalPages = doc.pageInfoModel.totalPages;
            if (docInfo.docId.equals(rawDocListModel.docId) && docInfo.pageIndex == rawDocListModel.page) {
              animSubject.setParameter(new LPAnimChangeModel(
                      docInfo.docId,
                      rawDocListModel.page,
                      rawDocListModel.step,
                      step,
                      rawDocListModel.offsetTimeStampMs));
            }
            step++;
            docList.add(docInfo);
          }
        } else if("0".equals(doc.id)){
          if(doc.pageInfoModel.pageIds != null && doc.pageInfoModel.pageIds.length > 0){
            for(int pi = 0; pi < doc.pageInfoModel.pageIds.length; pi++){
              DocListViewModel.DocInfo docInfo = createDocPage(doc, docList.size());
              docInfo.pageIndex = pi;
              docInfo.pageId = doc.pageInfoModel.pageIds[pi];
              if (rawDocListModel.docId.equals(docInfo.docId) && rawDocListModel.pageId == docInfo.pageId) {
                animSubject.setParameter(new LPAnimChangeModel(
                        docInfo.docId,
                        step,
                        rawDocListModel.step,
                        rawDocListModel.offsetTimeStampMs));
              }
              step++;
              docList.add(docInfo);
            }
          }else{
            DocListViewModel.DocInfo docInfo = createDocPage(doc, docList.size());
            if (rawDocListModel.docId.equals(docInfo.docId) && rawDocListModel.pageId == docInfo.pageId) {
              animSubject.setParameter(new LPAnimChangeModel(
                      docInfo.docId,
                      step,
                      rawDocListModel.step,
                      rawDocListModel.offsetTimeStampMs));
            }
            step++;
            docList.add(docInfo);
          }
        } else {
          DocListViewModel.DocInfo docInfo = createDocPage(doc, docList.size());
          if (docInfo.docId.equals(rawDocListModel.docId) && docInfo.pageIndex == rawDocListModel.page) {
            animSubject.setParameter(new LPAnimChangeModel(
                    docInfo.docId,
                    step,
                    rawDocListModel.step,
                    rawDocListModel.offsetTimeStampMs));
          }
          step++;
          docList.add(docInfo);
        }
      }
    }
  }

  /**
   * Scans the published list for the page named by the message: doc "0" matches on pageId, others
   * match pageIndex against page. The first match publishes the page and its list position i, and
   * no match publishes nothing. Both task types run on the worker in queue order, so this sees
   * every doc list queued before it.
   */
  public final void handleDocPage(LPResRoomDocListModel rawDocListModel) {
    int currentPage = 0;
    List<DocListViewModel.DocInfo> docInfoList = pagesSubject.getParameter();
    for (int i = 0; i < docInfoList.size(); i++) {
      DocListViewModel.DocInfo docInfo = docInfoList.get(i);
      if("0".equals(docInfo.docId)){
        if (rawDocListModel.docId.equals(docInfo.docId) && rawDocListModel.pageId == docInfo.pageId) {
          currentPage = docInfo.pageId;
          animSubject.setParameter(new LPAnimChangeModel(
                  docInfo.docId,
                  currentPage,
                  rawDocListModel.step,
                  i,
                  rawDocListModel.offsetTimeStampMs));
          break;
        }
      }else if (rawDocListModel.docId.equals(docInfo.docId) && rawDocListModel.page == docInfo.pageIndex) {
        currentPage = docInfo.pageIndex;
        animSubject.setParameter(new LPAnimChangeModel(
                docInfo.docId,
                currentPage,
                rawDocListModel.step,
                i,
                rawDocListModel.offsetTimeStampMs));
        break;
      }
    }
  }

  /**
   * 为 page_add 生成页面，沿用首页的文档信息
   */
  public final DocListViewModel.DocInfo createPageAdd(LPResRoomDocListModel rawDocListModel, DocListViewModel.DocInfo docInfo){
    // For any docId other than "0" the returned page has only default field values.
    DocListViewModel.DocInfo docInfoFake = new DocListViewModel.DocInfo();
    if("0".equals(rawDocListModel.docId)){
      docInfoFake.pageIndex = rawDocListModel.pageId;
      docInfoFake.docId = rawDocListModel.docId;
      docInfoFake.pageId = rawDocListModel.pageId;
      docInfoFake.name = docInfo.name;
      docInfoFake.number = docInfo.number;
      docInfoFake.url = docInfo.url;
      docInfoFake.width = docInfo.width;
      docInfoFake.height = docInfo.height;
      docInfoFake.pptUrl = docInfo.pptUrl;
    }
    return docInfoFake;
  }

  /**
   * Builds a single page at pageIndex 0 and pageId 0 from the document's own URL and size; callers
   * overwrite the index fields where they need to.
   */
  public final DocListViewModel.DocInfo createDocPage(LPDocumentModel doc, int index) {
    DocListViewModel.DocInfo docInfo = new DocListViewModel.DocInfo();
    docInfo.pageIndex = 0;
    docInfo.pageId = 0;
    docInfo.name = doc.name;
    docInfo.number = doc.number;
    docInfo.docId = doc.id;
    docInfo.pptUrl = doc.pptUrl;
    docInfo.url = doc.pageInfoModel.url;
    docInfo.width = doc.pageInfoModel.width;
    docInfo.height = doc.pageInfoModel.height;
    return docInfo;
  }

}
