/*
 * Plays a whole class from the teacher's room object and a user's room object, logging each step
 * and what the other side received. watch subscribes to a room's chat, notice, class start, class
 * end and chat-ban streams, and each wait polls those records until the expected entries appear.
 * Signed users enter through StandinRoom; the join-code and URL entries go through
 * LiveSDK.enterRoom with a Launch callback. The stage's room settings change between steps to
 * refuse later entries or to route them over KCP.
 */
package com.baijiayun.livecore;

import static com.baijiayun.livecore.StandinRoom.await;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LiveServer;

/**
 * README example of the live-class core on the stand-in live-class server (no screen: the core has
 * none). A teacher enters room -Droom (default 1001) by sign and a user (-Duser=number:name, default
 * s1:Student) by join code, both through LiveSDK.enterRoom; the user sends -Dmessage, an emoji and an
 * image, the teacher whispers back, changes the notice, starts the class, sees a third user come by
 * URL and leave, forbids the user to chat and ends the class; a full room and an expired class refuse
 * a user; the server drops every socket and the user reconnects; both quit. Each step and what
 * reached the other side is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomExample {
    private static void log(String line) {
        System.out.println("[live] " + line);
    }

    /**
     * Text messages read like "message from Student: Text Hello". Other types show the URL instead
     * of the content, and whispers start with "whisper from".
     */
    private static List<String> watch(LiveRoom room) {
        List<String> seen = new CopyOnWriteArrayList<>();
        room.getChatVM().getObservableOfReceiveMessage().subscribe((IMessageModel m) -> seen.add(
                (m.isPrivateChat() ? "whisper from " : "message from ") + m.getFrom().getName() + ": "
                        + m.getMessageType() + " " + (m.getMessageType() == LPConstants.MessageType.Text ? m.getContent() : m.getUrl())));
        room.getObservableOfAnnouncementChange().subscribe(m -> seen.add("notice: " + m.getContent()));
        room.getObservableOfClassStart().subscribe(m -> seen.add("class started"));
        room.getObservableOfClassEnd().subscribe(m -> seen.add("class ended"));
        room.getChatVM().getObservableOfIsSelfChatForbid().subscribe(m -> seen.add("chat forbidden: " + m));
        return seen;
    }

    /**
     * Joins the names with ", " in list order; an empty list gives an empty string.
     */
    private static String names(List<IUserModel> users) {
        StringBuilder names = new StringBuilder();
        for (IUserModel user : users) {
            names.append(names.length() == 0 ? "" : ", ").append(user.getName());
        }
        return names.toString();
    }

    @Test
    public void run() throws Exception {
        long roomId = Long.parseLong(System.getProperty("room", "1001"));
        // Splits at the first colon only. "s1:Student" gives number s1 and name Student, while
        // "s7" alone serves as both number and name.
        String[] who = System.getProperty("user", "s1:Student").split(":", 2);
        String name = who.length > 1 ? who[1] : who[0];
        String text = System.getProperty("message", "Hello from the example");
        try (StandinRoom stage = new StandinRoom(roomId, "Example class")) {
            // The partner's emoji set, as the enter answer carries it.
            stage.room.partnerSettings.add("custom_expression", com.google.gson.JsonParser.parseString(
                    "[{\"name\":\"smile\",\"key\":\"e1\",\"url\":\"http://127.0.0.1/e1.png\"}]"));
            log("stand-in live-class server on " + stage.server.host() + ", room " + roomId);

            // Entering: the teacher by sign, the user by join code.
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            log("Teacher entered by sign: room \"" + teacher.getRoomInfo().title + "\", partner config " + (teacher.getPartnerConfig() != null ? "received" : "missing")
                    + ", current user " + teacher.getCurrentUser().getName() + ", teacher " + teacher.getTeacherUser().getName());
            // The join code must be on the server before enterRoom uses it. It is built from the
            // user's number, for example JC-s1.
            stage.server.addJoinCode("JC-" + who[0], roomId, who[0], name, LiveServer.ROLE_STUDENT);
            LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
            code.joinCode = "JC-" + who[0];
            code.userName = name;
            StandinRoom.Launch byCode = new StandinRoom.Launch();
            // The Launch collects the steps and the room, and await blocks until the entry ends.
            LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), code, byCode);
            LiveRoom student = byCode.await("entry by join code").room;
            log(name + " entered by join code after steps " + byCode.steps + ": room " + student.getRoomInfo().roomId
                    + ", current user " + student.getCurrentUser().getNumber() + " (" + student.getCurrentUser().getType() + ")");
            // Watching starts only after both users have entered, so the entries themselves are
            // not recorded.
            List<String> teacherSaw = watch(teacher);
            List<String> studentSaw = watch(student);

            // Online users follow who enters and leaves; a third user comes by URL.
            List<Integer> counts = new CopyOnWriteArrayList<>();
            teacher.getOnlineUserVM().getObservableOfOnLineUserCount().subscribe(counts::add);
            StandinRoom.Launch byUrl = new StandinRoom.Launch();
            // The URL passes room, number, name, role and sign as query parameters for the third
            // user, s2.
            LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), "http://" + stage.server.host() + "/enter?room_id=" + roomId
                    + "&user_number=s2&user_name=Visitor&user_role=0&sign=sign-s2", byUrl);
            LiveRoom visitor = byUrl.await("entry by URL").room;
            // Three are online: the teacher, the user and the visitor. After the visitor quits,
            // the list is polled down to two.
            await("three online", () -> teacher.getOnlineUserVM().getOnlineUserList().size() == 3);
            log("Teacher sees online: " + names(teacher.getOnlineUserVM().getOnlineUserList()));
            visitor.quitRoom();
            await("two online", () -> teacher.getOnlineUserVM().getOnlineUserList().size() == 2);
            log("Visitor quit; Teacher sees online: " + names(teacher.getOnlineUserVM().getOnlineUserList()) + ", counts told " + counts);

            // Chat, a whisper, an emoji and an image; the notice; class start.
            student.getChatVM().sendMessage(text);
            // smile is the name in the emoji set added to the partner settings above.
            student.getChatVM().sendEmojiMessage("smile");
            student.getChatVM().sendImageMessage("http://127.0.0.1/picture.png", 64, 48);
            teacher.getChatVM().sendMessageToUser(student.getCurrentUser(), "Welcome, " + name);
            teacher.changeRoomAnnouncement("Homework: page 12", "");
            teacher.requestClassStart();
            // These arrive in no fixed order. The wait needs at least three entries on the
            // teacher's side, plus the class start, a whisper and a notice on the user's side.
            await("chat, notice and class start", () -> teacherSaw.size() >= 3 && studentSaw.contains("class started")
                    && studentSaw.stream().anyMatch(s -> s.startsWith("whisper")) && studentSaw.stream().anyMatch(s -> s.startsWith("notice")));
            teacherSaw.forEach(line -> log("Teacher saw " + line));
            studentSaw.forEach(line -> log(name + " saw " + line));

            // Forbidding chat and ending the class.
            int before = teacherSaw.size();
            // The teacher's records up to this point are skipped by before, so the check below
            // only sees what came after the ban.
            teacher.getChatVM().forbidChat(student.getCurrentUser(), 600);
            await("forbid", () -> studentSaw.contains("chat forbidden: true"));
            teacher.requestClassEnd();
            teacher.getChatVM().sendMessage("class is over");
            // Each teacher message is awaited, so the class end and the user's attempt have gone
            // through before the result is logged.
            await("teacher's message", () -> studentSaw.stream().anyMatch(s -> s.contains("class is over")));
            student.getChatVM().sendMessage("can anyone hear me?");
            teacher.getChatVM().sendMessage("bye");
            await("teacher's last message", () -> studentSaw.stream().anyMatch(s -> s.contains("bye")));
            log(name + ": forbidden to chat, " + (teacherSaw.stream().skip(before).anyMatch(s -> s.contains("hear me"))
                    ? "message got through" : "message not delivered") + "; told the class ended: " + studentSaw.contains("class ended")
                    + " (class started: " + student.isClassStarted() + ")");

            // Refused entries: a full room, an expired class.
            stage.room.maxUsers = 2;
            // The teacher and the user are online, so a limit of 2 refuses a third user. The limit
            // is raised again afterwards.
            StandinRoom.Launch full = stage.launch("s3", "Late", LPConstants.LPUserType.Student).await("refusal");
            log("Late user in a full room: error " + full.error.getCode() + " " + full.error.getMessage());
            stage.room.maxUsers = 100;
            // The room is marked expired only for this refusal and cleared right after it.
            stage.room.expired = true;
            StandinRoom.Launch expired = stage.launch("s4", "Later", LPConstants.LPUserType.Student).await("refusal");
            log("User of an expired class: error " + expired.error.getCode() + " " + expired.error.getMessage());
            stage.room.expired = false;

            // The server drops every socket: the user is told and reconnects.
            List<LPError> errors = new CopyOnWriteArrayList<>();
            // The listener goes on before the drop so the error is caught. The reconnect then
            // reuses the same room object.
            student.setOnLiveRoomListener(errors::add);
            stage.server.dropConnections();
            await("error", () -> !errors.isEmpty());
            log(name + " was told: error " + errors.get(0).getCode() + " " + errors.get(0).getMessage());
            StandinRoom.Launch again = new StandinRoom.Launch();
            student.reconnect(again);
            again.await("reconnect");
            log(name + " reconnected: " + (again.error == null ? "ok" : "error " + again.error));

            // The room set to signal over KCP: a user entering now joins the room server over KCP.
            stage.room.partnerSettings.addProperty("switch_sigtran", "kcp");
            // The setting changes only now, so only this user uses KCP while the earlier user
            // keeps its link, as the log shows.
            LiveRoom kcpUser = stage.enter("s5", "Over KCP", LPConstants.LPUserType.Student);
            List<String> castsSeen = new CopyOnWriteArrayList<>();
            // Subscribed before the broadcast is sent, so it cannot be missed.
            student.getObservableOfBroadcast().subscribe(b -> castsSeen.add(b.key));
            kcpUser.sendBroadcast("hello_over_kcp", java.util.Collections.singletonMap("text", "hi"), false);
            await("the broadcast over KCP", () -> castsSeen.contains("hello_over_kcp"));
            log("Over KCP entered, room server link " + kcpUser.getRoomServerConnectType() + " (" + name + "'s: "
                    + student.getRoomServerConnectType() + "); " + name + " saw its broadcast " + castsSeen);
            kcpUser.quitRoom();

            // The KCP user has already left; the user and then the teacher quit last.
            student.quitRoom();
            teacher.quitRoom();
            log("both users quit the room");
        }
    }
}
