/*
 * Tests ChatViewModel's listing and permission rules with users in a StandinRoom; each view model
 * sits on its own RouterViewModel for one user's LiveRoom and is subscribed. Messages arrive
 * asynchronously, so every send is followed by a wait on the count before anything is read. The
 * tests cover the teacher-only filter, a private chat's whisper list, the recall status each role
 * gets, and an image send that must keep its private-chat target after the router's private-chat
 * user is cleared.
 */
package com.baijiayun.liveuibase.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The chat panel's rules: which messages each mode lists, and who may recall or delete what. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewModelTest {

    /**
     * The model is subscribed before it is returned, so sends made after this call are counted.
     */
    private static ChatViewModel chatOf(LiveRoom room) {
        RouterViewModel router = new RouterViewModel();
        router.setLiveRoom(room);
        ChatViewModel chat = new ChatViewModel(router);
        chat.subscribe();
        return chat;
    }

    private static List<String> listed(ChatViewModel chat) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < chat.getCount(); i++) {
            contents.add(chat.getMessage(i).getContent());
        }
        return contents;
    }

    /**
     * Returns the first message whose content matches; the contents in each test are unique.
     */
    private static IMessageModel byContent(ChatViewModel chat, String content) {
        for (int i = 0; i < chat.getCount(); i++) {
            if (content.equals(chat.getMessage(i).getContent())) {
                return chat.getMessage(i);
            }
        }
        // Fails the test with the missing content instead of returning null.
        throw new AssertionError(content + " not listed");
    }

    @Test
    public void theFilterListsTheTeachersMessagesAndAPrivateChatOnlyItsWhispers() throws Exception {
        try (StandinRoom stage = new StandinRoom(9620L, "Chat rules")) {
            // Whispers are allowed through a partner setting that is set before anyone enters, so
            // every user's room sees it.
            stage.room.partnerSettings.addProperty("live_can_whisper", 1);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom alice = stage.enter("s1", "Alice", LPConstants.LPUserType.Student);
            LiveRoom bob = stage.enter("s2", "Bob", LPConstants.LPUserType.Student);
            ChatViewModel chat = chatOf(alice);
            alice.getChatVM().sendMessage("from Alice");
            // Each send is awaited before the next, so the list order is fixed; the counts 1 to 4
            // include the two whispers addressed to Alice.
            StandinRoom.await("Alice's message", () -> chat.getCount() == 1);
            teacher.getChatVM().sendMessage("from the teacher");
            StandinRoom.await("the teacher's message", () -> chat.getCount() == 2);
            teacher.getChatVM().sendMessageToUser(alice.getCurrentUser(), "teacher to Alice");
            StandinRoom.await("the teacher's whisper", () -> chat.getCount() == 3);
            bob.getChatVM().sendMessageToUser(alice.getCurrentUser(), "Bob to Alice");
            StandinRoom.await("Bob's whisper", () -> chat.getCount() == 4);

            // With the filter on, only the teacher's public message and the teacher's whisper
            // remain; Alice's own message and Bob's whisper are hidden. The filter is turned off
            // again afterwards.
            chat.setFilterMessage(true);
            assertEquals(List.of("from the teacher", "teacher to Alice"), listed(chat));
            chat.setFilterMessage(false);

            // A separate router keeps the private-chat user set here from changing the first
            // model.
            RouterViewModel router = new RouterViewModel();
            router.setLiveRoom(alice);
            ChatViewModel whispers = new ChatViewModel(router);
            whispers.subscribe();
            // The private-chat user is set before loadFirstWhisperList, which then lists only the
            // whispers between Alice and the teacher, so Bob's whisper to Alice is left out.
            router.getPrivateChatUser().setValue(teacher.getCurrentUser());
            whispers.loadFirstWhisperList();
            StandinRoom.await("the whispers with the teacher", () -> whispers.getCount() == 1);
            assertEquals(List.of("teacher to Alice"), listed(whispers));
            alice.getChatVM().sendMessageToUser(teacher.getCurrentUser(), "Alice to teacher");
            // Alice's reply is appended after the teacher's whisper, keeping arrival order.
            StandinRoom.await("the answer listed", () -> whispers.getCount() == 2);
            assertEquals(List.of("teacher to Alice", "Alice to teacher"), listed(whispers));
        }
    }

    @Test
    public void ownMessagesAreRecalledAndStaffDeleteOthersButAnAssistantNotTheTeachers() throws Exception {
        try (StandinRoom stage = new StandinRoom(9630L, "Recall rules")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom assistant = stage.enter("a1", "Assistant", LPConstants.LPUserType.Assistant);
            LiveRoom alice = stage.enter("s1", "Alice", LPConstants.LPUserType.Student);
            ChatViewModel teacherChat = chatOf(teacher);
            ChatViewModel assistantChat = chatOf(assistant);
            ChatViewModel aliceChat = chatOf(alice);
            alice.getChatVM().sendMessage("student");
            // All three models must hold the message before any status is read.
            StandinRoom.await("the student's message everywhere", () -> teacherChat.getCount() == 1 && assistantChat.getCount() == 1 && aliceChat.getCount() == 1);
            teacher.getChatVM().sendMessage("teacher");
            StandinRoom.await("the teacher's message everywhere", () -> teacherChat.getCount() == 2 && assistantChat.getCount() == 2 && aliceChat.getCount() == 2);

            // The assertions pin these statuses: 1 for Alice on her own message, 0 for her on the
            // teacher's, 2 for the teacher and for the assistant on the student's message, and 0
            // for the assistant on the teacher's.
            assertEquals(1, aliceChat.getRecallStatus(byContent(aliceChat, "student")));
            assertEquals(0, aliceChat.getRecallStatus(byContent(aliceChat, "teacher")));
            assertEquals(2, teacherChat.getRecallStatus(byContent(teacherChat, "student")));
            assertEquals(2, assistantChat.getRecallStatus(byContent(assistantChat, "student")));
            assertEquals(0, assistantChat.getRecallStatus(byContent(assistantChat, "teacher")));

            // The assistant holds status 2 on the student's message, and calling reCallMessage
            // removes it for everyone, leaving only the teacher's message.
            assistantChat.reCallMessage(byContent(assistantChat, "student"));
            StandinRoom.await("deleted for everyone", () -> aliceChat.getCount() == 1 && teacherChat.getCount() == 1);
            assertEquals(List.of("teacher"), listed(aliceChat));
        }
    }

    @Test
    public void aPicturePickedInAPrivateChatGoesToThatUserThoughThePrivateChatIsLeftBeforeItIsUp() throws Exception {
        try (StandinRoom stage = new StandinRoom(9640L, "Private picture")) {
            stage.room.partnerSettings.addProperty("live_can_whisper", 1);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom alice = stage.enter("s1", "Alice", LPConstants.LPUserType.Student);
            ChatViewModel teacherChat = chatOf(teacher);
            RouterViewModel router = new RouterViewModel();
            router.setLiveRoom(alice);
            ChatViewModel chat = new ChatViewModel(router);
            chat.subscribe();
            router.getPrivateChatUser().setValue(teacher.getCurrentUser());
            // The file is only three bytes, and the view model is given just its path.
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "private.png");
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            chat.sendImageMessage(picture.getPath());
            // The private chat is left before the picture arrives, yet the teacher must receive it
            // as private, so the target has to be fixed when sendImageMessage is called.
            router.getPrivateChatUser().setValue(null);
            StandinRoom.await("the picture at the teacher", () -> teacherChat.getCount() == 1);
            assertTrue(teacherChat.getMessage(0).isPrivateChat());
        }
    }
}
