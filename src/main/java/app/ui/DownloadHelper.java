/*
 * Starts downloads of plain files and course videos after asking for external-storage write
 * permission, and looks up stored download records. Each download fills a DownloadRequest through
 * chained setters and then calls start; a denied permission only shows a toast. The context passed
 * to either download method must be an Activity, because it is cast to one.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.dranevia.bean.BjyTokenData;
import com.dranevia.bean.BjyVideoInfoBean;
import com.dranevia.bean.DownloadExtraInfoBean;
import com.dranevia.bean.file.IFileInfo;

import app.player.FloatingVideoPlayer;

import util.StringUtils2;
import util.ToastUtils;

import app.file.FileNameUtils;

import app.download.QueryBuilder;
import app.download.TaskBuilder;

import model.DownloadEntity;
import app.course.CourseTypes;

import app.request.DownloadRequest;

import app.permission.PermissionHelper;

import support.GsonUtils;

public class DownloadHelper {

    public static void downloadFile(Context context, IFileInfo fileInfo) {
        // The callback receives whether permission was granted, and the request is built and
        // started only inside it.
        PermissionHelper.getInstance().request(((Activity) context), granted -> {
            if (granted) {
                DownloadRequest request = TaskBuilder.create(TaskBuilder.TaskType.TYPE_CUSTOM);
                request.setClassification(fileInfo.getDownloadClassification())
                        .setType(TaskBuilder.TaskType.TYPE_CUSTOM.value())
                        .setParentName(fileInfo.getParentName())
                        .setParentId(fileInfo.getParentId())
                        .setUniqueKey(fileInfo.getFileName()+fileInfo.getFileUrl())
                        .setFileName(fileInfo.getFileName())
                        .setSavedName(FileNameUtils.getFileName(fileInfo.getFileUrl()))
                        .setUrl(fileInfo.getFileUrl())
                        .setExtraInfo(GsonUtils.getInstance().toJson(fileInfo.getDownloadExtraInfo()));
                request.start();
            } else {
                ToastUtils.showToast(context, "您需要打开存储权限");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void downloadVideo(Context context, BjyTokenData bjyTokenData, BjyVideoInfoBean
            bjyVideoInfoBean) {
        PermissionHelper.getInstance().request(((Activity) context), granted -> {
            ((Activity) context).runOnUiThread(() -> {
                if (granted) {
                    DownloadRequest request;

                    // These two type codes build a room-based playback task. Nothing is built when
                    // the room is empty or the sub type differs, and the sub-type case returns
                    // without a toast.
                    if ("1".equals(bjyTokenData.getType()) || "4".equals(bjyTokenData.getType())) {
                        if (bjyTokenData.isRoomEmpty()) {
                            ToastUtils.showToast(context, "暂无回放");
                            return;
                        } else if ("huifang".equals(bjyTokenData.getSub_type())) {
                            request = TaskBuilder.create(TaskBuilder.TaskType.TYPE_PLAY_BACK);
                            // Room and video ids arrive as strings, so a non-numeric value makes
                            // parseLong throw NumberFormatException.
                            request.setRoomId(Long.parseLong(bjyTokenData.getRoom_id()));
                        } else {
                            return;
                        }
                    } else if (StringUtils2.isEmpty(bjyTokenData.getVideo_id())) {
                        ToastUtils.showToast(context, "未获取到下载资源");
                        return;
                    } else {
                        // The course type picks the audio task type or the video task type.
                        boolean type = CourseTypes.isAudioType(bjyVideoInfoBean.getBJYCourseType());
                        request = TaskBuilder.create(type ? TaskBuilder.TaskType.TYPE_VIDEO_AUDIO : TaskBuilder.TaskType.TYPE_VIDEO);
                        request.setVideoId(Long.parseLong(bjyTokenData.getVideo_id()));
                    }

                    DownloadExtraInfoBean extraInfo = new DownloadExtraInfoBean();
                    extraInfo.setValidEndTime(bjyVideoInfoBean.getBJYCourseValiabeTime());

                    String parentName;
                    // Package files are grouped under the package name, and everything else under
                    // the course title.
                    if ("BJYCoursePackageFile".equals(bjyVideoInfoBean.getBJYFileClassify())) {
                        parentName = bjyVideoInfoBean.getbJYCoursePackageFileName();
                    } else {
                        parentName = bjyVideoInfoBean.getBJYCourseTitle();
                    }

                    // Definitions are read from a static field of FloatingVideoPlayer, so they
                    // reflect whatever it holds at call time.
                    request.setDefinitions(FloatingVideoPlayer.definitions)
                            .setClassification(bjyVideoInfoBean.getBJYFileClassify())
                            .setType(bjyVideoInfoBean.getBJYCourseType())
                            .setParentName(parentName)
                            .setParentId(bjyVideoInfoBean.getBJYCourseID() + "")
                            .setChapterTitle(bjyVideoInfoBean.getBJYCoursePeriodTitle())
                            .setChapterId(bjyVideoInfoBean.getBJYChapterId() + "")
                            .setUniqueKey(bjyVideoInfoBean.getBJYDownloadVideoId())
                            .setFileName(bjyVideoInfoBean.getBJYCoursePeriodTitle())
                            .setExtraInfo(GsonUtils.getInstance().toJson(extraInfo))
                            .setToken(bjyTokenData.getToken());
                    request.start();
                } else {
                    ToastUtils.showToast(context, "您需要打开存储权限");
                }
            });
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public static DownloadEntity findFileByUrl(String url) {
        // Returns the first stored record whose fileUrl equals the URL, as given by findFirst.
        return (DownloadEntity) QueryBuilder.getInstance()
                .where(DownloadEntity.class)
                .equalTo("fileUrl", url)
                .findFirst();
    }


    public static DownloadEntity findVideoById(long videoId) {
        // Same lookup as findFileByUrl, but it matches the numeric videoId column.
        return (DownloadEntity) QueryBuilder.getInstance()
                .where(DownloadEntity.class)
                .equalToLong("videoId", videoId)
                .findFirst();
    }
}
