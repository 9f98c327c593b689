/*
 * Checks that the signal engine, given an all.json event file, pushes its events to the room
 * server's observables as reported play time advances. It also checks that a backward slice range
 * clears cached state and that a chat file that cannot be fetched leaves the others usable. Each
 * test wraps a fresh SAEngine in a PlaybackContext and subscribes before calling prepare. It then
 * feeds positions or a slice range, drains the main looper until an expected item shows up, and
 * releases the engine before asserting. Observers write into a CopyOnWriteArrayList so they can
 * add to it while the polling loop reads it.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.videoplayer.ChatLogFile;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.PlaybackContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The signal engine replays all.json through the playback room server as play time passes. */
@RunWith(RobolectricTestRunner.class)
public class SignalEngineTest {
    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so the all.json
     * written per test never collides with another test's.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes four events keyed by offset_timestamp in seconds: doc 7 added at 0, page change to
     * page 1 at 3, notice "Quiz at 10" at 5 and notice "Later" at 20. Reporting positions 1 to 6
     * therefore reaches the first three but not the last.
     */
    private File allJson() throws Exception {
        File all = folder.newFile("all.json");
        Files.write(all.toPath(), ("["
                + "{\"message_type\":\"doc_add\",\"offset_timestamp\":0,\"doc\":{\"id\":\"7\",\"name\":\"Slides\"}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":3,\"doc_id\":\"7\",\"page\":1},"
                + "{\"message_type\":\"notice_change\",\"offset_timestamp\":5,\"content\":\"Quiz at 10\"},"
                + "{\"message_type\":\"notice_change\",\"offset_timestamp\":20,\"content\":\"Later\"}"
                + "]").getBytes(StandardCharsets.UTF_8));
        return all;
    }

    /**
     * Makes up to 100 rounds of a 50 ms sleep, about 5 seconds, and idles the Robolectric main
     * looper each round so posted callbacks run. On timeout it returns silently and leaves the
     * failure to the assertions that follow.
     */
    private static void waitFor(List<String> seen, String item) throws InterruptedException {
        for (int i = 0; i < 100 && !seen.contains(item); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playTimeReplaysDocsAndNoticesThroughTheRoomServer() throws Exception {
        File all = allJson();
        LogReporter.getInstance(); // the room sets it up on the main thread before the engine starts
        SAEngine engine = new SAEngine();
        PlaybackContext context = new PlaybackContext(RuntimeEnvironment.getApplication(), engine);
        List<String> seen = new CopyOnWriteArrayList<>();
        // Each doc-list entry is recorded as type:docId:page, so the page change at 3 s shows up
        // as page_change:7:1.
        context.getRoomServer().getObservableOfDocList().subscribe(list -> {
            for (LPResRoomDocListModel m : list) seen.add(m.messageType + ":" + m.docId + ":" + m.page);
        });
        context.getRoomServer().getObservableOfNoticeChange().subscribe(n -> seen.add("notice:" + n.content));
        engine.prepare(all, null, new ChatLogFile[0]);
        for (int t = 1; t <= 6; t++) engine.updatePosition(t); // the player reports each second
        waitFor(seen, "notice:Quiz at 10");
        engine.release();
        assertTrue(seen.toString(), seen.contains("page_change:7:1"));
        assertTrue(seen.toString(), seen.contains("notice:Quiz at 10"));
        // Offset 20 lies past the last reported position of 6, so its notice must not have been
        // replayed.
        assertTrue(seen.toString(), !seen.contains("notice:Later"));
    }

    @Test
    public void seekingBackClearsTheCacheAndReplaysUpToTheNewTime() throws Exception {
        File all = allJson();
        LogReporter.getInstance();
        SAEngine engine = new SAEngine();
        PlaybackContext context = new PlaybackContext(RuntimeEnvironment.getApplication(), engine);
        List<String> seen = new CopyOnWriteArrayList<>();
        // The global view model's clear-cache observable adds a "clear" marker, so its order
        // relative to the doc events can be checked.
        context.getGlobalVM().getClearCacheObservable().subscribe(m -> seen.add("clear"));
        context.getRoomServer().getObservableOfDocList().subscribe(list -> {
            for (LPResRoomDocListModel m : list) seen.add(m.messageType + ":" + m.page);
        });
        engine.prepare(all, null, new ChatLogFile[0]);
        engine.setSliceRange(8, 2); // from 8 s back to 2 s
        waitFor(seen, "clear");
        engine.release();
        assertTrue(seen.toString(), seen.contains("clear"));
        // lastIndexOf is used because page_change:1 can appear both before and after the clear.
        // The assertion needs at least one occurrence after the marker.
        assertTrue(seen.toString(), seen.indexOf("clear") < seen.lastIndexOf("page_change:1"));
    }

    @Test
    public void aChatFileThatFailsToDownloadLeavesTheOthersEnabled() throws Exception {
        File all = allJson();
        LogReporter.getInstance();
        SAEngine engine = new SAEngine();
        new PlaybackContext(RuntimeEnvironment.getApplication(), engine);
        // The lost file's label points at port 1 on loopback, where nothing answers, so fetching
        // it fails. The local file reuses all.json, which already exists on disk.
        ChatLogFile lost = new ChatLogFile(0, 10, folder.newFile("lost.json"));
        lost.label = "http://127.0.0.1:1/chat.json"; // nothing listens there
        ChatLogFile local = new ChatLogFile(10, 20, all);
        engine.prepare(all, null, new ChatLogFile[]{lost, local});
        // Polls for up to about 5 s until the local file becomes enabled, idling the main looper
        // each round.
        for (int i = 0; i < 100 && !local.enabled; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        engine.release();
        assertTrue(local.enabled);
        // The failed download must disable only its own file.
        assertTrue(!lost.enabled);
    }
}
