/*
 * Describes one downloadable file, such as a signal, video or audio file, together with its source
 * URL, target location, progress counters, status and playback metadata. A multi-file download is
 * held as a singly linked chain through nextModel, and DownloadTaskImpl walks that chain to sum
 * lengths, pick the active segment and find files by type. The class is Serializable and is also
 * written through Gson, with JsonUtils mapping the enum fields to integer codes. Identity comes
 * from room, session and version for room downloads, and from videoId otherwise.
 */
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.SubtitleItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 下载model
 */
public class DownloadModel implements Serializable {
    /**
     * 课程id
     */
    public long videoId;

    public long sessionId;

    /**
     * 直播房间号
     */
    public long roomId;

    /**
     * 合作方id
     */
    public long partnerId;

    /**
     * 版本号
     */
    public int version = -1;

    /**
     * 下载的url
     */
    public String url;

    /**
     * 下载清晰度{@link VideoDefinition}
     */
    public VideoDefinition definition;

    /**
     * 课程时长
     */
    public long videoDuration;

    /**
     * 下载文件类型, {@link FileType}
     */
    public FileType fileType;

    /**
     * 文件名称
     */
    public String targetName;

    /**
     * 下载状态
     */
    public TaskStatus status = TaskStatus.New;

    /**
     * 文件夹路径，带“/”
     */
    public String targetFolder;

    /**
     * 课件大小
     */
    public long totalLength;

    /**
     * 已下载长度
     */
    public long downloadLength;

    /**
     * 下载速度
     */
    public long speed;

    // 缓存额外数据
    public Serializable data;

    /**
     * 封面
     */
    public String coverUrl;

    /**
     * 课件信息，用于存储详细信息
     */
    public PlayItem playItem;

    /**
     * 字幕列表
     */
    public List<SubtitleItem> subtitleItems;

    /**
     * 是否是加密文件
     */
    public boolean isEncrypt;

    /**
     * token value
     */
    public String videoToken;

    public String extraInfo;

    /**
     * 下载完成跳转到下一个下载对象的model
     */
    public DownloadModel nextModel;

    public int live1v1BlackboardPages;

    public String whiteboardUrl;

    public int smallCourseRecordType;

    public int recordType;

    public int roomType;

    /**
     * Being transient, this list is skipped by Java serialization and by Gson's default rules, so
     * it only holds fallback URLs gathered in memory by DownloadTaskImpl.onFailed and consumed by
     * its retries.
     */
    public transient LinkedList<String> availableCDN = new LinkedList<>();

    /**
     * Gson reads and writes this field under the JSON key "template" instead of the field name.
     */
    @SerializedName("template")
    public PBConstants.TemplateType templateName;

    public PartnerConfig partnerConfig;

    /**
     * 保存的唯一标识
     */
    public String guid;

    /**
     * When either roomId is nonzero, equal when room, session and version all match.
     * Models with roomId 0 compare by videoId alone. version starts at -1 until set.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadModel) {
            DownloadModel other = (DownloadModel) o;
            if (roomId != 0 || other.roomId != 0) {
                return roomId == other.roomId && sessionId == other.sessionId && version == other.version;
            }
            return videoId == other.videoId;
        }
        return false;
    }

    /**
     * Hashes room, session and version when this model's roomId is nonzero, and videoId alone
     * otherwise, following the two branches of equals.
     */
    @Override
    public int hashCode() {
        if (roomId != 0) {
            return Objects.hash(roomId, sessionId, version);
        }
        return Objects.hash(videoId);
    }

    @Override
    public String toString() {
        // nextModel is appended through its own toString, so printing the head prints every
        // following segment nested inside it.
        return "DownloadModel{" +
                "videoId=" + videoId +
                ", sessionId=" + sessionId +
                ", version=" + version +
                ", roomId=" + roomId +
                ", url='" + url + '\'' +
                ", definition=" + definition +
                ", videoDuration=" + videoDuration +
                ", fileType=" + fileType +
                ", targetName='" + targetName + '\'' +
                ", status=" + status +
                ", targetFolder='" + targetFolder + '\'' +
                ", totalLength=" + totalLength +
                ", downloadLength=" + downloadLength +
                ", speed=" + speed +
                ", data=" + data +
                ", coverUrl=" + coverUrl + '\'' +
                ", isEncrypt=" + isEncrypt +
                ", videoToken='" + videoToken + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", nextModel=" + nextModel +
                '}';
    }
}
