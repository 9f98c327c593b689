/*
 * Feeds hand-built chat, notice, document-page and shape messages into the selectors, the index
 * helpers and the paged chat reader, then checks which messages each time window returns. Chat,
 * notices and pages are keyed by whole seconds and read through half-open windows [start, end).
 * Shapes carry millisecond offsets and are searched through MessageIndex. The last test writes two
 * JSON pages into a temporary folder and lets ChatLogReader step through them second by second, so
 * page switching happens inside getMessages.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;

import com.baijiayun.videoplayer.ChatLogFile;
import com.baijiayun.videoplayer.ChatLogReader;
import com.baijiayun.videoplayer.DocSignal;
import com.baijiayun.videoplayer.DocSignalSelector;
import com.baijiayun.videoplayer.MessageIndex;
import com.baijiayun.videoplayer.NoticeChangeSelector;
import com.baijiayun.videoplayer.MessageSendSelector;
import com.baijiayun.videoplayer.ShapeMessageBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Message slicing by play time: seconds for chat, milliseconds for shapes; roles and groups. */
public class SignalSliceTest {
    /**
     * Gives each test a fresh directory that JUnit deletes afterwards; only the paged chat test
     * writes into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the smallest payload the selectors read here: from.type as the sender's role and
     * from.group as its group.
     */
    private static JsonObject chat(int role, int group) {
        return JsonParser.parseString("{\"from\":{\"type\":" + role + ",\"group\":" + group + "}}").getAsJsonObject();
    }

    @Test
    public void chatIsSlicedBySecondsWithRoleAndGroupFilters() {
        MessageSendSelector selector = new MessageSendSelector();
        // Five messages at seconds 1, 2, 2, 5 and 9. The one at 9 (i == 4) has role 1 and the one
        // at 5 (i == 3) is in group 2; all others are role 0, group 0.
        int[] at = {1, 2, 2, 5, 9};
        for (int i = 0; i < at.length; i++) selector.doSelector("message_send", at[i], chat(i == 4 ? 1 : 0, i == 3 ? 2 : 0));
        // The window [0, 3) holds the messages at seconds 1, 2 and 2, so three; second 5 falls
        // outside.
        assertEquals(3, selector.sliceMessages(0, 3, 10, true).size());   // [0, 3)
        assertEquals(1, selector.sliceMessages(3, 6, 10, false).size());  // [3, 6)
        // [0, 6) holds four messages (seconds 1, 2, 2, 5), but the limit of 2 trims the result to
        // two.
        assertEquals(2, selector.sliceMessages(0, 6, 2, true).size());    // at most 2, the latest
        MessageSendSelector teachers = new MessageSendSelector();
        // With the role filter on, only the role-1 message at second 9 gets through, hence the
        // count of 1 below.
        teachers.setRoleFilter(true);
        MessageSendSelector group1 = new MessageSendSelector();
        // Group 1 keeps every group-0 message and drops only the group-2 one at second 5, which
        // leaves four.
        group1.setGroupId(1);
        for (int i = 0; i < at.length; i++) {
            teachers.doSelector("message_send", at[i], chat(i == 4 ? 1 : 0, i == 3 ? 2 : 0));
            group1.doSelector("message_send", at[i], chat(i == 4 ? 1 : 0, i == 3 ? 2 : 0));
        }
        assertEquals(1, teachers.sliceMessages(0, 10, 10, true).size());
        assertEquals(4, group1.sliceMessages(0, 10, 10, true).size());
    }

    @Test
    public void shapesUseMillisecondOffsetsAndRememberedIndexes() {
        List<ShapeMessageBase> shapes = new ArrayList<>();
        int[] ms = {100, 1500, 1500, 2100, 4000};
        // The second offset is m / 1000 (1500 gives 1), and the millisecond offset is m itself,
        // which is what getOffset returns.
        for (int m : ms) shapes.add(new ShapeMessageBase(new JsonObject(), m / 1000, "shape_add", m));
        assertEquals(1500, shapes.get(1).getOffset());
        // With false, the search finds the first index whose offset is 1500, which is 1. With
        // true, it skips past equal offsets to the first later one: index 3 at 2100.
        assertEquals(1, MessageIndex.findIndex(shapes, 1500, false));
        assertEquals(3, MessageIndex.findIndex(shapes, 1500, true));
        // Starting from the remembered index 1, the forward search reaches 2100 at index 3.
        assertEquals(3, MessageIndex.findIndexFrom(shapes, 1, 2100, false));
        // Index 5 is past the last element and 1000 lies before it, so the search walks back to
        // index 1, the first offset not below 1000.
        assertEquals(1, MessageIndex.findIndexFrom(shapes, 5, 1000, false)); // a seek back searches backwards
        // The half-open index range 1 to 3 yields elements 1 and 2.
        assertEquals(2, MessageIndex.sliceRange(shapes, 1, 3).size());
    }

