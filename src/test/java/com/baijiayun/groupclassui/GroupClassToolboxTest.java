/*
 * Two Robolectric tests that put a teacher and a student GroupClassActivity into one StandinRoom
 * and check the toolbox from both ends, reusing GroupClassToolboxSteps' view finders. Each user is
 * entered into the room and then started, one after the other. Every action is a tap followed by
 * idling the main looper, and await covers the reactions that cross from one activity to the
 * other.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GroupClassToolboxTest {

    /**
     * Works like GroupClassToolboxSteps' tap but writes no log. The wait's message names the text
     * being looked for.
     */
    private static void tap(GroupClassActivity activity, String text) {
        await("\"" + text + "\"", () -> GroupClassToolboxSteps.text(activity, text) != null);
        GroupClassToolboxSteps.text(activity, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null until a wheel has stopped, so the await below can poll both sides.
     */
    private static String stoppedAt(GroupClassActivity activity) {
        View view = GroupClassToolboxSteps.find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains("stopped at"));
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * The toolbox on the board: the teacher's answer sheet (the toolbox button, its entry) reaches the student, the student's
     * answer comes back and is counted right; the teacher's turn of the turntable stops both wheels
     * at the same sector.
     */
    @Test
    public void teacherToolsReachTheStudentAndBack() throws Exception {
        // The try block closes the stage when the test ends, even if an assertion fails.
        try (StandinRoom stage = new StandinRoom(1111, "Group class")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> t = GroupClassExample.start(host, "teacher");
            InteractiveClassUI.enterRoom(host, stage.sign("s1", "Student", LPConstants.LPUserType.Student));
            ActivityController<GroupClassActivity> s = GroupClassExample.start(host, "student");
            GroupClassActivity teacher = t.get();
            GroupClassActivity student = s.get();

            GroupClassToolboxSteps.openTool(teacher, "Answer sheet");
            assertNull("closed by the pick", GroupClassToolboxSteps.text(teacher, "Toolbox"));
            // Marks C as right on the teacher's side. The student's pick of C is then counted
            // right.
            tap(teacher, "C");
            tap(teacher, "Answer publish");
            tap(student, "C");
            await("the student's submit", () -> GroupClassToolboxSteps.find(student.getWindow().getDecorView(),
                    v -> v.getId() == com.baijiayun.liveuibase.R.id.tv_submit) != null);
            GroupClassToolboxSteps.find(student.getWindow().getDecorView(), v -> v.getId() == com.baijiayun.liveuibase.R.id.tv_submit).performClick();
            await("the teacher counts the answer", () -> GroupClassToolboxSteps.shows(teacher, "Answers so far: 1"));
            tap(teacher, "Answerer end");
            // Asserted without waiting, because the tap's idle has already run the end of the
            // sheet.
            assertTrue(GroupClassToolboxSteps.shows(teacher, "Answers: 1, right: 1"));

            // Opens the turntable directly through the teacher's router instead of through the
            // toolbox entry.
            teacher.getRouter().getSubjectByKey(EventKey.Turntable).onNext(true);
            await("the student's turntable", () -> GroupClassToolboxSteps.shows(student, "Lucky turntable"));
            tap(teacher, "Turn");
            await("both wheels stop", () -> {
                // Advances the paused looper by 500 ms on each check so that both spin animations
                // can finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return stoppedAt(teacher) != null && stoppedAt(student) != null;
            });
            // Both wheels must report the same text, meaning they stopped at the same sector.
            assertEquals(stoppedAt(teacher), stoppedAt(student));
            // Destroys the student's activity before the teacher's.
            s.destroy();
            t.destroy();
        }
    }

    /**
     * The stage's toolbar: the teacher's shows; a student without the drawing right has it only
     * while a small blackboard handed to him is open, until he hands it in.
     */
    @Test
    public void studentsToolbarShowsWhileHisSmallBlackboardIsOpen() throws Exception {
        try (StandinRoom stage = new StandinRoom(1112, "Group class")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            GroupClassActivity teacher = GroupClassExample.start(host, "teacher").get();
            InteractiveClassUI.enterRoom(host, stage.sign("s1", "Student", LPConstants.LPUserType.Student));
            GroupClassActivity student = GroupClassExample.start(host, "student").get();
            // Before any blackboard is handed out, the brush shows for the teacher but not for the
            // student.
            assertTrue(teacher.findViewById(R.id.activity_toolbar_brush_image).isShown());
            assertFalse(student.findViewById(R.id.activity_toolbar_brush_image).isShown());

            GroupClassToolboxSteps.openTool(teacher, "Small blackboard");
            tapId(teacher, R.id.sbb_all_iv);
            tapId(teacher, R.id.sbb_publish_btn);
            await("the student's toolbar with his small blackboard", () -> {
                // The looper is idled inside the condition, so the student's toolbar can update as
                // the blackboard arrives from the room.
                shadowOf(Looper.getMainLooper()).idle();
                return student.findViewById(R.id.activity_toolbar_brush_image).isShown();
            });
            tapId(student, R.id.sbb_commit_btn);
            // Checked right after the commit tap's idle, without waiting.
            assertFalse(student.findViewById(R.id.activity_toolbar_brush_image).isShown());
        }
    }

    /**
     * Works like GroupClassToolboxSteps' tapId without logging. A failed wait names the raw id.
     */
    private static void tapId(GroupClassActivity activity, int id) {
        await("view " + id, () -> GroupClassToolboxSteps.find(activity.getWindow().getDecorView(), v -> v.getId() == id) != null);
        GroupClassToolboxSteps.find(activity.getWindow().getDecorView(), v -> v.getId() == id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
