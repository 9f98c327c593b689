/*
 * Turns the room's document events into the page list, the current page index and the homework
 * lists that LPDocListViewModel hands out. The room server's doc_all, doc_add, doc_del, page
 * changes and whiteboard page adds and deletes update the documents kept here. publishPages
 * rebuilds every page from those documents and then finds the current page in the new list again.
 * Homework events edit a copy of a subject's current value and set it back. Every entry point is
 * synchronized, so events from different threads change the documents and the current page one at
 * a time.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.utils.LPKVOSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the room's documents as the flat page list LPDocListViewModel hands out (one DocModel per
 * page; the whiteboard "0" has one per page id), the index of the page the room is on, and the
 * homework lists (plain and search). In a NewSmallGroup room every document opens in its own
 * window, so the list holds one entry per document (its first page) instead of one per page.
 */
class LPDocHandler {
    private static final String WHITEBOARD_ID = "0";

    private final LPKVOSubject<List<LPDocListViewModel.DocModel>> docListSubject;
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkListSubject;
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkSearchSubject;
    private final LPKVOSubject<Integer> docPageIndexSubject;
    /**
     * Fixed at construction; it decides whether addPages lists one entry per document and whether
     * publishPageIndex matches the document only.
     */
    private final boolean isNewSmallGroup;
    /** The documents in list order, to rebuild their pages from. */
    private final List<LPDocumentModel> documents = new ArrayList<>();
    /** The page the room is on, kept so it can be found again after the list changes. */
    private String currentDocId = WHITEBOARD_ID;
    /**
     * The page index the room is on, compared with a page's index for documents other than the
     * whiteboard.
     */
    private int currentPage;
    /**
     * The page id the room is on, compared with a page's id for the whiteboard, whose pages are
     * told apart by id.
     */
    private int currentPageId;

    LPDocHandler(LPKVOSubject<List<LPDocListViewModel.DocModel>> docListSubject,
                 LPKVOSubject<LPResHomeworkAllModel> homeworkListSubject,
                 LPKVOSubject<LPResHomeworkAllModel> homeworkSearchSubject,
                 LPKVOSubject<Integer> docPageIndexSubject, boolean isNewSmallGroup) {
        this.docListSubject = docListSubject;
        this.homeworkListSubject = homeworkListSubject;
        this.homeworkSearchSubject = homeworkSearchSubject;
        this.docPageIndexSubject = docPageIndexSubject;
        this.isNewSmallGroup = isNewSmallGroup;
    }

    // ------------------------------------------------------------------ documents and pages

    synchronized void onDocAll(LPResRoomDocAllModel docAll) {
        // A doc_all replaces everything: documents left out of it are gone, and a null list leaves
        // none.
        documents.clear();
        if (docAll.docList != null) {
            documents.addAll(docAll.docList);
        }
        // No document id means the room is on the whiteboard.
        currentDocId = TextUtils.isEmpty(docAll.docId) ? WHITEBOARD_ID : docAll.docId;
        currentPage = docAll.page;
        currentPageId = docAll.pageId;
        publishPages();
    }

    synchronized void onDocAdd(LPResRoomDocAddModel docAdd) {
        // A document already listed by id is not added twice, and nothing is published for it.
        if (docAdd.doc == null || indexOfDoc(docAdd.doc.id) >= 0) {
            return;
        }
        documents.add(docAdd.doc);
        publishPages();
    }

    synchronized void onDocDelete(LPResRoomDocDelModel docDel) {
        int index = indexOfDoc(docDel.docId);
        if (index < 0) {
            return;
        }
        documents.remove(index);
        publishPages();
    }

    synchronized void onPageChange(LPResRoomPageChangeModel pageChange) {
        currentDocId = pageChange.docId;
        currentPage = pageChange.page;
        currentPageId = pageChange.pageId;
        // The documents are unchanged, so only the index is looked up again, in the last published
        // list.
        publishPageIndex(docListSubject.getParameter());
    }

    /** A whiteboard page added: the whiteboard gets the new page id at the end of its pages. */
    synchronized void onPageAdd(LPRoomDocPageModel pageModel) {
        LPDocumentModel doc = documentOf(pageModel.docId);
        if (doc == null || doc.pageInfoModel == null) {
            return;
        }
        // Example: whiteboard page ids {0, 3} and a new page 7 give {0, 3, 7}; with no ids at all,
        // pageIdsOf gives {0}, so adding 7 gives {0, 7}.
        int[] ids = pageIdsOf(doc);
        for (int id : ids) {
            if (id == pageModel.pageId) {
                return;
            }
        }
        int[] added = new int[ids.length + 1];
        System.arraycopy(ids, 0, added, 0, ids.length);
        added[ids.length] = pageModel.pageId;
        doc.pageInfoModel.pageIds = added;
        publishPages();
    }

