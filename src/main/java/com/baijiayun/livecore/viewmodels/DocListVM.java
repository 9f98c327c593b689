/*
 * Declares the document-list contract for a room. Getters expose current lists such as documents,
 * media courseware, homework and student permission lists, and most are paired with Flowable,
 * Observable or ReplaySubject streams for changes. Request methods send updates such as page
 * changes, uploads and permission toggles, and several return an LPError so the caller sees a
 * failed check at once. Homework, image and PPT uploads report progress through a
 * BJProgressCallback instead of a return value.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Flowable;

/**
 * getDocList returns the nested LPDocListViewModel.DocModel type, so callers of this interface
 * depend on that implementation class, while getDocumentList returns plain LPDocumentModel items.
 */
public interface DocListVM {

    // 文档列表
    List<LPDocListViewModel.DocModel> getDocList();

    int getDocPageIndex();

    List<String> getStudentExtCameraList();

    List<String> getStudentPPTAuthList();

    List<String> getStudentScreenShareList();

    List<LPDocumentModel> getDocumentList();

    List<LPMediaCoursewareModel> getMediaCoursewareList();

    LPDocumentModel getDocument(String id);

    boolean isContainH5PPTDoc(String docId);

    boolean isContainH5PPTDoc();

    LPResRoomPageChangeModel getInitPageModel();

    Flowable<LPDocumentModel> getObservableOfDocAdd();

    Flowable<String> getObservableOfDocDelete();

    Flowable<List<LPDocListViewModel.DocModel>> getObservableOfDocListChanged();

    Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();

    /**
     * The three student permission lists are exposed as ReplaySubject, which replays earlier
     * emitted lists to a late subscriber, unlike the Flowable and Observable streams elsewhere in
     * this interface; being a Subject, it also accepts values pushed in by the caller.
     */
    ReplaySubject<List<String>> getPublishSubjectOfStudentPPTAuth();

    ReplaySubject<List<String>> getPublishSubjectOfStudentExtCamera();

    ReplaySubject<List<String>> getPublishSubjectOfStudentScreenShare();

    Flowable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange();

    /**
     * 监听文档所有的信息变化
     *
     * @return 文档信息订阅
     */
    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    void requestDocAllReq();

    /**
     * 更新文档
     *
     * @param roomDocUpdate 文档状态
     */
    void requestDocUpdate(LPResRoomDocUpdateModel roomDocUpdate);

    /**
     * Takes the same LPDocViewUpdateModel type that getObservableOfDocViewUpdate emits.
     */
    void requestDocViewUpdate(LPDocViewUpdateModel docViewUpdate);

    Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate();

    Observable<Integer> getObservableOfDocPageIndex();

    boolean hasPPTAuth();

    void addPPTLoadFailedRecord(String path);

    /**
     * Combines a file id and a page number within that file into a single int index.
     */
    int getAbsolutePageIndex(String fileId, int page);


    /**
     * The result reaches the caller through the BJNetCallback rather than a return value;
     * customTag is an untyped Object, also taken by the progress uploads and deleteHomework.
     */
    void requestRefreshDocList(Object customTag, BJNetCallback callback);

    /**
     * Deprecated; returns an LPError, while CloudFileVM declares its own cloud-file add methods.
     */
    @Deprecated
    LPError addCloudFile(LPCloudFileModel cloudFileModel);

    /**
     * The deprecated overload takes the file fields one by one, while the overload below takes
     * them bundled in an LPDocumentModel.
     */
    @Deprecated
    LPError addPictureDocument(String filename, String name, String filePath, int width, int height, String belong);

    LPError addPictureDocument(LPDocumentModel lpDocumentModel);

    /**
     * Overloaded by arguments: by file id it emits LPDocumentImageModel, while the deprecated form
     * taking file name and credentials emits only a Boolean.
     */
    Observable<LPDocumentImageModel> getObservableOfDocumentImages(String fileId);

    /**
     * 获取课件的批注
     *
     * @param fileId 课件 id
     * @return 批注订阅
     */
    @Deprecated
    Observable<LPDocumentImageModel> getObservableOfDocumentRemark(String fileId);

