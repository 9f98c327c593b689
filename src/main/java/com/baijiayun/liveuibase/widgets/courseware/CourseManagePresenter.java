/*
 * Runs the courseware panel's upload, translation-polling, download and list-sync flows between a
 * room's document and cloud-file view models and a courseware view. Send calls put an uploading
 * model on one of two queues, and the continue methods start it with a progress callback. On
 * success the callback starts a two-second poll of server conversion progress, whose subscriptions
 * are kept in two maps keyed by file id. subscribe must run before the upload, request and delete
 * methods, because they use the stored room without checking it. unSubscribe and destroy tear down
 * everything the maps and the composite disposable hold.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import com.google.gson.JsonObject;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class CourseManagePresenter implements BaseCourseWareContract.BaseCourseWarePresenter {
    private final String TAG = CourseManagePresenter.class.getSimpleName();
    /**
     * Set to null by destroy, so every asynchronous callback checks it before touching the UI.
     */
    private BaseCourseWareContract.BaseCourseWareView view;
    private LiveRoom liveRoom;
    private HomeworkSaveUtil mHomeworkSaveHandler;
    /**
     * Pending non-image uploads: documents, cloud files and homework. Each send method offers a
     * model and then polls at once, so a new model normally starts uploading right away.
     */
    private LinkedBlockingQueue<LPUploadingDocumentModel> uploadingDocumentQueue;
    /**
     * Pending image uploads, including chat images, drained by continueUploadImageQueue.
     */
    private LinkedBlockingQueue<LPUploadingDocumentModel> uploadingImageQueue;
    /**
     * Two-second interval subscriptions that drive conversion polling, keyed by file id.
     * checkTranslate treats an entry here as the sign that polling should go on, so removing the
     * entry stops later ticks even if a tick is already running.
     */
    private Map<String, Disposable> disposablesOfUploading;
    /**
     * Latest transfer-progress request per file id. unSubscribe also uses these keys to clear the
     * matching upload rows from the view.
     */
    private Map<String, Disposable> disposablesOfRequestProgress;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Single image lookup for requestFileTransfer, held on its own so that a new request disposes
     * any earlier one still waiting.
     */
    private Disposable disposableOfReqImg;

    public CourseManagePresenter(BaseCourseWareContract.BaseCourseWareView view) {
        this.view = view;
        mHomeworkSaveHandler = new HomeworkSaveUtil();
        uploadingDocumentQueue = new LinkedBlockingQueue<>();
        uploadingImageQueue = new LinkedBlockingQueue<>();
        disposablesOfUploading = new HashMap<>();
        disposablesOfRequestProgress = new HashMap<>();
    }

    /**
     * Base progress callback for every upload. It is an inner class, so it reads the outer view
     * and room at call time rather than at creation. Contract: on a failed response onResponse
     * sets shortResult to null and advances the queue itself. On success it leaves shortResult set
     * and does not advance, so subclasses must return when shortResult is null and call the
     * continue method themselves otherwise.
     */
    public abstract class CourseManageUploadCallback implements BJProgressCallback {
        public LPShortResult<?> shortResult = null;
        public LPUploadingDocumentModel model;

        public CourseManageUploadCallback(LPUploadingDocumentModel model) {
            this.model = model;
        }

        /**
         * Images and documents keep separate queues, so a finished upload advances only the queue
         * it came from.
         */
        private void continueQueue() {
            if (model.isImg()) {
                continueUploadImageQueue();
            } else {
                continueUploadQueue();
            }
        }

        @Override
        public void onFailure(HttpException e) {
            // Status 1 is the same value the error paths in onResponse set when an upload fails.
            model.setStatus(1);
            if (view == null) {
                // The queue still advances with no view. continueQueue then polls and drops the
                // next model, because the continue methods return on a null view after polling.
                continueQueue();
                return;
            }
            // code == -4 时不要调用失败
            if (e.getCode() != -4) {
                view.uploadFailure(model, "未知错误：" + e.getMessage());
            }
            continueQueue();
        }

        @Override
        public void onProgress(long done, long total) {
            if (view == null) {
                return;
            }
            // Integer percentage computed in double precision, for example done 512 of total 2048
            // gives 0.25 * 100 = 25. With total 0, 0/0 is NaN and casts to 0.
            view.uploadProgress(model.getFilePath(), (int) ((double) done / total * 100));
        }

        @Override
        @CallSuper
        public void onResponse(BJResponse bjResponse) {
            // Without a view or room the result cannot be used. shortResult keeps its initial
            // null, so overriding subclasses see null and return.
            if (view == null || liveRoom == null) {
                continueQueue();
                return;
            }

            try {
                ResponseBody inputStreamResponse = bjResponse.getResponse().body();
                if (inputStreamResponse == null) {
                    continueQueue();
                    return;
                }
                // The body is read once as a string and parsed into the common short-result
                // envelope. Both a non-zero errNo and a missing data field count as failure.
                String json = inputStreamResponse.string();
                this.shortResult = LPJsonUtils.parseString(json, LPShortResult.class);
                if (shortResult.errNo != 0 || shortResult.data == null) {
                    model.setStatus(1);
                    view.uploadFailure(model, shortResult.message);
                    // Nulling shortResult tells the overriding onResponse that this method has
                    // already reported the failure and advanced the queue.
                    shortResult = null;
                    continueQueue();
                }
            } catch (Exception e) {
                model.setStatus(1);
                view.uploadFailure(model, "未知错误：" + e.getMessage());
                e.printStackTrace();
                continueQueue();
            }
        }
    }

    @Override
    public void cancelDownloadHomework(File savedFile) {
        liveRoom.getDocListVM().cancelDownloadHomework(savedFile);
    }

    @Override
    public void cancelUpload(String id) {
        // The id is treated as a local file path, the same key the view uses for upload rows.
        liveRoom.getDocListVM().cancelUpload(new File(id));
        view.removeUploadDocument(id);
    }

    @Override
    public void deleteHomework(String id, LPUploadHomeworkUserModel studentModel) {
        liveRoom.getDocListVM().deleteHomework(id, studentModel, this);
    }

    @Override
    public void deleteTranslating(UploadDocModel mUploadingModel) {
        // No file id means the server has not yet answered the upload. There is no polling and
        // nothing on the server to delete, so only the view row is removed.
        if (TextUtils.isEmpty(mUploadingModel.getFileId())) {
            view.removeUploadDocument(mUploadingModel.getPath());
            return;
        }

        // Both the interval and the pending progress request are stopped before deleting, so a
        // late tick cannot re-add the file after deletion.
        LPRxUtils.dispose(disposablesOfUploading.remove(mUploadingModel.getFileId()));
        LPRxUtils.dispose(disposablesOfRequestProgress.remove(mUploadingModel.getFileId()));
        if (mUploadingModel.isCloudFile()) {
            liveRoom.getCloudFileVM().deleteCloudFile(mUploadingModel.getFileId());
        } else if (mUploadingModel.isHomeWork()) {
            // Homework is deleted by its homework id on behalf of the current user, not by the
            // file id.
            liveRoom.getDocListVM().deleteHomework(mUploadingModel.getHomeworkId(),
                    LPUploadHomeworkUserModel.copyData(liveRoom.getCurrentUser()), this);
        } else {
            liveRoom.getDocListVM().deleteDocument(mUploadingModel.getFileId());
        }
        // 清除页面
        view.removeUploadDocument(mUploadingModel.getPath());
    }

    @Override
    public void destroy() {
        // The view is cleared before unSubscribe, so unSubscribe disposes the progress requests
        // without calling back into the view.
        this.view = null;
        unSubscribe();
    }

    @Override
    public void downloadHomework(LPHomeworkModel model, File originSaveFile) {
        liveRoom.getDocListVM().downLoadHomework(model.getHomeworkId(), originSaveFile, new BJDownloadCallback() {
            @Override
            public void onFailure(HttpException e) {
                if (view == null) {
                    return;
                }
                view.onDownloadFailed(model.getHomeworkId(), e.getMessage());
            }

            @Override
            public void onDownloadFinish(BJResponse bjResponse, File savedFile) {
                if (view == null) {
                    return;
                }
                // The download is saved without an extension and then renamed to add the
                // homework's extension, for example "/cache/abc" plus ".pdf" becomes
                // "/cache/abc.pdf". Success is reported only if the rename succeeds.
                File realFile = new File(savedFile.getPath() + model.getFext());
                if (savedFile.renameTo(realFile)) {
                    view.onDownloadSuccess(model.getHomeworkId());
                    // Only successfully renamed downloads are recorded, together with the room
                    // title and room id.
                    mHomeworkSaveHandler.saveHomework(new HomeworkSaveUtil.SaveMessageModel(liveRoom.getRoomInfo().title, liveRoom.getRoomInfo().roomId, model));
                } else {
                    view.onDownloadFailed(model.getHomeworkId(), "文件异常，下载失败");
                }
            }

            @Override
            public void onProgress(long done, long total) {
                if (view == null) {
                    return;
                }
                // Unlike upload progress, download progress is passed on as a fraction from 0 to
                // 1, for example 300 of 1200 gives 0.25.
                view.onDownloadProgress(model.getHomeworkId(), (float) done / total);
            }
        });
    }

    @Override
    public boolean enableImageShowAsDoc() {
        if (liveRoom == null) {
            return false;
        }
        // With no room yet this returns false, so images are not shown as documents before
        // subscribe.
        return liveRoom.getPartnerConfig().enableImageShowAsDoc;
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        return liveRoom.getRoomInfo().roomType;
    }

    @Override
    public void requestCloudFileInDir(LPCloudFileModel dir) {
        // Only directories can be opened. A file or null is logged and ignored.
        if (dir == null || !dir.isDirectory()) {
            LPLogger.d(TAG, "requestCloudFileInDir, dir is null or is not directory");
            return;
        }
        liveRoom.getCloudFileVM().requestCloudFileInDir(dir);
    }

    @Override
    public void requestFileTransfer(IFileModel model, BaseCourseWareContract.IOnRequestTransferListener listener) {
        // With no listener there is nobody to notify, so the request is dropped before any work
        // starts.
        if (listener == null || liveRoom == null) {
            return;
        }
        String fileId = model.getFileId();
        String fext = model.getFExt();
        long size = model.getSize();
        String bindingName = model.getUserName();

        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        // If the file is already in the room's document list, the listener gets that entry at once
        // and nothing is added again.
        boolean hasDoc = false;
        for (LPDocListViewModel.DocModel docModel : liveRoom.getDocListVM().getDocList()) {
            if (docModel.docId.equals(model.getFileId())) {
                hasDoc = true;
                listener.onSuccess(docModel);
                break;
            }
        }

        if (!hasDoc) {
            // Otherwise the listener is told to wait. The new document should then arrive through
            // the document-list observable rather than through this listener.
            listener.onWaitForDocAdd();
            // Images skip server conversion. Their size and URL are fetched and a picture document
            // is built locally. Any other type is handed to the matching view model.
            if (BaseUIUtils.isImageFile(fext)) {
                LPRxUtils.dispose(disposableOfReqImg);
                disposableOfReqImg = liveRoom.getDocListVM().getObservableOfDocumentImages(fileId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(imageModel -> onDocumentImagesLoaded(model, fileId, fext, bindingName, size, imageModel));
            } else {
                // Models that are neither cloud files nor uploaded homework are not added
                // anywhere.
                if (model instanceof LPCloudFileModel) {
                    liveRoom.getCloudFileVM().addCloudFile((LPCloudFileModel) model);
                } else if (model instanceof LPUploadHomeworkModel) {
                    liveRoom.getDocListVM().addDocument((LPUploadHomeworkModel) model);
                }
            }
        }
    }

    /**
     * Builds the picture document from the fetched image data, tagged either as a cloud file or as
     * homework with its homework id. It then disposes the lookup, so only the first emission is
     * used.
     */
    private void onDocumentImagesLoaded(IFileModel fileModel, String fileId, String fext, String bindingName, long size, LPDocumentImageModel imageModel) throws Exception {
        LPDocumentModel imgModel;
        if (fileModel instanceof LPCloudFileModel) {
            imgModel = LPDocumentModel.getImgModelWithUserInfo(fileId, fext, imageModel.name, imageModel.width, imageModel.height, imageModel.url, bindingName, null, null)
                    .buildCloudFile(true);
        } else if (fileModel instanceof LPUploadHomeworkModel) {
            imgModel = LPDocumentModel.getImgModelWithUserInfo(fileId, fext, imageModel.name, imageModel.width, imageModel.height, imageModel.url, bindingName, null, null)
                    .buildHomework(true, ((LPUploadHomeworkModel) fileModel).getHomeworkId());
        } else {
            return;
        }
        imgModel.size = size;
        // Sets the bind source to 0, the same value uploadHomework sets as the upload source.
        imgModel.bindSource = 0;
        liveRoom.getDocListVM().addPictureDocument(imgModel);
        LPRxUtils.dispose(disposableOfReqImg);
    }

    @Override
    public void requestHomeworkSupport() {
        liveRoom.getDocListVM().requestHomeworkSupport();
    }

    @Override
    public void requestSearchHomework(String keyword) {
        liveRoom.getDocListVM().requestHomeworkAllList(keyword);
    }

    @Override
    public void sendChatImageShape(String mediaFilePath) {
        LPUploadingDocumentModel model = new LPUploadingDocumentModel(mediaFilePath);
        // Marks the model as a chat image, so a failed or rejected upload deletes the local copy
        // of the file.
        model.setFromChat(true);
        uploadingImageQueue.offer(model);
        continueUploadImageQueue();
    }

    @Override
    public void sendHomeWork(String filePath, boolean isImg) {
        LPUploadingDocumentModel model = new LPUploadingDocumentModel(filePath);
        // 标记为图片
        model.setImg(isImg);
        // 标记为作业
        model.setHomework(true);
        uploadingDocumentQueue.offer(model);
        continueUploadQueue();
    }

    @Override
    public void sendImageShape(String mediaFilePath, boolean isCloudFile) {
        LPUploadingDocumentModel model = new LPUploadingDocumentModel(mediaFilePath);
        model.setCloudFile(isCloudFile);
        uploadingImageQueue.offer(model);
        continueUploadImageQueue();
    }

    @Override
    public void sendPPTCloudFile(String mediaFilePath, boolean isMp4, boolean isImageToTranslate) {
        // This is the only send method that passes the current user to the uploading model.
        LPUploadingDocumentModel model = new LPUploadingDocumentModel(mediaFilePath, liveRoom.getCurrentUser());
        model.setCloudFile(true);
        model.setAnimPPT(isMp4);
        // The image flag makes checkTranslate(LPCloudFileModel) add the cloud file on its first
        // tick instead of polling conversion.
        model.setImg(isImageToTranslate);
        uploadingDocumentQueue.offer(model);
        continueUploadQueue();
    }

    @Override
    public void sendPPTDocument(@NonNull String mediaFilePath, boolean isImageToTranslate) {
        LPUploadingDocumentModel model = new LPUploadingDocumentModel(mediaFilePath);
        // The isImageToTranslate argument is stored as the animated-PPT flag, which uploadDoc
        // passes to the upload call.
        model.setAnimPPT(isImageToTranslate);
        uploadingDocumentQueue.offer(model);
        continueUploadQueue();
    }

    @Override
    public void subscribe(LiveRoom liveRoom) {
        // The room is stored even when null, and all pending queues and key maps are emptied. This
        // drops uploads queued for an earlier room without changing the view.
        this.liveRoom = liveRoom;

        uploadingDocumentQueue.clear();
        uploadingImageQueue.clear();
        disposablesOfUploading.clear();
        disposablesOfRequestProgress.clear();
        if (liveRoom == null) {
            return;
        }

        // doc list
        compositeDisposable.add(liveRoom.getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocListChanged));

        // media list
        if (view != null) {
            // The view first gets the current media list, then updates through the observable.
            view.updateMediaCoursewareList(liveRoom.getDocListVM().getMediaCoursewareList());
        }
        compositeDisposable.add(liveRoom.getDocListVM().getObservableOfMediaCoursewareList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> onMediaCoursewareListChanged(liveRoom, list)));

        // homework list
        compositeDisposable.add(liveRoom.getDocListVM().getObservableOfHomeworkListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHomeworkListChanged));

        compositeDisposable.add(liveRoom.getDocListVM().getObservableOfHomeworkSearchRstListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHomeworkSearchResultChanged));

        // cloud file
        compositeDisposable.add(liveRoom.getCloudFileVM().getObservableOfCloudListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCloudFileListChanged));
        compositeDisposable.add(liveRoom.getCloudFileVM().getObservableOfDirRecordChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCloudDirRecordChanged));

        compositeDisposable.add(liveRoom.getDocListVM().getObservableOfHomeworkSupport()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHomeworkSupportChanged));

        // 主动触发 setXXX
        liveRoom.getDocListVM().requestHomeworkAllList("");
        liveRoom.getCloudFileVM().requestCloudFileAll();
        liveRoom.getDocListVM().requestHomeworkSupport();

        if (view != null) {
            // Current snapshots are pushed once here, because the observables subscribed above
            // only report later changes and request results.
            view.updateAllDocList(liveRoom.getDocListVM().getDocList());
            view.updateAllHomework(liveRoom.getDocListVM().getHomeworkModelList());
            view.updateAllCloudFile(liveRoom.getCloudFileVM().getCloudFileList());
            // Reads getAllowUploadHomework() without a null check, so the document view model must
            // already hold an allow model at this point.
            view.updateAllowUpdateHomework(liveRoom.getDocListVM().getAllowUploadHomework().isAllow());
        }

        compositeDisposable.add(liveRoom.getDocListVM().getObservableOfAllowUploadHomework()
                .observeOn(AndroidSchedulers.mainThread())
                .map(LPAllowUploadHomeworkModel::isAllow)
                .subscribe(this::onAllowUploadHomeworkChanged));
    }

    @Override
    public void unSubscribe() {
        // Each in-progress conversion request is disposed, and its key is used to drop the
        // matching row from the view.
        for (Map.Entry<String, Disposable> item : disposablesOfRequestProgress.entrySet()) {
            LPRxUtils.dispose(item.getValue());
            if (view != null) {
                view.removeUploadDocument(item.getKey());
            }
        }
        disposablesOfRequestProgress.clear();

        for (Disposable disposable : disposablesOfUploading.values()) {
            LPRxUtils.dispose(disposable);
        }
        disposablesOfUploading.clear();

        // clear() disposes the list subscriptions but keeps the container open, so a later
        // subscribe can add new ones.
        compositeDisposable.clear();
        LPRxUtils.dispose(disposableOfReqImg);
    }

    private void checkTranslate(@NotNull LPUploadHomeworkModel model, LPUploadingDocumentModel uploadingModel) {
        // Runs on every two-second tick. It does nothing once the interval has been removed from
        // disposablesOfUploading by completion, failure, deletion or unSubscribe.
        if (!disposablesOfUploading.containsKey(model.getFileId())) {
            return;
        }

        // A new progress request is issued on each tick and replaces the entry for this file id.
        Disposable d = liveRoom.getDocListVM().requestTransferProgress(model.getFileId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onHomeworkTranslateProgress(uploadingModel, model, res));
        disposablesOfRequestProgress.put(model.getFileId(), d);
    }

    private void checkTranslate(@NotNull LPCloudFileModel model, LPUploadingDocumentModel uploadingModel) {
        if (!disposablesOfUploading.containsKey(model.getFileId())) {
            return;
        }
        // Cloud images need no conversion. On the first tick the row is removed, the file is added
        // and the interval is stopped.
        if (uploadingModel.isImg()) {
            view.removeUploadDocument(uploadingModel.getFilePath());
            liveRoom.getCloudFileVM().addCloudFile(model);
            LPRxUtils.dispose(disposablesOfUploading.remove(model.getFileId()));
            return;
        }
        Disposable d = liveRoom.getDocListVM().requestTransferProgress(model.getFileId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onCloudFileTranslateProgress(uploadingModel, model, res));
        disposablesOfRequestProgress.put(model.getFileId(), d);
    }

    private void continueUploadImageQueue() {
        // The head is removed before the view check, so a model taken while the view is null is
        // lost rather than retried.
        LPUploadingDocumentModel model = uploadingImageQueue.poll();
        if (model == null) {
            return;
        }

        if (view == null) {
            return;
        }

        view.addUploadModel(model);
        // The whole upload is started here, and the callback drives the next poll of the image
        // queue once a response arrives.
        liveRoom.getDocListVM().uploadImageWithProgress(model.getFilePath(), this, new CourseManageUploadCallback(model) {
            @Override
            public void onFailure(HttpException e) {
                // The base handler already advances the image queue. The chat copy is deleted
                // after that.
                super.onFailure(e);
                if (model.isFromChat()) {
                    // 发送聊天图片失败需要删除本地拷贝的图片
                    BaseUIUtils.deleteFile(model.getFilePath());
                }
            }

            @Override
            public void onResponse(BJResponse bjResponse) {
                super.onResponse(bjResponse);
                try {
                    // A null shortResult means the base handler already reported the failure and
                    // advanced the queue, so returning here skips the second continue call.
                    if (shortResult == null || view == null) {
                        return;
                    }

                    LPUploadDocModel responseData = LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPUploadDocModel.class);
                    IUserModel currentUser = liveRoom.getCurrentUser();
                    // The uploader's name, number and type from the current user are attached to
                    // the picture document.
                    LPDocumentModel imgModel = LPDocumentModel.getImgModelWithUserInfo(String.valueOf(responseData.fileId),
                            responseData.fext, responseData.name, responseData.width, responseData.height,
                            responseData.url, currentUser.getName(), currentUser.getNumber(), currentUser.getType());
                    imgModel.size = responseData.size;
                    view.removeUploadDocument(model.getFilePath());

                    // A null result from addPictureDocument means the picture was not added. A
                    // chat image's local copy is then deleted, while other images keep their file.
                    if (liveRoom.getDocListVM().addPictureDocument(imgModel) == null) {
                        if (model.isFromChat()) {
                            // 聊天图片如果添加不成功需要删除本地拷贝的图片
                            BaseUIUtils.deleteFile(model.getFilePath());
                        }
                    }
                } catch (Exception e) {
                    LPLogger.d(TAG, e.getMessage());
                }
                // Reached after success or after a logged exception, so one bad response does not
                // stall the image queue.
                continueUploadImageQueue();
            }
        });
    }

    private void continueUploadQueue() {
        final LPUploadingDocumentModel model = uploadingDocumentQueue.poll();
        if (model == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // A false result from addUploadModel drops the model, and the queue does not advance to
        // the next one.
        if (!view.addUploadModel(model)) {
            return;
        }
        // Homework is checked first, so a model flagged as both homework and cloud file is
        // uploaded as homework.
        if (model.isHomework()) {
            uploadHomework(model);
        } else if (model.isCloudFile()) {
            uploadCloudFile(model);
        } else {
            uploadDoc(model);
        }
    }

    private void onHomeworkTranslateProgress(LPUploadingDocumentModel uploadingModel, LPUploadHomeworkModel model, LPDocTranslateProgressModel progress) throws Exception {
        final int progressValue = progress.progress;
        // A negative progress value means conversion failed: the view is told and polling stops.
        // Values from 0 to 99 do nothing here. A value of 100 or more adds the finished homework.
        if (progressValue < 0) {
            view.translateFailure(uploadingModel, progress);
            LPRxUtils.dispose(disposablesOfUploading.remove(model.getFileId()));
            LPRxUtils.dispose(disposablesOfRequestProgress.remove(model.getFileId()));
        } else if (progressValue >= 100) {
            view.removeUploadDocument(uploadingModel.getFilePath());
            LPRxUtils.dispose(disposablesOfUploading.remove(model.getFileId()));
            LPRxUtils.dispose(disposablesOfRequestProgress.remove(model.getFileId()));
            // The homework only enters the list after conversion, copied from the upload response.
            liveRoom.getDocListVM().addHomework(LPHomeworkModel.copyValueFromUploadModel(model));
        }
    }

    private void onCloudFileTranslateProgress(LPUploadingDocumentModel uploadingModel, LPCloudFileModel model, LPDocTranslateProgressModel progress) throws Exception {
        final int progressValue = progress.progress;
        // Same thresholds as homework: below 0 fails, 100 or more finishes and adds the cloud
        // file. Progress in between is not shown for cloud files.
        if (progressValue < 0) {
            view.translateFailure(uploadingModel, progress);
            LPRxUtils.dispose(disposablesOfUploading.remove(model.getFileId()));
            LPRxUtils.dispose(disposablesOfRequestProgress.remove(model.getFileId()));
        } else if (progressValue >= 100) {
            view.removeUploadDocument(uploadingModel.getFilePath());
            LPRxUtils.dispose(disposablesOfUploading.remove(model.getFileId()));
            LPRxUtils.dispose(disposablesOfRequestProgress.remove(model.getFileId()));
            liveRoom.getCloudFileVM().addCloudFile(model);
        }
    }

    private void onAllowUploadHomeworkChanged(Boolean allow) throws Exception {
        if (view != null) {
            view.updateAllowUpdateHomework(allow);
        }
    }

    private void onDocListChanged(List<LPDocListViewModel.DocModel> docModels) throws Exception {
        if (view != null) {
            view.updateAllDocList(docModels);
        }
    }

    private void onMediaCoursewareListChanged(LiveRoom room, List<LPMediaCoursewareModel> baseCourseWareViewModels) throws Exception {
        if (view != null) {
            // The emitted list is ignored and the view model's current list is read again.
            view.updateMediaCoursewareList(room.getDocListVM().getMediaCoursewareList());
        }
    }

    private void onHomeworkListChanged(LPResHomeworkAllModel homeworkAllModel) throws Exception {
        if (view != null) {
            view.updateAllHomework(homeworkAllModel);
        }
    }

    private void onHomeworkSearchResultChanged(LPResHomeworkAllModel homeworkAllModel) throws Exception {
        if (view != null) {
            view.updateHomeworkSearchRst(homeworkAllModel);
        }
    }

    private void onCloudFileListChanged(List<LPCloudFileModel> list) throws Exception {
        if (view != null) {
            view.updateAllCloudFile(list);
        }
    }

    private void onCloudDirRecordChanged(List<LPCloudFileModel> list) throws Exception {
        if (view != null) {
            view.updateCloudDirRecord(list);
        }
    }

    private void onHomeworkSupportChanged(Boolean enable) throws Exception {
        // A null flag is ignored, so the homework-support state in the view is left as it was.
        if (enable != null && view != null) {
            view.updateHomeworkSupport(enable);
        }
    }

    private void uploadCloudFile(final LPUploadingDocumentModel uploadingDocumentModel) {
        liveRoom.getCloudFileVM().uploadCloudFileWithProgress(
                uploadingDocumentModel,
                new CourseManageUploadCallback(uploadingDocumentModel) {
                    @Override
                    public void onResponse(BJResponse bjResponse) {
                        super.onResponse(bjResponse);
                        if (this.shortResult == null) {
                            return;
                        }
                        try {
                            LPCloudFileModel responseData = LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPCloudFileModel.class);
                            // The server file id is copied onto the uploading model so that
                            // deleteTranslating can stop polling and delete it.
                            model.setFileId(responseData.getFileId());
                            view.startTranslate(model);
                            // Polls every two seconds until a progress result of at least 100 or
                            // below 0 removes the interval from the map.
                            Disposable d = Observable.interval(2L, TimeUnit.SECONDS)  // 2s
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(tick -> onCloudFileTranslateTick(responseData, tick));

                            disposablesOfUploading.put(responseData.getFileId(), d);
                        } catch (Exception e) {
                            LPLogger.d(TAG, e.getMessage());
                        }
                        // Runs after success or a caught exception, so the next queued document
                        // starts while this one is still converting.
                        continueUploadQueue();
                    }

                    private void onCloudFileTranslateTick(LPCloudFileModel responseData, Long tick) throws Exception {
                        checkTranslate(responseData, model);
                    }
                });
    }


    private void uploadDoc(final LPUploadingDocumentModel uploadingDocumentModel) {
        liveRoom.getDocListVM().uploadPPTWithProgress(
                uploadingDocumentModel.getFilePath(),
                uploadingDocumentModel.isAnimPPT(), this,
                new CourseManageUploadCallback(uploadingDocumentModel) {
                    @Override
                    public void onResponse(BJResponse bjResponse) {
                        super.onResponse(bjResponse);
                        if (this.shortResult == null) {
                            return;
                        }
                        try {
                            LPUploadDocModel responseData = LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPUploadDocModel.class);
                            // The response's file id is stored as a string and becomes the key for
                            // both subscription maps.
                            String fileId = String.valueOf(responseData.fileId);
                            model.setFileId(fileId);
                            view.startTranslate(model);
                            Disposable d = Observable.interval(2L, TimeUnit.SECONDS)  // 2s
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(tick -> pollDocTranslateProgress(fileId, responseData, tick));
                            disposablesOfUploading.put(fileId, d);
                        } catch (Exception e) {
                            LPLogger.d(TAG, e.getMessage());
                        }
                        continueUploadQueue();
                    }

                    // Unlike the homework and cloud paths, doc ticks do not go through
                    // checkTranslate, so the interval itself is the only guard.
                    private void pollDocTranslateProgress(String fileId, LPUploadDocModel responseData, Long tick) throws Exception {
                        Disposable d = liveRoom.getDocListVM().requestTransferProgress(fileId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((progress) -> onDocTranslateProgress(responseData, progress));
                        // Each tick's request replaces the entry for this file id.
                        disposablesOfRequestProgress.put(fileId, d);
                    }

                    private void onDocTranslateProgress(LPUploadDocModel responseData, LPDocTranslateProgressModel progress) throws Exception {
                        if (progress.progress < 0) {
                            view.translateFailure(model, progress);
                            // Both maps are cleared using the file id carried in the progress
                            // response.
                            LPRxUtils.dispose(disposablesOfUploading.remove(progress.fid));
                            LPRxUtils.dispose(disposablesOfRequestProgress.remove(progress.fid));
                        } else {
                            // Documents are the only uploads whose conversion percentage, from 0
                            // to 100, is shown in the view.
                            view.translateProgress(model.getFilePath(), progress.progress);
                            if (progress.progress >= 100) {
                                view.removeUploadDocument(model.getFilePath());
                                LPRxUtils.dispose(disposablesOfUploading.remove(progress.fid));
                                LPRxUtils.dispose(disposablesOfRequestProgress.remove(progress.fid));
                                // The document is added only once the server reports 100 or more.
                                liveRoom.getDocListVM().addDocument(responseData);
                            }
                        }
                    }
                });
    }

    private void uploadHomework(final LPUploadingDocumentModel uploadingDocumentModel) {
        IUserModel currentUser = liveRoom.getCurrentUser();
        liveRoom.getDocListVM().uploadHomeworkWithProgress(
                uploadingDocumentModel.getFilePath(),
                new LPUploadHomeworkUserModel(currentUser.getNumber(), currentUser.getName(), currentUser.getType()),
                new CourseManageUploadCallback(uploadingDocumentModel) {
                    @Override
                    public void onResponse(BJResponse bjResponse) {
                        super.onResponse(bjResponse);
                        if (this.shortResult == null) {
                            return;
                        }
                        try {
                            LPUploadHomeworkModel responseData = LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPUploadHomeworkModel.class);
                            // Marks this homework as uploaded from here, using the same 0 value as
                            // bindSource in onDocumentImagesLoaded.
                            responseData.setUploadSource(0);
                            // Files that cannot be previewed, and images, need no conversion. They
                            // are added at once and any polling under their file id is disposed.
                            // Everything else is polled for conversion.
                            if (!responseData.isCanPreview() || model.isImg()) {
                                LPRxUtils.dispose(disposablesOfUploading.remove(responseData.getFileId()));
                                LPRxUtils.dispose(disposablesOfRequestProgress.remove(responseData.getFileId()));
                                view.removeUploadDocument(model.getFilePath());
                                liveRoom.getDocListVM().addHomework(LPHomeworkModel.copyValueFromUploadModel(responseData));
                            } else {
                                // Both ids are recorded, because deleteTranslating deletes
                                // homework by homework id and stops polling by file id.
                                model.setHomeworkId(responseData.getHomeworkId());
                                model.setFileId(responseData.getFileId());
                                view.startTranslate(model);
                                Disposable d = Observable.interval(2L, TimeUnit.SECONDS)  // 2s
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(tick -> onHomeworkTranslateTick(responseData, tick));
                                disposablesOfUploading.put(responseData.getFileId(), d);
                            }
                        } catch (Exception e) {
                            LPLogger.d(TAG, e.getMessage());
                        }
                        // The document queue moves on whether this homework was added at once, put
                        // on polling, or failed to parse.
                        continueUploadQueue();
                    }

                    // Each tick goes through checkTranslate, which stops when the interval has
                    // been removed from the map.
                    private void onHomeworkTranslateTick(LPUploadHomeworkModel responseData, Long tick) throws Exception {
                        checkTranslate(responseData, model);
                    }
                });
    }
}
