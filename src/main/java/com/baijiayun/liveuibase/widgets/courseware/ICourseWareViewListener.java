/*
 * Callbacks from the courseware panel up to the screen that hosts it. The panel only reports what
 * the user asked for. The host carries out deletes, opens, uploads, transfer cancels and paging,
 * and sends back any reminder text.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

/**
 * What the courseware panel asks of its host screen: delete, open, upload, close, remind and load
 * the next page of a listing.
 */
public interface ICourseWareViewListener {
    /**
     * Only the id and a flag go up; the host uses isPPT to tell which kind of document the id
     * names.
     */
    void onDeleteDoc(String docId, boolean isPPT);

    void onDeleteMediaCourseware(String fileId);

    void onDeleteHomework(String homeworkId);

    void onPlayImg(LPUploadDocModel model);

    void onUpdateAllowUploadHomework(boolean isAllow);

    void onDeleteCloudFile(LPCloudFileModel model);

    void onUploadFile(BaseUIConstant.UploadType type);

    void onClose();

    void onReminderMsg(String msg);

    void onCancelTransfer(UploadDocModel docModel);

    /**
     * Paging is keyed by courseAppFileId, so each paged listing asks for its own next page.
     */
    void requestLoadNextPage(String courseAppFileId);

    void onRemindHomeworkSupport();
}
