/*
 * Drives chat and the online user list through several LiveRooms entered into one StandinRoom,
 * with each test getting a fresh room that is closed afterwards. Subscriptions collect what each
 * user's view models publish, and StandinRoom.await polls until the expected state arrives. The
 * server-side room, stage.room, is read or filled in directly for what only the server sees: chat
 * users, quick replies and reports.
 */
package com.baijiayun.livecore.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Chat and the online list of users in one room on the stand-in live-class server. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndOnlineUsersTest {
    /**
     * Created before and closed after every test, so no user or message carries over between
     * tests.
     */
    private StandinRoom stage;

    @Before
    public void setUp() throws Exception {
        stage = new StandinRoom(3001, "Chat");
    }

    @After
    public void tearDown() throws Exception {
        stage.close();
    }

    /**
     * Subscribes at once and returns the list the messages land in; it must be called before
     * anything is sent so that nothing is missed.
     */
    private static List<IMessageModel> received(ChatVM chat) {
        List<IMessageModel> messages = new CopyOnWriteArrayList<>();
        chat.getObservableOfReceiveMessage().subscribe(messages::add);
        return messages;
    }

    /**
     * Comma-joined user numbers in list order, for example t1,s1,s2.
     */
    private static String numbers(List<IUserModel> users) {
        List<String> numbers = new ArrayList<>();
        for (IUserModel user : users) {
            numbers.add(user.getNumber());
        }
        return String.join(",", numbers);
    }

    @Test
    public void aMessageReachesTheRoomAWhisperOnlyItsTargetAndAWithdrawnMessageLeavesTheList() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom s1 = stage.enter("s1", "Ann", LPConstants.LPUserType.Student);
        LiveRoom s2 = stage.enter("s2", "Bob", LPConstants.LPUserType.Student);
        List<IMessageModel> toTeacher = received(teacher.getChatVM());
        List<IMessageModel> toS1 = received(s1.getChatVM());
        List<IMessageModel> toS2 = received(s2.getChatVM());
        // The chat logs in beside the room's entry: all three are in it before the teacher speaks.
        StandinRoom.await("all in the chat", () -> stage.room.chatUserCount() == 3);

        teacher.getChatVM().sendMessage("hello class");
        // The sender gets its own message back as well, so each of the three lists grows to one.
        StandinRoom.await("the message", () -> toS1.size() == 1 && toS2.size() == 1 && toTeacher.size() == 1);
        // Index 0 in s1's chat view model is the greeting just received.
        IMessageModel message = s1.getChatVM().getMessage(0);
        assertEquals("hello class", message.getContent());
        assertEquals("t1", message.getFrom().getNumber());
        assertEquals(LPConstants.MessageType.Text, message.getMessageType());
        assertFalse(message.isPrivateChat());
        // The room's quick replies; a report of the message reaches the server with its sender.
        stage.room.quickReplies.add("Got it");
        List<List<String>> replies = new CopyOnWriteArrayList<>();
        List<Boolean> reported = new CopyOnWriteArrayList<>();
        s1.getChatVM().getObservableOfChatQuickReplyList().subscribe(replies::add);
        s1.getChatVM().reportMessage(List.of("spam"), message).subscribe(reported::add);
        StandinRoom.await("the replies and the report", () -> !replies.isEmpty() && !reported.isEmpty());
        assertEquals(List.of("Got it"), replies.get(0));
        assertTrue(reported.get(0));
        assertEquals("t1", stage.room.chatReports.get(0).get("sender"));
        assertEquals("spam", stage.room.chatReports.get(0).get("reason"));

        // A whisper reaches its target and comes back to its sender, nobody else.
        s1.getChatVM().sendMessageToUser(teacher.getCurrentUser(), "a question");
        // The teacher's list and s1's list reach two; s2's stays at one, which is checked below.
        StandinRoom.await("the whisper", () -> toTeacher.size() == 2 && toS1.size() == 2);
        IMessageModel whisper = teacher.getChatVM().getMessage(1);
        assertTrue(whisper.isPrivateChat());
        assertEquals("s1", whisper.getFrom().getNumber());
        assertEquals("t1", whisper.getToUser().getNumber());
        // The whispers between two users, asked for later.
        List<LPWhisperListModel> whispers = new CopyOnWriteArrayList<>();
        teacher.getChatVM().getObservableOfWhisperList().subscribe(whispers::add);
        teacher.getChatVM().requestWhisperList("s1", 0);
        StandinRoom.await("the whisper list", () -> !whispers.isEmpty());
        assertEquals("a question", whispers.get(0).messageList.get(0).getContent());
        s2.getChatVM().sendImageMessage("http://127.0.0.1/a.png", 4, 3);
        // A count of two for s2, the greeting and its own image, shows the whisper never reached
        // it.
        StandinRoom.await("the image", () -> toS1.size() == 3 && toS2.size() == 2 && toTeacher.size() == 3);
        assertEquals(LPConstants.MessageType.Image, toS1.get(2).getMessageType());
        assertEquals("http://127.0.0.1/a.png", toS1.get(2).getUrl());

        // The teacher pins the first message for everyone.
        List<List<IMessageModel>> pins = new CopyOnWriteArrayList<>();
        s2.getChatVM().getObservableOfMsgStickyList().subscribe(pins::add);
        // The await looks only at the latest pin list, as earlier emissions may be empty.
        teacher.getChatVM().requestMsgStickyList(List.of(message));
        StandinRoom.await("the pin", () -> !pins.isEmpty() && !pins.get(pins.size() - 1).isEmpty());
        assertEquals("hello class", pins.get(pins.size() - 1).get(0).getContent());

        // The teacher withdraws it: it leaves the others' lists and the pin.
        List<List<IMessageModel>> changes = new CopyOnWriteArrayList<>();
        s2.getChatVM().getObservableOfNotifyDataChange().subscribe(changes::add);
        // The withdrawal names the message by its id and the withdrawing user by theirs.
        teacher.getChatVM().requestMsgRevoke(message.getId(), teacher.getCurrentUser().getUserId());
        StandinRoom.await("the withdrawal", () -> !changes.isEmpty());
        assertTrue(pins.get(pins.size() - 1).isEmpty());
        // Only s2's image remains in its list; the greeting is gone, and the latest pin list is
        // empty.
        assertEquals(1, s2.getChatVM().getMessageCount());
        assertEquals(LPConstants.MessageType.Image, s2.getChatVM().getMessage(0).getMessageType());
    }

    @Test
    public void theOnlineListFillsAsUsersComeAndEmptiesAsTheyLeave() {
        LiveRoom me = stage.enter("s1", "Ann", LPConstants.LPUserType.Student);
        OnlineUserVM users = me.getOnlineUserVM();
        // Waiting for one's own listing before subscribing keeps that first count out of counts,
        // so it holds only the changes that follow.
        StandinRoom.await("myself listed", () -> users.getUserCount() == 1);
        List<Integer> counts = new CopyOnWriteArrayList<>();
        users.getObservableOfOnLineUserCount().subscribe(counts::add);

        LiveRoom s2 = stage.enter("s2", "Bob", LPConstants.LPUserType.Student);
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        // Both arrivals must be listed before the order is checked.
        StandinRoom.await("the others listed", () -> users.getUserCount() == 3);
        // The teacher comes first, then oneself, then the other students.
        assertEquals("t1,s1,s2", numbers(users.getOnlineUserList()));
        assertEquals("t1", me.getTeacherUser().getNumber());
        assertEquals("s2", users.getUserByNumber("s2").getNumber());
        StandinRoom.await("the count", () -> users.getAllCount() == 3);

        List<IUserModel> left = new CopyOnWriteArrayList<>();
        users.getObservableOfUserOut().subscribe(left::add);
        s2.quitRoom();
        teacher.quitRoom();
        // Two departures are reported through the user-out stream.
        StandinRoom.await("the others gone", () -> users.getUserCount() == 1 && left.size() == 2);
        assertEquals("s1", numbers(users.getOnlineUserList()));
        // With the teacher gone, the room has no teacher user.
        assertNull(me.getTeacherUser());
        assertNull(users.getUserById(s2.getCurrentUser().getUserId()));
        StandinRoom.await("the count", () -> users.getAllCount() == 1);
        // One count per change: 2 and 3 as s2 and the teacher arrive, then 2 and 1 as they leave.
        assertEquals(List.of(2, 3, 2, 1), counts);
    }

    @Test
    public void aSeatGivenByTheTeacherIsSeenByAllAndByThoseWhoComeLater() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom s1 = stage.enter("s1", "Ann", LPConstants.LPUserType.Student);
        List<String> seated = new CopyOnWriteArrayList<>();
        s1.getOnlineUserVM().getPublishSubjectOfActiveUserAdd().subscribe(m -> seated.add(m.getUser().getNumber()));
        // The teacher gives s1 a seat; the await checks that both sides see s1 as active.
        teacher.getOnlineUserVM().requestAddActiveUser(s1.getCurrentUser());
        StandinRoom.await("the seat", () -> s1.getOnlineUserVM().isActiveUser(s1.getCurrentUser())
                && teacher.getOnlineUserVM().isActiveUser(s1.getCurrentUser()));
        // The seat event reaches s1 once.
        assertEquals(List.of("s1"), seated);

        // Who comes later is told who sits; one who leaves frees the seat.
        LiveRoom s2 = stage.enter("s2", "Bob", LPConstants.LPUserType.Student);
        // s2 never saw the seat being given, yet its active list holds s1.
        StandinRoom.await("the seats at the late user", () -> s2.getOnlineUserVM().getActiveUserList().size() == 1);
        assertEquals("s1", s2.getOnlineUserVM().getActiveUserList().get(0).getNumber());
        StandinRoom.await("s2 listed", () -> s2.getOnlineUserVM().getUserCount() == 3);
        // Users without a seat, in list order: the teacher first, then s2 itself.
        assertEquals("t1,s2", numbers(s2.getOnlineUserVM().getUnActiveUserList()));
        s1.quitRoom();
        // s1 leaving the room frees its seat, seen here at s2.
        StandinRoom.await("the seat freed", () -> s2.getOnlineUserVM().getActiveUserList().isEmpty());
    }
}
