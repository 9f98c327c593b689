package com.baijiayun.livecore.viewmodels;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.MasterServer;
import com.baijiayun.livecore.RoomServerImpl;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.viewmodels.impl.LPQuizViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPZXYBViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.LiveServer;
import zxyb.ZxybSdk;

/**
 * README example of the room's view models on the stand-in live-class server (no screen: they have
 * none). A teacher and a student (-Duser=number:name, default s1:Student) enter room -Droom
 * (default 1001); the teacher draws on the whiteboard, the student raises a hand, is agreed and
 * speaks until the teacher turns the microphone off, the teacher runs a quiz, and the student writes
 * with the smart pen once given the drawing right. Each step and what reached the other side is
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewModelsExample {
    private LiveServer server;

    private static void log(String line) {
        System.out.println("[viewmodels] " + line);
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

    /** One user in the room, through the master and room servers as the launch steps connect them. */
    private final class Member implements LPSDKContext {
        final LPUserModel user = new LPUserModel();
        final LPEnterRoomNative.LPPartnerConfig partnerConfig =
                new Gson().fromJson("{\"live_enable_use_hand_writing_board\":true}", LPEnterRoomNative.LPPartnerConfig.class);
        RoomServerImpl room;
        LPSpeakQueueViewModel speakQueue;

        Member(String number, String name, LPConstants.LPUserType type, long roomId) {
            user.number = number;
            user.name = name;
            user.type = type;
            user.endType = LPConstants.LPEndType.Android;
            List<LPLoginModel> info = new CopyOnWriteArrayList<>();
            MasterServer master = new MasterServer(server.host() + "/master", null);
            master.getServerInfo().subscribe(info::add);
            master.connect();
            master.requestServerInfo(String.valueOf(roomId), null, 0, 0, 0, 0, 0, 1, null, "standin", user);
            await("master server answer", () -> !info.isEmpty());
            user.userId = String.valueOf(info.get(0).userId);
            List<LPResRoomLoginModel> logins = new CopyOnWriteArrayList<>();
            room = new RoomServerImpl(this, false);
            room.setAddress(info.get(0).roomServer);
            room.getRoomLoginResponse().subscribe(logins::add);
            room.connect();
            room.sendRoomLoginSignal("room " + roomId, LPConstants.LPSpeakState.Free, user, String.valueOf(roomId),
                    0, 0, "standin", true, false);
            await("room login", () -> !logins.isEmpty());
            log(name + " entered the room as user " + user.userId);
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
            return null;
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
            return partnerConfig;
        }

        @Override
        public boolean isTeacherOrAssistant() {
            return user.type == LPConstants.LPUserType.Teacher || user.type == LPConstants.LPUserType.Assistant;
        }

        @Override
        public SpeakQueueVM getSpeakQueueVM() {
            if (speakQueue == null) {
                speakQueue = new LPSpeakQueueViewModel(this);
                speakQueue.start();
            }
            return speakQueue;
        }

        @Override
        public LPWebServer getWebServer() {
            return null;
        }

        @Override
        public String getRoomToken() {
            return null;
        }
    }

    /** A whiteboard that prints what it is told. */
    private static final class Board implements ShapeVM.LPShapeReceiverListener {
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void updateShapeInfo(LPResRoomShapeSingleModel model) {
            seen.add("shape " + model.shape.id + " added by " + model.shape.userName);
        }

        @Override
        public void appendShape(LPResRoomShapeSingleModel model) {
            seen.add("shape " + model.shape.id + " extended");
        }

        @Override
        public void updateShape(LPResRoomShapeMultipleModel model) {
            seen.add("shape " + model.shapeList.get(0).id + " moved");
        }

        @Override
        public void drawAllShape(LPResRoomShapeMultipleModel model) {
            seen.add("page redrawn");
        }

        @Override
        public void deleteShape(LPResRoomShapeDelModel model) {
            seen.add("shape " + model.shapeId + " erased");
        }

        @Override
        public void deleteAllShape(LPResRoomShapeDelModel model) {
            seen.add("page cleared");
        }
    }

    @Test
    public void run() throws Exception {
        long roomId = Long.parseLong(System.getProperty("room", "1001"));
        String[] who = System.getProperty("user", "s1:Student").split(":", 2);
        server = new LiveServer();
        try {
            server.addRoom(roomId, "Example class");
            LiveSDK.customEnvironmentSecure = false;
            log("stand-in live-class server on " + server.host() + ", room " + roomId);
            Member teacher = new Member("t1", "Teacher", LPConstants.LPUserType.Teacher, roomId);
            Member student = new Member(who[0], who.length > 1 ? who[1] : who[0], LPConstants.LPUserType.Student, roomId);

            // Whiteboard
            Board board = new Board();
            ShapeVM teacherShapes = new LPShapeViewModel(teacher, null);
            new LPShapeViewModel(student, board);
            LPResRoomShapeSingleModel add = new LPResRoomShapeSingleModel();
            add.docId = "0";
            add.shape = new LPShapeModel();
            add.shape.id = "rect-1";
            add.shape.setShapeType(LPConstants.ShapeType.Rect);
            teacherShapes.requestShapeAdd(add, 0);
            LPResRoomShapeMultipleModel move = new LPResRoomShapeMultipleModel();
            move.docId = "0";
            move.shapeList = List.of(add.shape);
            teacherShapes.requestShapeUpdate(move);
            await("whiteboard", () -> board.seen.size() == 2);
            teacherShapes.eraseShape(new LPResRoomShapeDelModel("0", 0, "rect-1"));
            await("whiteboard", () -> board.seen.size() == 3);
            board.seen.forEach(line -> log(student.user.name + "'s whiteboard: " + line));

            // Speak queue
            student.getSpeakQueueVM().requestSpeakApply(null);
            await("raised hand", () -> teacher.getSpeakQueueVM().getApplyList().size() == 1);
            log(teacher.user.name + " sees a raised hand from " + teacher.getSpeakQueueVM().getApplyList().get(0).getUser().getName());
            List<String> answers = new CopyOnWriteArrayList<>();
            student.getSpeakQueueVM().getObservableOfSpeakResponse().subscribe(m -> answers.add(m.isApplyAgreed() ? "agreed" : "refused"));
            student.getSpeakQueueVM().getObservableOfMediaControl().subscribe(m -> answers.add("microphone " + (m.isAudioOn() ? "on" : "off")));
            teacher.getSpeakQueueVM().agreeSpeakApply(student.user.userId);
            await("answer", () -> !answers.isEmpty());
            log(student.user.name + "'s hand: " + answers.get(0));
            LPMediaModel media = new LPMediaModel();
            media.user = student.user;
            media.audioOn = true;
            student.room.requestMediaPublish(media);
            await("speaker", () -> teacher.getSpeakQueueVM().getSpeakQueueList().size() == 1);
            log(teacher.user.name + " sees " + student.user.name + " speaking");
            teacher.getSpeakQueueVM().controlRemoteSpeak(student.user.userId, false, false);
            await("remote control", () -> answers.size() == 2);
            log(student.user.name + ": the teacher turned the " + answers.get(1));

            // Quiz
            LPQuizViewModel teacherQuiz = new LPQuizViewModel(teacher);
            LPQuizViewModel studentQuiz = new LPQuizViewModel(student);
            List<String> quiz = new CopyOnWriteArrayList<>();
            studentQuiz.getObservableOfQuizStart().subscribe(m -> quiz.add("quiz " + m.data.get("title").getAsString() + " started"));
            studentQuiz.getObservableOfQuizSolution().subscribe(m -> quiz.add("solution: " + m.data.get("solution")));
            studentQuiz.getObservableOfQuizEnd().subscribe(m -> quiz.add("quiz ended"));
            log(student.user.name + " trying to start a quiz: error " + studentQuiz.requestQuizStart("{\"quiz_id\":\"x\"}", false).getCode());
            teacherQuiz.requestQuizStart("{\"quiz_id\":\"q1\",\"title\":\"Fractions\"}", false);
            await("quiz start", () -> quiz.size() == 1);
            studentQuiz.submitQuiz("{\"quiz_id\":\"q1\"}", Map.of("1", "B"));
            teacherQuiz.requestQuizSolution("q1", Map.of("1", "A"));
            teacherQuiz.requestQuizEnd("q1");
            await("quiz end", () -> quiz.size() == 3);
            quiz.forEach(line -> log(student.user.name + " saw " + line));

            // Smart pen: the student's strokes count once the teacher gives the drawing right.
            ZxybSdk.connectTypeCode = LPConstants.ZXYBConnectType.TYPE_USB.getType();
            LPZXYBViewModel pen = new LPZXYBViewModel(student);
            List<String> strokes = new CopyOnWriteArrayList<>();
            pen.getObservableOfXYDataPacket().subscribe(p -> strokes.add("(" + (int) p.x + ", " + (int) p.y + ")"));
            pen.connectZXYB();
            log(student.user.name + "'s writing board: " + pen.getConnectStatus() + ", " + pen.getConnectedDevice().name);
            ZxybSdk.pen(100, 100, 0.5f, 1);
            log(student.user.name + " wrote without the drawing right: " + strokes.size() + " samples kept");
            teacher.getSpeakQueueVM().requestStudentDrawingAuthChange(true, student.user.number);
            await("drawing right", () -> student.getSpeakQueueVM().getDrawingAuth());
            ZxybSdk.pen(120, 110, 0.5f, 1);
            ZxybSdk.pen(140, 120, 0.5f, 0);
            await("strokes", () -> strokes.size() == 2);
            log(student.user.name + " wrote with the drawing right: " + strokes);
            pen.destroy();

            teacher.room.disconnect();
            student.room.disconnect();
            log("both users left the room");
        } finally {
            LiveSDK.customEnvironmentSecure = true;
            server.stop();
        }
    }
}
