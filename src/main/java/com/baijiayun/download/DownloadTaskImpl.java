/*
 * Runs a chained download one segment at a time: start picks the first unfinished DownloadModel
 * and hands it to a DownloadAsyncTask on the injected executor. That async task reports back
 * through the DownloadCallback methods, which move on to the next segment, retry failed segments
 * on fallback CDN URLs, or report finish, pause or error to the listener. taskStatus holds the
 * state requested for the whole task, while each model keeps its own status, and isRunning keeps a
 * second async task from being launched while one is active. setExecutor must be called before
 * starting, and setTaskManager before deleteFiles or any save.
 */
package com.baijiayun.download;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.videoplayer.DownloadAsyncTask;
import com.baijiayun.videoplayer.DownloadCallback;
import com.baijiayun.videoplayer.DownloadTaskManager;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class DownloadTaskImpl implements DownloadTask, DownloadCallback, LifecycleObserver {

    /**
     * Head of the segment chain; every aggregate query walks from here through nextModel.
     */
    public DownloadModel downloadModel;

    public DownloadListener downloadListener;

    public DownloadAsyncTask downloadTask;

    public DownloadTaskManager taskManager;

    public ExecutorService executor;

    /**
     * Set when an async task is launched or a cancel is issued, and cleared by the onResumed,
     * onProgressed, onFailed and final onSegmentFinished callbacks.
     */
    public boolean isRunning;

    /**
     * Requested state of the whole task, which can differ from the head model's status;
     * getTaskStatus returns it whenever the two differ.
     */
    public TaskStatus taskStatus;

    public DownloadTaskImpl(DownloadModel model) {
        downloadModel = model;
        isRunning = false;
        taskStatus = model.status;
    }

    public void setTaskManager(DownloadTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public long getSpeed() {
        // Returns the first nonzero segment speed in the chain, which is the segment currently
        // moving, or 0 when none is.
        DownloadModel downloadInfo = downloadModel;
        while (downloadInfo != null) {
            if (downloadInfo.speed != 0) {
                return downloadInfo.speed;
            }
            downloadInfo = downloadInfo.nextModel;
        }
        return 0;
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void addLifecycle(LifecycleOwner lifecycle) {
        lifecycle.getLifecycle().addObserver(this);
    }

    @Override
    public void start() {
        DownloadModel downloadInfo = downloadModel;

        // 从没有下载完成的片段开始下载
        while (downloadInfo != null && downloadInfo.status == TaskStatus.Finish) {
            downloadInfo = downloadInfo.nextModel;
        }

        if (downloadInfo == null) {
            return;
        }

        // The listener is told the task started even when the segment is already downloading, so a
        // repeated start still produces onStarted.
        taskStatus = TaskStatus.Downloading;
        if (downloadListener != null) {
            downloadListener.onStarted(this);
        }

        // 正在下载，通知新的任务开始了
        if (downloadInfo.status == TaskStatus.Downloading) {
            return;
        }

        if (isRunning) {
            return;
        }

        isRunning = true;
        downloadInfo.status = TaskStatus.Downloading;
        downloadTask = new DownloadAsyncTask(downloadInfo, this);
        // The executor must be set first, since each segment, including those chained in
        // onSegmentFinished, runs on it.
        downloadTask.executeOnExecutor(executor);
    }

    @Override
    public void pause() {
        // Status and listener are updated before any segment is checked, so pausing an already
        // finished task still reports onPaused.
        taskStatus = TaskStatus.Pause;
        if (downloadListener != null) {
            downloadListener.onPaused(this);
        }
        DownloadModel model = downloadModel;
        while (model != null) {
            if (model.status == TaskStatus.Downloading || model.status == TaskStatus.New) {
                break;
            }
            model = model.nextModel;
        }
        // 没有未完成的片段时只更新状态
        if (model == null) {
            return;
        }
        // The cancel below only runs when no launch is marked in flight. When onProgressed sees a
        // Pause request, it clears isRunning before calling pause, so that second pass reaches the
        // cancel.
        if (isRunning) {
            return;
        }
        isRunning = true;
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void cancel() {
        // Does nothing if no segment was ever launched, and leaves taskStatus unchanged.
        if (downloadTask != null) {
            // 取消当前任务
            downloadTask.setCancelled(true);
            downloadTask.cancel(true);
            isRunning = false;
        }
    }

    @Override
    public void onResumed(DownloadModel model) {
        isRunning = false;
        // Restarts only when a download is still requested; otherwise the resume is turned into a
        // pause.
        if (taskStatus == TaskStatus.Downloading) {
            start();
        } else {
            taskStatus = TaskStatus.Pause;
        }
    }

    @Override
    public void onProgressed(DownloadModel model) {
        // 通知进度
        if (downloadListener != null) {
            downloadListener.onProgress(this);
        }
        isRunning = false;
        if (taskStatus == TaskStatus.Pause) {
            pause();
        } else {
            // 还是下载状态
            taskStatus = TaskStatus.Downloading;
        }
    }

    @Override
    public void onSegmentFinished(DownloadModel model) {
        // The chain continues with isRunning left true, so a start call in between will not launch
        // a parallel task.
        if (model.nextModel != null) {
            // 下载播放列表下一个文件
            downloadTask = new DownloadAsyncTask(model.nextModel, this);
            downloadTask.executeOnExecutor(executor);
        } else {
            taskStatus = TaskStatus.Finish;
            if (downloadListener != null) {
                downloadListener.onFinish(this);
            }
            isRunning = false;
        }
    }

    @Override
    public void onFailed(DownloadModel model, HttpException e) {
        isRunning = false;

        // 403 特殊处理
        if (e.getCode() == -1 || e.getCode() == 403 || model.playItem == null || model.availableCDN.isEmpty()) {
            taskStatus = TaskStatus.Error;
            if (downloadListener != null) {
                downloadListener.onError(this, e);
            }
            // The fallback list is refilled so that a later start can cycle through the CDNs
            // again: signal and audio files reuse their current URL, and other files take every
            // decoded enc_url from the CDN list.
            if (model.fileType == FileType.Signal || model.fileType == FileType.Audio) {
                model.availableCDN.add(model.url);
            } else if (model.playItem != null) {
                for (CDNInfo item : model.playItem.cdnList) {
                    model.availableCDN.add(VideoPlayerUtils.decodeUrl(item.enc_url));
                }
            }
            // The URL is reset to the first CDN, taken as the plain url for audio and decoded from
            // enc_url for other types.
            if (model.playItem != null) {
                if (model.fileType == FileType.Audio) {
                    model.url = model.playItem.cdnList[0].url;
                } else {
                    model.url = VideoPlayerUtils.decodeUrl(model.playItem.cdnList[0].enc_url);
                }
            }
        } else {
            // Otherwise switch url to the first fallback, dropping it from the list, and start again.
            model.url = model.availableCDN.removeFirst();
            start();
        }
    }

    @Override
    public void onModelSaved(DownloadModel model) {
        if (taskManager != null) {
            // Saves the head rather than the segment passed in, so the whole chain is persisted
            // starting from the head.
            taskManager.saveModel(downloadModel);
        }
    }

    @Override
    public void onModelChanged(DownloadModel model) {
        // Unlike onModelSaved, only the segment that changed is updated.
        if (taskManager != null) {
            taskManager.updateModel(model);
        }
    }

    @Override
    public DownloadModel getSignalDownloadInfo() {
        DownloadModel downloadInfo = downloadModel;
        while (downloadInfo != null) {
            if (downloadInfo.fileType == FileType.Signal) {
                return downloadInfo;
            }
            downloadInfo = downloadInfo.nextModel;
        }
        // Falls back to the head when no Signal segment exists, so the result is non-null whenever
        // the head is.
        return downloadModel;
    }

    /**
     * Video and Audio both count as media; Signal does not.
     */
    public final boolean isMediaFile(DownloadModel model) {
        return model.fileType == FileType.Video || model.fileType == FileType.Audio;
    }

    @Override
    public DownloadModel getVideoDownloadInfo() {
        DownloadModel downloadInfo = downloadModel;
        while (downloadInfo != null) {
            if (isMediaFile(downloadInfo)) {
                return downloadInfo;
            }
            downloadInfo = downloadInfo.nextModel;
        }
        return downloadModel;
    }

    @Override
    public String getSignalFileName() {
        DownloadModel downloadInfo = downloadModel;
        while (downloadInfo != null) {
            if (downloadInfo.fileType == FileType.Signal) {
                return downloadInfo.targetName;
            }
            downloadInfo = downloadInfo.nextModel;
        }
        // An empty name marks a chain without a Signal segment; getSignalFilePath relies on this.
        return "";
    }

    @Override
    public String getSignalFilePath() {
        String signalFileName = getSignalFileName();
        if (TextUtils.isEmpty(signalFileName)) {
            throw new NullPointerException("点播下载没有信令文件");
        }
        // The path is joined without a separator because targetFolder is documented as ending with
        // "/". The head's folder is used for every segment.
        return downloadModel.targetFolder + signalFileName;
    }

    @Override
    public String getVideoFileName() {
        DownloadModel downloadInfo = downloadModel;
        while (downloadInfo != null) {
            if (isMediaFile(downloadInfo)) {
                return downloadInfo.targetName;
            }
            downloadInfo = downloadInfo.nextModel;
        }
        return "";
    }

    @Override
    public String getVideoFilePath() {
        // With no media segment the name is empty, so only the folder is returned.
        return downloadModel.targetFolder + getVideoFileName();
    }

    @Override
    public TaskStatus getTaskStatus() {
        TaskStatus status = taskStatus;
        // A requested state such as Pause or Downloading that differs from the head's stored
        // status wins. Otherwise the first unfinished segment decides; for example, a head marked
        // Finish followed by a New segment gives New.
        if (status != downloadModel.status) {
            return status;
        }
        DownloadModel downloadInfo = downloadModel;
        while (downloadInfo != null) {
            if (downloadInfo.status != TaskStatus.Finish) {
                return downloadInfo.status;
            }
            downloadInfo = downloadInfo.nextModel;
        }
        return TaskStatus.Finish;
    }

    @Override
    public long getTotalLength() {
        DownloadModel downloadInfo = downloadModel;
        long totalLength = 0;
        while (downloadInfo != null) {
            totalLength += downloadInfo.totalLength;
            downloadInfo = downloadInfo.nextModel;
        }
        return totalLength;
    }

    @Override
    public long getDownloadedLength() {
        DownloadModel downloadInfo = downloadModel;
        long downloadedLength = 0;
        while (downloadInfo != null) {
            downloadedLength += downloadInfo.downloadLength;
            downloadInfo = downloadInfo.nextModel;
        }
        return downloadedLength;
    }

    @Override
    public float getProgress() {
        long downloadedLength = getDownloadedLength();
        // Percentage from 0 to 100; for example, 50 of 200 bytes gives 25.0. With a total of 0 the
        // float division yields NaN or Infinity instead of throwing.
        return (downloadedLength * 100.0f) / getTotalLength();
    }

    /**
     * 获取视频时长
     */
    @Override
    public long getVideoDuration() {
        DownloadModel downloadInfo = downloadModel;
        while (downloadInfo != null) {
            if (isMediaFile(downloadInfo)) {
                return downloadInfo.videoDuration;
            }
            downloadInfo = downloadInfo.nextModel;
        }
        return 0;
    }

    @Override
    public DownloadType getDownloadType() {
        // A lone model is a plain video download, and any chain counts as a playback download.
        if (downloadModel.nextModel == null) {
            return DownloadType.Video;
        }
        return DownloadType.Playback;
    }

    /**
     * Runs on the owner's ON_DESTROY once addLifecycle has been called. Clearing the listener
     * stops callbacks to the destroyed owner, and the cancel here, unlike cancel(), does not call
     * setCancelled.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        downloadListener = null;
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * 删除下载列表中任务的所有文件，
     * Task的其他数据并没有删除
     */
    @Override
    public void deleteFiles() {
        DownloadModel downloadInfo = downloadModel;
        // 删除字幕文件
        FileUtils.safeDeleteFile(new File(downloadModel.targetFolder, "/subtitle/" + downloadModel.videoId));
        while (downloadInfo != null) {
            // 删除下载文件，需要取消
            if (downloadInfo.status == TaskStatus.Downloading || downloadInfo.status == TaskStatus.New) {
                // Every segment that is still pending triggers cancel, which always stops the
                // single current downloadTask.
                cancel();
            }
            // A file is deleted only when both folder and name are set, so segments that were
            // never named are only reset.
            if (!TextUtils.isEmpty(downloadInfo.targetFolder) && !TextUtils.isEmpty(downloadInfo.targetName)) {
                FileUtils.safeDeleteFile(new File(downloadInfo.targetFolder, downloadInfo.targetName));
            }
            downloadInfo.downloadLength = 0;
            downloadInfo.status = TaskStatus.New;
            downloadInfo = downloadInfo.nextModel;
        }
        // Every segment is reset above; the head is saved here. setTaskManager must have been called first.
        downloadModel.downloadLength = 0;
        downloadModel.status = TaskStatus.New;

        taskManager.updateModel(downloadModel);
        if (downloadListener != null) {
            downloadListener.onDeleted(this);
        }
    }
}
