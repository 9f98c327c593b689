package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPChatMessageParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.LiveServer;

/** Two users in one room through the master, room and chat servers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveServersTest {
    private static final long ROOM = 1001;
    private LiveServer server;

    /** One user's three connections and what reached them. */
    private class Client implements LPSDKContext {
        final LPUserModel user = new LPUserModel();
        MasterServer master;
        RoomServerImpl room;
        ChatServerImpl chat;
        final List<LPResRoomLoginModel> logins = new CopyOnWriteArrayList<>();
        final List<LPResRoomUserInModel> usersIn = new CopyOnWriteArrayList<>();
        final List<LPResRoomNoticeModel> notices = new CopyOnWriteArrayList<>();
        final List<LPMessageModel> messages = new CopyOnWriteArrayList<>();
        final List<LPError> failures = new CopyOnWriteArrayList<>();
        final List<Object> chatLogins = new CopyOnWriteArrayList<>();

        Client(String number, String name, LPConstants.LPUserType type) {
            user.number = number;
            user.name = name;
            user.type = type;
            user.endType = LPConstants.LPEndType.Android;
        }

        /** Master server first (it names the room and chat servers and the user's id), then room and chat. */
        Client enter() {
            List<LPLoginModel> info = new CopyOnWriteArrayList<>();
            master = new MasterServer(server.host() + "/master", null);
            master.getServerInfo().subscribe(info::add);
            master.connect();
            master.requestServerInfo(String.valueOf(ROOM), null, 0, 0, 0, 0, 0, 1, null, "standin", user);
            await(() -> !info.isEmpty());
            user.userId = String.valueOf(info.get(0).userId);

            room = new RoomServerImpl(this, false);
            room.setAddress(info.get(0).roomServer);
            room.getRoomLoginResponse().subscribe(logins::add);
            room.getObservableOfUserIn().subscribe(usersIn::add);
            room.getObservableOfNoticeChange().subscribe(notices::add);
            room.getSubjectOfFailure().subscribe(failures::add);
            room.connect();
            room.sendRoomLoginSignal("room", LPConstants.LPSpeakState.Free, user, String.valueOf(ROOM), 0, 0, "standin", true, false);
            await(() -> !logins.isEmpty());

            chat = new ChatServerImpl(this);
            chat.setAddress(info.get(0).chatServer);
            chat.getObservableOfReceiveMessage().subscribe(messages::add);
            chat.getLoginResponse().subscribe(chatLogins::add);
            chat.connect();
            chat.sendLoginSignal(String.valueOf(ROOM), user, "standin");
            return this;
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

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        LiveSDK.customEnvironmentSecure = false;
        server = new LiveServer();
        server.addRoom(ROOM, "Algebra");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        LiveSDK.customEnvironmentSecure = true;
    }

    @Test
    public void twoUsersEnterAndChatAWhisperReachesOnlyItsTarget() {
        Client teacher = new Client("t1", "Teacher", LPConstants.LPUserType.Teacher).enter();
        Client student = new Client("s1", "Student", LPConstants.LPUserType.Student).enter();
        assertEquals(0, student.logins.get(0).code);
        assertEquals(2, student.logins.get(0).userCount);
        await(() -> !teacher.usersIn.isEmpty());
        assertEquals("Student", teacher.usersIn.get(0).getUser().getName());

        student.chat.sendMessage("hello", student.user, null, null, null, null);
        await(() -> teacher.messages.size() == 1 && student.messages.size() == 1);
        LPMessageModel received = teacher.messages.get(0);
        assertEquals("hello", received.getContent());
        assertEquals("s1", received.getFrom().getNumber());
        assertTrue(!received.isPrivateChat());

        // An emoji and an image are told apart by the parser from the text.
        LPExpressionModel smile = new com.google.gson.Gson().fromJson("{\"name\":\"smile\",\"key\":\"e1\",\"url\":\"http://127.0.0.1/e1.png\"}", LPExpressionModel.class);
        student.chat.sendMessage("[e1]", student.user, null, null, null, null);
        student.chat.sendMessage("[img:http://127.0.0.1/p.png]", student.user, null, null, null, null);
        await(() -> teacher.messages.size() == 3);
        LPChatMessageParser parser = new LPChatMessageParser(List.of(smile));
        teacher.messages.get(1).parse(parser);
        teacher.messages.get(2).parse(parser);
        assertEquals(LPConstants.MessageType.Emoji, teacher.messages.get(1).getMessageType());
        assertEquals("http://127.0.0.1/e1.png", teacher.messages.get(1).getUrl());
        assertEquals(LPConstants.MessageType.Image, teacher.messages.get(2).getMessageType());

        Client other = new Client("s2", "Other", LPConstants.LPUserType.Student).enter();
        teacher.chat.sendMessage("just you", teacher.user, student.user, null, null, null);
        await(() -> student.messages.size() == 4);
        assertEquals("just you", student.messages.get(3).getContent());
        assertTrue(student.messages.get(3).isPrivateChat());
        assertTrue(other.messages.isEmpty());

        // The notice a teacher changes reaches the room.
        teacher.room.requestNoticeChange("Exam on Friday", "");
        await(() -> !student.notices.isEmpty());
        assertEquals("Exam on Friday", student.notices.get(0).getContent());
    }

    @Test
    public void aDroppedRoomLinkFailsWithMinus11AndADroppedChatLinkLogsInAgainByItself() {
        Client student = new Client("s1", "Student", LPConstants.LPUserType.Student).enter();
        await(() -> student.chatLogins.size() == 1);

        // Chat reconnects and logs in again on its own while the room link is up.
        server.dropChatConnections();
        await(() -> student.chatLogins.size() == 2);
        student.chat.sendMessage("back", student.user, null, null, null, null);
        await(() -> student.messages.size() == 1);
        assertEquals("back", student.messages.get(0).getContent());

        // The room link has no backup address: its loss is reported at once.
        server.dropConnections();
        await(() -> !student.failures.isEmpty());
        assertEquals(-11, student.failures.get(0).getCode());
    }

    @Test
    public void enterBySignAndByJoinCodeGiveTheRoomAndARefusalIsAnLPException() {
        server.addJoinCode("JC42", ROOM, "s9", "Coded", LiveServer.ROLE_STUDENT);
        LPWebServer web = LPWebServer.getNewInstance(RuntimeEnvironment.getApplication(), "http://" + server.host() + "/", "1");
        List<JsonObject> entered = new CopyOnWriteArrayList<>();
        List<Throwable> refused = new CopyOnWriteArrayList<>();
        web.enterRoom(ROOM, -1, "s1", "Student", LPConstants.LPUserType.Student, "", "sign", false, null, null)
                .subscribe(entered::add, refused::add);
        web.quickEnter("JC42", "", "", null).subscribe(entered::add, refused::add);
        web.enterRoom(999, -1, "s1", "Student", LPConstants.LPUserType.Student, "", "sign", false, null, null)
                .subscribe(entered::add, refused::add);
        await(() -> entered.size() == 2 && refused.size() == 1);
        LPRoomInfo info = com.baijiayun.livecore.utils.LPJsonUtils.parseJsonObject(entered.get(0).getAsJsonObject("class_data"), LPRoomInfo.class);
        assertEquals(ROOM, info.roomId);
        assertEquals(LPConstants.LPRoomType.Multi, info.roomType);
        JsonObject coded = entered.get(0).getAsJsonObject("user_data").get("user_number").getAsString().equals("s9") ? entered.get(0) : entered.get(1);
        assertEquals("Coded", coded.getAsJsonObject("user_data").get("user_name").getAsString());
        assertTrue(refused.get(0) instanceof LPException);
        assertEquals(1, ((LPException) refused.get(0)).getCode());
    }

    @Test
    public void aClassSwitchReachesTheRoomAndACoursewareRequestIsAnsweredOnTheNotifier() {
        Client teacher = new Client("t1", "Teacher", LPConstants.LPUserType.Teacher).enter();
        Client student = new Client("s1", "Student", LPConstants.LPUserType.Student).enter();
        List<com.baijiayun.livecore.models.roomresponse.LPResRoomClassSwitchModel> switches = new CopyOnWriteArrayList<>();
        student.room.getObservableOfClassSwitch().subscribe(switches::add);
        teacher.room.requestSwitchClass(true, 2002, 3, ROOM);
        await(() -> switches.size() == 1);
        assertEquals(String.valueOf(ROOM), switches.get(0).classId);
        assertEquals(0, switches.get(0).classType);

        // Only the courseware request's own answer reaches the notifier, as text.
        List<String> answers = new CopyOnWriteArrayList<>();
        student.room.getObservableOfJSCommandNotifier().subscribe(answers::add);
        student.room.sendCommonRequest("{\"message_type\":\"h5_state_req\",\"page\":4}");
        teacher.room.requestNoticeChange("unrelated", "");
        await(() -> answers.size() == 1);
        assertEquals(4, com.baijiayun.livecore.utils.LPJsonUtils.toJsonObject(answers.get(0)).get("page").getAsInt());
        await(() -> !student.notices.isEmpty());
        assertEquals(1, answers.size());
    }

    @Test
    public void aPublishedMicrophoneIsToldToTheRoomAndTheTeachersRemoteControlTurnsItOff() {
        Client teacher = new Client("t1", "Teacher", LPConstants.LPUserType.Teacher).enter();
        Client student = new Client("s1", "Student", LPConstants.LPUserType.Student).enter();
        List<com.baijiayun.livecore.models.LPMediaModel> published = new CopyOnWriteArrayList<>();
        teacher.room.getObservableOfMediaPublish().subscribe(published::add);
        com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl recorder = new com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl(null, student);
        recorder.onRoomLoginSuccess();
        recorder.attachAudio();
        recorder.publish();
        await(() -> published.size() == 1);
        assertTrue(published.get(0).audioOn && !published.get(0).videoOn);
        assertEquals("s1", published.get(0).getUser().getNumber());

        teacher.room.requestMediaRemoteControl(student.user, false, false);
        await(() -> published.size() == 2);
        assertTrue(!published.get(1).audioOn && !recorder.isAudioAttached());
        assertTrue(recorder.isPublishing());
    }
}
