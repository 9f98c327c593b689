/*
 * Drives several LiveRoom sessions against one room on the local LiveServer. Each test enters
 * users through StandinRoom and then watches the rooms' observables for what the server relays.
 * Every observer collects into a thread-safe list, and the test thread polls that list with
 * StandinRoom.await, which runs the main looper between checks. settle() does the same for a fixed
 * 300 ms when a test must show that something did not arrive. setUp builds a fresh server and room
 * for each test, and tearDown quits every entered session before stopping it, so no state carries
 * from one test to the next.
 */
package com.baijiayun.livecore;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import standin.LiveServer;

/** Users entering one room through LiveSDK.enterRoom on the stand-in live-class server. */
@RunWith(RobolectricTestRunner.class)
public class LiveServersTest {
    /**
     * The join-code and URL entries below also use this room id, so they land in the same room as
     * stage.
     */
    private static final long ROOM = 1001;
    private StandinRoom stage;

    @Before
    public void setUp() throws Exception {
        stage = new StandinRoom(ROOM, "Algebra");
    }

    @After
    public void tearDown() throws Exception {
        stage.close();
    }

    /** Lets the main looper and the servers run a little (nothing awaited). */
    private static void settle() {
        // The condition stays false until 300 ms have passed, so await keeps idling the main
        // looper for that long and then returns, well inside its 10 s limit.
        long end = System.currentTimeMillis() + 300;
        StandinRoom.await("a while", () -> System.currentTimeMillis() > end);
    }

    private static List<IMessageModel> messages(LiveRoom room) {
        // Only messages that arrive after this subscription are collected; the thread-safe list
        // lets observers add while the test thread reads.
        List<IMessageModel> messages = new CopyOnWriteArrayList<>();
        room.getChatVM().getObservableOfReceiveMessage().subscribe(messages::add);
        return messages;
    }

    @Test
    public void aSecondLoginOfAUserTellsTheEarlierSessionOnly() {
        LiveRoom first = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<ILoginConflictModel> toFirst = new CopyOnWriteArrayList<>();
        List<ILoginConflictModel> toSecond = new CopyOnWriteArrayList<>();
        first.getObservableOfLoginConflict().subscribe(toFirst::add);
        stage.enter("s1", "Student", LPConstants.LPUserType.Student).getObservableOfLoginConflict().subscribe(toSecond::add);
        // Wait for the earlier session's notice first; settle then gives any notice wrongly sent
        // to the second session time to show up before toSecond is checked.
        await("login conflict", () -> toFirst.size() == 1);
        settle();
        assertEquals(LPConstants.LPEndType.Android, toFirst.get(0).getConflictEndType());
        assertTrue(toSecond.isEmpty());
    }