    synchronized void onPageDelete(LPRoomDocPageModel pageModel) {
        LPDocumentModel doc = documentOf(pageModel.docId);
        if (doc == null || doc.pageInfoModel == null) {
            return;
        }
        int[] ids = pageIdsOf(doc);
        List<Integer> kept = new ArrayList<>();
        for (int id : ids) {
            if (id != pageModel.pageId) {
                kept.add(id);
            }
        }
        // Nothing was removed, so the list is not republished.
        if (kept.size() == ids.length) {
            return;
        }
        int[] left = new int[kept.size()];
        for (int i = 0; i < left.length; i++) {
            left[i] = kept.get(i);
        }
        // Removing the last id leaves an empty array, which pageIdsOf later reads as the one page
        // 0.
        doc.pageInfoModel.pageIds = left;
        publishPages();
    }

    /** An H5 document reports how many pages it has once it has loaded. */
    synchronized void updateH5DocPageCount(String docId, int pageCount) {
        LPDocumentModel doc = documentOf(docId);
        // Unknown documents, counts of zero or less, and counts that are unchanged do nothing, so
        // a repeated report does not republish.
        if (doc == null || doc.pageInfoModel == null || pageCount <= 0 || doc.pageInfoModel.totalPages == pageCount) {
            return;
        }
        doc.pageInfoModel.totalPages = pageCount;
        publishPages();
    }

    private void publishPages() {
        List<LPDocListViewModel.DocModel> pages = new ArrayList<>();
        for (LPDocumentModel doc : documents) {
            addPages(doc, pages);
        }
        docListSubject.setParameter(pages);
        // The index is worked out after the new list is set, since a doc added or removed before
        // the current one moves it.
        publishPageIndex(pages);
    }

    private void publishPageIndex(List<LPDocListViewModel.DocModel> pages) {
        for (int i = 0; i < pages.size(); i++) {
            LPDocListViewModel.DocModel page = pages.get(i);
            // Pages of other documents are skipped; when no page matches, the index subject keeps
            // its last value.
            if (!TextUtils.equals(page.docId, currentDocId)) {
                continue;
            }
            boolean whiteboard = WHITEBOARD_ID.equals(page.docId);
            // Example: with pages of whiteboard ids {0, 5} then a document of 3 pages, room on
            // that document's page 2 gives index 4; in NewSmallGroup the document's single entry
            // at 2 is taken whatever the page.
            if (isNewSmallGroup || (whiteboard ? page.pageId == currentPageId : page.index == currentPage)) {
                docPageIndexSubject.setParameter(i);
                return;
            }
        }
    }

    private void addPages(LPDocumentModel doc, List<LPDocListViewModel.DocModel> pages) {
        LPDocumentModel.LPDocPageInfoModel info = doc.pageInfoModel;
        if (info == null) {
            return;
        }
        if (WHITEBOARD_ID.equals(doc.id)) {
            int[] ids = pageIdsOf(doc);
            // In NewSmallGroup the loop stops after its first pass, so only the whiteboard's first
            // page is listed.
            for (int i = 0; i < ids.length && (i == 0 || !isNewSmallGroup); i++) {
                LPDocListViewModel.DocModel page = page(doc, i, info.url);
                page.pageId = ids[i];
                pages.add(page);
            }
            return;
        }
        if (!info.isDoc && !info.isH5Doc) {
            // A picture: one page whose image is the url itself.
            pages.add(page(doc, 0, info.url));
            return;
        }
        // An H5 document always gets at least one page, even before updateH5DocPageCount reports
        // its count; a plain document with totalPages 0 lists none.
        int total = Math.max(info.isH5Doc ? 1 : 0, info.totalPages);
        for (int p = 0; p < total && (p == 0 || !isNewSmallGroup); p++) {
            // Page images are numbered from 1: page index 0 of prefix "x" has url "x_1.png", index
            // 2 has "x_3.png".
            pages.add(page(doc, p, info.urlPrefix + "_" + (p + 1) + ".png"));
        }
    }

