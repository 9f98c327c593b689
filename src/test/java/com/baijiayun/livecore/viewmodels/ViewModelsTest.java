/*
 * Checks the room's view models with users who enter one StandinRoom, created fresh in setUp and
 * closed in tearDown. Each test enters the users it needs and drives one user's view model. It
 * then waits with await until another user's listener or subscriber has recorded the expected
 * number of events, and asserts their exact content. Whiteboard events become strings through
 * Board, and user lists become comma-joined numbers through numbers. Tests that need time to pass
 * install a TestScheduler as RxJava's computation scheduler, which tearDown removes again with
 * RxJavaPlugins.reset.
 */
package com.baijiayun.livecore.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import zxyb.XyDataPacket;
import zxyb.ZxybSdk;

/** The room's view models of users entering one room through LiveSDK.enterRoom on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {
    /**
     * Every test enters this room; setUp titles it "Algebra".
     */
    private static final long ROOM = 1001;
    private StandinRoom stage;

    /** What a whiteboard was told, as "kind:shape ids". */
    private static class Board implements ShapeVM.LPShapeReceiverListener {
        /**
         * Copy-on-write so listener callbacks can add while await conditions read the size.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        /**
         * Joins ids in list order with commas: r1 then x1 gives "r1,x1", and an empty list gives
         * "".
         */
        private static String ids(List<LPShapeModel> shapes) {
            List<String> ids = new ArrayList<>();
            for (LPShapeModel shape : shapes) {
                ids.add(shape.id);
            }
            return String.join(",", ids);
        }

        @Override
        public void updateShapeInfo(LPResRoomShapeSingleModel model) {
            // A teacher entered as t1 adding r1 on doc "0" is recorded as "add:r1@0/t1".
            events.add("add:" + model.shape.id + "@" + model.docId + "/" + model.shape.userName);
        }

        @Override
        public void appendShape(LPResRoomShapeSingleModel model) {
            events.add("append:" + model.shape.id);
        }

        @Override
        public void updateShape(LPResRoomShapeMultipleModel model) {
            events.add("update:" + ids(model.shapeList));
        }

        @Override
        public void drawAllShape(LPResRoomShapeMultipleModel model) {
            events.add("all:" + ids(model.shapeList));
        }

        @Override
        public void deleteShape(LPResRoomShapeDelModel model) {
            events.add("del:" + model.shapeId);
        }

        @Override
        public void deleteAllShape(LPResRoomShapeDelModel model) {
            events.add("delAll:" + model.docId);
        }
    }

    private static void await(BooleanSupplier condition) {
        StandinRoom.await("the condition", condition);
    }

    /**
     * The number is also used as the name, which is why shape senders and user lists show numbers.
     */
    private LiveRoom enter(String number, LPConstants.LPUserType type) {
        return stage.enter(number, number, type);
    }

    /**
     * Builds a bare shape carrying only an id and a type.
     */
    private static LPShapeModel shape(String id, LPConstants.ShapeType type) {
        LPShapeModel shape = new LPShapeModel();
        shape.id = id;
        shape.setShapeType(type);
        return shape;
    }

    @Before
    public void setUp() throws Exception {
        // A new stage per test, so rooms, users and settings never carry over between tests.
        stage = new StandinRoom(ROOM, "Algebra");
    }

    @After
    public void tearDown() throws Exception {
        // Reset runs before close and on every test, undoing any scheduler handler a test
        // installed even when it failed.
        RxJavaPlugins.reset();
        stage.close();
    }

    @Test
    public void shapesDrawnByOneUserAreAddedUpdatedAndErasedOnTheOthersBoard() {
        LiveRoom teacher = enter("t1", LPConstants.LPUserType.Teacher);
        LiveRoom student = enter("s1", LPConstants.LPUserType.Student);
        Board teacherBoard = new Board();
        Board studentBoard = new Board();
        ShapeVM teacherVM = teacher.newShapeVM(teacherBoard);
        ShapeVM studentVM = student.newShapeVM(studentBoard);

        LPResRoomShapeSingleModel add = new LPResRoomShapeSingleModel();
        add.docId = "0";
        add.shape = shape("r1", LPConstants.ShapeType.Rect);
        teacherVM.requestShapeAdd(add, 0);
        await(() -> studentBoard.events.size() == 1);
        // The sender's name is stamped on the shape before it leaves.
        assertEquals("add:r1@0/t1", studentBoard.events.get(0));

        // An update reaches the others; the sender's own echo is dropped, except a lone text shape
        // (edited in place) which comes back to it too.
        LPResRoomShapeMultipleModel update = new LPResRoomShapeMultipleModel();
        update.docId = "0";
        update.shapeList = List.of(shape("r1", LPConstants.ShapeType.Rect));
        teacherVM.requestShapeUpdate(update);
        // The same model is sent again with its list swapped; the student's board records r1 and
        // then x1.
        update.shapeList = List.of(shape("x1", LPConstants.ShapeType.Text));
        teacherVM.requestShapeUpdate(update);
        await(() -> studentBoard.events.size() == 3);
        assertEquals(List.of("add:r1@0/t1", "update:r1", "update:x1"), studentBoard.events);

        // The server keeps the page's shapes for whoever asks for them later.
        studentVM.requestPageAllShape("0", 0);
        await(() -> studentBoard.events.size() == 4);
        assertEquals("all:r1,x1", studentBoard.events.get(3));
        // The "all" event is removed so the two deletes land at indexes 3 and 4 below.
        studentBoard.events.remove(3);

        teacherVM.eraseShape(new LPResRoomShapeDelModel("0", 0, "r1"));
        // Erasing all turns any delete into an empty shape id.
        teacherVM.eraseAllShape(new LPResRoomShapeDelModel("0", 0, "x1"));
        // The all-delete is reported by its doc id, "delAll:0", not by x1.
        await(() -> studentBoard.events.size() == 5);
        assertEquals("del:r1", studentBoard.events.get(3));
        assertEquals("delAll:0", studentBoard.events.get(4));
        // The teacher's own add, the lone text update x1 and both deletes came back, but not the
        // rect update r1, giving four events.
        await(() -> teacherBoard.events.size() == 4);
        assertEquals(List.of("add:r1@0/t1", "update:x1", "del:r1", "delAll:0"), teacherBoard.events);

        // After destroy the board hears nothing more.
        teacherVM.destroy();
        // The student's add echoes to the student too, so its board reaches six: three kept
        // events, two deletes and this add. The teacher's destroyed board stays at four.
        studentVM.requestShapeAdd(add, 0);
        await(() -> studentBoard.events.size() == 6);
        assertEquals(4, teacherBoard.events.size());
    }

    private static String numbers(List<? extends IUserModel> users) {
        List<String> numbers = new ArrayList<>();
        for (IUserModel user : users) {
            numbers.add(user.getNumber());
        }
        return String.join(",", numbers);
    }

    /**
     * The group id has to be put on the sign model before entering, so the user joins with it.
     */
    private LiveRoom enter(String number, LPConstants.LPUserType type, int group) {
        LPSignEnterRoomModel sign = stage.sign(number, number, type);
        sign.groupId = group;
        return stage.enter(sign);
    }

    @Test
    public void theUserListPutsTeacherAssistantsAndSelfFirstAndGroupsOrderTheirMembers() {
        // A group class whose users see the other groups.
        stage.room.classSettings.addProperty("new_group_live", 1);
        stage.room.partnerSettings.addProperty("live_class_switch_keep_group_new", 1);
        // Entry order is s2, a1, a2 in group 2, t, then the viewer 7; all except a2 are in group
        // 1.
        enter("s2", LPConstants.LPUserType.Student, 1);
        enter("a1", LPConstants.LPUserType.Assistant, 1);
        // An assistant of another group is not listed among the assistants.
        enter("a2", LPConstants.LPUserType.Assistant, 2);
        enter("t", LPConstants.LPUserType.Teacher, 1);
        LiveRoom me = enter("7", LPConstants.LPUserType.Student, 1);
        OnlineUserVM users = me.getOnlineUserVM();
        // Waits until group 1 holds all four of its users, so the lists asserted below are
        // complete.
        await(() -> users.getGroupList().size() == 2 && users.getGroupList().get(0).userModelList.size() == 4);
        // Teacher t, the group's assistant a1, the viewer 7, then s2; a2 from the other group is
        // absent.
        assertEquals("t,a1,7,s2", numbers(users.getOnlineUserList()));
        // Group 1 lists its teacher first, the assistant before the first student.
        List<LPGroupItem> groups = users.getGroupList();
        assertEquals(1, groups.get(0).id);
        // Within the group the teacher and assistant lead, and students keep entry order, s2
        // before 7.
        assertEquals("t,a1,s2,7", numbers(groups.get(0).userModelList));
        assertEquals(4, groups.get(0).count);
        assertEquals("a2", numbers(groups.get(1).userModelList));
    }

    @Test
    public void aRaisedHandIsAgreedByTheTeacherAndTheStudentSpeaksUntilTurnedOff() {
        LiveRoom teacher = enter("t1", LPConstants.LPUserType.Teacher);
        LiveRoom student = enter("s1", LPConstants.LPUserType.Student);
        SpeakQueueVM teacherQueue = teacher.getSpeakQueueVM();
        SpeakQueueVM studentQueue = student.getSpeakQueueVM();
        List<IMediaControlModel> responses = new CopyOnWriteArrayList<>();
        List<IMediaControlModel> controls = new CopyOnWriteArrayList<>();
        studentQueue.getObservableOfSpeakResponse().subscribe(responses::add);
        studentQueue.getObservableOfMediaControl().subscribe(controls::add);

        // A hand raised twice is listed once.
        studentQueue.requestSpeakApply(null);
        studentQueue.requestSpeakApply(null);
        // Both the student's own apply list and the teacher's must settle at one entry despite the
        // two requests.
        await(() -> studentQueue.getApplyList().size() == 1);
        await(() -> teacherQueue.getApplyList().size() == 1);
        teacherQueue.agreeSpeakApply(student.getCurrentUser().getUserId());
        await(() -> !responses.isEmpty());
        assertTrue(responses.get(0).isApplyAgreed());
        assertTrue(responses.get(0).isAudioOn());
        // The response names who answered: the teacher's user id.
        assertEquals(teacher.getCurrentUser().getUserId(), responses.get(0).getSenderUserId());
        // Agreeing takes the hand off the teacher's apply list.
        await(() -> teacherQueue.getApplyList().isEmpty());

        // Agreed, the student publishes; the teacher sees a speaker and turns the microphone off.
        student.getRecorder().attachAudio();
        student.getRecorder().publish();
        await(() -> teacherQueue.getSpeakQueueList().size() == 1);
        teacherQueue.controlRemoteSpeak(student.getCurrentUser().getUserId(), false, false);
        await(() -> !controls.isEmpty());
        assertTrue(!controls.get(0).isAudioOn());
        // With the microphone turned off the student also leaves the teacher's speak queue list.
        await(() -> teacherQueue.getSpeakQueueList().isEmpty());
    }

    @Test
    public void anUnansweredHandTimesOutAtThePartnersLimitAndCancellingTakesItDown() {
        stage.room.partnerSettings.addProperty("live_raise_hand_timeout", 3);
        LiveRoom teacher = enter("t1", LPConstants.LPUserType.Teacher);
        LiveRoom student = enter("s1", LPConstants.LPUserType.Student);
        // The TestScheduler is installed after entering but before the view models are fetched and
        // the hand is raised. The countdown therefore moves only when the test advances this
        // clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        SpeakQueueVM teacherQueue = teacher.getSpeakQueueVM();
        SpeakQueueVM studentQueue = student.getSpeakQueueVM();
        List<String> ticks = new CopyOnWriteArrayList<>();
        studentQueue.requestSpeakApply(new OnSpeakApplyCountDownListener() {
            @Override
            public void onTimeCountDown(int curTime, int limitTime) {
                ticks.add(curTime + "/" + limitTime);
            }

            @Override
            public void onTimeOut() {
                ticks.add("timeout");
                // Cancelling from the timeout callback is what takes the hand off the teacher's
                // list at the end.
                studentQueue.cancelSpeakApply();
            }
        });
        await(() -> teacherQueue.getApplyList().size() == 1);
        // Two seconds give the ticks 1/3 and 2/3.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        await(() -> ticks.size() == 2);
        // One more second reaches the limit of 3: tick 3/3 and then the timeout, four entries in
        // all.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        await(() -> ticks.size() == 4);
        assertEquals(List.of("1/3", "2/3", "3/3", "timeout"), ticks);
        // The cancelled hand leaves the teacher's list.
        await(() -> teacherQueue.getApplyList().isEmpty());
    }

    @Test
    public void penStrokesFromTheBoardReachTheTeacherAndAStudentOnlyWithTheDrawingRight() {
        stage.room.partnerSettings.addProperty("live_enable_use_hand_writing_board", true);
        LiveRoom teacher = enter("t1", LPConstants.LPUserType.Teacher);
        LiveRoom student = enter("s1", LPConstants.LPUserType.Student);
        // BLE is chosen before any view model is fetched. Two devices are placed, and only one of
        // them is named as a writing board.
        ZxybSdk.connectTypeCode = LPConstants.ZXYBConnectType.TYPE_BLE.getType();
        ZxybSdk.placeBoard("AA:01", "ZXY-Board");
        ZxybSdk.placeBoard("AA:02", "Headphones");

        // Only writing boards are listed by a scan; the connected one is remembered.
        ZXYBVM teacherBoard = teacher.getZXYBVM();
        teacherBoard.initZXYB(RuntimeEnvironment.getApplication());
        List<String> found = new CopyOnWriteArrayList<>();
        List<XyDataPacket> teacherStrokes = new CopyOnWriteArrayList<>();
        teacherBoard.getObservableOfScanDevice().subscribe(device -> found.add(device.getName()));
        teacherBoard.getObservableOfXYDataPacket().subscribe(teacherStrokes::add);
        teacherBoard.startScan();
        await(() -> !found.isEmpty());
        // The scan reports ZXY-Board only; Headphones at AA:02 is left out.
        assertEquals(List.of("ZXY-Board"), found);
        teacherBoard.connectZXYB("AA:01");
        // The status is asserted right after connecting, without waiting, so a successful connect
        // is already reported when the call returns.
        assertEquals(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS, teacherBoard.getConnectStatus());
        assertEquals("AA:01", teacherBoard.getRecentBleDevices().get(0).address);
        // The teacher needs no drawing right; x comes back as 2000, compared as a float with zero
        // tolerance.
        ZxybSdk.pen(2000, 1000, 0.5f, 1);
        await(() -> teacherStrokes.size() == 1);
        assertEquals(2000, teacherStrokes.get(0).x, 0);
        // The teacher's board is destroyed before the student connects the same address.
        teacherBoard.destroy();

        // A student's strokes pass only once the teacher gives the drawing right.
        ZXYBVM studentBoard = student.getZXYBVM();
        List<XyDataPacket> studentStrokes = new CopyOnWriteArrayList<>();
        studentBoard.getObservableOfXYDataPacket().subscribe(studentStrokes::add);
        studentBoard.connectZXYB("AA:01");
        // Written before the right is granted; the later check that the first stroke seen has x 20
        // shows this one was dropped.
        ZxybSdk.pen(10, 10, 0.5f, 1);
        // A null result means the grant, made by the student's number, raised no error.
        assertNull(teacher.getSpeakQueueVM().requestStudentDrawingAuthChange(true, "s1"));
        await(() -> student.getSpeakQueueVM().getDrawingAuth());
        ZxybSdk.pen(20, 20, 0.5f, 1);
        await(() -> studentStrokes.size() == 1);
        assertEquals(20, studentStrokes.get(0).x, 0);
        studentBoard.destroy();
    }

    @Test
    public void aQuizStartedByTheTeacherIsAnsweredSolvedAndEndedWhileStudentsMayNotStartOne() {
        // The partner lets the quiz list be kept as a broadcast.
        stage.room.partnerSettings.add("live_custom_broadcast_signal", com.google.gson.JsonParser
                .parseString("{\"keys\":\"quiz_cache_list\",\"max_length\":1024}"));
        LiveRoom teacher = enter("t1", LPConstants.LPUserType.Teacher);
        LiveRoom student = enter("s1", LPConstants.LPUserType.Student);
        QuizVM teacherQuiz = teacher.getQuizVM();
        QuizVM studentQuiz = student.getQuizVM();
        List<String> seen = new CopyOnWriteArrayList<>();
        studentQuiz.getObservableOfQuizStart().subscribe(m -> seen.add("start:" + m.data.get("quiz_id").getAsString()));
        // Reads key "1" of the solution object, so the teacher's {"1":"A"} arrives as
        // "solution:A"; the student's submitted "B" never appears here.
        studentQuiz.getObservableOfQuizSolution().subscribe(m -> seen.add("solution:" + m.data.getAsJsonObject("solution").get("1").getAsString()));
        studentQuiz.getObservableOfQuizEnd().subscribe(m -> seen.add("end:" + m.data.get("quiz_id").getAsString()));

        // A student's start fails at once with code -13, while the teacher's returns null and
        // reaches the student.
        assertEquals(-13, studentQuiz.requestQuizStart("{\"quiz_id\":\"q0\"}", false).getCode());
        assertNull(teacherQuiz.requestQuizStart("{\"quiz_id\":\"q1\",\"title\":\"Fractions\"}", false));
        await(() -> seen.size() == 1);
        studentQuiz.submitQuiz("{\"quiz_id\":\"q1\"}", java.util.Map.of("1", "B"));
        teacherQuiz.requestQuizSolution("q1", java.util.Map.of("1", "A"));
        teacherQuiz.requestQuizEnd("q1");
        await(() -> seen.size() == 3);
        assertEquals(List.of("start:q1", "solution:A", "end:q1"), seen);

        // The ended quiz's state is kept in the broadcast cache for those who come later.
        com.google.gson.JsonObject status = new com.google.gson.JsonObject();
        status.addProperty("q1", 2);
        com.google.gson.JsonObject cache = new com.google.gson.JsonObject();
        cache.add("quiz_status_list", status);
        assertNull(teacher.sendBroadcast("quiz_cache_list", cache, true));
        studentQuiz.requestQuizCacheList();
        // The cache list stays null until the student's request is answered.
        await(() -> studentQuiz.getQuizCacheList() != null);
        assertEquals(Integer.valueOf(2), studentQuiz.getQuizCacheList().quizStatusList.get("q1"));
    }

    @Test
    public void anotherUsersLaserPointerIsShownAsAPointerAndRemovedThreeSecondsAfterItStops() {
        LiveRoom teacher = enter("t1", LPConstants.LPUserType.Teacher);
        LiveRoom student = enter("s1", LPConstants.LPUserType.Student);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        List<String> types = new CopyOnWriteArrayList<>();
        // Also records the type of the first shape of every update before recording the event as a
        // normal Board.
        Board studentBoard = new Board() {
            @Override
            public void updateShape(LPResRoomShapeMultipleModel model) {
                types.add(model.shapeList.get(0).getShapeType().name());
                super.updateShape(model);
            }
        };
        ShapeVM teacherVM = teacher.newShapeVM(null);
        student.newShapeVM(studentBoard);

        // A doodle of the laser pen, sent after the 50 ms quiet time.
        LPResRoomShapeSingleModel laser = new LPResRoomShapeSingleModel();
        laser.docId = "0";
        laser.shape = shape("l-7", LPConstants.ShapeType.Doodle);
        teacherVM.requestShapeLaserUpdate(laser);
        // Each poll moves the clock 50 ms, so the quiet time passes however many polls it takes.
        await(() -> {
            clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            return studentBoard.events.size() == 1;
        });
        // The student sees the id "laser" instead of l-7, and the type Mouse instead of Doodle.
        assertEquals("update:laser", studentBoard.events.get(0));
        assertEquals(List.of("Mouse"), types);
        // Two seconds later, with the main looper idled to run any posted work, nothing more has
        // arrived.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, studentBoard.events.size());
        // The third second completes three seconds after the pointer stopped, and it is then
        // deleted as "del:laser".
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        await(() -> studentBoard.events.size() == 2);
        assertEquals("del:laser", studentBoard.events.get(1));
    }

    @Test
    public void aLaserPointerKeptMovingIsShownWhileItMoves() {
        LiveRoom teacher = enter("t1", LPConstants.LPUserType.Teacher);
        LiveRoom student = enter("s1", LPConstants.LPUserType.Student);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Board studentBoard = new Board();
        ShapeVM teacherVM = teacher.newShapeVM(null);
        student.newShapeVM(studentBoard);

        // A new position every 20 ms, never resting.
        await(() -> {
            LPResRoomShapeSingleModel laser = new LPResRoomShapeSingleModel();
            laser.docId = "0";
            laser.shape = shape("l-7", LPConstants.ShapeType.Doodle);
            teacherVM.requestShapeLaserUpdate(laser);
            clock.advanceTimeBy(20, TimeUnit.MILLISECONDS);
            return studentBoard.events.size() >= 2;
        });
        // The second event is still an update, not a delete, so the pointer stays shown while it
        // moves.
        assertEquals("update:laser", studentBoard.events.get(1));
    }
}