    /** The server slices [p, p + 1) at each second p: what is at exactly p shows then, not a second early. */
    @Test
    public void messagesAtAnExactSecondShowThenNotEarly() {
        MessageSendSelector chat = new MessageSendSelector();
        NoticeChangeSelector notices = new NoticeChangeSelector();
        DocSignalSelector docs = new DocSignalSelector();
        for (int t : new int[]{1, 3}) chat.doSelector("message_send", t, chat(0, 0));
        notices.doSelector("notice_change", 3, new JsonObject());
        docs.doSelector("page_change", 0, JsonParser.parseString("{\"doc_id\":\"7\",\"page\":0}").getAsJsonObject());
        // Document 7 shows page 0 from second 0 and page 1 from second 3.
        docs.doSelector("page_change", 3, JsonParser.parseString("{\"doc_id\":\"7\",\"page\":1}").getAsJsonObject());
        StringBuilder shown = new StringBuilder();
        for (int p = 0; p <= 4; p++) {
            // Each entry is p, then the chat count in [p, p + 1), then the notice count, then the
            // page in force at p.
            shown.append(p).append(':').append(chat.sliceMessages(p, p + 1, 50, false).size())
                    .append(notices.slice(p, p + 1, false).size())
                    .append(((DocSignal) docs.getPageChangeSignalAt(p)).getPage()).append(' ');
        }
        // At second 3 all three change together. At 4 the chat count is 0 again, but the notice
        // from second 3 is still counted and page 1 stays, so slice reports the notice in effect
        // and not only those inside the window.
        assertEquals("0:000 1:100 2:000 3:111 4:011 ", shown.toString());
    }

    /** Chat in pages chat_0, chat_1 split by time: stepping [p, p + 1) loads each page in turn, every message once, on time. */
    @Test
    public void chatPagesAreLoadedByPlayTime() throws Exception {
        ChatLogFile[] pages = new ChatLogFile[2];
        int[][] at = {{1, 3}, {5, 6}};
        for (int i = 0; i < 2; i++) {
            File f = folder.newFile("chat_" + i + ".json");
            Files.write(f.toPath(), ("[{\"message_type\":\"message_send\",\"offset_timestamp\":" + at[i][0] + ",\"from\":{\"type\":0,\"group\":0}},"
                    + "{\"message_type\":\"message_send\",\"offset_timestamp\":" + at[i][1] + ",\"from\":{\"type\":0,\"group\":0}}]").getBytes());
            // Both offsets start at Integer.MIN_VALUE, and loadOffsets replaces them with the
            // first and last offsets found in the file; the page is then enabled for the reader.
            pages[i] = new ChatLogFile(Integer.MIN_VALUE, Integer.MIN_VALUE, f);
            pages[i].loadOffsets();
            pages[i].setEnabled(true);
        }
        // chat_1 starts at 5 and chat_0 ends at 3, so second 4 falls between the pages.
        assertEquals(5, pages[1].startOffset);
        assertEquals(3, pages[0].endOffset);
        ChatLogReader reader = new ChatLogReader(pages);
        StringBuilder shown = new StringBuilder();
        for (int p = 0; p <= 7; p++) {
            // currentIndex shows which page the reader had open when each message came out.
            for (ShapeMessageBase m : reader.getMessages(p, p + 1)) shown.append(p).append(':').append(m.getOffset()).append(" page").append(reader.currentIndex).append(' ');
        }
        // Nothing appears at seconds 0, 2, 4 or 7, the reader is on page 1 by second 5, and no
        // message repeats.
        assertEquals("1:1 page0 3:3 page0 5:5 page1 6:6 page1 ", shown.toString());
    }
}