    @Test
    public void twoUsersEnterAndChatAWhisperReachesOnlyItsTarget() {
        // The partner's expression set ties the name smile to key e1 and an image URL, and the
        // emoji message sent below is expected to resolve to that URL.
        stage.room.partnerSettings.add("custom_expression", com.google.gson.JsonParser.parseString(
                "[{\"name\":\"smile\",\"key\":\"e1\",\"url\":\"http://127.0.0.1/e1.png\"}]"));
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        assertEquals("Algebra", student.getRoomInfo().title);
        assertTrue(student.getPartnerConfig() != null);
        assertEquals("s1", student.getCurrentUser().getNumber());
        assertEquals("t1", teacher.getTeacherUser().getNumber());
        List<IMessageModel> toTeacher = messages(teacher);
        List<IMessageModel> toStudent = messages(student);

        student.getChatVM().sendMessage("hello");
        // The sender gets its own message back too, so one send leaves one entry in each list.
        await("message", () -> toTeacher.size() == 1 && toStudent.size() == 1);
        assertEquals("hello", toTeacher.get(0).getContent());
        assertEquals("s1", toTeacher.get(0).getFrom().getNumber());
        assertFalse(toTeacher.get(0).isPrivateChat());

        // An emoji of the partner's set and an image are told apart by their text.
        student.getChatVM().sendEmojiMessage("smile");
        student.getChatVM().sendImageMessage("http://127.0.0.1/p.png", 4, 3);
        // The student also receives its own emoji and image, which brings toStudent to 3; that is
        // why the whisper below is its fourth entry, at index 3.
        await("emoji and image", () -> toTeacher.size() == 3);
        assertEquals(LPConstants.MessageType.Emoji, toTeacher.get(1).getMessageType());
        assertEquals("http://127.0.0.1/e1.png", toTeacher.get(1).getUrl());
        assertEquals(LPConstants.MessageType.Image, toTeacher.get(2).getMessageType());
        assertEquals("http://127.0.0.1/p.png", toTeacher.get(2).getUrl());

        // This user enters and subscribes after all earlier chat, so toOther can only gain an
        // entry if the whisper leaks to it.
        LiveRoom other = stage.enter("s2", "Other", LPConstants.LPUserType.Student);
        List<IMessageModel> toOther = messages(other);
        teacher.getChatVM().sendMessageToUser(student.getCurrentUser(), "just you");
        await("whisper", () -> toStudent.size() == 4);
        assertEquals("just you", toStudent.get(3).getContent());
        assertTrue(toStudent.get(3).isPrivateChat());
        assertTrue(toOther.isEmpty());

        // Forbidden to chat, the student is told so and the next message reaches no one.
        List<Boolean> forbidden = new CopyOnWriteArrayList<>();
        student.getChatVM().getObservableOfIsSelfChatForbid().subscribe(forbidden::add);
        teacher.getChatVM().forbidChat(student.getCurrentUser(), 600);
        // The wait looks for a true anywhere in the list rather than at a fixed position.
        await("forbid", () -> forbidden.contains(true));
        // The forbid goes to the chat server before the teacher's next message does.
        teacher.getChatVM().sendMessage("before");
        // Once "before" has reached the student, the forbid that went ahead of it has been
        // applied.
        await("teacher's message", () -> toStudent.stream().anyMatch(m -> "before".equals(m.getContent())));
        student.getChatVM().sendMessage("anyone?");
        teacher.getChatVM().sendMessage("after");
        // Seeing "after" at the teacher gives the student's earlier "anyone?" time to arrive had
        // it been relayed, so its absence below means it was dropped.
        await("teacher's message", () -> toTeacher.stream().anyMatch(m -> "after".equals(m.getContent())));
        assertTrue(toTeacher.stream().noneMatch(m -> "anyone?".equals(m.getContent())));

        // The notice a teacher changes reaches the room.
        List<String> notices = new CopyOnWriteArrayList<>();
        student.getObservableOfAnnouncementChange().subscribe(m -> notices.add(m.getContent()));
        // The test takes a null return from the change call as an accepted request; the notice
        // itself arrives later on the student's announcement observable.
        assertNull(teacher.changeRoomAnnouncement("Exam on Friday", ""));
        await("notice", () -> notices.contains("Exam on Friday"));
    }

