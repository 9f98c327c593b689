/*
 * Wraps the room's uploading-document model, reading path, ids, kind and anim flag straight
 * through from it. It adds the row's own mutable state: upload state, progress and an error model.
 * The wrapped model is fixed at construction, and only those three row fields change, through
 * their setters.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;

/**
 * A row of the courseware list for a file on its way: the uploading file as the room sees it,
 * with the row's state and, after a failure, the error the server reported.
 */
public class UploadDocModel {
    private final LPUploadingDocumentModel uploadingModel;
    /**
     * New rows begin in Uploading, so a row can be shown before any setter is called.
     */
    private BaseUIConstant.FileUploadState nowState = BaseUIConstant.FileUploadState.Uploading;
    /**
     * Null until setErrorModel is called. setNowState does not clear it, so an earlier error stays
     * after the state changes.
     */
    private LPDocTranslateProgressModel errorModel;
    /**
     * Nothing here clamps the value; any int the caller passes is stored and returned as is.
     */
    private int progress;

    public UploadDocModel(LPUploadingDocumentModel uploadingModel) {
        this.uploadingModel = uploadingModel;
    }

    public LPUploadingDocumentModel getUploadingModel() {
        return uploadingModel;
    }

    public String getPath() {
        // Each getter reads the wrapped model on every call, so later changes to it show through.
        // A null wrapped model makes these getters throw.
        return uploadingModel.getFilePath();
    }

    public boolean isAnim() {
        return uploadingModel.isAnimPPT();
    }

    public String getFileId() {
        return uploadingModel.getFileId();
    }

    public String getHomeworkId() {
        return uploadingModel.getHomeworkId();
    }

    public boolean isCloudFile() {
        return uploadingModel.isCloudFile();
    }

    public boolean isHomeWork() {
        return uploadingModel.isHomework();
    }

    public BaseUIConstant.FileUploadState getNowState() {
        return nowState;
    }

    public void setNowState(BaseUIConstant.FileUploadState nowState) {
        this.nowState = nowState;
    }

    public LPDocTranslateProgressModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(LPDocTranslateProgressModel errorModel) {
        this.errorModel = errorModel;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
