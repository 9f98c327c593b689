/*
 * Reads a hand-written all.json with SignalFile and checks its flags, its collected message types
 * and the time slices it returns. It also checks that a closed file can be opened again. The first
 * test covers eight messages, including broadcasts with different keys and a last entry with an
 * unknown type and no offset, and reads two slices of play time. The second test opens, closes and
 * reopens a one-message file.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.videoplayer.ShapeMessageBase;
import com.baijiayun.videoplayer.SignalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A signal file (all.json) read into the selectors: each message goes to the first selector that takes it. */
@RunWith(RobolectricTestRunner.class)
public class SignalFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void messagesGoToTheirSelectorsInOrder() throws Exception {
        File all = folder.newFile("all.json");
        // Only the page change carries offset_timestamp_ms, and the test expects
        // hasOffsetTimestampMs to report it. The last entry has an unknown type and no offset.
        Files.write(all.toPath(), ("["
                + "{\"message_type\":\"doc_add\",\"offset_timestamp\":0,\"doc\":{\"id\":\"7\",\"name\":\"Slides\"}},"
                + "{\"message_type\":\"presenter_change\",\"offset_timestamp\":2,\"presenter_id\":\"t1\"},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":3,\"offset_timestamp_ms\":3200,\"doc_id\":\"7\",\"page\":1},"
                + "{\"message_type\":\"notice_change\",\"offset_timestamp\":5,\"content\":\"Quiz at 10\"},"
                + "{\"message_type\":\"broadcast_receive\",\"offset_timestamp\":6,\"key\":\"play_cloud_video\",\"value\":{\"fid\":\"f1\",\"status\":1}},"
                + "{\"message_type\":\"broadcast_receive\",\"offset_timestamp\":7,\"key\":\"play_cloud_video\",\"value\":{\"fid\":\"f1\",\"status\":0}},"
                + "{\"message_type\":\"broadcast_receive\",\"offset_timestamp\":8,\"key\":\"doc_view_update\",\"value\":{\"action\":\"zoom\",\"doc_id\":\"7\"}},"
                + "{\"message_type\":\"unknown_kind\"}"
                + "]").getBytes(StandardCharsets.UTF_8));
        SignalFile file = new SignalFile(all, null, false);
        file.open();
        assertTrue(file.isOpen());
        assertTrue(file.hasOffsetTimestampMs());
        // The fid f1 appears once, even though two play_cloud_video broadcasts carry it.
        assertEquals("[f1]", file.getMessageTypes().toString());
        List<String> types = new ArrayList<>();
        // A slice from 0 to 10 s takes in both the presenter change at 2 s and the doc_view_update
        // broadcast at 8 s.
        for (ShapeMessageBase m : file.getAllSignalsSlice(0, 10, true)) types.add(m.messageType + "@" + m.getOffset());
        assertTrue(types.toString(), types.contains("presenter_change@2"));
        assertTrue(types.toString(), types.contains("broadcast_receive@8"));
        List<String> early = new ArrayList<>();
        // A slice from 0 to 4 s holds the presenter change at 2 s but not the notice at 5 s.
        for (ShapeMessageBase m : file.getAllSignalsSlice(0, 4, true)) early.add(m.messageType);
        assertTrue(early.toString(), early.contains("presenter_change") && !early.contains("notice_change"));
        file.close();
    }

    @Test
    public void aClosedFileCanBeOpenedAgain() throws Exception {
        File all = folder.newFile("all.json");
        Files.write(all.toPath(), "[{\"message_type\":\"notice_change\",\"offset_timestamp\":5,\"content\":\"Quiz at 10\"}]".getBytes(StandardCharsets.UTF_8));
        // Built the same way as in the first test, with null and false.
        SignalFile file = new SignalFile(all, null, false);
        file.open();
        file.close();
        // close clears the open flag, and open then works again on the same instance.
        assertFalse(file.isOpen());
        file.open();
        assertTrue(file.isOpen());
        file.close();
    }
}
