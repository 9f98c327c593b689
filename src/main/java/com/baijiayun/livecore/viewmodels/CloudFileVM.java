/*
 * Declares a cloud-file list contract: requests that load, page, search, add, delete and upload
 * entries, plus two Flowable streams that publish the file list and the directory record after
 * changes.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;

import java.util.List;

import io.reactivex.Flowable;

public interface CloudFileVM {

    void onRefresh();

    void destroy();

    void requestCloudFileAll();

    List<LPCloudFileModel> getCloudFileList();

    void initPageSize(int value);

    /**
     * requestAddCloudFile returns an LPError the caller can check, while addCloudFile below
     * returns nothing.
     */
    LPError requestAddCloudFile(LPCloudFileModel value);

    void addCloudFile(LPCloudFileModel value);

    void deleteCloudFile(String id);

    LPError loadNextPage(String folderId);

    void requestSearchFile(String key, boolean self);

    Flowable<List<LPCloudFileModel>> getObservableOfCloudListChanged();

    Flowable<List<LPCloudFileModel>> getObservableOfDirRecordChanged();

    void requestCloudFileInDir(LPCloudFileModel fileModel);

    void requestBackDirRecord(int pos);

    void uploadCloudFileWithProgress(LPUploadingDocumentModel document, BJProgressCallback callback);

}
