/*
 * Keeps a paged cloud-file listing and a breadcrumb of directory records as observable lists,
 * filling them from web-server requests. Navigation, refresh, back and search calls each build a
 * ReqDirData and pass it to requestCloudFileList, which pages the request, re-checks the directory
 * guard when the reply arrives, runs a breadcrumb-updating callback and then publishes the files.
 * The shared nowPage, hasMore and searchKey fields carry paging and search mode between calls, so
 * loadNextPage relies on an earlier listing or search having set them. Adding a file as a room
 * document, deleting files and uploading files go through separate web-server calls.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.models.file.cloudfile.LPResCloudFileAllModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.CloudFileVM;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import io.reactivex.Flowable;

public class LPCloudFileViewModel extends LPBaseViewModel implements CloudFileVM {
    private static final String TAG = LPCloudFileViewModel.class.getSimpleName();
    /**
     * Page number of the latest listing request; it is reset to 1 for non-append requests, raised
     * by one for each load-more, and rolled back when that load-more fails.
     */
    private int nowPage = 1;
    private int pageSize = 20;
    private final LPKVOSubject<List<LPCloudFileModel>> cloudFiles = new LPKVOSubject<>(new ArrayList<>());
    /**
     * Cleared once the listing holds as many entries as the server's total; loadNextPage refuses
     * further pages while it is false.
     */
    private boolean hasMore = true;
    /**
     * Holds only the document-image lookup of requestAddCloudFile, so a new add cancels the one
     * still running.
     */
    private Disposable requestDisposable;
    /**
     * Breadcrumb of entered directories, root side first; the last entry is the directory being
     * shown, and an empty list means the root. During a search it holds one placeholder entry
     * instead.
     */
    private final LPKVOSubject<List<LPCloudFileModel>> dirRecords = new LPKVOSubject<>(new ArrayList<>());
    /**
     * Non-empty while search results are shown; onRefresh uses it to choose between repeating the
     * search and reloading the directory.
     */
    private String searchKey;

    public LPCloudFileViewModel(LPSDKContext context) {
        super(context);
        initialize();
    }

    /**
     * Describes one listing request: the directory to list (null for the root or a search),
     * whether it re-lists the current place, whether it appends the next page, and an optional
     * search key.
     */
    public static class ReqDirData {
        private LPCloudFileModel dirRecord;
        private boolean refresh;
        private boolean loadMore = false;
        private String searchKey;

        public ReqDirData(LPCloudFileModel dirRecord, boolean refresh) {
            this.dirRecord = dirRecord;
            this.refresh = refresh;
        }

        public ReqDirData(String searchKey) {
            this.searchKey = searchKey;
        }

        /**
         * Only requests that are neither refresh nor load-more count as new navigation, and only
         * those are subject to the checkDirChangeNeeded guard in requestCloudFileList; a search
         * request counts too, but its null directory always passes.
         */
        public boolean isNewNavigation() {
            return !refresh && !loadMore;
        }
    }

    private void initialize() {

    }

    private void addCloudFileAsDocument(LPCloudFileModel finalCloudFile, final LPShortResult response) throws Exception {
        // The reply data is expected to map each file id to an array of page images; only the
        // first image of this file's entry is read to size the document. An exception thrown here
        // is passed by RxJava to the error consumer in requestAddCloudFile, which logs it.
        LPDocumentImageModel docImage = LPJsonUtils.parseJsonObject(((JsonObject) response.data).getAsJsonObject()
                .get(finalCloudFile.getFileId()).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        LPDocumentModel docModel;
        if (docImage != null) {
            docModel = new LPDocumentModel(finalCloudFile.getFileId(), "", finalCloudFile.getFExt(), finalCloudFile.getName(), docImage.width, docImage.height
                    , docImage.urlPrefix, docImage.pptHtmlUrl, docImage.totalPages, docImage.isDoc, finalCloudFile.getFileType() == LPConstants.LPFileType.H5, docImage.remarkInfo, true, finalCloudFile.getSize());
            docModel.addUserInfo(getLPSDKContext().getCurrentUser().name, null, null);
            // The document reaches the room only through this server request; the local cloud-file
            // list is not changed.
            getLPSDKContext().getRoomServer().requestDocAdd(docModel);
        }
        LPRxUtils.dispose(requestDisposable);
    }

    @Override
    public LPError requestAddCloudFile(LPCloudFileModel cloudFile) {
        // Assistants are refused only when an admin-auth record exists and denies document upload;
        // with no record the add goes ahead. A null return means the lookup was started, not that
        // the document was added.
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null &&
                !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        // Cancels any lookup still in flight so that only the latest add's reply is turned into a
        // document.
        LPRxUtils.dispose(requestDisposable);
        LPCloudFileModel finalCloudFile = cloudFile;
        requestDisposable = getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(), cloudFile.getFileId())
                .subscribe(result -> addCloudFileAsDocument(finalCloudFile, result),
                        throwable -> addErrorLog2("requestAddCloudFile error, msg = " + throwable.getMessage()));
        return null;
    }

    private void addErrorLog2(String errorMsg) {
        AliYunLogHelper.getInstance().addErrorLog(TAG + " : " + errorMsg);
    }

    @Override
    public void addCloudFile(LPCloudFileModel cloudFile) {
        // Only organization users keep a local cloud-file list; for other users this call does
        // nothing, as do delete, upload and listing.
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
          return;
        }
        List<LPCloudFileModel> fileModelList = cloudFiles.getParameter();
        // Duplicates are detected by file id, so adding a file that is already listed leaves the
        // list and its observers untouched.
        for (LPCloudFileModel fileModel : fileModelList) {
            if (cloudFile.getFileId().equals(fileModel.getFileId())) {
                return;
            }
        }
        fileModelList.add(cloudFile);
        // The list is changed in place and then set again so the subject's observers learn of the
        // new entry.
        cloudFiles.setParameter(fileModelList);
    }

    @Override
    public void deleteCloudFile(final String fileId) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
          return;
        }
        LPReqCloudDeleteModel deleteModel = new LPReqCloudDeleteModel(fileId, getLPSDKContext().getRoomToken(),
                getLPSDKContext().getCurrentUser().getNumber(), String.valueOf(getLPSDKContext().getRoomInfo().roomId));
        getLPSDKContext().getWebServer().deleteCloudFile(deleteModel, this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                logErrorMessage(LPCloudFileViewModel.this, "deleteCloudFile onFailure, msg = " + e.getMessage());
                // Every failure path of this delete reports error code -64 to the room error
                // listener, with a localized prefix followed by the detail.
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-64, getLPSDKContext().getContext().getString(R.string.bjy_live_cloud_file_delete_failure) + e.getMessage()));
            }

            @Override
            public void onResponse(BJResponse response) {
                try {
                    ResponseBody responseBody = response.getResponse().body();
                    if (responseBody == null) {
                        logErrorMessage(LPCloudFileViewModel.this, "deleteCloudFile response body = null !!");
                        getLPSDKContext().getRoomErrorListener().onError(new LPError(-64, getLPSDKContext().getContext().getString(R.string.bjy_live_cloud_file_delete_response_error) + "response body is null"));
                        return;
                    }
                    String jsonStr = responseBody.string();
                    LPShortResult result = LPJsonUtils.parseString(jsonStr, LPShortResult.class);
                    // A non-zero errNo from the server is reported and the local list is kept as
                    // it was.
                    if (result.errNo != 0) {
                        getLPSDKContext().getRoomErrorListener().onError(new LPError(-64, getLPSDKContext().getContext().getString(R.string.bjy_live_cloud_file_delete_response_error) + result.message));
                        return;
                    }
                    List<LPCloudFileModel> fileList = cloudFiles.getParameter();
                    for (LPCloudFileModel resources : fileList) {
                        if (resources.getFileId().equals(fileId)) {
                            // Only the first entry with this id is removed, and the method returns
                            // right after, so the for-each loop never continues over the modified
                            // list.
                            fileList.remove(resources);
                            cloudFiles.setParameter(fileList);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Failures while reading or parsing the body are reported the same way as
                    // server errors.
                    logErrorMessage(LPCloudFileViewModel.this, "deleteCloudFile exception, msg = " + e.getMessage());
                    getLPSDKContext().getRoomErrorListener().onError(new LPError(-64, getLPSDKContext().getContext().getString(R.string.bjy_live_cloud_file_delete_response_error) + e.getMessage()));
                    e.printStackTrace();
                }
            }
        });
    }

    private void removeDirRecord(LPCloudFileModel cloudFile) {
        // Works on a copy so observers see the trimmed breadcrumb only through the single
        // setParameter call at the end.
        List<LPCloudFileModel> dirResource = new ArrayList<>(dirRecords.getParameter());

        if (dirResource.size() == 0) {
            return;
        }
        // Walks back from the newest record, dropping entries until it reaches one with the
        // target's finder id; index 0 is never removed. For records [A, B, C, D] and target B, D
        // and C go and [A, B] remains; if nothing matches, only A is left.
        for (int i = dirResource.size() - 1; i > 0; i--) {
            if (dirResource.get(i).getFinderId().equals(cloudFile.getFinderId())) {
                break;
            } else {
                dirResource.remove(i);
            }
        }
        dirRecords.setParameter(dirResource);
    }

    private void addDirRecord(LPCloudFileModel cloudFile) {
        // A null directory stands for the root, so the breadcrumb is emptied rather than given a
        // null entry.
        if (cloudFile == null) {
            dirRecords.setParameter(new ArrayList<>());
        } else {
            List<LPCloudFileModel> dirResource = new ArrayList<>(dirRecords.getParameter());
            dirResource.add(cloudFile);
            dirRecords.setParameter(dirResource);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        LPRxUtils.dispose(requestDisposable);
    }

    @Override
    public List<LPCloudFileModel> getCloudFileList() {
        return cloudFiles.getParameter();
    }

    @Override
    public Flowable<List<LPCloudFileModel>> getObservableOfCloudListChanged() {
        // Each emission is a fresh copy, so subscribers are not affected when this class later
        // changes the live list in place.
        return cloudFiles.newObservableOfParameterChanged().map(ArrayList::new);
    }

    @Override
    public Flowable<List<LPCloudFileModel>> getObservableOfDirRecordChanged() {
        return dirRecords.newObservableOfParameterChanged().map(ArrayList::new);
    }

    @Override
    public void initPageSize(int pageSize) {
       // Zero or negative sizes are ignored and the previous size, 20 by default, stays in effect;
       // a new size applies from the next request.
       if (pageSize<=0) {
           return;
       }
        this.pageSize = pageSize;
    }

    public boolean isAssistant() {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    @Override
    public LPError loadNextPage(String keyword) {
        // Returns an error only when the last reply showed no further entries; otherwise it
        // returns null and the new page arrives through the list observable.
        if (!hasMore) {
            return new LPError(-63, "cloud file no more");
        }
        List<LPCloudFileModel> cloudFileModels = dirRecords.getParameter();
        // The next page is taken inside the breadcrumb's last directory, or the root when the
        // breadcrumb is empty; refresh and loadMore are both set, so the navigation guard is
        // skipped.
        LPCloudFileModel parentFinderModel = cloudFileModels.size() == 0 ? null : cloudFileModels.get(cloudFileModels.size() - 1);
        ReqDirData reqDirData = new ReqDirData(parentFinderModel, true);
        reqDirData.loadMore = true;
        reqDirData.searchKey = keyword;
        requestCloudFileList(reqDirData, null);

        return null;
    }

    @Override
    public void onRefresh() {
        List<LPCloudFileModel> cloudFileModels = new ArrayList<>(dirRecords.getParameter());
        //判断是否再search页面,true继续search,false是进入back刷新
        if (!TextUtils.isEmpty(searchKey)) {
            requestSearchFile(searchKey, true);
        } else {
            // A directory refresh re-lists page 1 of the current directory; because refresh is
            // set, the navigation guard is skipped.
            LPCloudFileModel parentFinderModel = cloudFileModels.size() == 0 ? null : cloudFileModels.get(cloudFileModels.size() - 1);
            ReqDirData reqDirData = new ReqDirData(parentFinderModel, true);
            requestCloudFileList(reqDirData, null);
        }
    }

    @Override
    public void requestBackDirRecord(int index) {
        searchKey = null;
        // The last record is the directory already shown, so valid indices stop one short of it:
        // with three records only 0 and 1 are accepted, and any other index is ignored.
        if (index >= 0 && index < dirRecords.getParameter().size() - 1) {
            LPCloudFileModel parentFinderModel = dirRecords.getParameter().get(index);
            ReqDirData reqDirData = new ReqDirData(parentFinderModel, true);
            // The breadcrumb is trimmed only after the listing of the chosen directory succeeds,
            // so a failed request leaves it unchanged.
            requestCloudFileList(reqDirData, () -> removeDirRecord(parentFinderModel));
        }
    }

    @Override
    public void requestCloudFileAll() {
        // A null directory lists the root; after success addDirRecord empties the breadcrumb.
        requestCloudFileInDir(null);
    }

    @Override
    public void requestCloudFileInDir(LPCloudFileModel parentFinderModel) {
        searchKey = null;
        // Built without refresh, so this counts as new navigation and is dropped unless
        // parentFinderModel is null or a directory whose parent is the breadcrumb's last record.
        ReqDirData reqDirData = new ReqDirData(parentFinderModel, false);
        requestCloudFileList(reqDirData, () -> addDirRecord(parentFinderModel));
    }

    private void setSearchRecord(String key) {
        // Replaces the whole breadcrumb with one placeholder whose search key holds a display
        // label quoting the key, so no directory trail is shown during a search.
        List<LPCloudFileModel> searchData = new ArrayList<>();
        LPCloudFileModel model = new LPCloudFileModel();
        model.setSearchKey("搜索\"" + key + "\"");
        searchData.add(model);
        dirRecords.setParameter(searchData);
    }

    @Override
    public void requestSearchFile(String name, boolean isRefresh) {
        searchKey = name;
        // An empty name leaves search mode: requestCloudFileAll clears searchKey and lists the
        // root.
        if (TextUtils.isEmpty(name)) {
            requestCloudFileAll();
        } else {
            ReqDirData reqDirData = new ReqDirData(name);
            requestCloudFileList(reqDirData, () -> setSearchRecord(name));
        }
    }

    @Override
    public void uploadCloudFileWithProgress(LPUploadingDocumentModel uploadingDocumentModel, final BJProgressCallback callback) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
            return;
        }
        // Upload progress and results go straight to the caller's callback; the cloud-file list is
        // not updated here.
        getLPSDKContext().getWebServer().uploadCloudFile(getLPSDKContext().getRoomToken(), String.valueOf(getLPSDKContext().getRoomInfo().roomId), uploadingDocumentModel, callback);
    }

    /**
     * Called after a listing reply passes the guard and before the files are published, so
     * breadcrumb changes arrive together with the new list.
     */
    public interface IOnChangeDirResponseListener {
        void onChangeDir();
    }

    /**
     * Static helper that the anonymous network callbacks use to log through the given instance.
     */
    private static void logErrorMessage(LPCloudFileViewModel LPCloudFileViewModel, String logMessage) {
        LPCloudFileViewModel.addErrorLog2(logMessage);
    }

    private void requestCloudFileList(ReqDirData reqDirData, IOnChangeDirResponseListener onChangeDirResponseListener) {
        if (!getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
          return;
        }
        // Checked before sending so that new navigation into a file, or into a directory that is
        // not a child of the current one, never reaches the server.
        if (checkDirChangeNeeded(reqDirData.dirRecord) && reqDirData.isNewNavigation()) {
            return;
        }
        LPReqCloudFileAllModel allModel = new LPReqCloudFileAllModel(getLPSDKContext().getRoomToken(), String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getCurrentUser().getUser().getNumber());
        allModel.setParentFinderId(reqDirData.dirRecord == null ? "" : reqDirData.dirRecord.getFinderId());
        allModel.setSearchKey(reqDirData.searchKey);
        // Example: after pages 1 and 2 a load-more raises nowPage to 3, while any other request
        // resets it to 1.
        if (reqDirData.loadMore) {
            nowPage += 1;
        } else {
            nowPage = 1;
        }
        allModel.setNowPage(nowPage);
        allModel.setPageSize(pageSize);
        // Captured so a failure undoes only its own increment: if nowPage is still 3 it drops back
        // to 2 and the next load-more asks for page 3 again, but if a later request has already
        // reset nowPage to 1 it is left alone.
        final int requestedPage = nowPage;
        getLPSDKContext().getWebServer().getCloudFileList(allModel, this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                try {
                    ResponseBody responseBody = response.getResponse().body();
                    if (responseBody == null) {
                        logErrorMessage(LPCloudFileViewModel.this, "requestCloudFileAll response body = null !!");
                        return;
                    }
                    String jsonStr = responseBody.string();
                    LPShortResult result = LPJsonUtils.parseString(jsonStr, LPShortResult.class);
                    if (result.errNo == 0) {
                        LPResCloudFileAllModel fileAllModel = LPJsonUtils.parseJsonObject((JsonObject) result.data, LPResCloudFileAllModel.class);
                        // The guard is checked again because the breadcrumb may have changed while
                        // the request was in flight; a reply for a navigation that no longer fits
                        // is discarded.
                        if (checkDirChangeNeeded(reqDirData.dirRecord) && reqDirData.isNewNavigation()) {
                            return;
                        }
                        if (onChangeDirResponseListener != null) {
                            onChangeDirResponseListener.onChangeDir();
                        }
                        if (fileAllModel!= null && fileAllModel.getCloudFiles()!= null) {
                            List<LPCloudFileModel> cloudFileModelList = fileAllModel.getCloudFiles();

                            for (int i = 0; i < cloudFileModelList.size(); i++) {
                                LPCloudFileModel LPCloudFile = cloudFileModelList.get(i);
                                // Directories listed inside a directory get its finder id as their
                                // parent, which is what lets checkDirChangeNeeded accept entering
                                // them once addDirRecord has made that directory the last record.
                                if (LPCloudFile.isDirectory() && reqDirData.dirRecord != null) {
                                    LPCloudFile.setParentFinderId(reqDirData.dirRecord.getFinderId());
                                }
                            }
                            // Load-more appends to the shown list; every other request replaces
                            // it.
                            if (reqDirData.loadMore) {
                                List<LPCloudFileModel> cloudFileModels = cloudFiles.getParameter();
                                cloudFileModels.addAll(cloudFileModelList);
                                cloudFiles.setParameter(cloudFileModels);
                            } else {
                                cloudFiles.setParameter(cloudFileModelList);
                            }

                        }else {
                            //没有任何文件展示空文件
                            cloudFiles.setParameter(new ArrayList<>());
                        }
                        // Example: with a total of 45 and page size 20, the list holds 20, then
                        // 40, then 45 entries, and hasMore turns false after the third page.
                        hasMore = cloudFiles.getParameter().size() < fileAllModel.getTotal();
                    } else if (reqDirData.loadMore && nowPage == requestedPage) {
                        nowPage = requestedPage - 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logErrorMessage(LPCloudFileViewModel.this, "requestCloudFileAll exception, msg = " + e.getMessage());
                    if (reqDirData.loadMore && nowPage == requestedPage) {
                        nowPage = requestedPage - 1;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                logErrorMessage(LPCloudFileViewModel.this, "requestCloudFileAll onFailure, msg = " + e.getMessage());
                if (reqDirData.loadMore && nowPage == requestedPage) {
                    nowPage = requestedPage - 1;
                }
            }
        });
    }

    /**
     * True when the entry is a file, or a directory whose parent is not the current directory record.
     */
    private synchronized boolean checkDirChangeNeeded(LPCloudFileModel finderModel) {
        // A null record stands for the root or a search, which is always allowed.
        if (finderModel == null) {
            return false;
        } else if (!finderModel.isDirectory()) {
            return true;
        }
        String finderId = finderModel.getParentFinderId();
        List<LPCloudFileModel> dirResource = new ArrayList<>(dirRecords.getParameter());
        // Example: with records [A, B] where B's finder id is "b", a directory whose parent finder
        // id is "b" yields false and may be entered; with no records, a directory without a parent
        // id also yields false.
        return !(dirResource.size() == 0 && finderId == null) && !(dirResource.size() > 0 && dirResource.get(dirResource.size() - 1).getFinderId().equals(finderModel.getParentFinderId()));
    }
}
