/*
 * Walks a teacher and a student through the courseware manager and a study-room question under
 * Robolectric, logging each step and saving screens. All helpers work on the main looper: await
 * idles it before each check so posted UI work runs between polls, openCourseware adds
 * CourseManageWindow as a fragment and commits it at once, and pickInSystemPicker answers the
 * screen's pending activity-for-result with a file URI. row and shown look views up in the current
 * hierarchy and return null while absent, so they can sit inside await conditions. Steps depend on
 * order: the board listener is subscribed before the document is played, homework is enabled
 * before the student's window is opened, and both windows are removed before the question part
 * starts.
 */
package com.baijiayun.groupclassui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.dranevia.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

/**
 * README example of the group class's courseware manager and study-room questions on the
 * stand-in live-class server, a teacher and a student in one room entered through
 * InteractiveClassUI.enterRoom. The courseware manager (CourseManageWindow) is opened on each
 * screen as the host is to do for CoursewareManageEnable; files are picked in the system file picker
 * the host opens for OpenSystemFile. The teacher uploads a document and opens
 * it on the board (the student hears the board layout), lets students hand in homework; the student
 * hands in a picture; the teacher downloads it. Then the student asks the tutors a question with a
 * picture (QuickQuestionWindow, which the host opens for DisplayStudyQuestion), a tutor answers (the stand-in server's tutor side), and the answer
 * shows in the question record (QuestionRecordWindow). Each step is printed as [groupclass-cw],
 * each screen goes to target/screens/groupclass-cw-*.png.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassCoursewareExample {
    /**
     * Every line carries the same prefix, so this run's steps can be picked out of the test
     * output.
     */
    private static void log(String line) {
        System.out.println("[groupclass-cw] " + line);
    }

    /**
     * Idles the main looper before each evaluation, so a condition that depends on a UI update
     * posted to the looper can become true between polls.
     */
    private static void await(String what, BooleanSupplier condition) {
        StandinRoom.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /**
     * Same entry path as the chat test, but the controller is not kept, so these screens are not
     * torn down explicitly.
     */
    private static GroupClassActivity enter(StandinRoom stage, LPConstants.LPUserType type, String number, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveClassUI.enterRoom(host, stage.sign(number, name, type));
        return GroupClassExample.start(host, name + " enters").get();
    }

    /** Opens the courseware manager over the screen, as the host is to do for CoursewareManageEnable. */
    private static CourseManageWindow openCourseware(GroupClassActivity screen) {
        // commitNow adds the fragment synchronously, so its contentView and fields can be used
        // once this returns; the idle runs work the window posted while attaching.
        CourseManageWindow window = new CourseManageWindow();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, window).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    /** The user picks this file in the system file picker the host opened (OpenSystemFile). */
    private static void pickInSystemPicker(GroupClassActivity screen, File file) {
        // Idles first so the picker launch posted by the tap has happened, then answers that
        // request with RESULT_OK and an intent whose data is the file's URI, as a picker returns
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
    }

    private static View row(CourseManageWindow window, String name) {
        // Only the rows currently attached as children are searched; null when the name is absent,
        // so callers can wait on it.
        RecyclerView list = window.rlCourseware;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.base_course_file_item_name);
            if (name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w900dp-h540dp")
    public void run() throws Exception {
        // A temporary folder holds every file the steps create.
        File dir = Files.createTempDirectory("groupclass-cw").toFile();
        try (StandinRoom stage = new StandinRoom(9850L, "Group class courseware")) {
            // Homework is enabled in the room's partner settings before anyone enters.
            stage.room.partnerSettings.addProperty("enable_use_homework", 1);
            log("stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GroupClassActivity teacher = enter(stage, LPConstants.LPUserType.Teacher, "t1", "Teacher");
            GroupClassActivity student = enter(stage, LPConstants.LPUserType.Student, "s1", "Student");
            // A thread-safe list, as the observable's callback and the await polls may run on
            // different threads.
            List<LPDocViewUpdateModel> boardLayouts = new CopyOnWriteArrayList<>();
            // Subscribed before the teacher plays the document, so the layout update that play
            // sends is caught.
            Disposable hearing = student.getLiveRoom().getDocListVM().getObservableOfDocViewUpdate().subscribe(boardLayouts::add);

            // Courseware manager: upload a document through the dialog and the host's file picker.
            CourseManageWindow courseware = openCourseware(teacher);
            File lesson = new File(dir, "lesson.pdf");
            // The file only needs a .pdf name and a little content to be listed.
            Files.write(lesson.toPath(), "%PDF-1.4 lesson".getBytes());
            courseware.contentView.findViewById(com.baijiayun.liveuibase.R.id.window_course_ware_upload).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            log("teacher opens the courseware manager and taps upload: screen " + Screens.save(dialog.getWindow().getDecorView(), "groupclass-cw-01-upload-dialog"));
            // Choosing the static upload launches the system picker, which pickInSystemPicker then
            // answers.
            dialog.findViewById(com.baijiayun.liveuibase.R.id.uibase_courseware_upload_static).performClick();
            pickInSystemPicker(teacher, lesson);
            await("lesson.pdf listed", () -> row(courseware, "lesson.pdf") != null);
            log("static upload of lesson.pdf (picked in the system file picker the host opens): listed; screen "
                    + GroupClassExample.screen(teacher, "groupclass-cw-02-class-files"));
            row(courseware, "lesson.pdf").findViewById(R.id.base_course_file_item_doc_play).performClick();
            // The student hears at least one layout update; the first one's action and document id
            // are logged.
            await("the student hears the board layout", () -> !boardLayouts.isEmpty());
            log("teacher opens lesson.pdf on the board: the student hears \"" + boardLayouts.get(0).action + "\" of doc " + boardLayouts.get(0).docId);
            hearing.dispose();

            // Homework: the teacher lets students hand in; the student hands in a picture.
            courseware.contentView.findViewById(com.baijiayun.liveuibase.R.id.window_course_ware_homework_tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tapped only when unchecked, because a tap toggles the box and would otherwise switch
            // hand-ins off.
            if (!courseware.cbEnableStudentUpload.isChecked()) {
                courseware.cbEnableStudentUpload.performClick();
            }
            CourseManageWindow studentCourseware = openCourseware(student);
            // The student's upload button becomes visible once the teacher's setting reaches the
            // student.
            await("the student may hand in", () -> studentCourseware.contentView.findViewById(com.baijiayun.liveuibase.R.id.window_course_ware_upload).getVisibility() == View.VISIBLE);
            File sum = new File(dir, "sum.png");
            // A 40 by 30 RGB image written as PNG, a real picture for the hand-in.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", sum);
            studentCourseware.contentView.findViewById(com.baijiayun.liveuibase.R.id.window_course_ware_upload).performClick();
            pickInSystemPicker(student, sum);
            await("the homework at the teacher", () -> row(courseware, "sum.png") != null);
            log("student hands in sum.png: screens " + GroupClassExample.screen(student, "groupclass-cw-03-student-homework")
                    + ", " + GroupClassExample.screen(teacher, "groupclass-cw-04-teacher-homework"));
            row(courseware, "sum.png").findViewById(R.id.base_course_file_item_download).performClick();
            // The row's open-file button appears once the download has finished, which marks the
            // step done.
            await("downloaded", () -> row(courseware, "sum.png").findViewById(R.id.base_course_file_item_open_file).getVisibility() == View.VISIBLE);
            log("teacher downloads sum.png into " + BaseUIConstant.homeworkDirPath + ": screen "
                    + GroupClassExample.screen(teacher, "groupclass-cw-05-downloaded"));
            courseware.contentView.findViewById(com.baijiayun.liveuibase.R.id.window_course_ware_close).performClick();
            studentCourseware.contentView.findViewById(com.baijiayun.liveuibase.R.id.window_course_ware_close).performClick();
            // Reads CoursewareManageEnable, with true as the default, to log what the close taps
            // set.
            log("close tapped: CoursewareManageEnable " + teacher.getRouter().getSubjectValueByKey(EventKey.CoursewareManageEnable, Boolean.class, true));
            // The windows are removed from both screens, so their views do not overlap the
            // question window.
            teacher.getSupportFragmentManager().beginTransaction().remove(courseware).commitNow();
            student.getSupportFragmentManager().beginTransaction().remove(studentCourseware).commitNow();

            // Study-room question (the menu's DisplayStudyQuestion): the student asks with a picture, a tutor answers.
            student.getRouter().getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Open);
            View decor = student.getWindow().getDecorView();
            // Waits until the publish button is shown and has its click listener, so the window is
            // ready for input.
            await("the question window ready", () -> shown(decor, R.id.tv_publish) != null && shown(decor, R.id.tv_publish).hasOnClickListeners());
            File ball = new File(dir, "ball.png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", ball);
            BJCommonImageCropHelper.offerPick(ball.getPath());
            shown(decor, R.id.tv_multi_upload_add).performClick();
            ((EditText) shown(decor, R.id.et_multi_upload_content)).setText("Why does the ball fall down?");
            log("DisplayStudyQuestion.Quick_Question_Open opened the question window; the student writes a question with a picture: screen "
                    + GroupClassExample.screen(student, "groupclass-cw-06-question-edit"));
            shown(decor, R.id.tv_publish).performClick();
            // Publishing closes the window, so the publish button is no longer shown.
            await("the window closed on publishing", () -> shown(decor, R.id.tv_publish) == null);
            // Reopening shows the published question in its waiting-for-reply state.
            student.getRouter().getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Open);
            await("published", () -> shown(decor, R.id.tv_question_wait_reply) != null);
            log("publishing closed the window (Quick_Question_Close); opened again: published, waiting for a tutor: screen " + GroupClassExample.screen(student, "groupclass-cw-07-question-published"));
            // The server posts an answer to the question of user s1 in this room.
            stage.server.answerQuestion(stage.roomId, "s1", "Tutor Li", "Gravity pulls it towards the earth.");
            await("answered", () -> shown(decor, R.id.tv_question_replay_tip) != null);
            log("a tutor answers: screen " + GroupClassExample.screen(student, "groupclass-cw-08-question-answered"));
            shown(decor, R.id.tv_question_record).performClick();
            // The record holds one child that is itself a LinearLayout: one question with its
            // answer.
            await("the record", () -> shown(decor, R.id.ll_container) instanceof LinearLayout
                    && ((LinearLayout) shown(decor, R.id.ll_container)).getChildCount() == 1
                    && ((LinearLayout) shown(decor, R.id.ll_container)).getChildAt(0) instanceof LinearLayout);
            log("its record button: Quick_Question_Close hid the question window, Question_Record_Open opened the record, 1 question with its answer; screen "
                    + GroupClassExample.screen(student, "groupclass-cw-09-question-record"));
            shown(decor, R.id.iv_close).performClick();
            GroupClassExample.idle();
            // Logs whether the close button is still shown after the tap.
            log("record closed (Question_Record_Close): still shown " + (shown(decor, R.id.iv_close) != null));
        }
    }

    /** The shown view of this id under root (a hidden window keeps its views, with the same ids). */
    private static View shown(View root, int id) {
        // A depth-first search that returns a view only when it matches the id and is shown; a
        // matching hidden view is passed over and its children are still searched.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // The loop condition ends at once for a view that is not a ViewGroup, so leaves are never
        // cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
