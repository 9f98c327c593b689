/*
 * Runs a teacher and a student through one room on a StandinRoom and prints each step with what
 * the other side received. The whiteboard, the speak queue, the quiz and the smart pen all work
 * the same way. One user's view model sends, and the other user's listener or subscriber appends a
 * line to a CopyOnWriteArrayList. await then blocks until that list reaches the expected size, and
 * only then is the list logged. All sections share one stage and the two users entered at the
 * start, so they must run in this order.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /**
     * Every printed line carries the same prefix. Documents gets this method as a reference so its
     * steps print the same way.
     */
    private static void log(String line) {
        System.out.println("[viewmodels] " + line);
    }

    /**
     * Hands the label and condition to StandinRoom.await. Each section calls it with the size its
     * list must reach before it reads that list.
     */
    private static void await(String what, java.util.function.BooleanSupplier condition) {
        StandinRoom.await(what, condition);
    }

    /** A whiteboard that prints what it is told. */
    private static final class Board implements ShapeVM.LPShapeReceiverListener {
        /**
         * The list is copy-on-write so the listener's additions and the await conditions that read
         * its size need no locking.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void updateShapeInfo(LPResRoomShapeSingleModel model) {
            // Only this callback records the sender's name, so the teacher's add arrives as "shape
            // rect-1 added by" the teacher's name.
            seen.add("shape " + model.shape.id + " added by " + model.shape.userName);
        }

        @Override
        public void appendShape(LPResRoomShapeSingleModel model) {
            seen.add("shape " + model.shape.id + " extended");
        }

        @Override
        public void updateShape(LPResRoomShapeMultipleModel model) {
            // Only the first shape of the list is named; the example's move carries just rect-1.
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
        // Splits at the first colon only. "7:Ann Lee" gives number 7 and name "Ann Lee", "a:b:c"
        // gives a and "b:c", and "7" alone gives one part, so the number doubles as the name.
        String[] who = System.getProperty("user", "s1:Student").split(":", 2);
        String name = who.length > 1 ? who[1] : who[0];
        // try-with-resources closes the stage after the last step or on any exception, whether or
        // not the users have quit.
        try (StandinRoom stage = new StandinRoom(roomId, "Example class")) {
            // Partner settings are added before either user enters; the smart-pen section at the
            // end relies on the hand-writing-board one.
            stage.room.partnerSettings.addProperty("live_enable_use_hand_writing_board", true);
            stage.room.partnerSettings.addProperty("enable_use_homework", 1);
            log("stand-in live-class server on " + stage.server.host() + ", room " + roomId);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter(who[0], name, LPConstants.LPUserType.Student);
            log("Teacher and " + name + " entered the room through LiveSDK.enterRoom");

            // Whiteboard
            Board board = new Board();
            // The teacher's view model gets no listener because only the student's board is
            // watched; the student's view model is not kept, only its listener matters.
            ShapeVM teacherShapes = teacher.newShapeVM(null);
            student.newShapeVM(board);
            LPResRoomShapeSingleModel add = new LPResRoomShapeSingleModel();
            add.docId = "0";
            add.shape = new LPShapeModel();
            add.shape.id = "rect-1";
            add.shape.setShapeType(LPConstants.ShapeType.Rect);
            // The add gives the first line on the student's board and the update below gives the
            // second, hence the wait for two; the erase then makes three.
            teacherShapes.requestShapeAdd(add, 0);
            LPResRoomShapeMultipleModel move = new LPResRoomShapeMultipleModel();
            move.docId = "0";
            move.shapeList = List.of(add.shape);
            teacherShapes.requestShapeUpdate(move);
            await("whiteboard", () -> board.seen.size() == 2);
            teacherShapes.eraseShape(new LPResRoomShapeDelModel("0", 0, "rect-1"));
            await("whiteboard", () -> board.seen.size() == 3);
            board.seen.forEach(line -> log(name + "'s whiteboard: " + line));

            // Documents: a picture uploaded to the courseware, a page turn, cloud files and homework.
            Documents.run(stage, teacher, student, name, ViewModelsExample::log);
            Documents.liveSellAndDualTeacher(stage, teacher, student, name, ViewModelsExample::log);

            // Speak queue
            student.getSpeakQueueVM().requestSpeakApply(null);
            await("raised hand", () -> teacher.getSpeakQueueVM().getApplyList().size() == 1);
            log("Teacher sees a raised hand from " + teacher.getSpeakQueueVM().getApplyList().get(0).getUser().getName());
            List<String> answers = new CopyOnWriteArrayList<>();
            // Both subscriptions feed one list and are made before the teacher answers. Index 0
            // therefore holds the agree answer and index 1 the microphone change that follows.
            student.getSpeakQueueVM().getObservableOfSpeakResponse().subscribe(m -> answers.add(m.isApplyAgreed() ? "agreed" : "refused"));
            student.getSpeakQueueVM().getObservableOfMediaControl().subscribe(m -> answers.add("microphone " + (m.isAudioOn() ? "on" : "off")));
            teacher.getSpeakQueueVM().agreeSpeakApply(student.getCurrentUser().getUserId());
            await("answer", () -> !answers.isEmpty());
            log(name + "'s hand: " + answers.get(0));
            // Publishing audio is what puts the student in the teacher's speak queue list awaited
            // next.
            student.getRecorder().attachAudio();
            student.getRecorder().publish();
            await("speaker", () -> teacher.getSpeakQueueVM().getSpeakQueueList().size() == 1);
            log("Teacher sees " + name + " speaking");
            // Both flags are false; only the audio state of the resulting control is reported
            // here.
            teacher.getSpeakQueueVM().controlRemoteSpeak(student.getCurrentUser().getUserId(), false, false);
            await("remote control", () -> answers.size() == 2);
            log(name + ": the teacher turned the " + answers.get(1));

            // Quiz
            QuizVM teacherQuiz = teacher.getQuizVM();
            QuizVM studentQuiz = student.getQuizVM();
            List<String> quiz = new CopyOnWriteArrayList<>();
            studentQuiz.getObservableOfQuizStart().subscribe(m -> quiz.add("quiz " + m.data.get("title").getAsString() + " started"));
            studentQuiz.getObservableOfQuizSolution().subscribe(m -> quiz.add("solution: " + m.data.get("solution")));
            studentQuiz.getObservableOfQuizEnd().subscribe(m -> quiz.add("quiz ended"));
            // A student may not start a quiz: the call returns an error object at once, and its
            // code is printed.
            log(name + " trying to start a quiz: error " + studentQuiz.requestQuizStart("{\"quiz_id\":\"x\"}", false).getCode());
            // The start JSON must carry a title because the student's start subscriber reads it.
            teacherQuiz.requestQuizStart("{\"quiz_id\":\"q1\",\"title\":\"Fractions\"}", false);
            await("quiz start", () -> quiz.size() == 1);
            studentQuiz.submitQuiz("{\"quiz_id\":\"q1\"}", Map.of("1", "B"));
            teacherQuiz.requestQuizSolution("q1", Map.of("1", "A"));
            teacherQuiz.requestQuizEnd("q1");
            // Start, solution and end make three lines; the student's own submission adds none.
            await("quiz end", () -> quiz.size() == 3);
            quiz.forEach(line -> log(name + " saw " + line));

            // Smart pen: the student's strokes count once the teacher gives the drawing right.
            ZxybSdk.connectTypeCode = LPConstants.ZXYBConnectType.TYPE_USB.getType();
            ZXYBVM pen = student.getZXYBVM();
            List<String> strokes = new CopyOnWriteArrayList<>();
            pen.getObservableOfXYDataPacket().subscribe(p -> strokes.add("(" + (int) p.x + ", " + (int) p.y + ")"));
            pen.connectZXYB();
            log(name + "'s writing board: " + pen.getConnectStatus() + ", " + pen.getConnectedDevice().name);
            // This sample comes before the drawing right and is counted without waiting, so the
            // number printed is expected to be zero.
            ZxybSdk.pen(100, 100, 0.5f, 1);
            log(name + " wrote without the drawing right: " + strokes.size() + " samples kept");
            // The right is granted by the student's number, not user id, and the wait is on the
            // student's own speak queue view model.
            teacher.getSpeakQueueVM().requestStudentDrawingAuthChange(true, student.getCurrentUser().getNumber());
            await("drawing right", () -> student.getSpeakQueueVM().getDrawingAuth());
            ZxybSdk.pen(120, 110, 0.5f, 1);
            ZxybSdk.pen(140, 120, 0.5f, 0);
            // Only the two samples written after the grant are expected, which shows the first one
            // was dropped.
            await("strokes", () -> strokes.size() == 2);
            log(name + " wrote with the drawing right: " + strokes);

            // Both users quit before the stage closes at the end of the try block.
            student.quitRoom();
            teacher.quitRoom();
            log("both users left the room");
        }
    }
}
