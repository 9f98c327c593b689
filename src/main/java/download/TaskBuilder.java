/*
 * Holds the downloader's process-wide state in static fields: the config given to start and the
 * current user id, which start seeds from the config and setUid can replace later. All access to
 * that state is synchronized on the class. fromDownloadModel is independent of it and turns a
 * stored DownloadEntity into a DownloadTaskImpl for one video file.
 */
package download;

import java.io.File;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.DownloadTaskImpl;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;

import downloadconfig.DownloadConfig;
import model.DownloadEntity;
import io.realm.Realm;

/** The app's entry to the downloader: whose downloads they are and where they go. */
public class TaskBuilder {
    private static String uid;
    private static DownloadConfig config;

    /** Starts the downloader: opens its database and download folder; the config's user owns new downloads. */
    public static synchronized void start(DownloadConfig downloadConfig) {
        Realm.init(downloadConfig.getContext());
        // With a null path no folder is made; the result of mkdirs is not checked.
        if (downloadConfig.getDownloadPath() != null) {
            new File(downloadConfig.getDownloadPath()).mkdirs();
        }
        config = downloadConfig;
        uid = downloadConfig.getUserId();
    }

    /** The started downloader's config; null before start. */
    public static synchronized DownloadConfig getConfig() {
        return config;
    }

    public static synchronized void setUid(String userId) {
        uid = userId;
    }

    public static synchronized String getUid() {
        return uid;
    }

    /** The player's download task for a stored download: one video segment at the entity's file. */
    public static DownloadTask fromDownloadModel(DownloadEntity entity) {
        File file = new File(entity.getFilePath());
        DownloadModel model = new DownloadModel();
        model.videoId = entity.getVideoId();
        // Example: a file path /a/b/v.mp4 gives target folder /a/b and target name v.mp4.
        model.targetFolder = file.getParent();
        model.targetName = file.getName();
        model.fileType = FileType.Video;
        // The entity keeps no definition: the first one the download was requested with (the player reports it).
        model.definition = app.player.FloatingVideoPlayer.definitions.get(0);
        model.totalLength = entity.getFileSize();
        model.downloadLength = entity.getCurrentSize();
        model.videoDuration = entity.getDuration();
        // Any status other than complete, including one still downloading, maps to Pause.
        model.status = entity.getDownloadStatus() == DownloadEntity.STATUS_COMPLETE ? TaskStatus.Finish : TaskStatus.Pause;
        return new DownloadTaskImpl(model);
    }
}