    @Test
    public void enterByJoinCodeAndByUrlAndAUrlWithoutEitherIsTheLaunchError() {
        stage.server.addJoinCode("JC42", ROOM, "s9", "Coded", LiveServer.ROLE_STUDENT);
        LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
        // The server registered the code as JC42, so the surrounding spaces must not stop the
        // entry from finding it.
        code.joinCode = " JC42 ";
        StandinRoom.Launch byCode = new StandinRoom.Launch();
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), code, byCode);
        // The user number s9 and the room come from the server's join-code record, since the model
        // carries only the code.
        assertEquals("s9", byCode.await("entry by code").room.getCurrentUser().getNumber());
        assertEquals(ROOM, byCode.room.getRoomInfo().roomId);

        StandinRoom.Launch byUrl = new StandinRoom.Launch();
        // Room, user and sign travel as query parameters, and user_role=1 is expected to make this
        // user a teacher.
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), "http://127.0.0.1/enter?room_id=" + ROOM
                + "&user_number=s5&user_name=Linked&user_role=1&sign=x", byUrl);
        assertEquals(LPConstants.LPUserType.Teacher, byUrl.await("entry by URL").room.getCurrentUser().getType());
        StandinRoom.Launch bad = new StandinRoom.Launch();
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), "http://127.0.0.1/enter?user_name=x", bad);
        // bad is never awaited, so the error must already be set when enterRoom returns; a URL
        // without room_id and sign is refused within that call.
        assertEquals(-6, bad.error.getCode());
    }

    @Test
    public void theOnlineCountFollowsWhoEntersAndQuits() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        List<Integer> counts = new CopyOnWriteArrayList<>();
        teacher.getOnlineUserVM().getObservableOfOnLineUserCount().subscribe(counts::add);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        // Waiting for both the count of 2 and s1 in the teacher's list keeps the quit below from
        // racing the entry's notices.
        await("count up", () -> counts.contains(2) && teacher.getOnlineUserVM().getUserByNumber("s1") != null);
        student.quitRoom();
        // The last count emitted must be 1, not just any count, and the list must shrink back to
        // the teacher alone.
        await("count down", () -> counts.get(counts.size() - 1) == 1 && teacher.getOnlineUserVM().getOnlineUserList().size() == 1);
    }

    @Test
    public void theTeacherStartsTheClassOnceAndEndsItAndAStudentMayNotEndIt() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<LPError> teacherErrors = new CopyOnWriteArrayList<>();
        List<LPError> studentErrors = new CopyOnWriteArrayList<>();
        teacher.setOnLiveRoomListener(teacherErrors::add);
        student.setOnLiveRoomListener(studentErrors::add);
        List<Integer> started = new CopyOnWriteArrayList<>();
        student.getObservableOfClassStart().subscribe(started::add);
        teacher.requestClassStart();
        await("class start", () -> !started.isEmpty() && teacher.isClassStarted());
        // There is no await here: the repeated start and the student's end request must each be
        // refused synchronously, with the error at index 0 of its own room's listener list.
        teacher.requestClassStart();
        assertEquals(-15, teacherErrors.get(0).getCode());
        student.requestClassEnd();
        assertEquals(-13, studentErrors.get(0).getCode());
        List<Integer> ended = new CopyOnWriteArrayList<>();
        // This subscription starts only now, so only the teacher's end request below can fill
        // ended.
        student.getObservableOfClassEnd().subscribe(ended::add);
        teacher.requestClassEnd();
        await("class end", () -> !ended.isEmpty() && !student.isClassStarted());
    }

    @Test
    public void aFailedStepIsRetriedAfterOneTwoAndThreeSecondsAndAFinalRefusalIsNot() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler delay in the core now runs on clock, so retry waits pass
        // only when the test advances it; the reset in finally restores real schedulers for other
        // tests.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // The server knows no room 999: each failed entry is told, and retried after 1, 2 and 3 s;
            // the fourth failure ends the launch.
            LPSignEnterRoomModel unknown = stage.sign("s1", "Student", LPConstants.LPUserType.Student);
            unknown.roomId = 999;
            List<Long> failedAt = new CopyOnWriteArrayList<>();
            LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), unknown, new StandinRoom.Launch() {
                @Override
                public void onLaunchError(LPError error) {
                    // Each failure records the virtual time, which moves only when clock is
                    // advanced.
                    failedAt.add(clock.now(TimeUnit.SECONDS));
                }
            });
            for (int k = 1; k <= 3; k++) {
                int failures = k;
                await("failure " + k, () -> failedAt.size() == failures);
                // The k-th retry waits k seconds.
                clock.advanceTimeBy(k * 1000L - 1, TimeUnit.MILLISECONDS);
                settle();
                assertEquals(k, failedAt.size());
                clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
            }
            await("the fourth failure", () -> failedAt.size() == 4);
            // Ten more virtual seconds and a settle bring no fifth attempt, because the fourth
            // failure ended the launch.
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            settle();
            assertEquals(4, failedAt.size());

            // A room that needs the PC client (webrtc type 2) is refused at once.
            stage.room.classSettings.addProperty("webrtc_type", 2);
            long before = clock.now(TimeUnit.MILLISECONDS);
            // Nothing advances the clock here, so an unchanged time shows the refusal came without
            // any retry wait.
            assertEquals(-65, stage.launch("s2", "Other", LPConstants.LPUserType.Student).await("refusal").error.getCode());
            assertEquals(before, clock.now(TimeUnit.MILLISECONDS));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aDroppedServerIsToldAndTheRoomReconnects() {
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<LPError> errors = new CopyOnWriteArrayList<>();
        student.setOnLiveRoomListener(errors::add);
        // Dropping the server's connections must reach the room listener as an error before the
        // test reconnects.
        stage.server.dropConnections();
        await("error", () -> !errors.isEmpty());

        StandinRoom.Launch again = new StandinRoom.Launch();
        // reconnect reports its outcome through a launch listener just as an entry does; a null
        // error after the wait means success.
        student.reconnect(again);
        assertNull(again.await("reconnect").error);
        // The subscription starts after the reconnect, so the student's echo of "back" is the only
        // entry expected.
        List<IMessageModel> received = messages(student);
        student.getChatVM().sendMessage("back");
        await("message after reconnect", () -> received.size() == 1);
        assertEquals("back", received.get(0).getContent());
    }

    @Test
    public void aCoursewareRequestIsAnsweredOnTheNotifierOnly() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        // The cast is needed because sendJSCommonRoomRequest is called on LiveRoomImpl.
        LiveRoomImpl student = (LiveRoomImpl) stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<String> answers = new CopyOnWriteArrayList<>();
        List<String> notices = new CopyOnWriteArrayList<>();
        student.getObservableOfJSCommandNotifier().subscribe(answers::add);
        student.getObservableOfAnnouncementChange().subscribe(m -> notices.add(m.getContent()));
        student.sendJSCommonRoomRequest("{\"message_type\":\"h5_state_req\",\"page\":4}");
        // The notice change runs after the request; once that notice has arrived, answers still
        // holding one entry shows the notice was not also sent to the notifier.
        teacher.changeRoomAnnouncement("unrelated", "");
        await("answer", () -> answers.size() == 1);
        assertEquals(4, com.baijiayun.livecore.utils.LPJsonUtils.toJsonObject(answers.get(0)).get("page").getAsInt());
        await("notice", () -> !notices.isEmpty());
        assertEquals(1, answers.size());
    }

    @Test
    public void aCoursewareRequestForTheNoticeLeavesTheRoomsNoticeWorking() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoomImpl student = (LiveRoomImpl) stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<String> answers = new CopyOnWriteArrayList<>();
        List<String> notices = new CopyOnWriteArrayList<>();
        student.getObservableOfJSCommandNotifier().subscribe(answers::add);
        student.getObservableOfAnnouncementChange().subscribe(m -> notices.add(m.getContent()));
        teacher.changeRoomAnnouncement("read page 4", "");
        await("notice", () -> notices.contains("read page 4"));
        // before counts the notices received so far, so the later wait sees only a notice caused
        // by requestAnnouncement.
        int before = notices.size();
        student.sendJSCommonRoomRequest("{\"message_type\":\"notice_req\"}");
        await("answer", () -> answers.size() == 1);
        // The notifier's answer carries the room's current notice text in its content field.
        assertEquals("read page 4", com.baijiayun.livecore.utils.LPJsonUtils.toJsonObject(answers.get(0)).get("content").getAsString());
        student.requestAnnouncement();
        // After the courseware has asked for the notice, the room's own announcement request must
        // still produce a notice.
        await("the room's own notice", () -> notices.size() > before);
    }

    @Test
    public void aPublishedMicrophoneIsToldToTheRoomAndTheTeachersRemoteControlTurnsItOff() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<IMediaModel> published = new CopyOnWriteArrayList<>();
        teacher.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(published::add);
        student.getRecorder().attachAudio();
        // Only audio is attached before publishing, so the teacher should see audio on and video
        // off.
        student.getRecorder().publish();
        await("publish", () -> published.size() == 1);
        assertTrue(published.get(0).isAudioOn() && !published.get(0).isVideoOn());
        assertEquals("s1", published.get(0).getUser().getNumber());

        // With both flags false, the teacher's control makes the student's recorder detach audio
        // and publish again, which gives a second media event.
        teacher.getSpeakQueueVM().controlRemoteSpeak(student.getCurrentUser().getUserId(), false, false);
        await("remote control", () -> published.size() == 2);
        assertTrue(!published.get(1).isAudioOn() && !student.getRecorder().isAudioAttached());
    }
}
