/*
 * Robolectric tests that drive the group-class activity on a 1024x576 landscape screen against a
 * StandinRoom that stands for the live room. Each test opens a stage in try-with-resources and
 * sets it up through GroupClassExample. It then enters through enter and either pushes values into
 * the activity's router subjects or clicks its views. Results are checked on dialogs, toasts,
 * fragments, started activities and the other participant's observables. GroupClassExample.idle
 * flushes the UI after each event, StandinRoom.await waits for effects that cross between
 * participants, and the controller is destroyed before the stage closes.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.studyreport.StudyReportDialogFragment;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h576dp-land")
public class GroupClassActivityTest {

    /**
     * Builds a plain host activity so that InteractiveClassUI.enterRoom has a context to start
     * from. The stage's sign for the number, name and user type decides who enters.
     * GroupClassExample.start gets a label made from the number, for example "t1's entry" for
     * "t1", and returns the controller of the activity that was launched.
     */
    private static ActivityController<GroupClassActivity> enter(StandinRoom stage, String number, String name, LPConstants.LPUserType type) {
        // setup() runs the host through create, start and resume before it is asked to launch
        // anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveClassUI.enterRoom(host, stage.sign(number, name, type));
        return GroupClassExample.start(host, number + "'s entry");
    }

    /**
     * The classroom: entering by sign builds the seats on the entered room's router; help, a
     * reminder and the courseware's file pick are answered by the host; the status bar's close
     * asks before leaving, and leaving quits the room.
     */
    @Test
    public void enteringBySignBuildsTheSeatsOfTheRoom() throws Exception {
        // The room id 1102 given to the stage is the number the help dialog's message is checked
        // for further down.
        try (StandinRoom stage = new StandinRoom(1102, "Group class")) {
            GroupClassExample.setUpRoom(stage);
            ActivityController<GroupClassActivity> controller = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            GroupClassActivity screen = controller.get();
            // The number that entered is the number in the sign, which shows that the sign decides
            // the identity the router's room carries.
            assertEquals("t1", screen.getRouter().getLiveRoom().getCurrentUser().getNumber());
            assertNotNull(GroupClassExample.seats(screen));

            screen.findViewById(R.id.container_status_bar_help).performClick();
            // Click handlers can post their work, so the main looper is flushed before the latest
            // dialog is read.
            GroupClassExample.idle();
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("1102"));
            ShadowDialog.getLatestDialog().dismiss();
            screen.getRouter().getSubjectByKey(EventKey.ReminderErrorMessage).onNext("full");
            GroupClassExample.idle();
            assertTrue(ShadowToast.showedToast("full"));

            // Thread-safe list, so values added from whatever thread emits them are visible to the
            // assertions on the test thread.
            List<Object> uploads = new CopyOnWriteArrayList<>();
            screen.getRouter().getSubjectByKey(EventKey.UploadPPTPath).subscribe(uploads::add);
            screen.getRouter().getSubjectByKey(EventKey.OpenSystemFile).onNext(BaseUIConstant.UploadType.HomeWork);
            GroupClassExample.idle();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            // The file must exist before the accepted result is delivered, so that the Uri passed
            // back points at a real file.
            File file = new File(screen.getCacheDir(), "work.png");
            assertTrue(file.createNewFile());
            // The result is delivered against the same intent that was started for a result; a
            // cancelled pick must emit nothing on UploadPPTPath.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
            assertTrue(uploads.isEmpty());
            screen.getRouter().getSubjectByKey(EventKey.OpenSystemFile).onNext(BaseUIConstant.UploadType.HomeWork);
            GroupClassExample.idle();
            // The second pick is answered with RESULT_OK and the file's Uri as the result data.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file)));
            // The upload event's value is a map from the upload type to the picked file's path, so
            // the HomeWork key gives back the path of the file created above.
            assertEquals(file.getPath(), ((Map<?, ?>) uploads.get(0)).get(BaseUIConstant.UploadType.HomeWork));

            // The courseware button's event opens the courseware manager; its close takes it away.
            screen.getRouter().getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
            GroupClassExample.idle();
            // The manager is found by its fragment tag; false on the same key removes it, so the
            // lookup afterwards gives null.
            assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("CourseManageWindow"));
            screen.getRouter().getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false);
            GroupClassExample.idle();
            assertNull(screen.getSupportFragmentManager().findFragmentByTag("CourseManageWindow"));
            // The menu's questions: the quick question window hides on its close; the record goes away on its own.
            screen.getRouter().getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Question_Record_Open);
            GroupClassExample.idle();
            screen.findViewById(R.id.iv_close).performClick();
            GroupClassExample.idle();
            // The record's close removes the view outright, so the lookup by id returns null
            // rather than a hidden view.
            assertNull(screen.findViewById(R.id.iv_close));
            screen.getRouter().getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Open);
            GroupClassExample.idle();
            // The quick question window is hidden rather than removed, so its publish button is
            // checked with isShown and not for null.
            assertTrue(screen.findViewById(R.id.tv_publish).isShown());
            screen.getRouter().getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Close);
            GroupClassExample.idle();
            assertTrue(!screen.findViewById(R.id.tv_publish).isShown());

            // The status bar's close button asks before leaving; "Leave" ends the screen.
            screen.findViewById(R.id.container_status_bar_close).performClick();
            GroupClassExample.idle();
            // The close button's confirmation is the newest dialog; its positive button is the one
            // that leaves.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            GroupClassExample.idle();
            // Finishing is checked and not destruction, because the controller itself drives
            // destroy further down.
            assertTrue(screen.isFinishing());
            // A study-room switch's join code: the room of that code is entered.
            screen.getRouter().getSubjectByKey(EventKey.StudyReEnterRoom).onNext("c-42");
            GroupClassExample.idle();
            // The join code reaches the next started activity as the serializable "code" extra, an
            // LPJoinCodeEnterRoomModel holding the same code.
            assertEquals("c-42", ((LPJoinCodeEnterRoomModel) shadowOf(screen).getNextStartedActivity().getSerializableExtra("code")).joinCode);
            controller.destroy();
            // The quit of the room is checked after destroy, the last lifecycle step the test
            // drives.
            assertTrue(screen.getRouter().getLiveRoom().isQuit());
        }
    }

    /**
     * Seats and their menu: the teacher's seat comes first, then the student the teacher's entry
     * seated; the student's seat menu puts the video on everyone's board, and its send-out asks
     * first, then sends the student out of the room.
     */
    @Test
    public void seatMenuMovesTheVideoToTheBoardAndSendsOutAfterAsking() throws Exception {
        try (StandinRoom stage = new StandinRoom(1105, "Group class")) {
            GroupClassExample.setUpRoom(stage);
            // The student enters straight on the stage before the teacher's screen opens, and both
            // subscriptions are made first so no update or send-out can come before anyone is
            // listening.
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            List<LPPlayerViewUpdateModel> board = new CopyOnWriteArrayList<>();
            List<LPError> sentOut = new CopyOnWriteArrayList<>();
            student.getMediaVM().getObservableOfPlayerViewUpdate().subscribe(board::add);
            student.getObservableOfKickOut().subscribe(sentOut::add);
            ActivityController<GroupClassActivity> controller = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            GroupClassActivity teacher = controller.get();
            // Seated before the class starts: a seat added after the start opens its menu only
            // on the student's media publish, which this student never sends.
            GroupClassExample.seatOf(teacher, "t1");
            GroupClassExample.seatOf(teacher, "s1");
            teacher.getLiveRoom().requestClassStart();
            // Polls until the teacher's room reports the class as started.
            await("class start", () -> teacher.getLiveRoom().isClassStarted());
            SeatLayer seats = GroupClassExample.seats(teacher);
            List<String> order = new ArrayList<>();
            // The seat map's iteration order must match the child order of the seat layer. When a
            // placeholder is present it takes child 0, so the first seat is child 1, the second
            // seat child 2, and so on.
            for (VideoContainerWindow seat : seats.mSpeakVideos.values()) {
                order.add(seat.getMediaModel().getUser().getNumber());
                assertEquals(seat.getView(), seats.getChildAt(order.size() - 1 + (seats.hasPlaceHolder ? 1 : 0)));
            }
            assertEquals("t1", order.get(0));

            GroupClassExample.openSeatMenu(teacher, "s1");
            // The move item sends a player view update, and the student must see it with the ADD
            // action.
            teacher.findViewById(R.id.window_video_menu_more_move).performClick();
            await("the board at the student", () -> !board.isEmpty());
            assertEquals(LPConstants.LPPlayerAction.ADD, board.get(0).action);

            GroupClassExample.openSeatMenu(teacher, "s1");
            // Send-out only raises the confirmation, so nothing may have reached the student yet.
            teacher.findViewById(R.id.window_video_menu_more_kickout).performClick();
            GroupClassExample.idle();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(sentOut.isEmpty());

            // The menu stays open under the dialog.
            teacher.findViewById(R.id.window_video_menu_more_move).performClick();
            await("the board at the student", () -> !board.isEmpty());
            assertEquals(LPConstants.LPPlayerAction.ADD, board.get(0).action);

            // Only the positive button of the saved confirmation sends the student out, which the
            // await on the student's kick-out stream proves.
            confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
            await("the student sent out", () -> !sentOut.isEmpty());
            controller.destroy();
        }
    }

    /** The student's video dragged a seat's height down from its seat lands on the board below the seats. */
    @Test
    public void seatVideoDraggedOntoTheBoard() throws Exception {
        try (StandinRoom stage = new StandinRoom(1109, "Group class")) {
            GroupClassExample.setUpRoom(stage);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            List<LPPlayerViewUpdateModel> board = new CopyOnWriteArrayList<>();
            student.getMediaVM().getObservableOfPlayerViewUpdate().subscribe(board::add);
            ActivityController<GroupClassActivity> controller = enter(stage, "t1", "Teacher", LPConstants.LPUserType.Teacher);
            GroupClassActivity teacher = controller.get();
            // The start is requested but not awaited; the drag and the await on the student's
            // board follow directly.
            teacher.getLiveRoom().requestClassStart();
            teacher.getWindow().getDecorView().dispatchTouchEvent(
                    GroupClassExample.dragBy(teacher, GroupClassExample.seatOf(teacher, "s1").getView(), 0, 200));
            await("the dragged video at the student", () -> !board.isEmpty());
            assertEquals(LPConstants.LPPlayerAction.ADD, board.get(0).action);
            // The first element's y arrives as a string; a value above 0 puts the video below the
            // top edge of the board.
            assertTrue(Float.parseFloat(board.get(0).all.iterator().next().y) > 0);
            controller.destroy();
        }
    }

    /**
     * A student's users list opens and closes on DisplayUserList; when the teacher ends the class
     * the student gets the link to his study report.
     */
    @Test
    public void studentsUsersListAndStudyReport() throws Exception {
        try (StandinRoom stage = new StandinRoom(1106, "Group class")) {
            GroupClassExample.setUpRoom(stage);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            // The class is started from a bare room before the student's screen exists, so the
            // student enters a class already in progress.
            teacher.requestClassStart();
            ActivityController<GroupClassActivity> controller = enter(stage, "s1", "Student", LPConstants.LPUserType.Student);
            GroupClassActivity student = controller.get();
            student.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
            GroupClassExample.idle();
            // The users list is added as a view when it opens and removed when it closes, so the
            // container is found and then not found.
            assertNotNull(student.findViewById(R.id.online_user_container));
            student.findViewById(R.id.online_user_close_iv).performClick();
            GroupClassExample.idle();
            assertNull(student.findViewById(R.id.online_user_container));

            // The end is requested only once the student's room has seen the start.
            await("class start", () -> student.getLiveRoom().isClassStarted());
            teacher.requestClassEnd();
            // The main looper is flushed on every poll, so the fragment transaction posted when
            // the class end arrives is run before the tag lookup.
            await("the study report", () -> {
                GroupClassExample.idle();
                return student.getSupportFragmentManager().findFragmentByTag(StudyReportDialogFragment.class.getSimpleName()) != null;
            });
            TextView link = student.getSupportFragmentManager().findFragmentByTag(StudyReportDialogFragment.class.getSimpleName())
                    .getView().findViewById(R.id.bjy_group_study_report_url);
            // The link ends with the stage's room id and the student's number, here 1106 and s1.
            assertTrue(link.getText().toString().endsWith("room_id=1106&user_number=s1"));
            controller.destroy();
        }
    }

    /** Closing a student's users list takes only its own page away: the QR code shown stays. */
    @Test
    public void closingTheStudentsUsersListLeavesTheQrCodeOpen() throws Exception {
        try (StandinRoom stage = new StandinRoom(1110, "Group class")) {
            GroupClassExample.setUpRoom(stage);
            ActivityController<GroupClassActivity> controller = enter(stage, "s1", "Student", LPConstants.LPUserType.Student);
            GroupClassActivity student = controller.get();
            student.getRouter().getSubjectByKey(EventKey.ShowQrCode).onNext(true);
            // The QR code is a fragment found by the tag "QRcodeDialog", and it has to be
            // committed before the users list opens over it.
            await("the QR code", () -> {
                GroupClassExample.idle();
                return student.getSupportFragmentManager().findFragmentByTag("QRcodeDialog") != null;
            });
            student.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
            GroupClassExample.idle();
            student.findViewById(R.id.online_user_close_iv).performClick();
            GroupClassExample.idle();
            assertNull(student.findViewById(R.id.online_user_container));
            // After the users list closes, the QR code fragment is still in the manager.
            assertNotNull(student.getSupportFragmentManager().findFragmentByTag("QRcodeDialog"));
            controller.destroy();
        }
    }
}
