/*
 * Drives DownloadTaskImpl tasks built by DownloadTaskManager against the local video server.
 * Segments are chained through DownloadModel.nextModel: a video file first, then a signal archive.
 * The first test waits for listener events while pumping the main looper, then checks file sizes
 * and the tasks.json that a fresh manager reads back. It then points a second task at a forbidden
 * file. The second test marks a two-segment chain finished and checks that deleteFiles resets it.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.DownloadTaskImpl;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.VideoServer;

/** A two-segment download (video, then signal) through the task the manager makes; a 403 segment fails. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Test
    public void downloadsSegmentsInOrderAndReportsFailure() throws Exception {
        VideoServer server = new VideoServer();
        server.trust();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
        DownloadTaskManager manager = new DownloadTaskManager(new File(dir, "tasks.json"));
        DownloadModel video = model(server.putMedia("seg.wav", VideoServer.wav(20)), dir, "seg.wav", FileType.Video);
        // The signal archive is chained after the video, so one task downloads both in that order.
        video.nextModel = model(server.putMedia("sig.tar", new byte[3000]), dir, "sig.tar", FileType.Signal);
        DownloadTaskImpl task = manager.newDownloadTask(video);
        List<String> events = new ArrayList<>();
        task.setDownloadListener(new DownloadListener() {
            public void onStarted(DownloadTask t) { events.add("started"); }
            public void onPaused(DownloadTask t) { events.add("paused"); }
            public void onProgress(DownloadTask t) { }
            public void onFinish(DownloadTask t) { events.add("finish"); }
            public void onError(DownloadTask t, HttpException e) { events.add("error " + e.getCode()); }
            public void onDeleted(DownloadTask t) { events.add("deleted"); }
        });
        // Saved before starting so that a fresh manager reading tasks.json later finds it; the
        // whole chain counts as one model there.
        manager.saveModel(video);
        task.start();
        // Up to 300 rounds. Each round advances the main looper by 20 ms to deliver listener calls
        // and sleeps 10 ms so the download thread can work. The loop ends early once finish
        // arrives.
        for (int i = 0; i < 300 && !events.contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Progress is not recorded, so a clean run leaves exactly these two events; any paused or
        // error event would show up in this string.
        assertEquals("[started, finish]", events.toString());
        // The byte size of wav(20) as the server serves it, which checks that the whole media
        // arrived.
        assertEquals(20044, new File(dir, "seg.wav").length());
        assertEquals(3000, new File(dir, "sig.tar").length());
        assertEquals(TaskStatus.Finish, task.getTaskStatus());
        assertEquals(1, new DownloadTaskManager(new File(dir, "tasks.json")).getAllModels().size());

        server.forbid("gone.wav");
        // The forbidden file answers 403, and that status reaches onError as the HttpException
        // code.
        DownloadTaskImpl failing = manager.newDownloadTask(model(server.origin() + "/media/gone.wav", dir, "gone.wav", FileType.Video));
        // Reuses the first listener so the error lands in the same events list.
        failing.setDownloadListener(task.downloadListener);
        failing.start();
        for (int i = 0; i < 300 && !events.contains("error 403"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains("error 403"));
        server.stop();
    }

    @Test
    public void deletingFilesResetsEverySegment() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
        DownloadTaskManager manager = new DownloadTaskManager(new File(dir, "tasks.json"));
        // These URLs are never fetched, because this task is never started.
        DownloadModel video = model("http://127.0.0.1:1/media/seg.wav", dir, "seg.wav", FileType.Video);
        video.nextModel = model("http://127.0.0.1:1/media/sig.tar", dir, "sig.tar", FileType.Signal);
        // Marks every segment of the chain finished, with 3000 of 3000 bytes.
        for (DownloadModel m = video; m != null; m = m.nextModel) {
            m.status = TaskStatus.Finish;
            m.totalLength = m.downloadLength = 3000;
        }
        DownloadTaskImpl task = manager.newDownloadTask(video);
        task.deleteFiles();
        // Both the downloaded length and the second segment's status are reset, not only the head
        // segment.
        assertEquals(0, task.getDownloadedLength());
        assertEquals(TaskStatus.New, video.nextModel.status);
    }

    /**
     * Builds one segment with video id 7 in the shared folder; status and lengths keep
     * DownloadModel's defaults.
     */
    private static DownloadModel model(String url, File dir, String name, FileType type) {
        DownloadModel m = new DownloadModel();
        m.url = url;
        m.videoId = 7;
        m.targetFolder = dir.getAbsolutePath();
        m.targetName = name;
        m.fileType = type;
        return m;
    }
}
