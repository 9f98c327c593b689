/*
 * Drives Robolectric group-class activities through their menu actions. Each step taps a shown
 * view or pushes a router event, drains the main looper, awaits the effect, logs it and saves a
 * PNG of the screen. classRoom takes a teacher and a student activity that are already running,
 * and it ends by running groups. studyRoom and oneOnOne each open their own StandinRoom, start
 * both activities from host and destroy them before the room closes. The steps depend on their
 * order: the student is agreed before speaking, groups are divided before they are dissolved, and
 * a ban is set before it is lifted.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.LiveServer;
import zxyb.ZxybSdk;

/**
 * The menu steps of the README example (GroupClassExample): in the class room, the student raises
 * a hand and sees the countdown, the teacher is reminded and agrees, forbids raising hands, mutes
 * all, turns mic / camera, records the class in the cloud, the student is given bonus points, the
 * teacher connects a writing board and divides the class into groups and dissolves them; in a
 * study room, the teacher switches the mode and the student looks at the rank list, asks a
 * question and leaves the seat. Each step is printed and its screen written to target/screens/.
 */
final class GroupClassMenuSteps {
    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private GroupClassMenuSteps() {
    }

    static void log(String line) {
        // The fixed prefix lets these lines be picked out of the rest of the test output.
        System.out.println("[groupclass] " + line);
    }

    private static void idle() {
        // Under Robolectric's paused looper, work posted to the main thread runs only when the
        // looper is drained, so every UI action is followed by this call before any state is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The room as the menus need it: their buttons on, a hand counts down 10 s, cloud recording, bonus points, a writing board. */
    static void setUp(LiveServer.Room room) {
        // The menu switches and timeouts go into partner settings, while the bonus point switch
        // goes into class settings; both are set on the room before anyone enters.
        room.partnerSettings.addProperty("enable_operate_all_mic", true);
        room.partnerSettings.addProperty("enable_switch_room_layout", true);
        room.partnerSettings.addProperty("enable_forbid_raise_hand", true);
        room.partnerSettings.addProperty("live_raise_hand_timeout", 10);
        room.partnerSettings.addProperty("cloud_record_type", 1);
        room.partnerSettings.addProperty("live_enable_use_hand_writing_board", true);
        room.classSettings.addProperty("enable_use_bonus_points", true);
    }

    static String reminder(GroupClassActivity screen) {
        // The empty default means the awaits that call equals() on this result never see null,
        // even before any reminder was sent.
        return screen.getRouter().getSubjectValueByKey(EventKey.ReminderMessage, String.class, "");
    }

    /** Taps a button the user sees. */
    static void click(GroupClassActivity screen, int id) {
        View button = screen.findViewById(id);
        // performClick would also fire on a hidden view, so this check stops a step from passing
        // through a button no user could tap; an id missing from the layout fails here with a null
        // view.
        if (!button.isShown()) {
            throw new AssertionError(screen.getResources().getResourceEntryName(id) + " is not shown");
        }
        button.performClick();
        // The looper is drained so that the click's posted work has run before the caller reads
        // any state.
        idle();
    }

    /** The content of the popup windows the activity shows now, the latest last. */
    static java.util.List<View> popups(Activity activity) {
        java.util.List<View> views = new java.util.ArrayList<>();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        // Every window root the window manager holds is visited, which covers the activity's
        // decor, dialog decors and popup windows of both activities in this process.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // The own decor is skipped, and the context check keeps only windows whose first child
            // was made with this activity, so the teacher's popups never show up in the student's
            // list.
            if (root != activity.getWindow().getDecorView() && root instanceof android.view.ViewGroup
                    && ((android.view.ViewGroup) root).getChildCount() > 0
                    && ((android.view.ViewGroup) root).getChildAt(0).getContext() == activity) {
                View content = ((android.view.ViewGroup) root).getChildAt(0);
                // A popup with a background holds its content in a background view.
                if (content.getClass().getSimpleName().equals("PopupBackgroundView")) {
                    // Only one wrapping level is removed, which leaves the popup's own content
                    // view.
                    content = ((android.view.ViewGroup) content).getChildAt(0);
                }
                views.add(content);
            }
        }
        // The list keeps the order of the window manager's root names, and it is empty when no
        // popup is up.
        return views;
    }

