/*
 * Defines the controls and queries for one download job, which may span several DownloadModel
 * segments such as a signal file plus a media file. Callers start, pause or cancel the job, read
 * aggregated lengths, progress and status across all segments, and look up file names and paths by
 * segment type. A lifecycle owner can be attached so that the job is torn down together with it.
 */
package com.baijiayun.download;

import androidx.lifecycle.LifecycleOwner;

import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;

public interface DownloadTask {

    /**
     * 获取下载速度
     */
    long getSpeed();

    /**
     * 设置监听
     */
    void setDownloadListener(DownloadListener downloadListener);

    /**
     * 开始任务
     */
    void start();

    /**
     * 暂停任务
     */
    void pause();

    /**
     * 取消任务
     */
    void cancel();

    /**
     * 删除本地文件
     */
    void deleteFiles();

    /**
     * 获取任务状态{@link TaskStatus}
     */
    TaskStatus getTaskStatus();

    /**
     * 获取文件总长度，即视频文件或者音频文件的长度加上信令文件的长度
     */
    long getTotalLength();

    /**
     * 获取已下载的长度，即已下载视频文件或者音频文件的长度加上已下载信令文件的长度
     */
    long getDownloadedLength();

    /**
     * 获取文件下载进度
     */
    float getProgress();

    /**
     * 获取信令文件下载信息
     */
    DownloadModel getSignalDownloadInfo();

    /**
     * 获取视频文件下载信息
     */
    DownloadModel getVideoDownloadInfo();

    /**
     * 获取信令文件名
     *
     * @return 返回的是文件名称，不包含路径
     */
    String getSignalFileName();

    /**
     * 获取信令文件路径，包含文件名称
     */
    String getSignalFilePath();

    /**
     * 获取视频文件名
     */
    String getVideoFileName();

    /**
     * 获取视频文件路径，包含文件名称
     */
    String getVideoFilePath();

    /**
     * 获取视频时长
     *
     * @return 视频时长，如果没有则返回0
     */
    long getVideoDuration();

    /**
     * 获取下载类型
     * @see DownloadType#Video
     * @see DownloadType#Playback
     */
    DownloadType getDownloadType();

    /**
     * In DownloadTaskImpl this registers the task as an observer, so the owner's ON_DESTROY drops
     * the listener and cancels the running async download.
     */
    void addLifecycle(LifecycleOwner lifecycle);
}
