/*
 * Each test opens a fresh StandinRoom on room 1002, enters a teacher and a student (sometimes an
 * assistant) and checks what one side's observables receive after the other side acts. Room and
 * partner settings change on stage.room before the users enter. Observables are collected into
 * thread-safe lists before the action that feeds them, and await polls a condition until it holds.
 * Actions that LiveRoom does not name go through the core reached by reflection. The teacher's web
 * client is imitated by raw trigger messages on its room server, and tearDown resets RxJava's
 * hooks and closes the room after every test.
 */
package com.baijiayun.livecore.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

/** The room's media, tools and study room between a teacher and a student on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomToolsTest {
    /**
     * Also sent as the room number in the roll-call result request, so it must match the room the
     * stage opens.
     */
    private static final long ROOM = 1002;
    /**
     * Created fresh in setUp and closed in tearDown, so no room state carries over from one test
     * to the next.
     */
    private StandinRoom stage;

    /**
     * Passes one fixed description, so a timeout does not say which step failed.
     */
    private static void await(BooleanSupplier condition) {
        StandinRoom.await("the condition", condition);
    }

    /** The room's core, where the jobs that no LiveRoom method names start (LPSDKContext.getGlobalVM). */
    private static LPSDKContext core(LiveRoom room) throws Exception {
        // setAccessible is needed because liveRoomCore is private.
        Field field = LiveRoomImpl.class.getDeclaredField("liveRoomCore");
        field.setAccessible(true);
        return (LPSDKContext) field.get(room);
    }

    /**
     * Subscribes at once and keeps only items, so anything emitted before the call is missed. An
     * error, having no handler here, goes to RxJava's global error hook.
     */
    private static <T> List<T> collect(io.reactivex.Observable<T> observable) {
        List<T> items = new CopyOnWriteArrayList<>();
        observable.subscribe(items::add);
        return items;
    }

    @Before
    public void setUp() throws Exception {
        stage = new StandinRoom(ROOM, "Physics");
    }

    @After
    public void tearDown() throws Exception {
        // Puts RxJava's global hooks back to default before closing, so a hook set during one test
        // does not reach the next.
        RxJavaPlugins.reset();
        stage.close();
    }

    @Test
    public void publishedMediaAndMuteAllReachTheOtherUser() throws Exception {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        // Cast to the implementation type to reach its stream of media events.
        List<LPMediaModel> media = collect(((LPMediaViewModel) core(student).getMediaVM()).getObservableOfMedia());

        teacher.getRecorder().attachAudio();
        teacher.getRecorder().publish();
        // Earlier media events for the teacher may have audio off, so only the latest one is
        // checked.
        await(() -> !media.isEmpty() && media.get(media.size() - 1).audioOn);
        String teacherId = teacher.getCurrentUser().getUserId();
        assertEquals(teacherId, media.get(media.size() - 1).user.userId);
        student.getPlayer().playAudio(teacherId);
        await(() -> student.getPlayer().isAudioPlaying(teacherId));

        List<Boolean> muted = collect(student.getObservableOfQuickMuteAllStudentMic());
        teacher.quickMuteAllStudentMic(true);
        // contains is used rather than an index, since other values may also be on the list.
        await(() -> muted.contains(true));
    }

    @Test
    public void cloudVideoIsPlayedForTheOthersAndSentOnlyByStaff() {
        // A group class (new small group) with one media courseware.
        stage.room.type = LPConstants.LPRoomType.NewSmallGroup.getType();
        stage.room.mediaDocs.add(JsonParser.parseString("{\"finder_id\":1,\"name\":\"Pendulum\","
                + "\"video_info\":{\"fid\":\"f1\",\"urls\":[{\"definition\":\"720p\",\"url\":\"http://127.0.0.1/f1.mp4\"}]}}"));
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<IMediaModel> videos = collect(student.getMediaVM().getObservableOfCloudVideo());
        // The media courseware list arrives after entry, and the url stays empty until then.
        await(() -> !teacher.getMediaVM().getMediaCoursewareUrl("f1").isEmpty());
        assertEquals("http://127.0.0.1/f1.mp4", teacher.getMediaVM().getMediaCoursewareUrl("f1"));

        // Null means the teacher's broadcast was accepted.
        assertNull(teacher.getMediaVM().sendBroadcastOfCloudVideoStatus("f1", LPConstants.LPCloudVideoStatus.PLAYING));
        // The student's cache request at entry may cross the broadcast and bring its state again.
        await(() -> !videos.isEmpty());
        // The cloud video stands as the teacher's media stream (source Media).
        assertEquals(teacher.getCurrentUser().getUserId() + "_4", videos.get(0).getMediaId());
        assertEquals(LPConstants.MediaSourceType.Media, videos.get(0).getMediaSourceType());
        assertTrue(videos.get(0).isVideoOn());
        teacher.getMediaVM().sendBroadcastOfCloudVideoStatus("f1", LPConstants.LPCloudVideoStatus.NOT_PLAY);
        // Waits on the latest event, because the same video may be reported more than once.
        await(() -> !videos.get(videos.size() - 1).isVideoOn());

        LPError refused = student.getMediaVM().sendBroadcastOfCloudVideoStatus("f1", LPConstants.LPCloudVideoStatus.PLAYING);
        // The student's attempt returns an error with code -13 instead of null.
        assertEquals(-13, refused.getCode());
    }

    /** An assistant's change of the speed keeps the status and time the teacher told the room. */
    @Test
    public void aCloudVideoChangeByAnotherStaffMemberKeepsTheToldState() throws Exception {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom assistant = stage.enter("a1", "Assistant", LPConstants.LPUserType.Assistant);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        assistant.getMediaVM();
        // Both lists collect the play-cloud-video broadcasts before the teacher sends anything.
        List<LPPlayCloudVideoModel> atAssistant = collect(core(assistant).getGlobalVM().getObservableOfPlayCloudVideo());
        List<LPPlayCloudVideoModel> atStudent = collect(core(student).getGlobalVM().getObservableOfPlayCloudVideo());

        teacher.getMediaVM().sendBroadcastOfCloudVideoStatus("f1", LPConstants.LPCloudVideoStatus.PLAYING);
        teacher.getMediaVM().sendBroadcastOfCloudVideoTime("f1", 30);
        // The assistant changes the speed only after it has seen the teacher's time of 30, so the
        // state it carries is the one told to the room.
        await(() -> !atAssistant.isEmpty() && atAssistant.get(atAssistant.size() - 1).currentTime == 30);
        assertNull(assistant.getMediaVM().sendBroadcastOfCloudVideoSpeed("f1", 1.5f));
        // 1.5f is exact in binary, so the float equality holds.
        await(() -> !atStudent.isEmpty() && atStudent.get(atStudent.size() - 1).playbackRate == 1.5f);
        LPPlayCloudVideoModel told = atStudent.get(atStudent.size() - 1);
        assertEquals(LPConstants.LPCloudVideoStatus.PLAYING.getType(), told.status);
        // The speed change reaches the student with the teacher's PLAYING status and its time of
        // 30, next to the new rate.
        assertEquals(30, told.currentTime);
    }

    @Test
    public void classroomToolsReachTheStudent() throws Exception {
        // Q&A is enabled before entry, because the question requests at the end need it.
        stage.room.partnerSettings.addProperty("enable_live_question_answer", 1);
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        ToolBoxVM tools = student.getToolBoxVM();
        List<LPAnswerModel> sheets = collect(tools.getObservableOfAnswerStart());
        List<LPTimerModel> timers = collect(tools.getObservableOfTimerStart());
        List<LPAnswerRacerEndModel> racers = collect(tools.getObservableOfAnswerRacerEnd());
        List<LPCommandLotteryModel> lotteries = collect(tools.getObservableOfCommandLotteryStart());

        // Answer sheet: two options, 60 s.
        LPAnswerSheetModel sheet = new LPAnswerSheetModel();
        sheet.desc = "Which is a vector?";
        sheet.countDownTime = 60;
        sheet.options = new ArrayList<>();
        for (String text : new String[]{"force", "mass"}) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            option.text = text;
            option.isCorrect = text.equals("force");
            sheet.options.add(option);
        }
        core(teacher).getGlobalVM().requestAnswerSheetStart(sheet);
        await(() -> sheets.size() == 1);
        // The sheet's countDownTime of 60 arrives at the student as its duration.
        assertEquals(60, sheets.get(0).duration);
        assertTrue(sheets.get(0).options.get(0).isCorrect);

        // Timer: a late look (the cached timer) gets what is left of it.
        LPTimerModel timer = new LPTimerModel();
        timer.value = new LPTimerModel.ValueBean();
        timer.value.duration = 300;
        core(teacher).getGlobalVM().requestTimerStart(timer);
        await(() -> timers.size() == 1);
        // Asking for the cached timer makes a second timer event arrive on the same list.
        tools.requestTimerCache();
        await(() -> timers.size() == 2);
        // A cached timer reports what is left, 300 minus the seconds since the start, so a look 3
        // s later reads 297. The bounds allow up to ten seconds to pass.
        assertTrue(timers.get(1).value.duration > 290 && timers.get(1).value.duration <= 300);

        // Answer racer: the first participant wins.
        List<LPAnswerRacerStartModel> started = collect(tools.getObservableOfAnswerRacerStart());
        List<LPAnswerRacerStartModel> startedAtTeacher = collect(teacher.getToolBoxVM().getObservableOfAnswerRacerStart());
        // The teacher's room server reports participants, so it is subscribed before the student
        // joins.
        List<LPJsonModel> joined = collect(core(teacher).getRoomServer().getObservableOfAnswerRacerParticipate());
        teacher.getToolBoxVM().requestAnswerRacerStart(0);
        // The teacher's room times the race from its own start: both must have it.
        await(() -> started.size() == 1 && startedAtTeacher.size() == 1);
        tools.requestAnswerRacerParticipate(student.getCurrentUser());
        await(() -> joined.size() == 1);
        teacher.getToolBoxVM().requestAnswerRacerEnd(false);
        await(() -> racers.size() == 1);
        // The student was the only participant, so it is the winner.
        assertEquals("s1", racers.get(0).winner.number);

        // Command lottery (started by the teacher's web client).
        JsonObject lottery = new JsonObject();
        lottery.addProperty("message_type", "command_lottery_start_trigger");
        lottery.addProperty("command", "hello");
        lottery.addProperty("duration", 60);
        core(teacher).getRoomServer().sendRequest(lottery);
        await(() -> lotteries.size() == 1);
        assertEquals("hello", lotteries.get(0).command);

        // Roll call: the student answers, the teacher sees who did.
        List<LPRoomRollCallResultModel> results = collect(core(teacher).getGlobalVM().getObservableOfRollCallResult());
        core(student).getGlobalVM().setOnRollCallListener(new OnPhoneRollCallListener() {
            @Override
            public void onRollCall(int duration, RollCall rollCall) {
                rollCall.call();
            }

            @Override
            public void onRollCallTimeOut() {
            }
        });
        JsonObject rollCall = new JsonObject();
        rollCall.addProperty("message_type", "roll_call_trigger");
        rollCall.addProperty("duration", 30);
        LPSDKContext teacherCore = core(teacher);
        teacherCore.getRoomServer().sendRequest(rollCall);
        // The teacher asks for the result until the student's answer is in it.
        for (int asked = 1; results.isEmpty() || results.get(results.size() - 1).ackList.isEmpty(); asked++) {
            teacherCore.getRoomServer().requestRollCallResult(String.valueOf(ROOM), 0);
            int count = asked;
            await(() -> results.size() == count);
        }
        assertEquals("s1", results.get(results.size() - 1).ackList.get(0).number);

        // Q&A: a question asked, answered and published.
        List<LPQuestionPubModel> published = collect(tools.getObservableOfQuestionPub());
        List<LPQuestionSendModel> asked = collect(teacher.getToolBoxVM().getObservableOfQuestionSendRes());
        List<LPQuestionPullResModel> pulled = collect(teacher.getToolBoxVM().getObservableOfQuestionPullRes());
        // Null means the question request was accepted on the student's side.
        assertNull(tools.requestQuestionSend("Why?"));
        await(() -> asked.size() == 1);
        LPQuestionPullReqModel pull = new LPQuestionPullReqModel();
        pull.status = 15;
        pull.countPerPage = 10;
        teacher.getToolBoxVM().requestQuestionPullReq(pull);
        await(() -> pulled.size() == 1);
        // The first question on the pulled page holds the asked text as its first item.
        assertEquals("Why?", pulled.get(0).list.get(0).itemList.get(0).content);
        teacher.getToolBoxVM().requestQuestionPub(new LPQuestionPubTriggerModel(pulled.get(0).list.get(0).id, 1 | 4, "Because.", teacher.getCurrentUser()));
        await(() -> published.size() == 1);
        // The published content's second item is the teacher's reply.
        assertEquals("Because.", published.get(0).content.get(1).content);
    }

    @Test
    public void studyRoomModeAndTutoring() {
        // sub_type 1 is what makes isStudyRoom return true below.
        stage.room.classSettings.addProperty("sub_type", 1);
        stage.room.partnerSettings.addProperty("self_study_teach_quickly", 1);
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        assertTrue(student.getStudyRoomVM().isStudyRoom());
        // The mode arrives after entry, so it is awaited rather than read at once.
        await(() -> student.getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy);

        teacher.getStudyRoomVM().switchStudyRoomMode(LPConstants.StudyRoomMode.Discuss);
        await(() -> student.getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss);

        String teacherId = teacher.getCurrentUser().getUserId();
        String studentId = student.getCurrentUser().getUserId();
        List<LPStudyRoomTutorModel> asked = collect(teacher.getStudyRoomVM().getObservableOfStuTutorApply());
        List<String> countDown = new CopyOnWriteArrayList<>();
        student.getStudyRoomVM().requestTutorApply(teacherId, 30, new OnCountDownListener() {
            @Override
            public void onTimeCountDown(int time, int totalTime) {
                countDown.add(time + "/" + totalTime);
            }

            @Override
            public void onTimeOut() {
                countDown.add("timeout");
            }
        });
        await(() -> asked.size() == 1);
        // The request names the student as its sender.
        assertEquals(studentId, asked.get(0).from);
        teacher.getStudyRoomVM().agreeTutorApply(studentId);
        await(() -> student.getStudyRoomVM().getStudyRoomCurrentTutorGroup().size() == 1);
        LPStudyRoomTutorModel pair = student.getStudyRoomVM().getStudyRoomCurrentTutorGroup().get(0);
        assertEquals(teacherId, pair.from);
        assertEquals(studentId, pair.to);

        // The student may end the tutoring too, and both sides must then drop the pair.
        student.getStudyRoomVM().requestTutorEnd(pair.tutorId);
        await(() -> teacher.getStudyRoomVM().getStudyRoomCurrentTutorGroup().isEmpty()
                && student.getStudyRoomVM().getStudyRoomCurrentTutorGroup().isEmpty());
    }

    @Test
    public void customBroadcastsReachTheOthersWithinTheirLengthAndRateLimits() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<LPKVModel> received = collect(student.getObservableOfBroadcast());

        char[] tooLong = new char[1025];
        java.util.Arrays.fill(tooLong, 'x');
        // A 1025-character text is refused with -26 rather than returning null.
        assertEquals(-26, teacher.sendBroadcast("note", Collections.singletonMap("text", new String(tooLong)), false).getCode());
        // A short text is accepted and becomes the only broadcast the student has received.
        assertNull(teacher.sendBroadcast("note", Collections.singletonMap("text", "hello"), true));
        await(() -> received.size() == 1);
        assertEquals("note", received.get(0).key);

        // A burst is cut off: more than five in a second are refused as a robot's.
        LPError refused = null;
        // Stops at the first refusal or after eight sends, whichever comes first.
        for (int i = 0; i < 8 && refused == null; i++) {
            refused = teacher.sendBroadcast("note", Collections.singletonMap("text", "again " + i), false);
        }
        assertEquals(-27, refused.getCode());
    }

    @Test
    public void aStudentSentOutIsToldAndLeavesTheRoom() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<LPError> kicked = collect(student.getObservableOfKickOut());

        teacher.requestKickOutUser(student.getCurrentUser().getUserId());
        // Both the kick-out event and the quit state are awaited, so the room has been left before
        // the student re-enters.
        await(() -> kicked.size() == 1 && student.isQuit());
        // Sent out without a block: the student may come back (-62), and does.
        assertEquals(-62, kicked.get(0).getCode());
        // Re-entering with the same number is the check that the student may come back.
        stage.enter("s1", "Student", LPConstants.LPUserType.Student);
    }

    @Test
    public void awardsTurntableGroupsAndCloudRecordingReachEveryone() {
        // Cloud recording is enabled before entry.
        stage.room.partnerSettings.addProperty("cloud_record_type", 1);
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<LPInteractionAwardModel> awards = collect(student.getObservableOfAward());
        List<LPCloudRecordModel.LPRecordValueModel> records = collect(student.getObservableOfCloudRecordStatus());

        HashMap<String, LPAwardUserInfo> awarded = new HashMap<>();
        awarded.put("s1", new LPAwardUserInfo("Student", 0, 1));
        teacher.requestAward("like", awarded);
        await(() -> awards.size() == 1);
        // The award reaches the student with s1's record set to 1.
        assertEquals(1, (int) awards.get(0).value.getRecord().get("s1"));

        List<LPTurntableModel> turns = collect(student.getObservableOfTurntable());
        LPTurntableModel open = new LPTurntableModel();
        open.action = "open";
        teacher.requestTurntable(open);
        await(() -> turns.size() == 1);
        assertEquals("open", turns.get(0).action);

        List<LPDivideGroupModel> divisions = collect(student.getObservableOfDivideGroup());
        LPDivideGroupModel division = new LPDivideGroupModel();
        LPDivideGroupModel.GroupInfo group = new LPDivideGroupModel.GroupInfo();
        group.name = "Red";
        group.members = List.of("s1");
        // A single group "1" holds s1, and the student must receive it unchanged.
        division.groups = Collections.singletonMap("1", group);
        teacher.requestDivideGroup(division);
        await(() -> divisions.size() == 1);
        assertEquals(List.of("s1"), divisions.get(0).groups.get("1").members);

        assertNull(teacher.requestCloudRecord(LPConstants.CloudRecordStatus.Recording));
        await(() -> records.size() == 1);
        assertEquals(1, records.get(0).status);
        // The status is both delivered as an event and kept, so the getter also reads 1.
        assertEquals(1, student.getCloudRecordStatus().status);
    }

    /** A countdown's ticks as "time/total", then "timeout". */
    private static OnCountDownListener countDown(List<String> ticks) {
        return new OnCountDownListener() {
            @Override
            public void onTimeCountDown(int time, int totalTime) {
                ticks.add(time + "/" + totalTime);
            }

            @Override
            public void onTimeOut() {
                ticks.add("timeout");
            }
        };
    }

    @Test
    public void aRequestForHelpWaitsItsTimeUnlessTheTutorAnswers() {
        stage.room.classSettings.addProperty("sub_type", 1);
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        String teacherId = teacher.getCurrentUser().getUserId();

        List<String> unanswered = new CopyOnWriteArrayList<>();
        student.getStudyRoomVM().requestTutorApply(teacherId, 2, countDown(unanswered));
        await(() -> unanswered.contains("timeout"));
        // A 2 s wait ticks once per second, as 1/2 and then 2/2, and then times out.
        assertEquals(List.of("1/2", "2/2", "timeout"), unanswered);

        // A refusal ends the wait: no more ticks, no time-out.
        List<LPStudyRoomTutorModel> answers = collect(student.getStudyRoomVM().getObservableOfTutorApplyResponse());
        List<String> refused = new CopyOnWriteArrayList<>();
        student.getStudyRoomVM().requestTutorApply(teacherId, 2, countDown(refused));
        teacher.getStudyRoomVM().disagreeTutorApply(student.getCurrentUser().getUserId());
        await(() -> answers.size() == 1);
        // The student receives the refusal as an answer with tutorState 0.
        assertEquals(0, answers.get(0).tutorState);
        int ticks = refused.size();
        long end = System.currentTimeMillis() + 2500;
        // Waits 2.5 s, longer than the 2 s request, so any tick or time-out still pending would
        // have come by now; the count must stay the same.
        await(() -> System.currentTimeMillis() > end);
        assertEquals(ticks, refused.size());
    }
}
