/*
 * Runs one scripted class from start to finish and prints what each side saw instead of asserting
 * it. The room is configured on stage.room before anyone enters. Each section (media, tools, roll
 * call, Q&A, study room, draws, red packets) subscribes on the receiving side, triggers the action
 * on the sending side and waits on a collected list before printing. The shared list seen doubles
 * as a step counter: each await expects an exact size, so every subscription must add exactly one
 * line per step, in the order the steps run. Failures surface as timeouts of StandinRoom.await or
 * as AssertionErrors from answer.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * README example of the room's media, tools and study room on the stand-in live-class server (no
 * screen: they have none). A teacher and a student (-Duser=number:name, default s1:Student) enter a
 * study room -Droom (default 1003): the teacher publishes the microphone and the student plays it,
 * mutes everyone, plays a cloud video, starts an answer sheet, a timer and an answer racer, calls
 * the roll and answers a question; the study room switches to discussion and the student is
 * tutored. Each step and what reached the other side is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomToolsExample {

    /**
     * The prefix sets the example's lines apart from other test output.
     */
    private static void log(String line) {
        System.out.println("[room-tools] " + line);
    }

    private static void await(String what, java.util.function.BooleanSupplier condition) {
        StandinRoom.await(what, condition);
    }

    /** The room's core, where the jobs no LiveRoom method names start (getGlobalVM). */
    private static LPSDKContext core(LiveRoom room) throws Exception {
        // setAccessible is needed because liveRoomCore is private; the value is used through
        // LPSDKContext.
        Field field = LiveRoomImpl.class.getDeclaredField("liveRoomCore");
        field.setAccessible(true);
        return (LPSDKContext) field.get(room);
    }

    /** The data of a web server answer, waited for on the main looper. */
    private static JsonObject answer(io.reactivex.Observable<com.baijiayun.livecore.models.LPShortResult> request) {
        List<Object> out = new CopyOnWriteArrayList<>();
        // Keeps only the answer's data, so callers get the JsonObject payload directly. An error
        // lands in the same list and is rethrown below.
        request.subscribe(r -> out.add(r.data), out::add);
        await("the answer", () -> !out.isEmpty());
        if (out.get(0) instanceof Throwable) {
            throw new AssertionError((Throwable) out.get(0));
        }
        return (JsonObject) out.get(0);
    }

    @Test
    public void run() throws Exception {
        // Room and user come from system properties, so one run can target another room or
        // student; the defaults apply when they are unset.
        long roomId = Long.parseLong(System.getProperty("room", "1003"));
        // Splits on the first colon only. "s1:Student" gives number s1 and name Student; "s2"
        // alone gives one part, so the name falls back to s2; "s3:Ann:B" keeps "Ann:B" as the
        // name.
        String[] who = System.getProperty("user", "s1:Student").split(":", 2);
        String name = who.length > 1 ? who[1] : who[0];
        try (StandinRoom stage = new StandinRoom(roomId, "Study hall")) {
            // A group class (new small group) run as a study room, with one media courseware.
            stage.room.type = LPConstants.LPRoomType.NewSmallGroup.getType();
            // sub_type 1 makes the room a study room, which the study-room section below relies
            // on.
            stage.room.classSettings.addProperty("sub_type", 1);
            // The courseware's fid, video-1, is the key that getMediaCoursewareUrl and the
            // cloud-video broadcasts use below.
            stage.room.mediaDocs.add(JsonParser.parseString("{\"finder_id\":1,\"name\":\"Pendulum\","
                    + "\"video_info\":{\"fid\":\"video-1\",\"urls\":[{\"definition\":\"720p\",\"url\":\"http://127.0.0.1/pendulum.mp4\"}]}}"));
            stage.room.partnerSettings.addProperty("self_study_teach_quickly", 1);
            stage.room.partnerSettings.addProperty("enable_live_question_answer", 1);
            stage.room.partnerSettings.addProperty("enable_red_packet", 1);
            log("stand-in live-class server on " + stage.server.host() + ", room " + roomId);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter(who[0], name, LPConstants.LPUserType.Student);
            String teacherId = teacher.getCurrentUser().getUserId();
            String studentId = student.getCurrentUser().getUserId();
            List<String> seen = new CopyOnWriteArrayList<>();
            log("Teacher and " + name + " entered the room through LiveSDK.enterRoom");

            // Media
            core(student).getMediaVM().getObservableOfMedia().filter(m -> m.audioOn)
                    .subscribe(m -> seen.add("media of " + m.user.name + ": audio on"));
            teacher.getRecorder().attachAudio();
            teacher.getRecorder().publish();
            await("published media", () -> !seen.isEmpty());
            // Playing is requested only after the media event has arrived, once the teacher's
            // stream has been announced.
            student.getPlayer().playAudio(teacherId);
            await("playing", () -> student.getPlayer().isAudioPlaying(teacherId));
            log(name + " saw the " + seen.get(0) + " and plays it");
            student.getObservableOfQuickMuteAllStudentMic().subscribe(mute -> seen.add("mute all: " + mute));
            teacher.quickMuteAllStudentMic(true);
            // Size 2 means the mute line followed the media line; any further media event with
            // audio on would break this count.
            await("mute all", () -> seen.size() == 2);
            log(name + " was told " + seen.get(1));
            student.getMediaVM().getObservableOfCloudVideo()
                    .subscribe(m -> seen.add("cloud video " + m.getMediaId() + (m.isVideoOn() ? " playing" : " stopped")));
            // The courseware list loads after entry, so the url stays empty until it arrives; the
            // teacher waits for it before playing.
            await("media courseware", () -> !teacher.getMediaVM().getMediaCoursewareUrl("video-1").isEmpty());
            log("Teacher plays the media courseware " + teacher.getMediaVM().getMediaCoursewareUrl("video-1"));
            teacher.getMediaVM().sendBroadcastOfCloudVideoStatus("video-1", LPConstants.LPCloudVideoStatus.PLAYING);
            await("cloud video", () -> seen.size() == 3);
            log(name + " sees the " + seen.get(2));
            // A student may not broadcast a cloud-video status. The call returns an error at once,
            // and only its code is printed.
            log(name + " trying to play a cloud video: error "
                    + student.getMediaVM().sendBroadcastOfCloudVideoStatus("video-1", LPConstants.LPCloudVideoStatus.PLAYING).getCode());

            // Answer sheet, timer, answer racer
            ToolBoxVM tools = student.getToolBoxVM();
            // These four subscriptions feed seen, so the sheet, timer, racer start and racer end
            // become its entries 4 to 7, in that order.
            tools.getObservableOfAnswerStart().subscribe(m -> seen.add("answer sheet \"" + m.getDescription() + "\" with "
                    + m.options.size() + " options, " + m.duration + " s"));
            tools.getObservableOfTimerStart().subscribe(m -> seen.add("timer of " + m.value.duration + " s"));
            tools.getObservableOfAnswerRacerStart().subscribe(m -> seen.add("answer racer"));
            tools.getObservableOfAnswerRacerEnd().subscribe(m -> seen.add("answer racer won by " + m.winner.name));
            LPAnswerSheetModel sheet = new LPAnswerSheetModel();
            sheet.desc = "Which is a vector?";
            sheet.countDownTime = 60;
            sheet.options = new ArrayList<>();
            for (String text : new String[]{"force", "mass"}) {
                LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
                option.text = text;
                // Only "force" is marked correct, giving one right answer out of two.
                option.isCorrect = text.equals("force");
                sheet.options.add(option);
            }
            // Answer sheet and timer starts go through the teacher's core global view model, which
            // LiveRoom does not expose.
            core(teacher).getGlobalVM().requestAnswerSheetStart(sheet);
            await("answer sheet", () -> seen.size() == 4);
            LPTimerModel timer = new LPTimerModel();
            timer.value = new LPTimerModel.ValueBean();
            timer.value.duration = 300;
            core(teacher).getGlobalVM().requestTimerStart(timer);
            await("timer", () -> seen.size() == 5);
            teacher.getToolBoxVM().requestAnswerRacerStart(0);
            await("answer racer", () -> seen.size() == 6);
            List<Object> joined = new CopyOnWriteArrayList<>();
            // Subscribed before the student joins, so the teacher's room server reports exactly
            // one participant.
            core(teacher).getRoomServer().getObservableOfAnswerRacerParticipate().subscribe(joined::add);
            tools.requestAnswerRacerParticipate(student.getCurrentUser());
            await("participant", () -> joined.size() == 1);
            // The race ends only after a participant is in, so the end event can name a winner.
            teacher.getToolBoxVM().requestAnswerRacerEnd(false);
            await("answer racer end", () -> seen.size() == 7);
            // Indices 3 to 6 of seen hold the four tool lines; subList's end index 7 is exclusive.
            seen.subList(3, 7).forEach(line -> log(name + " saw the " + line));

            // Roll call (started by the teacher's web client)
            List<String> rollCall = new CopyOnWriteArrayList<>();
            // The listener answers the roll call at once through call.call(), so the teacher's
            // result counts the student as answered.
            core(student).getGlobalVM().setOnRollCallListener(new OnPhoneRollCallListener() {
                @Override
                public void onRollCall(int duration, RollCall call) {
                    rollCall.add("roll call of " + duration + " s, answered");
                    call.call();
                }

                @Override
                public void onRollCallTimeOut() {
                }
            });
            core(teacher).getGlobalVM().getObservableOfRollCallResult()
                    .subscribe(m -> rollCall.add("roll call result: " + m.ackList.size() + " answered, " + m.nackList.size() + " not"));
            JsonObject call = new JsonObject();
            call.addProperty("message_type", "roll_call_trigger");
            call.addProperty("duration", 30);
            // The roll call starts from a raw trigger, the way the teacher's web client would send
            // it.
            core(teacher).getRoomServer().sendRequest(call);
            await("roll call", () -> rollCall.size() == 1);
            log(name + ": " + rollCall.get(0));
            // Ending the roll call is what delivers the result to the teacher.
            core(teacher).getRoomServer().endRollCall(0);
            await("roll call result", () -> rollCall.size() == 2);
            log("Teacher: " + rollCall.get(1));

            // Q&A
            List<String> questions = new CopyOnWriteArrayList<>();
            List<Object> asked = new CopyOnWriteArrayList<>();
            teacher.getToolBoxVM().getObservableOfQuestionSendRes().subscribe(asked::add);
            // Only a non-empty pull is used; the id of its first question becomes entry 0 of
            // questions.
            teacher.getToolBoxVM().getObservableOfQuestionPullRes().filter(m -> m.list != null && !m.list.isEmpty())
                    .subscribe(m -> questions.add(m.list.get(0).id));
            // The published answer's second content item holds the teacher's reply, which is added
            // after the id.
            tools.getObservableOfQuestionPub().subscribe(m -> questions.add("answer: " + m.content.get(1).content));
            tools.requestQuestionSend("Is mass a vector?");
            await("question asked", () -> asked.size() == 1);
            LPQuestionPullReqModel pull = new LPQuestionPullReqModel();
            pull.status = 15;
            pull.countPerPage = 10;
            teacher.getToolBoxVM().requestQuestionPullReq(pull);
            await("question", () -> !questions.isEmpty());
            teacher.getToolBoxVM().requestQuestionPub(new LPQuestionPubTriggerModel(questions.get(0), 1 | 4, "No, a scalar.", teacher.getCurrentUser()));
            // questions holds the id first and the answer after it, so more than one entry means
            // the answer has arrived; the log prints the last entry.
            await("answer", () -> questions.size() > 1);
            log(name + " asked a question; " + questions.get(questions.size() - 1));

            // Study room
            log("study room, mode " + student.getStudyRoomVM().getStudyRoomMode());
            teacher.getStudyRoomVM().switchStudyRoomMode(LPConstants.StudyRoomMode.Discuss);
            await("mode", () -> student.getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss);
            log(name + " sees the mode switch to " + student.getStudyRoomVM().getStudyRoomMode());
            teacher.getStudyRoomVM().getObservableOfStuTutorApply().subscribe(m -> seen.add("help asked by " + m.from));
            // The countdown listener is empty, since the example only waits for the request to
            // show up at the teacher.
            student.getStudyRoomVM().requestTutorApply(teacherId, 30, new OnCountDownListener() {
                @Override
                public void onTimeCountDown(int time, int totalTime) {
                }

                @Override
                public void onTimeOut() {
                }
            });
            // Entry 8 of seen is the help request; the seven before it are the media, mute,
            // cloud-video and tool lines.
            await("help", () -> seen.size() == 8);
            log("Teacher: " + seen.get(7));
            teacher.getStudyRoomVM().agreeTutorApply(studentId);
            await("tutoring", () -> !student.getStudyRoomVM().getStudyRoomCurrentTutorGroup().isEmpty());
            log(name + " is tutored by " + student.getStudyRoomVM().getStudyRoomCurrentTutorGroup().get(0).from);
            // The teacher ends the tutoring by the pair's tutorId, as read on the student's side.
            teacher.getStudyRoomVM().requestTutorEnd(student.getStudyRoomVM().getStudyRoomCurrentTutorGroup().get(0).tutorId);
            await("tutoring end", () -> student.getStudyRoomVM().getStudyRoomCurrentTutorGroup().isEmpty());
            log("tutoring ended");

            // The server's draws: a random pick among the students, a command lottery.
            List<String> drawn = new CopyOnWriteArrayList<>();
            // drawn gets one line per draw; waiting for two lines means both the pick and the
            // lottery result came in, in either order.
            student.getObservableOfRandomSelect().subscribe(m -> drawn.add("random pick " + m.selectUser.name + " of " + java.util.Arrays.toString(m.nameList)));
            student.getToolBoxVM().getObservableOfLottery().subscribe(m -> drawn.add("lottery \"" + m.lotteryName + "\" won by " + m.hitList.get(0).name));
            JsonObject select = new JsonObject();
            select.addProperty("message_type", "random_select_trigger");
            core(teacher).getRoomServer().sendRequest(select);
            JsonObject lottery = new JsonObject();
            lottery.addProperty("message_type", "command_lottery_start_trigger");
            lottery.addProperty("command", "good luck");
            lottery.addProperty("duration", 1);
            core(teacher).getRoomServer().sendRequest(lottery);
            List<Object> started = new CopyOnWriteArrayList<>();
            student.getToolBoxVM().getObservableOfCommandLotteryStart().subscribe(started::add);
            await("the lottery", () -> !started.isEmpty());
            // The student sends its command only after the lottery start has reached it.
            student.getToolBoxVM().requestCommandLottery(student.getCurrentUser().getNumber());
            await("the draws", () -> drawn.size() == 2);
            drawn.forEach(line -> log(name + " saw the " + line));

            // A red packet rain: published, caught, ranked and the ranking told.
            JsonObject created = answer(teacher.requestPublishRedPacket(3, 10, 20));
            List<String> rain = new CopyOnWriteArrayList<>();
            // rain holds the rain's id first and the ranking line second.
            student.getObservableOfRedPacket().subscribe(m -> rain.add(m.id));
            student.getObservableOfRedPacketRankList().subscribe(m -> rain.add("ranking: " + m.list.get(0).userName + " " + m.list.get(0).amount + " points"));
            teacher.requestRedPacket(new com.baijiayun.livecore.models.LPRedPacketModel(created.get("package_id").getAsString(), 20));
            await("the rain", () -> !rain.isEmpty());
            int packageId = Integer.parseInt(rain.get(0));
            // Three catches, one per published packet; each prints the amount the web server gave.
            for (int i = 0; i < 3; i++) {
                log(name + " caught " + answer(student.requestCloudRobRedPacket(packageId)).get("amount") + " points");
            }
            // The ranking is fetched from the web server and then broadcast, so the student
            // receives it.
            teacher.sendRedPacketRankListBroadcast(answer(teacher.requestCloudRedPacketRankList(packageId)));
            await("the ranking", () -> rain.size() == 2);
            log(name + " saw the " + rain.get(1));
        }
    }
}
