/*
 * A request is filled through chained setters. start() then writes its entry in one Realm
 * transaction and passes the work to a two-thread pool, where fetch streams a custom file over
 * OkHttp and fetchVideo sets up the player SDK's download task. Every later change to the entry
 * goes through update(), which opens its own Realm for each write, so pool threads and SDK
 * callbacks can all write. VIDEO_KEYS ties each player DownloadModel to its entry key so
 * VideoTasks can copy the model's sizes across. start() needs download.TaskBuilder's config to
 * exist.
 */
package app.request;

import android.util.Log;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.DownloadTaskImpl;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.DownloadTaskManager;
import com.baijiayun.videoplayer.PlayerDataLoader;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.TaskBuilder;
import downloadconfig.DownloadConfig;
import io.realm.Realm;
import model.Chapter;
import model.DownloadEntity;
import model.DownloadParent;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download to queue: its entry (DownloadEntity, keyed by the unique key) is stored under its
 * parent (course) and chapter, then a file is fetched into the download folder while the entry's
 * size, progress and status follow. Videos (and audio) are fetched by the player's download task;
 * a playback is only stored.
 */
public class DownloadRequest {
    private static final String TAG = "DownloadRequest";
    /**
     * At most two jobs run at once, and the rest wait in the pool's unbounded queue; fetchVideo
     * holds a thread only until task.start returns.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * One client serves all custom fetches, so they share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * The minimum gap between progress writes of one fetch, so a fast stream does not write to
     * Realm on every buffer.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;
    /** The stored entry's key of each video download model. */
    private static final Map<DownloadModel, String> VIDEO_KEYS = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * The current manager, which is swapped for a new one when the store file changes; it is
     * reached only through the synchronized videoTasks().
     */
    private static VideoTasks videoTasks;

    private final TaskBuilder.TaskType taskType;
    private String classification;
    private int type;
    private String parentName;
    private String parentId;
    /**
     * Serves as the entry key and item id and as the default file name; for tasks that are not
     * custom, it is also parsed as the video id.
     */
    private String uniqueKey;
    private String fileName;
    private String savedName;
    private String url;
    private String extraInfo;
    private long roomId;
    private long videoId;
    private List<VideoDefinition> definitions;
    private String chapterTitle;
    private String chapterId;
    private String token;

    public DownloadRequest(TaskBuilder.TaskType taskType) {
        this.taskType = taskType;
    }

    public DownloadRequest setClassification(String classification) {
        this.classification = classification;
        return this;
    }

    public DownloadRequest setType(int type) {
        this.type = type;
        return this;
    }

    public DownloadRequest setParentName(String parentName) {
        this.parentName = parentName;
        return this;
    }