    static View latestPopup(Activity activity) {
        java.util.List<View> views = popups(activity);
        // It returns null when no popup is shown, so an await that tests instanceof TextView
        // simply stays false instead of throwing.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** The screen with the popups and dialogs over it drawn where they show, as a PNG. */
    static String screen(GroupClassActivity activity, String name, View... overlays) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out again at its current size, so views that changed
        // since the last layout pass sit in their places before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Overlays are drawn after the decor and in the order given, so they land on top; a null
        // view (for example a dialog that is not showing) or one that was never laid out is
        // skipped.
        for (View overlay : overlays) {
            if (overlay == null || overlay.getWidth() == 0) {
                continue;
            }
            int[] at = new int[2];
            // The overlay's window position moves its origin to where it shows; a popup at (300,
            // 120) is drawn 300 px right and 120 px down on the screen bitmap.
            overlay.getLocationOnScreen(at);
            // Saving and restoring the canvas keeps one overlay's translation from shifting the
            // next one.
            canvas.save();
            canvas.translate(at[0], at[1]);
            overlay.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and mkdirs does nothing harmful when the
        // folder already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is returned so that callers can log it next to the step.
        return file.getPath();
    }

    /** The first view under root (itself included) that matches. */
    static View find(View root, java.util.function.Predicate<View> match) {
        // The search is depth-first in child order and stops at the first match; it returns null
        // when nothing in the tree matches.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialogView(Dialog dialog) {
        // A missing or dismissed dialog gives null, which screen skips as an overlay.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** The class room's menu jobs, the teacher and the student in room {@code stage}. */
    static void classRoom(StandinRoom stage, GroupClassActivity teacher, GroupClassActivity student) throws Exception {
        LiveRoom teacherRoom = teacher.getLiveRoom();
        LiveRoom studentRoom = student.getLiveRoom();
        // Microphone and camera permissions are granted on the Robolectric application up front,
        // so the later mic, camera and speaking steps run with them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        teacherRoom.requestClassStart();
        // The menus that follow act in a started class, so the student's side must see the start
        // before any tap.
        await("class start", studentRoom::isClassStarted);
        log("the teacher started the class");

        // Raise hand and its countdown.
        click(student, R.id.window_bottom_speak_wrapper);
        // The countdown ring is awaited on the student's own screen; with the 10 s hand timeout
        // that setUp writes, its ratio tells how much of that time remains.
        await("the hand's countdown", () -> student.findViewById(R.id.window_bottom_hand_countdown).getVisibility() == View.VISIBLE);
        log("student raised a hand: countdown ring at "
                + ((com.baijiayun.liveuibase.widgets.common.ProgressCircleView) student.findViewById(R.id.window_bottom_hand_countdown)).getRatio()
                + " of the time left, hand button selected " + student.findViewById(R.id.window_bottom_speak_apply).isSelected());
        log("screen: " + screen(student, "groupclass-menu-01-hand-countdown"));
        // The teacher's reminder arrives as a popup whose content is a TextView; polling the
        // latest popup waits until it appears.
        await("the teacher's hands-up reminder", () -> latestPopup(teacher) instanceof TextView);
        View remind = latestPopup(teacher);
        log("teacher reminded: \"" + ((TextView) remind).getText() + "\", hands-up badge shown "
                + (teacher.findViewById(R.id.window_bottom_menu_user_count).getVisibility() == View.VISIBLE));
        // Passing the popup's root view draws the whole popup window at its on-screen place over
        // the teacher's screen.
        log("screen: " + screen(teacher, "groupclass-menu-02-hands-up-remind", remind.getRootView()));

        // The teacher agrees (the reminder opens the hands-up list, where the teacher agrees).
        remind.performClick();
        idle();
        // The log shows the value the reminder's click left on the user-list subject, which tells
        // which list it opened.
        log("the reminder opened the user list on " + teacher.getRouter().getSubjectByKey(EventKey.DisplayUserList).getValue());
        // The agreement goes through the teacher's speak-queue view model, keyed by the student's
        // user id, and not through taps in the list.
        teacherRoom.getSpeakQueueVM().agreeSpeakApply(studentRoom.getCurrentUser().getUserId());
        // The student's reminder must equal the agree string exactly; the empty default from
        // reminder keeps this false until it arrives.
        await("the agreement", () -> reminder(student).equals(student.getString(R.string.bjysc_speak_apply_agree)));
        log("student told: " + reminder(student) + "; hand button enabled " + student.findViewById(R.id.window_bottom_speak_apply).isEnabled());
        // The agreed student's seat publishes its microphone.
        studentRoom.getRecorder().publish();
        // Audio is attached after publishing, and only then does the teacher's speak queue gain an
        // entry.
        studentRoom.getRecorder().attachAudio();
        await("the student speaking", () -> !teacherRoom.getSpeakQueueVM().getSpeakQueueList().isEmpty());
        idle();
        log("the student speaks: teacher's speakers " + teacherRoom.getSpeakQueueVM().getSpeakQueueList().size()
                + ", student's mic button shows " + (student.findViewById(R.id.window_bottom_mic).isSelected() ? "off" : "on"));
        log("screen: " + screen(student, "groupclass-menu-03-speaking"));

        // Forbid raising hands, then allow it again.
        click(teacher, R.id.window_bottom_menu_forbid_hands_up);
        // The ban is checked on the student's room, so the await proves that it reached the other
        // side.
        await("the ban", studentRoom::getForbidRaiseHandStatus);
        idle();
        log("teacher forbade raising hands: teacher told \"" + reminder(teacher) + "\", the speaking student's hand button enabled "
                + student.findViewById(R.id.window_bottom_speak_apply).isEnabled());
        log("screen: " + screen(teacher, "groupclass-menu-04-forbid-hands-up"));
        Thread.sleep(600);
        click(teacher, R.id.window_bottom_menu_forbid_hands_up);
        // Both sides must agree: the student's flag back to false, and the teacher's reminder
        // showing the allowed text rather than the earlier forbid text.
        await("the ban lifted", () -> !studentRoom.getForbidRaiseHandStatus()
                && reminder(teacher).equals(teacher.getString(R.string.bjysc_toast_hands_up_allowed)));
        log("teacher allowed raising hands: teacher told \"" + reminder(teacher) + "\"");

        // Mute all, then unmute all.
        click(teacher, R.id.window_bottom_menu_mute_all_student);
        // Each mute tap is confirmed by the exact tip the student gets, so the unmute await cannot
        // be met by the earlier mute tip.
        await("mute all", () -> reminder(student).equals(student.getString(R.string.bjysc_mute_all_tip)));
        log("teacher muted all students: student told \"" + reminder(student) + "\"");
        click(teacher, R.id.window_bottom_menu_unmute_all_student);
        await("unmute all", () -> reminder(student).equals(student.getString(R.string.bjysc_unmute_all_tip)));
        log("teacher unmuted all students: student told \"" + reminder(student) + "\"");

        // Mic and camera.
        java.util.List<String> attach = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The subscriptions are made before the taps so their events are caught; the log records
        // what the buttons asked for, not whether any device opened.
        student.getRouter().getPublishSubjectByKey(com.baijiayun.groupclassui.global.EventCode.AttachAudio).subscribe(on -> attach.add("audio " + on));
        student.getRouter().getPublishSubjectByKey(com.baijiayun.groupclassui.global.EventCode.AttachVideo).subscribe(on -> attach.add("video " + on));
        click(student, R.id.window_bottom_mic);
        click(student, R.id.window_bottom_camera);
        log("student's mic and camera buttons asked: " + attach + " (reminder \"" + reminder(student) + "\")");

        // Cloud recording: start, then stop.
        click(teacher, R.id.window_bottom_menu_record);
        // Status 1 is awaited after the first tap and status 0 after the second, so the same
        // button toggles recording on and then off.
        await("cloud recording", () -> teacherRoom.getCloudRecordStatus().status == 1);
        idle();
        log("teacher started cloud recording: status " + teacherRoom.getCloudRecordStatus().status);
        log("screen: " + screen(teacher, "groupclass-menu-05-cloud-recording"));
        Thread.sleep(1100);
        click(teacher, R.id.window_bottom_menu_record);
        await("cloud recording stopped", () -> teacherRoom.getCloudRecordStatus().status == 0);
        log("teacher stopped cloud recording: status " + teacherRoom.getCloudRecordStatus().status);

        // Bonus points.
        stage.server.giveBonusPoints(stage.roomId, studentRoom.getCurrentUser().getNumber(), 5);
        await("the bonus points note", () -> latestPopup(student) instanceof TextView
                && ((TextView) latestPopup(student)).getText().toString().contains("+5"));
        View bonus = latestPopup(student);
        log("student given bonus points: \"" + ((TextView) bonus).getText() + "\"");
        // The bonus note's popup window is drawn at its place over the student's screen.
        log("screen: " + screen(student, "groupclass-menu-06-bonus-points", bonus.getRootView()));

        // The writing board: a Bluetooth board switched on nearby, found and connected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        // One board is placed, and its name begins with the "ZXY" prefix the list await looks for.
        ZxybSdk.placeBoard("C0:FF:EE:00:00:01", "ZXY-Board-1");
        // The board dialog is opened through its router subject, and ShadowDialog then returns it
        // as the latest dialog shown.
        teacher.getRouter().getSubjectByKey(EventKey.DisPlayBleDialog).onNext(true);
        idle();
        Dialog boards = ShadowDialog.getLatestDialog();
        ListView list = boards.findViewById(R.id.base_writing_board_list);
        // The await lasts until the scan has filled the list and its first item is the placed
        // board.
        await("the board found", () -> list.getAdapter().getCount() > 0 && String.valueOf(list.getAdapter().getItem(0)).startsWith("ZXY"));
        log("writing board list: " + list.getAdapter().getItem(0));
        log("screen: " + screen(teacher, "groupclass-menu-07-writing-boards", dialogView(boards)));
        // Selecting the first row needs that row laid out, which the idle calls inside the await
        // make sure of.
        list.performItemClick(list.getChildAt(0), 0, 0);
        await("the board connected", () -> teacherRoom.getZXYBVM().getConnectStatus() == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
        idle();
        // Once connected, the name comes from the view model's connected device, and the board's
        // bottom button is expected to be visible.
        log("writing board connected: " + teacherRoom.getZXYBVM().getConnectedDevice().name + ", its button shown "
                + (teacher.findViewById(R.id.window_bottom_writingboard_container).getVisibility() == View.VISIBLE));
        log("screen: " + screen(teacher, "groupclass-menu-08-writing-board-connected"));
        // The board connection is closed before the groups step, so it does not stay open for the
        // steps that follow.
        teacherRoom.getZXYBVM().closeZXYB();

        groups(teacher);
    }

    /** Groups: set the count, drag a user into a new group, divide; then dissolve all groups. */
    private static void groups(GroupClassActivity teacher) throws Exception {
        // The group layer opens through its router subject and starts at the group count page.
        teacher.getRouter().getSubjectByKey(EventKey.GroupManageLayout).onNext(true);
        idle();
        Spinner count = teacher.findViewById(R.id.window_set_group_spinner);
        // The spinner's positions are counted from 0, so an adapter of 7 entries logs "0..6".
        log("group count choices: 0.." + (count.getAdapter().getCount() - 1) + " ("
                + ((TextView) teacher.findViewById(R.id.window_set_group_tv_curr_count)).getText() + ")");
        log("screen: " + screen(teacher, "groupclass-menu-09-group-count"));
        // The next step leads from the count page to the group management page, where the two
        // lists live.
        click(teacher, R.id.window_set_group_tv_next_step);
        RecyclerView grouped = teacher.findViewById(R.id.group_manage_window_rv_grouped);
        RecyclerView users = teacher.findViewById(R.id.group_window_rv_user);
        // A new group is created so that the drag below has a group row to drop onto.
        click(teacher, R.id.group_manage_window_btn_create_group);
        screen(teacher, "groupclass-menu-10-group-manage");
        log("groups: " + grouped.getAdapter().getItemCount() + ", users not in a group: " + users.getAdapter().getItemCount());
        // Both the first user row and the first group row must be laid out, since the drag reads
        // their bounds.
        drag(users, users.getChildAt(0), grouped.getChildAt(0));
        log("teacher dragged a user into the group: users not in a group now " + users.getAdapter().getItemCount());
        log("screen: " + screen(teacher, "groupclass-menu-10-group-manage"));
        // Every group division event is collected here: the first one is the division and a later
        // one is the dissolution.
        java.util.List<com.baijiayun.livecore.models.LPDivideGroupModel> divided = new java.util.concurrent.CopyOnWriteArrayList<>();
        teacher.getLiveRoom().getObservableOfDivideGroup().subscribe(divided::add);
        click(teacher, R.id.group_window_tv_confirm);
        await("the division", () -> !divided.isEmpty());
        // Groups are keyed by string, so the first one is read under "0".
        log("teacher divided the class: " + divided.get(0).groups.size() + " group(s), members of the first "
                + divided.get(0).groups.get("0").members);

        // The layer is opened again and moved past the count page to reach the dissolve-all
        // button.
        teacher.getRouter().getSubjectByKey(EventKey.GroupManageLayout).onNext(true);
        idle();
        click(teacher, R.id.window_set_group_tv_next_step);
        click(teacher, R.id.group_window_tv_all_dissolve);
        Dialog dissolve = ShadowDialog.getLatestDialog();
        log("screen: " + screen(teacher, "groupclass-menu-11-dissolve", dialogView(dissolve)));
        // Tapping the red positive button confirms the dissolution.
        dissolve.findViewById(R.id.bjysc_base_dialog_positive_red).performClick();
        idle();
        // A second division event marks the dissolution, and the last event is then read for the
        // remaining group count.
        await("the dissolution", () -> divided.size() > 1);
        // A closed layer no longer holds the grouped list, so findViewById returns null.
        log("teacher dissolved all groups: " + divided.get(divided.size() - 1).groups.size() + " group(s) left; group layer closed "
                + (teacher.findViewById(R.id.group_manage_window_rv_grouped) == null));
    }

    /** A long press on the item, then a release over the target (the list hears the whole gesture). */
    private static void drag(RecyclerView list, View item, View target) {
        // All three events share the down time, which makes them one gesture.
        long down = android.os.SystemClock.uptimeMillis();
        // The item's bounds are relative to its parent, the list, which matches the coordinates of
        // events dispatched straight to the list.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock past the long-press timeout by 100 ms lets the long press fire
        // while the finger is still down; with a 500 ms timeout, 600 ms pass.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        long now = android.os.SystemClock.uptimeMillis();
        // A 20 px move after the long press turns the press into a drag before the release.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, android.view.MotionEvent.ACTION_MOVE, x + 20, y, 0));
        // The group list finds the group under the release's raw point, in its own coordinates.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now + 50, android.view.MotionEvent.ACTION_UP,
                target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f, 0));
        // Draining runs the drop's posted work, so the user count read next already shows the
        // move.
        idle();
    }

    /** The study room's menu jobs: mode switch, rank list, question, leaving the seat. */
    static void studyRoom(Activity host) throws Exception {
        // Closing the room in try-with-resources happens after both activities are destroyed
        // inside the block.
        try (StandinRoom stage = new StandinRoom(1103, "Study room")) {
            // Sub type, discussion, tutoring and outside teaching are set before either user
            // enters, so the activities start as a study room.
            stage.room.classSettings.addProperty("sub_type", 1);
            stage.room.classSettings.addProperty("enable_self_study_discuss", 1);
            stage.room.classSettings.addProperty("enable_self_study_tutor", 1);
            stage.room.partnerSettings.addProperty("self_study_teach_outside", true);
            stage.room.partnerSettings.addProperty("enable_switch_room_layout", true);
            // The join code "tutor-s2" is registered for learner s2; the tutoring invitation later
            // carries it, and the re-entry await compares against it.
            stage.server.addJoinCode("tutor-s2", stage.roomId, "s2", "Learner", LiveServer.ROLE_STUDENT);
            // Each enterRoom is followed by its own GroupClassExample.start, with the tutor first
            // and then the learner, each from host.
            InteractiveClassUI.enterRoom(host, stage.sign("t2", "Tutor", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> teacherScreen = GroupClassExample.start(host, "tutor's entry to the study room");
            InteractiveClassUI.enterRoom(host, stage.sign("s2", "Learner", LPConstants.LPUserType.Student));
            ActivityController<GroupClassActivity> studentScreen = GroupClassExample.start(host, "learner's entry to the study room");
            GroupClassActivity teacher = teacherScreen.get();
            GroupClassActivity student = studentScreen.get();
            log("study room 1103: tutor and learner entered");

            // The study mode.
            click(teacher, R.id.window_bottom_menu_gallery);
            View modes = latestPopup(teacher);
            log("screen: " + screen(teacher, "groupclass-menu-12-study-modes", modes.getRootView()));
            // The mode option is matched by its tag being the same enum constant, and tapping it
            // asks for discussion mode.
            find(modes, v -> v.getTag() == LPConstants.StudyRoomMode.Discuss).performClick();
            idle();
            // The mode is read from the learner's room, which proves that the switch reached the
            // other user.
            await("discussion mode", () -> student.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss);
            log("tutor switched the room to " + student.getLiveRoom().getStudyRoomVM().getStudyRoomMode());

            // The rank list.
            click(student, R.id.window_bottom_menu_study_rank);
            Dialog rank = ShadowDialog.getLatestDialog();
            android.widget.ListView ranked = rank.findViewById(R.id.listView);
            // The list may have no adapter yet, and then it counts as 0 ranked learners.
            log("learner opened the rank list: " + (ranked.getAdapter() == null ? 0 : ranked.getAdapter().getCount()) + " learner(s) ranked");
            log("screen: " + screen(student, "groupclass-menu-13-study-rank", dialogView(rank)));
            // The rank dialog is dismissed and drained before the question menu opens.
            rank.dismiss();
            idle();

            // A question.
            click(student, R.id.window_bottom_question_container);
            View questions = latestPopup(student);
            log("screen: " + screen(student, "groupclass-menu-14-questions", questions.getRootView()));
            String quick = student.getString(R.string.bjysc_study_room_quick_question);
            // contentEquals compares the displayed CharSequence with the string, so a styled text
            // still matches.
            find(questions, v -> v instanceof TextView && quick.contentEquals(((TextView) v).getText())).performClick();
            idle();
            // The log joins the value the tap left on the question subject with whether the quick
            // question window's publish button is shown.
            log("learner chose to ask: " + student.getRouter().getSubjectByKey(EventKey.DisplayStudyQuestion).getValue()
                    + "; the quick question window open: " + student.findViewById(R.id.tv_publish).isShown());
            log("screen: " + screen(student, "groupclass-menu-14a-quick-question"));
            // Cancel closes the quick question window, and the log below checks that publish is no
            // longer shown.
            student.findViewById(R.id.tv_cancel).performClick();
            idle();
            log("its cancel closed it: shown " + student.findViewById(R.id.tv_publish).isShown());

            // Leaving the seat and coming back.
            click(student, R.id.window_bottom_menu_study_hang);
            Dialog hang = ShadowDialog.getLatestDialog();
            // The hang-up flag on the learner's router must be true before the dialog's end text
            // is read.
            await("the hang-up told", () -> Boolean.TRUE.equals(student.getRouter().getValueByKey(EventKey.StudyStatusHangUp, Boolean.class)));
            log("learner left the seat: \"" + ((TextView) hang.findViewById(R.id.bjysc_study_hang_end)).getText() + "\" shown");
            log("screen: " + screen(student, "groupclass-menu-15-study-hang", dialogView(hang)));
            // Tapping the dialog's end text brings the learner back, and the hang-up value is
            // logged after.
            hang.findViewById(R.id.bjysc_study_hang_end).performClick();
            idle();
            log("learner came back: hang-up " + student.getRouter().getValueByKey(EventKey.StudyStatusHangUp, Boolean.class));

            // The tutor's answers: a written one (the question button's red dot), then an
            // invitation to one-to-one tutoring (a notice counting 5 seconds, then the re-entry).
            com.google.gson.JsonObject written = new com.google.gson.JsonObject();
            written.addProperty("id", "q1");
            written.addProperty("answer_type", 1);
            stage.server.coachAnswer(stage.roomId, "s2", written);
            await("the answer's red dot", () -> student.findViewById(R.id.red_point_iv_question).getVisibility() == View.VISIBLE);
            log("the tutor answered the learner's question: red dot on the question button");
            com.google.gson.JsonObject invitation = new com.google.gson.JsonObject();
            // An invitation of type 2 carries the join code that the learner is to re-enter with.
            invitation.addProperty("answer_type", 2);
            invitation.addProperty("student_code", "tutor-s2");
            stage.server.coachAnswer(stage.roomId, "s2", invitation);
            // The notice is a dialog fragment found by the tag "enter1v1".
            await("the invitation", () -> student.getSupportFragmentManager().findFragmentByTag("enter1v1") != null);
            idle();
            androidx.fragment.app.DialogFragment notice = (androidx.fragment.app.DialogFragment) student.getSupportFragmentManager().findFragmentByTag("enter1v1");
            log("screen: " + screen(student, "groupclass-menu-16-tutoring-invitation", dialogView(notice.getDialog())));
            // The re-entry subject ends up holding the invitation's code, which is the sign that
            // the notice's countdown finished.
            await("the re-entry", () -> "tutor-s2".equals(student.getRouter().getSubjectByKey(EventKey.StudyReEnterRoom).getValue()));
            log("after the countdown the learner re-enters for tutoring with code "
                    + student.getRouter().getSubjectByKey(EventKey.StudyReEnterRoom).getValue());
            // The tutoring screen is started from the learner's activity, after which the log
            // checks that the learner's class screen is finishing.
            ActivityController<GroupClassActivity> tutoring = GroupClassExample.start(student, "the re-entry by the code");
            log("the learner's class screen finishes (" + student.isFinishing() + ") and enters room "
                    + tutoring.get().getLiveRoom().getRoomId() + " by that code as " + tutoring.get().getLiveRoom().getCurrentUser().getName());
            log("screen: " + screen(tutoring.get(), "groupclass-menu-17-tutoring-room"));
            // The tutoring screen is destroyed first, then both study room screens, all before the
            // room closes.
            tutoring.destroy();

            studentScreen.destroy();
            teacherScreen.destroy();
            log("study room left");
        }
    }

    /** A one-on-one room: the left menu; the student raises a hand there, the teacher's menu has the class tools. */
    static void oneOnOne(Activity host) throws Exception {
        try (StandinRoom stage = new StandinRoom(1104, "One on one")) {
            // Template type 1 is set before entry so both users get the one-on-one layout with its
            // left menu.
            stage.room.classSettings.addProperty("template_type", 1);
            // This room does not go through setUp, so the 10 s hand timeout is set again here for
            // the countdown ring.
            stage.room.partnerSettings.addProperty("live_raise_hand_timeout", 10);
            InteractiveClassUI.enterRoom(host, stage.sign("t3", "Teacher", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> teacherScreen = GroupClassExample.start(host, "teacher's entry to the one-on-one room");
            InteractiveClassUI.enterRoom(host, stage.sign("s3", "Pupil", LPConstants.LPUserType.Student));
            ActivityController<GroupClassActivity> studentScreen = GroupClassExample.start(host, "pupil's entry to the one-on-one room");
            GroupClassActivity teacher = teacherScreen.get();
            GroupClassActivity student = studentScreen.get();
            teacher.getLiveRoom().requestClassStart();
            await("class start", student.getLiveRoom()::isClassStarted);
            log("one-on-one room 1104: the left menu (teacher's courseware button shown "
                    + (teacher.findViewById(R.id.iv_courseware).getVisibility() == View.VISIBLE) + ")");
            log("screen: " + screen(teacher, "groupclass-menu-17-left-menu-teacher"));
            // The left menu uses its own view ids for the hand button and the ring, which differ
            // from those of the bottom menu.
            click(student, R.id.fl_speak_wrapper);
            await("the hand's countdown", () -> student.findViewById(R.id.view_hand_countdown).getVisibility() == View.VISIBLE);
            log("pupil raised a hand on the left menu: countdown ring at "
                    + ((com.baijiayun.liveuibase.widgets.common.ProgressCircleView) student.findViewById(R.id.view_hand_countdown)).getRatio());
            log("screen: " + screen(student, "groupclass-menu-18-left-menu-hand"));
            // The student screen is destroyed before the teacher screen, and both before the room
            // closes.
            studentScreen.destroy();
            teacherScreen.destroy();
            log("one-on-one room left");
        }
    }
}
