/*
 * Drives one teacher and one student GroupClassActivity through every toolbox tool in a fixed
 * order. It acts only through taps on shown views, router events, or quiz calls on the teacher's
 * live room, and it uses await to wait for the other side to react. run is the single entry point.
 * Most steps close their windows, by a tap or a router event, before the next step begins, because
 * every lookup returns the first matching view and a window left open could supply a stale "X" or
 * "B". Each tap idles the main looper so that work posted by the click finishes before the next
 * check. GroupClassToolboxTest reuses the static finders.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The toolbox's steps of the group class example: the tools a teacher opens on the board (as the
 * toolbox menu asks through the router or the room) and what the student gets: the class timer,
 * the answer sheet, the responder race, the roll call, random select, the lucky turntable, a quiz
 * with its end and solution, and the small blackboard. Each step is printed, each screen written.
 */
final class GroupClassToolboxSteps {

    /**
     * Both activities must already be started in the same room. The teacher acts and the student
     * is checked, except where the student answers.
     */
    private final GroupClassActivity teacher;
    private final GroupClassActivity student;

    GroupClassToolboxSteps(GroupClassActivity teacher, GroupClassActivity student) {
        this.teacher = teacher;
        this.student = student;
    }

    private static void log(String line) {
        System.out.println("[groupclass] toolbox: " + line);
    }

    /**
     * Saves one screen for each side under a derived name, so the name "timer" gives
     * groupclass-toolbox-timer-teacher and groupclass-toolbox-timer-student. The log shows
     * whatever GroupClassExample.screen returns.
     */
    private void screens(String name) throws Exception {
        log("screen: " + GroupClassExample.screen(teacher, "groupclass-toolbox-" + name + "-teacher"));
        log("screen: " + GroupClassExample.screen(student, "groupclass-toolbox-" + name + "-student"));
    }

