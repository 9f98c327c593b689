/*
 * Keeps download models in memory and mirrors them to one JSON file, and hands out download tasks
 * that report back here. On construction the store file, if present, is read into an ordered map
 * keyed by video, room, session and target name. saveModel and updateModel change the map under
 * its lock and then rewrite the whole file from a fresh copy of the map. Every task made here
 * shares the same single-thread executor, so whatever the tasks submit to it runs one job at a
 * time, in submission order.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadTaskImpl;
import com.baijiayun.download.JsonUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes download tasks and keeps their models: each saved or changed head model is written, with
 * the others, as one JSON list to the store file (JsonUtils), so tasks can be made again later.
 */
public class DownloadTaskManager {
    private final File storeFile;
    /**
     * One executor for all tasks this manager makes; it is never shut down here.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A LinkedHashMap keeps first-insertion order, so the file lists models in the order they were
     * first saved; replacing an entry keeps its place.
     */
    private final Map<String, DownloadModel> models = new LinkedHashMap<>();

    public DownloadTaskManager(File storeFile) {
        this.storeFile = storeFile;
        try {
            if (storeFile.isFile()) {
                // A missing, unreadable or unparsable file is ignored and leaves the map empty
                // rather than failing construction.
                DownloadModel[] saved = JsonUtils.fromJson(new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8), DownloadModel[].class);
                // Models with the same key collapse to the last one read.
                if (saved != null) for (DownloadModel m : saved) models.put(key(m), m);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The task is only wired here; it reaches saveModel/updateModel through the manager set on it.
     */
    public DownloadTaskImpl newDownloadTask(DownloadModel model) {
        DownloadTaskImpl task = new DownloadTaskImpl(model);
        task.setExecutor(executor);
        task.setTaskManager(this);
        return task;
    }

    public List<DownloadModel> getAllModels() {
        synchronized (models) {
            // Returns a copy taken under the lock, so callers and write() can iterate it while
            // other threads keep changing the map.
            return new ArrayList<>(models.values());
        }
    }

    public void saveModel(DownloadModel model) {
        synchronized (models) {
            // Adds a new model or replaces the one with the same key.
            models.put(key(model), model);
        }
        write();
    }

    public void updateModel(DownloadModel model) {
        synchronized (models) {
            // Only replaces a model already known; an unknown one is not added, but the file is
            // still rewritten.
            if (models.containsKey(key(model))) models.put(key(model), model);
        }
        write();
    }

    private void write() {
        try {
            // The whole list is written each time; any I/O or JSON failure is dropped, leaving the
            // previous file contents.
            storeFile.getParentFile().mkdirs();
            Files.write(storeFile.toPath(), JsonUtils.toJson(getAllModels()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    private static String key(DownloadModel m) {
        // For example, videoId 12, roomId 0, sessionId 0 and targetName "a" give "12_0_0_a"; a
        // null field appears as the text "null".
        return m.videoId + "_" + m.roomId + "_" + m.sessionId + "_" + m.targetName;
    }
}
