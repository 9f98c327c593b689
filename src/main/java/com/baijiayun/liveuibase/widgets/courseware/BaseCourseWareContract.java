/*
 * The two sides of the courseware panel. The view receives the room's document, media, homework
 * and cloud file lists, and it follows each file through upload, conversion and homework download
 * by path or id. The presenter is bound to a room by subscribe. It uploads, converts, deletes,
 * downloads and opens files, and it answers file-to-document requests through
 * IOnRequestTransferListener. BaseCourseWareFileAdapter in this package turns a row's buttons into
 * these presenter calls.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import java.io.File;
import java.util.List;

/**
 * The courseware panel's two sides: the view shows the room's documents, homework and cloud files
 * and the rows of files being uploaded or converted; the presenter uploads, converts, deletes,
 * downloads and opens them through the room.
 */
public interface BaseCourseWareContract {

    interface BaseCourseWareView {
        /** Adds a row for a file about to be uploaded; false refuses it (the upload is skipped). */
        boolean addUploadModel(LPUploadingDocumentModel model);

        /**
         * Progress reports are keyed by the local file path, not by the model object.
         */
        void uploadProgress(String filePath, int progress);

        void uploadFailure(LPUploadingDocumentModel model, String error);

        /** The upload is done and the server converts the file. */
        void startTranslate(LPUploadingDocumentModel model);

        void translateProgress(String filePath, int progress);

        void translateFailure(LPUploadingDocumentModel model, LPDocTranslateProgressModel progress);

        /** Drops the upload row of this path (or file id). */
        void removeUploadDocument(String filePath);

        /**
         * The adapter leaves out the entry whose docId is "0" when it lists these.
         */
        void updateAllDocList(List<LPDocListViewModel.DocModel> list);

        void updateMediaCoursewareList(List<LPMediaCoursewareModel> list);

        void updateAllHomework(LPResHomeworkAllModel model);

        /**
         * The adapter shows this result only while searching, and only when it is not null.
         */
        void updateHomeworkSearchRst(LPResHomeworkAllModel rst);

        void updateHomeworkSupport(boolean allIsSupportHomework);

        void updateAllowUpdateHomework(boolean allowUpload);

        void updateAllCloudFile(List<LPCloudFileModel> list);

        /**
         * The cloud folders leading to the folder shown.
         */
        void updateCloudDirRecord(List<LPCloudFileModel> dirRecordList);

        void onDownloadProgress(String filePath, float progress);

        void onDownloadSuccess(String filePath);

        void onDownloadFailed(String filePath, String hint);
    }

    interface BaseCourseWarePresenter {
        /**
         * Binds the presenter to a room; unSubscribe releases that binding and destroy ends the
         * presenter.
         */
        void subscribe(LiveRoom liveRoom);

        void unSubscribe();

        void destroy();

        void sendPPTDocument(String mediaFilePath, boolean isImageToTranslate);

        /**
         * The adapter passes the upload model's isAnimPPT() as the second argument when sending a
         * failed cloud file again.
         */
        void sendPPTCloudFile(String mediaFilePath, boolean isMp4, boolean isImageToTranslate);

        void sendImageShape(String mediaFilePath, boolean isCloudFile);

        void sendChatImageShape(String mediaFilePath);

        void sendHomeWork(String filePath, boolean isImg);

        /**
         * The adapter passes the upload row's local path as the id.
         */
        void cancelUpload(String id);

        /**
         * The adapter calls this only for a row that already has a server file id.
         */
        void deleteTranslating(UploadDocModel uploadingModel);

        void deleteHomework(String id, LPUploadHomeworkUserModel studentModel);

        /**
         * The adapter passes the file the homework row supplies, and later cancels with that same
         * file.
         */
        void downloadHomework(LPHomeworkModel model, File originSaveFile);

        void cancelDownloadHomework(File savedFile);

        void requestHomeworkSupport();

        void requestSearchHomework(String keyword);

        /**
         * Called when a folder row in the cloud file list is tapped.
         */
        void requestCloudFileInDir(LPCloudFileModel dir);

        /** Makes a homework or cloud file a document of the room; the listener hears when it is one. */
        void requestFileTransfer(IFileModel model, IOnRequestTransferListener listener);

        boolean enableImageShowAsDoc();

        /**
         * The adapter uses this to give NewSmallGroup rooms their own holder variant.
         */
        LPConstants.LPRoomType getRoomType();

        /** Opens the document; false when it cannot be opened now. */
        boolean playDoc(LPDocListViewModel.DocModel model);

        void playBds(LPDocListViewModel.DocModel model);

        void previewDoc(LPDocListViewModel.DocModel model);

        void playMediaCourseware(LPMediaCoursewareModel model);
    }

    /** The answer to {@link BaseCourseWarePresenter#requestFileTransfer}. */
    interface IOnRequestTransferListener {
        /** The file is (already) a document of the room. */
        void onSuccess(LPDocListViewModel.DocModel docModel);

        /** The file is being added; it shows up in the doc list later. */
        void onWaitForDocAdd();
    }
}