    /** The first view under root that matches, or null. */
    static View find(View root, Predicate<View> match) {
        // A view matches only if it is shown, so views in hidden windows are skipped even when
        // their text matches. The root is tested before its children, which makes a matching
        // parent win over its children.
        if (root.isShown() && match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are walked from last to first, so the child drawn on top is searched first.
            // For example, a dialog added over the board is searched before the board beneath it.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View text(GroupClassActivity activity, String text) {
        // Matches the whole text exactly: "B" finds a button reading B but not "Answerer B".
        // contentEquals compares the characters of any CharSequence, so styled text also matches.
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static boolean shows(GroupClassActivity activity, String part) {
        // Matches on a substring, so ":" is satisfied by any countdown such as "04:59". The result
        // is a plain yes or no, for use inside await conditions.
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains(part)) != null;
    }

    /** Waits for the view with this text and taps it. */
    private static void tap(GroupClassActivity activity, String text, String who) {
        // The view is searched for again after the wait and then clicked. The looper is idled
        // afterwards so that dialogs or state changes posted by the click are in place before the
        // next lookup.
        await(who + " sees \"" + text + "\"", () -> text(activity, text) != null);
        text(activity, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        log(who + " taps \"" + text + "\"");
    }

    /** Waits for the view with this id and taps it. */
    private static void tapId(GroupClassActivity activity, int id, String what) {
        // Matches on id among shown views only, top-most first, so of two windows holding the same
        // id the front one is tapped.
        await(what, () -> find(activity.getWindow().getDecorView(), v -> v.getId() == id) != null);
        find(activity.getWindow().getDecorView(), v -> v.getId() == id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        log(what);
    }

    /** The teacher taps the toolbar's toolbox button and the tool's entry (the toolbox closes). */
    static void openTool(GroupClassActivity teacher, String tool) {
        // Looks up the toolbox button with findViewById and does not check whether it is shown, so
        // the button must exist in the teacher's layout. Idling before the entry's tap lets the
        // toolbox open first.
        teacher.findViewById(R.id.activity_toolbar_box_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(teacher, tool, "teacher (toolbox)");
    }

    private static void awaitText(GroupClassActivity activity, String part, String what) {
        await(what, () -> shows(activity, part));
        log(what);
    }

    /**
     * Pushes the value synchronously into the router subject for the key, then idles so that
     * subscribers' posted UI work runs. The steps use it to end a tool without tapping: false for
     * the timer and responder keys, true for the close keys.
     */
    private static void publish(GroupClassActivity activity, EventKey key, Object value) {
        activity.getRouter().getSubjectByKey(key).onNext(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toolbox's entries, as its buttons read. */
    private String entries() {
        // Relies on the toolbox layout. The "Toolbox" title's grandparent is a column whose child
        // 0 holds the title, and every later child is a row made only of TextView buttons. A
        // different shape fails the casts. Rows reading A, B and then C give "A, B, C".
        View title = text(teacher, "Toolbox");
        ViewGroup column = (ViewGroup) title.getParent().getParent();
        StringBuilder names = new StringBuilder();
        for (int r = 1; r < column.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) column.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                // Adds the separator only once a name has been written, so the list never starts
                // with a comma.
                names.append(names.length() == 0 ? "" : ", ").append(((TextView) row.getChildAt(i)).getText());
            }
        }
        return names.toString();
    }

    /**
     * The order matters: timer opens the toolbox by hand to record its entries, and each later
     * step expects the previous tool to be closed.
     */
    void run() throws Exception {
        timer();
        answerSheet();
        responder();
        rollCall();
        randomSelect();
        turntable();
        quiz();
        smallBlackboard();
    }

    private void timer() throws Exception {
        // Does not use openTool here, so the open toolbox can be listed and saved as a screen
        // before an entry is picked.
        teacher.findViewById(R.id.activity_toolbar_box_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        log("teacher taps the toolbox button: the toolbox offers " + entries());
        screens("open");
        tap(teacher, "Timer", "teacher (toolbox)");
        // Logs true when the "Toolbox" title is no longer shown, which means picking an entry
        // closed the menu.
        log("the toolbox closed with the pick: " + (text(teacher, "Toolbox") == null));
        awaitText(teacher, "05:00", "the teacher's timer opens at 05:00");
        tap(teacher, "+1'", "teacher");
        tap(teacher, "Start", "teacher");
        // Any text containing a colon passes this check. The next await narrows it to the student
        // timer's own text view.
        awaitText(student, ":", "the student's countdown runs");
        await("the student's timer", () -> find(student.getWindow().getDecorView(),
                v -> v.getId() == R.id.student_timer_main_text) != null);
        log("student's timer shows " + ((TextView) find(student.getWindow().getDecorView(), v -> v.getId() == R.id.student_timer_main_text)).getText());
        screens("timer");
        tap(teacher, "Stop", "teacher");
        // After Stop, the step waits until the student's timer view is gone rather than just
        // hidden, because find only returns shown views.
        await("the student's timer is withdrawn", () -> find(student.getWindow().getDecorView(), v -> v.getId() == R.id.student_timer_main_text) == null);
        log("the student's timer is withdrawn");
        // Also closes the teacher's timer window, so its texts do not match in later steps.
        publish(teacher, EventKey.TeacherTimerWindow, false);
    }

    private void answerSheet() throws Exception {
        openTool(teacher, "Answer sheet");
        // The teacher marks B as the right option before publishing. That is why the student's B
        // is later counted right.
        tap(teacher, "B", "teacher (B is right)");
        tap(teacher, "Answer publish", "teacher");
        awaitText(teacher, "Answers so far: 0", "the sheet runs on the teacher's side");
        // The student's copy of the sheet is ready once its own "B" is shown. The teacher's "B" is
        // in a different activity and is not searched here.
        await("the student's answer sheet", () -> text(student, "B") != null);
        tap(student, "B", "student");
        screens("answer-sheet");
        View submit = find(student.getWindow().getDecorView(), v -> v.getId() == com.baijiayun.liveuibase.R.id.tv_submit);
        submit.performClick();
        log("student submits");
        awaitText(teacher, "Answers so far: 1", "the teacher counts 1 answer");
        tap(teacher, "Answerer end", "teacher");
        // One submission of the marked option gives "Answers: 1, right: 1". A different option
        // would give right: 0, and the wait would not end.
        awaitText(teacher, "Answers: 1, right: 1", "the teacher's result: 1 answer, 1 right");
        screens("answer-sheet-result");
        tap(teacher, "X", "teacher");
        await("the student's result", () -> shows(student, "Answerer right"));
        View sheet = find(student.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains("Answerer right"));
        // Climbs from the result text to the first ancestor that holds the sheet's title
        // container, so that the close button found next belongs to this sheet. If no such
        // ancestor exists, the climb fails at the top of the tree.
        while (sheet.findViewById(com.baijiayun.liveuibase.R.id.base_answer_title_container) == null) {
            sheet = (View) sheet.getParent();
        }
        sheet.findViewById(com.baijiayun.liveuibase.R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        log("student reads the right answer and closes the sheet: " + !shows(student, "Answerer right"));
    }

    private void responder() throws Exception {
        openTool(teacher, "Responder");
        // The responder window can open after the entry's tap, so the step waits for its publish
        // button before clicking it.
        await("the responder window", () -> find(teacher.getWindow().getDecorView(), v -> v.getId() == com.baijiayun.liveuibase.R.id.responder_publish_btn) != null);
        find(teacher.getWindow().getDecorView(), v -> v.getId() == com.baijiayun.liveuibase.R.id.responder_publish_btn).performClick();
        log("teacher publishes the responder race");
        await("the student's rob button", () -> find(student.getWindow().getDecorView(), v -> v instanceof ResponderRobButton) != null);
        ResponderRobButton rob = (ResponderRobButton) find(student.getWindow().getDecorView(), v -> v instanceof ResponderRobButton);
        screens("responder");
        rob.performClick();
        log("student robs");
        // Measures one second of wall-clock time from the rob, so the rob has time to reach the
        // teacher's side before the race is ended.
        long robbed = System.currentTimeMillis();
        await("the rob reaches the teacher", () -> System.currentTimeMillis() > robbed + 1000);
        find(teacher.getWindow().getDecorView(), v -> v.getId() == com.baijiayun.liveuibase.R.id.responder_finish_btn).performClick();
        log("teacher ends the race");
        // The student's button reads ROBED only after the teacher ends the race with this student
        // as the winner.
        await("the race ends with the student as winner", () -> rob.getRobButtonState() == ResponderRobButton.RobButtonState.ROBED);
        log("student's button: " + rob.getRobButtonState());
        screens("responder-result");
        publish(teacher, EventKey.Responder, false);
    }

    private void rollCall() throws Exception {
        openTool(teacher, "Roll call");
        tap(teacher, "-", "teacher (10 s to answer)");
        tap(teacher, "Start roll call", "teacher");
        // The red dot on the toolbox button appears while a roll call is running. The step uses it
        // to confirm the roll call has started.
        await("the toolbox button's dot", () -> teacher.findViewById(R.id.activity_toolbar_roll_call_tip).isShown());
        log("the roll call runs: the toolbox button shows its dot");
        tap(student, "I am here", "student");
        awaitText(student, "Signed in", "the student is signed in");
        screens("roll-call");
        // Waits 9 s of wall-clock time after the student signs in, so the roll call's shortened
        // answer time runs out before its result is looked for.
        long end = System.currentTimeMillis() + 9000;
        await("the roll call's time", () -> System.currentTimeMillis() > end);
        await("the roll call's result", () -> shows(teacher, "Here ("));
        log("the roll call is over: the toolbox button's dot shown " + teacher.findViewById(R.id.activity_toolbar_roll_call_tip).isShown());
        log("the teacher reads: " + ((TextView) find(teacher.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains("Here (") )).getText().toString().replace('\n', ' '));
        screens("roll-call-result");
        // Closes the roll call window on both sides, because each activity has its own router.
        publish(teacher, EventKey.CloseRollCallWindow, true);
        publish(student, EventKey.CloseRollCallWindow, true);
    }

    private void randomSelect() throws Exception {
        openTool(teacher, "Random select");
        tap(teacher, "Pick again", "teacher");
        awaitText(student, "Picked", "the student's window shows the pick");
        awaitText(teacher, "Pick again", "the teacher's window shows the pick");
        screens("random-select");
        // Sends a new default model to both sides' random-select subject before the turntable step
        // starts.
        publish(teacher, EventKey.OpenRandomSelectWindow, new com.baijiayun.livecore.models.LPRandomSelectValueModel());
        publish(student, EventKey.OpenRandomSelectWindow, new com.baijiayun.livecore.models.LPRandomSelectValueModel());
    }

    private void turntable() throws Exception {
        openTool(teacher, "Lucky turntable");
        // Opening the tool on the teacher's side is enough: the step waits for the student's own
        // turntable to appear.
        awaitText(student, "Lucky turntable", "the turntable opens for the student too");
        tap(teacher, "Turn", "teacher");
        await("both wheels spin to the result", () -> {
            // Each check advances the paused main looper by 500 ms of virtual time. Without this
            // the spin animations would not progress, and "stopped at" would never appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shows(teacher, "stopped at") && shows(student, "stopped at");
        });
        log("the wheels stopped: " + ((TextView) find(student.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains("stopped at"))).getText());
        screens("turntable");
        tap(teacher, "X", "teacher");
        await("the turntable closes for the student", () -> !shows(student, "Lucky turntable"));
        log("the turntable is closed for both");
    }

    private void quiz() throws Exception {
        // The quiz has id "7" and two questions. The first is single choice, with options 11 ("3")
        // and 12 ("4", marked right). The second is a blank with the suggested solution "2".
        String quiz = "{\"quiz_id\":\"7\",\"title\":\"Quick check\",\"question_list\":["
                + "{\"question_id\":1,\"title\":\"2 + 2 = ?\",\"type\":\"SINGLE\",\"option_list\":["
                + "{\"option_id\":11,\"value\":\"3\"},{\"option_id\":12,\"value\":\"4\",\"is_right\":\"1\"}]},"
                + "{\"question_id\":2,\"title\":\"Name a prime\",\"type\":\"BLANK\",\"suggested_solution\":\"2\"}]}";
        teacher.getLiveRoom().getQuizVM().requestQuizStart(quiz, false);
        log("teacher starts the quiz");
        // Tapping "4" picks option 12, the right one.
        tap(student, "4", "student");
        screens("quiz");
        tap(student, "Submit", "student");
        awaitText(student, "Submitted", "the student's quiz is submitted");
        // Ends the quiz by the same id, "7", that its JSON declared.
        teacher.getLiveRoom().getQuizVM().requestQuizEnd("7");
        awaitText(student, "The quiz has ended", "the teacher ends the quiz");
        // The solution is keyed by question id as a string. The single-choice question maps to a
        // list of option ids (["12"]), and the blank question maps to its text ("2").
        Map<String, Object> solution = new HashMap<>();
        solution.put("1", java.util.Collections.singletonList("12"));
        solution.put("2", "2");
        teacher.getLiveRoom().getQuizVM().requestQuizSolution("7", solution);
        awaitText(student, "The right answers", "the student gets the solution");
        screens("quiz-solution");
        // Closes the student's quiz dialog through the router. The teacher opened no quiz window,
        // so only the student's side is closed.
        publish(student, EventKey.CloseQuizDialog, true);
    }

    private void smallBlackboard() throws Exception {
        openTool(teacher, "Small blackboard");
        tapId(teacher, R.id.sbb_all_iv, "teacher opens a small blackboard for all students");
        ((android.widget.EditText) find(teacher.getWindow().getDecorView(), v -> v.getId() == R.id.sbb_count_down_et)).setText("1");
        log("teacher gives the students 1 minute");
        tapId(teacher, R.id.sbb_publish_btn, "teacher hands it out");
        await("the student's small blackboard", () -> find(student.getWindow().getDecorView(), v -> v.getId() == R.id.sbb_commit_btn) != null);
        log("the student gets a small blackboard");
        screens("small-blackboard");
        tapId(student, R.id.sbb_commit_btn, "student hands the board in");
        tapId(teacher, R.id.sbb_window_commit_status_toggle_fl, "teacher opens the list of the students' boards");
        await("the teacher's list", () -> find(teacher.getWindow().getDecorView(), v -> v.getId() == R.id.sbb_window_commit_status_rl) != null);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) find(teacher.getWindow().getDecorView(), v -> v.getId() == R.id.sbb_window_commit_status_rl);
        // Expands every group so that the students' rows show in the saved screen. handedIn itself
        // reads the rows through the adapter.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        await("the teacher's list shows the board handed in", () -> handedIn(list) != null);
        log("the teacher's list: " + handedIn(list));
        screens("small-blackboard-handed-in");
    }

    /** The row of the list that tells of a board handed in, or null. */
    private static String handedIn(android.widget.ExpandableListView list) {
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // Builds each child row fresh from the adapter, with no view to reuse, and assumes
                // it is a TextView.
                CharSequence row = ((TextView) adapter.getChildView(group, child, false, null, list)).getText();
                // "not handed in" also contains "handed in", so that text is excluded. For
                // example, a row reading "s1 not handed in" must not count as a board handed in.
                if (row.toString().contains("handed in") && !row.toString().contains("not handed in")) {
                    return row.toString();
                }
            }
        }
        return null;
    }
}
