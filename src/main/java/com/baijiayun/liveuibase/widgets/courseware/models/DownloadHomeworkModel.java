/*
 * Holds one homework download's state and progress, and pushes every change to the list row bound
 * to it at that moment. Rows are attached and detached through setItemView. update stores the
 * values before touching any row, so a row bound later can catch up from getState and getProgress.
 */
package com.baijiayun.liveuibase.widgets.courseware.models;

import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareFileViewHolder;

/**
 * A homework download in progress: the homework, how far it got and the list row that shows it
 * (null while the row shows another file). The list keeps it by homework id until the download
 * ends or is cancelled.
 */
public class DownloadHomeworkModel {
    private final LPHomeworkModel homework;
    /**
     * Starts as Downloading, so a new model reads as in progress before its first update.
     */
    private BaseUIConstant.HomeworkDownloadState state = BaseUIConstant.HomeworkDownloadState.Downloading;
    private float progress;
    /**
     * Nullable and replaced as rows change. A row left here after it moves to another file would
     * receive this download's updates.
     */
    private BaseCourseWareFileViewHolder itemView;

    public DownloadHomeworkModel(LPHomeworkModel homework) {
        this.homework = homework;
    }

    public LPHomeworkModel getHomework() {
        return homework;
    }

    public String getHomeworkId() {
        // Throws if the homework is null, since the constructor does not check it.
        return homework.getHomeworkId();
    }

    public BaseUIConstant.HomeworkDownloadState getState() {
        return state;
    }

    public float getProgress() {
        return progress;
    }

    /** Keeps the new state and progress and shows them on the row, if a row shows this file. */
    public void update(BaseUIConstant.HomeworkDownloadState state, float progress) {
        this.state = state;
        this.progress = progress;
        // The values are already stored at this point, so no progress is lost while no row is
        // bound.
        if (itemView == null) {
            return;
        }
        switch (state) {
            case Downloading:
                itemView.updateDownloadProgress(progress);
                break;
            case DownloadFailed:
                itemView.showDownLoadFailed();
                break;
            default:
                // Finished (or gone): the row reads the file on disk again.
                itemView.resetDownLoadProgress();
                itemView.checkHomeworkFile(homework);
                break;
        }
    }

    public BaseCourseWareFileViewHolder getItemView() {
        return itemView;
    }

    public void setItemView(BaseCourseWareFileViewHolder itemView) {
        this.itemView = itemView;
    }
}