    public DownloadRequest setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public DownloadRequest setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
        return this;
    }

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequest setSavedName(String savedName) {
        this.savedName = savedName;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public DownloadRequest setRoomId(long roomId) {
        this.roomId = roomId;
        return this;
    }

    public DownloadRequest setVideoId(long videoId) {
        this.videoId = videoId;
        return this;
    }

    public DownloadRequest setDefinitions(List<VideoDefinition> definitions) {
        this.definitions = definitions;
        return this;
    }

    public DownloadRequest setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
        return this;
    }

    public DownloadRequest setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public DownloadRequest setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Stores the entry and starts fetching. An entry with the same key that is complete or still
     * downloading is left as it is; a failed or paused one starts again.
     */
    public void start() {
        // The config comes from download.TaskBuilder; without it nothing is stored or queued.
        DownloadConfig config = download.TaskBuilder.getConfig();
        if (config == null) {
            throw new IllegalStateException("The downloader is not started (download.TaskBuilder.start).");
        }
        // For example, a null savedName and the key "12345" give <download path>/12345.
        File target = new File(config.getDownloadPath(), savedName == null ? uniqueKey : savedName);
        DownloadEntity entity = newEntity(target);
        // A one-slot array, because the transaction lambda cannot assign a local variable.
        boolean[] queued = {false};
        Realm realm = Realm.getDefaultInstance();
        try {
            // executeTransaction runs synchronously, so the check and the write share one write
            // transaction, and a throw inside it rolls the write back.
            realm.executeTransaction(r -> {
                DownloadEntity stored = r.where(DownloadEntity.class).equalTo("key", uniqueKey).findFirst();
                if (stored != null && (stored.getStatus() == DownloadEntity.STATUS_COMPLETE
                        || stored.getStatus() == DownloadEntity.STATUS_DOWNLOADING)) {
                    return;
                }
                // copyToRealmOrUpdate overwrites the row with the same primary key, so a restarted
                // entry starts over as New with a new start time.
                r.copyToRealmOrUpdate(entity);
                queued[0] = true;
            });
        } finally {
            // Each getDefaultInstance call must be matched by a close.
            realm.close();
        }
        // The lambdas read uniqueKey, url and the other fields when they run on the pool thread,
        // not at this point, so the request must not be changed after start.
        if (queued[0] && taskType == TaskBuilder.TaskType.TYPE_CUSTOM) {
            EXECUTOR.execute(() -> fetch(uniqueKey, url, target));
        } else if (queued[0] && taskType != TaskBuilder.TaskType.TYPE_PLAY_BACK) {
            EXECUTOR.execute(() -> fetchVideo(uniqueKey, target));
        }
    }

    private static synchronized DownloadTaskManager videoTasks(File folder) {
        // The manager's store file lives in the download folder, so a request for another folder
        // replaces the cached manager.
        File store = new File(folder, "video-tasks.json");
        if (videoTasks == null || !videoTasks.store.equals(store)) {
            videoTasks = new VideoTasks(store);
        }
        return videoTasks;
    }

    /** The player's task manager for the download folder; a changed model's sizes go to its entry. */
    private static class VideoTasks extends DownloadTaskManager {
        final File store;

        VideoTasks(File store) {
            super(store);
            this.store = store;
        }

        @Override
        public void updateModel(DownloadModel changed) {
            // The manager's own update runs first; the entry under the model's key then takes its
            // sizes and speed, and models without a key write nothing.
            super.updateModel(changed);
            String key = VIDEO_KEYS.get(changed);
            if (key != null) {
                update(key, stored -> {
                    stored.setCurrentSize(changed.downloadLength);
                    stored.setFileSize(changed.totalLength);
                    stored.setDownloadSpeed(changed.speed);
                });
            }
        }
    }

    /**
     * A video kind: its play info comes from the video server (PlayerDataLoader), the chosen
     * definition's address is fetched by the player's download task, and the task's progress and
     * end are written to the stored entry.
     */
    private void fetchVideo(String key, File target) {
        // Downloading is set before the play info call, so the entry shows as running while that
        // call loads.
        update(key, stored -> stored.setDownloadStatus(TaskStatus.Downloading.getType()));
        try {
            // blockingFirst holds this pool thread until the video server answers; its failures
            // arrive as RuntimeException, which the catch below handles.
            VideoItem item = new PlayerDataLoader().fetchVideoItem(videoId, token, null).blockingFirst();
            VideoDataSourceHelper source = new VideoDataSourceHelper();
            source.setVideoItem(item);
            source.setPreferredDefinitions(definitions);
            // The model's address, play item and definition are read from the helper after these
            // three calls.
            source.makeOnlineVideoItem();
            DownloadModel model = new DownloadModel();
            model.videoId = videoId;
            model.roomId = roomId;
            model.videoToken = token;
            model.url = source.getVideoUri();
            model.playItem = source.getPlayItem();
            model.definition = source.getSelectedDefinition();
            // The Audio definition makes an audio file, and every other definition makes a video
            // file.
            model.fileType = model.definition == VideoDefinition.Audio ? FileType.Audio : FileType.Video;
            model.videoDuration = item.duration;
            model.targetFolder = target.getParent();
            model.targetName = target.getName();
            if (model.playItem != null) {
                // The loop starts at 1, so cdnList[0] is never added: a list of three adds the
                // decoded enc_url of entries 1 and 2, and a missing play item adds none.
                for (int i = 1; i < model.playItem.cdnList.length; i++) {
                    model.availableCDN.add(VideoPlayerUtils.decodeUrl(model.playItem.cdnList[i].enc_url));
                }
            }
            // The model is mapped before the task is made, so updateModel calls from
            // newDownloadTask, saveModel or start already find the key.
            VIDEO_KEYS.put(model, key);
            DownloadTaskManager manager = videoTasks(target.getParentFile());
            DownloadTaskImpl task = manager.newDownloadTask(model);
            task.setDownloadListener(new DownloadListener() {
                @Override public void onStarted(DownloadTask t) { }
                @Override public void onPaused(DownloadTask t) { }
                // Sizes reach the entry only through VideoTasks.updateModel.
                @Override public void onProgress(DownloadTask t) { }
                @Override public void onDeleted(DownloadTask t) { }
                @Override public void onFinish(DownloadTask t) {
                    // The mapping is removed first, so later model updates no longer touch the
                    // entry.
                    VIDEO_KEYS.remove(model);
                    update(key, stored -> stored.setDownloadStatus(TaskStatus.Finish.getType()));
                }
                @Override public void onError(DownloadTask t, HttpException e) {
                    // The model keeps its key after an error, so later model updates still write
                    // its sizes.
                    Log.w(TAG, "download of video " + key + " failed", e);
                    update(key, stored -> stored.setDownloadStatus(TaskStatus.Error.getType()));
                }
            });
            manager.saveModel(model);
            task.start();
        } catch (RuntimeException e) {
            // Any runtime failure here, from the play info call through task.start, marks the
            // entry Error.
            Log.w(TAG, "play info of video " + key + " not had", e);
            update(key, stored -> stored.setDownloadStatus(TaskStatus.Error.getType()));
        }
    }

    private DownloadEntity newEntity(File target) {
        DownloadParent parent = new DownloadParent();
        parent.setParentId(parentId);
        parent.setParentName(parentName);
        parent.setType(type);
        DownloadEntity entity = new DownloadEntity();
        entity.setKey(uniqueKey);
        entity.setItemId(uniqueKey);
        // The uid is read from download.TaskBuilder when the entry is built.
        entity.setUid(download.TaskBuilder.getUid());
        entity.setDownloadStatus(TaskStatus.New.getType());
        entity.setFileName(fileName);
        entity.setFileType(type);
        entity.setFilePath(target.getAbsolutePath());
        // The task kind's number as text: TYPE_VIDEO gives "1" and TYPE_CUSTOM gives "4".
        entity.setFileGenre(String.valueOf(taskType.value()));
        entity.setFileUrl(url);
        entity.setParent(parent);
        entity.setExtraInfo(extraInfo);
        entity.setDownloadClassification(classification);
        entity.setStartTime(System.currentTimeMillis());
        entity.setUpdateAt(System.currentTimeMillis());
        if (taskType != TaskBuilder.TaskType.TYPE_CUSTOM) {
            // A numeric key becomes the video id ("123" gives 123), and any other key gives 0.
            entity.setVideoId(parseId(uniqueKey));
            entity.setSign(token);
            // A chapter is linked only when chapterId is set, and it shares the entry's parent
            // object.
            if (chapterId != null) {
                Chapter chapter = new Chapter();
                chapter.setChapterId(chapterId);
                chapter.setChapterName(chapterTitle);
                chapter.setParent(parent);
                entity.setOwner(chapter);
            }
        }
        return entity;
    }

    private static long parseId(String id) {
        try {
            // Long.parseLong rejects null, non-numeric text and out-of-range values alike, and all
            // of them come out as 0.
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private interface Change {
        void apply(DownloadEntity stored);
    }

    /** Writes to the stored entry through its proxy; an entry deleted meanwhile is left alone. */
    private static void update(String key, Change change) {
        // Each call opens its own instance, because Realm instances are bound to their thread and
        // callers run on pool or SDK threads; each call is a separate, blocking write transaction.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                DownloadEntity stored = r.where(DownloadEntity.class).equalTo("key", key).findFirst();
                if (stored != null) {
                    change.apply(stored);
                    // updateAt is stamped on every write, progress writes included.
                    stored.setUpdateAt(System.currentTimeMillis());
                }
            });
        } finally {
            realm.close();
        }
    }

    private static void fetch(String key, String url, File target) {
        update(key, stored -> stored.setDownloadStatus(TaskStatus.Downloading.getType()));
        // execute blocks this pool thread, and try-with-resources closes the response and its body
        // on every path.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx reply or a missing body becomes an IOException, so it takes the same error
            // path as a broken stream.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long total = body.contentLength();
            // contentLength is -1 when the server gives no length, and that is stored as 0.
            update(key, stored -> stored.setFileSize(Math.max(total, 0)));
            long done = 0;
            long lastDone = 0;
            long lastTime = System.currentTimeMillis();
            // The result is not checked; a folder that cannot be made makes FileOutputStream
            // throw, which lands in the error path.
            target.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    // For example, with reads ending 120 ms and 260 ms after the last write, only
                    // the second passes the 200 ms gap and writes.
                    if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                        long size = done;
                        // Bytes per second since the last write: 300000 bytes in 250 ms gives
                        // 300000 * 1000 / 250 = 1200000. The gap is at least 200 ms, so the
                        // division never sees zero.
                        long speed = (done - lastDone) * 1000 / (now - lastTime);
                        update(key, stored -> {
                            stored.setCurrentSize(size);
                            stored.setDownloadSpeed(speed);
                        });
                        lastDone = done;
                        lastTime = now;
                    }
                }
            }
            // The final size is the number of bytes actually read, and it also replaces the file
            // size taken from the header.
            long size = done;
            update(key, stored -> {
                stored.setCurrentSize(size);
                stored.setFileSize(size);
                stored.setDownloadSpeed(0);
                stored.setDownloadStatus(TaskStatus.Finish.getType());
            });
        } catch (IOException | RuntimeException e) {
            // The partial file is deleted and the speed is zeroed, while currentSize keeps the
            // last value written.
            Log.w(TAG, "download of " + url + " failed", e);
            target.delete();
            update(key, stored -> {
                stored.setDownloadSpeed(0);
                stored.setDownloadStatus(TaskStatus.Error.getType());
            });
        }
    }
}