    private static LPDocListViewModel.DocModel page(LPDocumentModel doc, int index, String url) {
        LPDocListViewModel.DocModel page = new LPDocListViewModel.DocModel();
        page.docId = doc.id;
        page.index = index;
        // index and page carry the same number; publishPageIndex compares index with currentPage.
        page.page = index;
        page.url = url;
        page.name = doc.name;
        page.ext = doc.ext;
        page.number = doc.number;
        page.size = doc.size;
        page.lastModified = doc.lastModified;
        page.bindSource = doc.bindSource;
        page.userModel = doc.userModel;
        page.docExtraModel = doc.extraModel;
        page.width = doc.pageInfoModel.width;
        page.height = doc.pageInfoModel.height;
        page.totalPage = doc.pageInfoModel.totalPages;
        page.isH5Doc = doc.pageInfoModel.isH5Doc;
        page.pptUrl = doc.pptUrl;
        // This is the document's own page id; addPages sets each whiteboard page's id afterwards.
        page.pageId = doc.pageId;
        page.isCloud = doc.isCloud;
        page.isEnableRecord = doc.isEnableRecord == 1;
        page.isHomework = doc.isHomework;
        page.homeworkId = doc.homeworkId;
        page.finderPath = doc.finderPath;
        // Remarks are looked up by the page index as text, so page 0 takes the entry under "0".
        page.remarkInfo = doc.remarkInfo == null ? null : doc.remarkInfo.get(String.valueOf(index));
        return page;
    }

    /** The whiteboard's page ids; a whiteboard without any has the one page 0. */
    private static int[] pageIdsOf(LPDocumentModel doc) {
        int[] ids = doc.pageInfoModel.pageIds;
        // A whiteboard with no ids still shows one page, so it never drops out of the list.
        return ids == null || ids.length == 0 ? new int[]{0} : ids;
    }

    private int indexOfDoc(String docId) {
        for (int i = 0; i < documents.size(); i++) {
            // TextUtils.equals matches two null ids too.
            if (TextUtils.equals(documents.get(i).id, docId)) {
                return i;
            }
        }
        return -1;
    }

    private LPDocumentModel documentOf(String docId) {
        int index = indexOfDoc(docId);
        return index < 0 ? null : documents.get(index);
    }

    // ------------------------------------------------------------------ homework

    /**
     * One page of a homework list: appended to the plain list or, for a keyword, to the search
     * list (LPDocListViewModel resets the list before a first page). Entries already listed are
     * not added twice.
     */
    synchronized void onHomeworkAll(LPResHomeworkAllModel page) {
        // A page with an empty keyword belongs to the plain list; any keyword sends it to the
        // search list.
        LPKVOSubject<LPResHomeworkAllModel> target = TextUtils.isEmpty(page.getSearchKeyword()) ? homeworkListSubject : homeworkSearchSubject;
        // The current value is copied and edited, then set back, so the list held by the subject
        // is not changed in place.
        LPResHomeworkAllModel list = target.getParameter().copy();
        if (page.getHomeworkModelList() != null) {
            for (LPHomeworkModel homework : page.getHomeworkModelList()) {
                // Duplicate ids within the list are skipped, so reloading a page does not double
                // entries.
                if (indexOfHomework(list, homework.getHomeworkId()) < 0) {
                    list.homeworkModelList.add(homework);
                }
            }
        }
        // hasMore and the keyword come from the latest page only.
        list.hasMore = page.isHasMore();
        list.searchKeyword = page.getSearchKeyword();
        target.setParameter(list);
    }

    /** A homework added to the room goes to the top of the plain list. */
    synchronized void onHomeworkAdd(LPHomeworkModel homework) {
        if (homework == null) {
            return;
        }
        LPResHomeworkAllModel list = homeworkListSubject.getParameter().copy();
        // A homework already listed by id is ignored and nothing is republished.
        if (indexOfHomework(list, homework.getHomeworkId()) >= 0) {
            return;
        }
        list.homeworkModelList.add(0, homework);
        homeworkListSubject.setParameter(list);
    }

    synchronized void onHomeworkDelete(LPResHomeworkDelModel homeworkDel) {
        removeHomework(homeworkListSubject, homeworkDel.getHomeworkId());
        // The homework is removed from both lists, since it may appear in either.
        removeHomework(homeworkSearchSubject, homeworkDel.getHomeworkId());
    }

    private static void removeHomework(LPKVOSubject<LPResHomeworkAllModel> subject, String homeworkId) {
        LPResHomeworkAllModel list = subject.getParameter().copy();
        int index = indexOfHomework(list, homeworkId);
        if (index >= 0) {
            list.homeworkModelList.remove(index);
            // The subject is set only when something was removed.
            subject.setParameter(list);
        }
    }

    private static int indexOfHomework(LPResHomeworkAllModel list, String homeworkId) {
        for (int i = 0; i < list.homeworkModelList.size(); i++) {
            if (TextUtils.equals(list.homeworkModelList.get(i).getHomeworkId(), homeworkId)) {
                return i;
            }
        }
        return -1;
    }

    synchronized void destroy() {
        // Only the documents are cleared; the subjects keep their last values.
        documents.clear();
    }
}