    @Deprecated
    Observable<Boolean> getObservableOfDocumentImages(String fileName, String username, String password);

    /**
     * The deprecated upload methods return an Observable with the result; uploadImageWithProgress
     * instead reports through a BJProgressCallback and returns nothing.
     */
    @Deprecated
    Observable<LPUploadDocModel> uploadImage(String filePath);

    /**
     * 上传备课中图片
     * 请使用 uploadImageWithProgress()
     *
     * @param filePath 图片路径
     * @return 是否成功
     */
    @Deprecated
    Observable<Boolean> uploadImageToPPT(String filePath);

    void uploadImageWithProgress(String filePath, Object customTag, BJProgressCallback callback);

    void uploadPPTWithProgress(String source, boolean isPdf, Object customTag, BJProgressCallback callback);

    /**
     * addDocument is overloaded on the argument type, LPUploadDocModel here and
     * LPUploadHomeworkModel below, and both return an LPError.
     */
    LPError addDocument(LPUploadDocModel lpUploadDocModel);

    LPError deleteDocument(String id);

    void requestNextPageHomework(String belongId);

    boolean isEnableChangePPTPage();

    boolean isEnableChangeScreenShare();

    /**
     * @return 扩展屏能否切换课件互动
     */
    @Deprecated
    boolean isEnableChangeAssistCamera();

    /**
     * The screen-share and extra-camera toggles return nothing, while requestStudentPPTAuthChange
     * returns an LPError and identifies the student by a name string rather than an IUserModel.
     */
    void requestStudentScreenShareChange(boolean isOpen, IUserModel userModel);

    void requestStudentExtCameraChange(boolean isOpen, IUserModel userModel);

    LPError requestStudentPPTAuthChange(boolean isOpen, String name);

    void requestHomeworkAllList(String belongId);

    void requestHomeworkSupport();

    LPResHomeworkAllModel getHomeworkModelList();

    Flowable<LPResHomeworkAllModel> getObservableOfHomeworkListChanged();

    LPResHomeworkAllModel getHomeworkSearchRstModelList();

    Flowable<LPResHomeworkAllModel> getObservableOfHomeworkSearchRstListChanged();

    LPError addHomework(LPHomeworkModel value);

    LPError addDocument(LPUploadHomeworkModel value);

    void deleteHomework(String userNumber, LPUploadHomeworkUserModel uploadHomeworkUserModel, Object customTag);

    void destroy();

    Flowable<Boolean> getObservableOfHomeworkSupport();

    /**
     * The download is identified by its target File, and cancelDownloadHomework takes a File too,
     * so a caller keeps that File to cancel the download.
     */
    void downLoadHomework(String url, File downloadSaveFile, BJDownloadCallback callback);

    void cancelDownloadHomework(File downloadSaveFile);

    void uploadHomeworkWithProgress(String filePath, LPUploadHomeworkUserModel uploadHomeworkUserModel, BJProgressCallback callback);


    /**
     * 取消上传
     *
     * @param source 文件
     */
    void cancelUpload(File source);

    /**
     * 获取媒体课件流订阅
     *
     * @return Observable<List<LPMediaCoursewareModel>>
     */
    Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList();

    /**
     * 根据 id 删除媒体课件
     *
     * @param id String
     * @return Observable<Boolean>
     */
    Observable<Boolean> requestDeleteMediaCourseware(String id);

    Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUploadHomework();

    LPAllowUploadHomeworkModel getAllowUploadHomework();

    void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel lpAllowUploadHomeworkModel);

    Observable<LPRemarkInfoModel> requestRemark(String fileName, String username);

    Observable<LPDocTranslateProgressModel> requestTransferProgress(String taskId);

    void updateH5DocPageCount(String pptName, int count);

    void setWhiteboardPageInfo(WhiteboardView.DocPageInfo temp);

    void setCurrentCNDUrl(String cdnURL);

    /**
     * The whiteboard add and delete notifications are LPKVOSubject of Integer rather than Rx
     * streams.
     */
    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd();

    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete();
}
