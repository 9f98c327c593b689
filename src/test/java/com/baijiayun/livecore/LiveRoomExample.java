package com.baijiayun.livecore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.RoomServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.LiveServer;

/**
 * README example of the live-class core on the stand-in live-class server (no screen: the core has
 * none). A user (-Duser=number:name, default s1:Student) and a teacher enter room -Droom (default
 * 1001) through the master, room and chat servers as the core's launch steps do; the user sends
 * -Dmessage, the teacher whispers back, changes the notice, starts the class, lists who is online,
 * forbids the user to chat and ends the class; each step and what reached the other side is
 * printed. (LiveSDK.enterRoom joins this path once LiveRoomImpl is in the build.)
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomExample {
    private LiveServer server;

    private static void log(String line) {
        System.out.println("[live] " + line);
    }

    private static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One user in the room: the servers the launch steps connect, and what they received. */
    private final class Member implements LPSDKContext {
        final LPUserModel user = new LPUserModel();
        RoomServerImpl room;
        ChatServerImpl chat;
        final List<String> seen = new CopyOnWriteArrayList<>();

        Member(String number, String name, LPConstants.LPUserType type) {
            user.number = number;
            user.name = name;
            user.type = type;
            user.endType = LPConstants.LPEndType.Android;
        }

        void enter(long roomId) {
            List<LPLoginModel> info = new CopyOnWriteArrayList<>();
            MasterServer master = new MasterServer(server.host() + "/master", null);
            master.getServerInfo().subscribe(info::add);
            master.connect();
            master.requestServerInfo(String.valueOf(roomId), null, 0, 0, 0, 0, 0, 1, null, "standin", user);
            await("master server answer", () -> !info.isEmpty());
            user.userId = String.valueOf(info.get(0).userId);
            log(user.name + ": master server gave id " + user.userId + ", room server " + info.get(0).roomServer.url
                    + ", chat server " + info.get(0).chatServer.url);

            List<LPResRoomLoginModel> logins = new CopyOnWriteArrayList<>();
            room = new RoomServerImpl(this, false);
            room.setAddress(info.get(0).roomServer);
            room.getRoomLoginResponse().subscribe(logins::add);
            room.getObservableOfUserIn().subscribe(m -> seen.add("user in: " + m.getUser().getName()));
            room.getObservableOfUserCountChange().subscribe(m -> seen.add("users online: " + m.userCount));
            room.getObservableOfNoticeChange().subscribe(m -> seen.add("notice: " + m.getContent()));
            room.getObservableOfClassStart().subscribe(m -> seen.add("class started"));
            room.getObservableOfClassEnd().subscribe(m -> seen.add("class ended"));
            room.getObservableOfUserOut().subscribe(m -> seen.add("user out: " + m.userId));
            room.connect();
            room.sendRoomLoginSignal("room " + roomId, LPConstants.LPSpeakState.Free, user, String.valueOf(roomId),
                    0, 0, "standin", true, false);
            await("room login", () -> !logins.isEmpty());
            log(user.name + ": room login code " + logins.get(0).code + ", " + logins.get(0).userCount + " online");

            List<Object> chatLogins = new CopyOnWriteArrayList<>();
            chat = new ChatServerImpl(this);
            chat.setAddress(info.get(0).chatServer);
            chat.getLoginResponse().subscribe(chatLogins::add);
            chat.getObservableOfReceiveMessage().subscribe((LPMessageModel m) ->
                    seen.add((m.isPrivateChat() ? "whisper from " : "message from ") + m.getFrom().getName() + ": " + m.getContent()));
            chat.connect();
            chat.sendLoginSignal(String.valueOf(roomId), user, "standin");
            await("chat login", () -> !chatLogins.isEmpty());
            log(user.name + ": chat server logged in");
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public RoomServer getRoomServer() {
            return room;
        }

        @Override
        public ChatServer getChatServer() {
            return chat;
        }

        @Override
        public LPUserModel getCurrentUser() {
            return user;
        }

        @Override
        public LPRoomInfo getRoomInfo() {
            return null;
        }

        @Override
        public boolean isAudition() {
            return false;
        }

        @Override
        public LPUserModel getTeacherUser() {
            return null;
        }

        @Override
        public boolean enableGroupUsersPublic() {
            return false;
        }

        @Override
        public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
            return null;
        }

        @Override
        public boolean isTeacherOrAssistant() {
            return user.type == LPConstants.LPUserType.Teacher || user.type == LPConstants.LPUserType.Assistant;
        }

        @Override
        public com.baijiayun.livecore.viewmodels.SpeakQueueVM getSpeakQueueVM() {
            return null;
        }

        @Override
        public com.baijiayun.livecore.network.LPWebServer getWebServer() {
            return null;
        }

        @Override
        public String getRoomToken() {
            return null;
        }
    }

    @Test
    public void run() throws Exception {
        long roomId = Long.parseLong(System.getProperty("room", "1001"));
        String[] who = System.getProperty("user", "s1:Student").split(":", 2);
        String text = System.getProperty("message", "Hello from the example");
        server = new LiveServer();
        try {
            server.addRoom(roomId, "Example class");
            LiveSDK.customEnvironmentSecure = false;
            log("stand-in live-class server on " + server.host() + ", room " + roomId);

            Member teacher = new Member("t1", "Teacher", LPConstants.LPUserType.Teacher);
            teacher.enter(roomId);
            Member member = new Member(who[0], who.length > 1 ? who[1] : who[0], LPConstants.LPUserType.Student);
            member.enter(roomId);

            member.chat.sendMessage(text, member.user, null, null, null, null);
            teacher.chat.sendMessage("Welcome, " + member.user.name, teacher.user, member.user, null, null, null);
            teacher.room.requestNoticeChange("Homework: page 12", "");
            teacher.room.requestClassStart(false, 0, 0, null);
            await("messages", () -> member.seen.stream().anyMatch(s -> s.startsWith("class started"))
                    && member.seen.stream().anyMatch(s -> s.startsWith("whisper"))
                    && teacher.seen.stream().anyMatch(s -> s.contains(text)));
            for (String line : teacher.seen) {
                log(teacher.user.name + " saw " + line);
            }
            for (String line : member.seen) {
                log(member.user.name + " saw " + line);
            }

            // The teacher lists who is online, forbids the user to chat, and ends the class.
            List<String> online = new CopyOnWriteArrayList<>();
            teacher.room.getObservableOfUserList().subscribe(m -> m.userList.forEach(u -> online.add(u.getName())));
            teacher.room.requestUserMore(20);
            await("user list", () -> online.size() == 2);
            log(teacher.user.name + ": online " + online);

            // The user's recorder publishes the microphone; the room is told. The teacher then
            // turns it off from afar.
            List<String> media = new CopyOnWriteArrayList<>();
            teacher.room.getObservableOfMediaPublish().subscribe(m -> media.add(m.getUser().getName() + " audio " + m.audioOn + ", video " + m.videoOn));
            com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl recorder = new com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl(null, member);
            recorder.onRoomLoginSuccess();
            recorder.attachAudio();
            recorder.publish();
            teacher.room.requestMediaRemoteControl(member.user, false, false);
            await("media", () -> media.size() == 2);
            log(teacher.user.name + " saw media: " + media);
            recorder.release();
            teacher.chat.requestForbidChat(roomId, teacher.user, member.user, 600);
            teacher.room.requestClassEnd();
            await("class end", () -> member.seen.contains("class ended"));
            int before = teacher.seen.size();
            member.chat.sendMessage("can anyone hear me?", member.user, null, null, null, null);
            teacher.chat.sendMessage("class is over", teacher.user, null, null, null, null);
            await("teacher's last message", () -> member.seen.stream().anyMatch(s -> s.contains("class is over")));
            log(member.user.name + ": forbidden to chat, " + (teacher.seen.stream().skip(before).anyMatch(s -> s.contains("hear me"))
                    ? "message got through" : "message not delivered"));

            member.room.disconnect();
            member.chat.disconnect();
            await("user out", () -> teacher.seen.contains("user out: " + member.user.userId));
            log(teacher.user.name + " saw " + teacher.seen.get(teacher.seen.size() - 2) + ", " + teacher.seen.get(teacher.seen.size() - 1));
            teacher.room.disconnect();
            teacher.chat.disconnect();
            log("both users left the room");
        } finally {
            LiveSDK.customEnvironmentSecure = true;
            server.stop();
        }
    }
}
