/*
 * Runs one long Robolectric walkthrough of the group class as a JUnit test and prints each step
 * with a screenshot. Every scenario follows the same pattern: configure a StandinRoom, call
 * InteractiveClassUI.enterRoom from a plain host activity, then use start to build the
 * GroupClassActivity that call asked for and wait for its live room. The helpers share no state;
 * they work on the activity, its decor view and the main looper, and idle that looper after each
 * action so posted UI work has run before anything is read. Observers of room events are
 * subscribed before the action that emits them, so no emission is missed. The four smaller rooms
 * run after the main class, while its stage is still open.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.studyreport.StudyReportActivity;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.dranevia.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LiveServer;

/**
 * README example of the group class (InteractiveClassUI.enterRoom) on the stand-in live-class
 * server: a teacher enters room -Droom (default 1101) by sign and a student by join code, each in
 * a GroupClassActivity started by InteractiveClassUI; the class starts and both take their seats,
 * the student opens the users list, the teacher opens a seat's "more" menu, puts the video on the
 * board and asks to send the student out (and stays), opens help and picks a file for the
 * courseware; the class ends and each gets the study report. Each step is printed and each screen
 * is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h576dp-land")
public class GroupClassExample {
    /**
     * Each line goes to standard output with a fixed tag, so the walkthrough can be picked out of
     * the test runner's output.
     */
    private static void log(String line) {
        System.out.println("[groupclass] " + line);
    }

    /** The room as the partner's backend sets a group class up: network levels, study reports. */
    static void setUpRoom(StandinRoom stage) {
        // Builds a JSON object holding an array of four ascending rates, in the order of the loop
        // below, and files it under a partner-setting key.
        JsonObject levels = new JsonObject();
        JsonArray rates = new JsonArray();
        for (int rate : new int[]{5, 10, 20, 40}) {
            rates.add(rate);
        }
        levels.add("packetLossRateLevel", rates);
        // The settings go into the room's partnerSettings object, so this must run before anyone
        // enters; the entries below read the room as it is then.
        stage.room.partnerSettings.add("live_packet_loss_rate_level", levels);
        stage.room.partnerSettings.addProperty("live_packet_loss_duration", 5);
        stage.room.partnerSettings.addProperty("enable_study_report", true);
        stage.room.partnerSettings.addProperty("auto_show_study_report", true);
        // The flag is the integer 1 rather than a boolean, unlike the study-report flags above;
        // keep the type as the room expects it.
        stage.room.partnerSettings.addProperty("live_enable_attach_phone_camera", 1);
        // Students may hide the other students' video (their setting window's room-control page).
        stage.room.partnerSettings.addProperty("enable_hide_other_student_video", true);
    }

    /** Starts the screen InteractiveClassUI.enterRoom asked for and waits for the room entry. */
    static ActivityController<GroupClassActivity> start(Activity host, String what) {
        // Takes the next intent the host started, so each call consumes exactly one enterRoom;
        // calling it twice for one entry would pick up a later intent or none at all.
        Intent started = shadowOf(host).getNextStartedActivity();
        // setup() drives the activity through create, start, post-create, resume and visible
        // before it is returned.
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class, started).setup();
        GroupClassActivity screen = controller.get();
        // Waits until the entry either succeeds (a live room exists) or fails (a launch error is
        // set); the failure case is turned into an AssertionError just below, carrying the
        // screen's error.
        await(what, () -> screen.getLiveRoom() != null || screen.getLaunchError() != null);
        if (screen.getLaunchError() != null) {
            throw new AssertionError(what + ": " + screen.getLaunchError());
        }
        // Idles once more after entry so the layers that react to the new room have run before the
        // caller inspects the screen.
        idle();
        return controller;
    }

    /**
     * Runs every task already queued on the main looper without advancing the clock; delayed tasks
     * still wait.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out again (the stage was built after the first layout) and writes its PNG. */
    static String screen(View decor, String name) throws Exception {
        idle();
        // Re-measures at the decor's current size with EXACTLY specs and lays it out again, so
        // views added after the first layout have a size and place before they are drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        // Returns the path of the written image so callers can print it in their log line.
        return Screens.save(decor, name).getPath();
    }

    /**
     * Screenshot of the whole window of the activity, through its decor view.
     */
    static String screen(Activity activity, String name) throws Exception {
        return screen(activity.getWindow().getDecorView(), name);
    }

    /** The seat layer of a group-class screen. */
    static SeatLayer seats(GroupClassActivity activity) {
        // The content frame's first child is taken as the stage whose direct children are the
        // layers; a SeatContainer is looked for only among those children, not deeper.
        ViewGroup stage = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < stage.getChildCount(); i++) {
            if (stage.getChildAt(i) instanceof SeatContainer) {
                // The seat layer is assumed to be the container's first child; any other child
                // there makes this cast fail.
                return (SeatLayer) ((SeatContainer) stage.getChildAt(i)).getChildAt(0);
            }
        }
        // No SeatContainer among the stage's children means the screen has no seats, and the test
        // stops here.
        throw new AssertionError("no seats");
    }

    /** The seat video of the user numbered {@code number}, once it is there. */
    static VideoWindow seatOf(GroupClassActivity activity, String number) {
        // A one-element array lets the polling lambda hand its result out, since lambdas cannot
        // assign outer locals.
        VideoWindow[] found = new VideoWindow[1];
        await("seat of " + number, () -> {
            idle();
            // Each poll idles first, then scans every seated video for a user number equal to the
            // argument; the loop does not break, so with duplicates the last match wins.
            for (VideoContainerWindow seat : seats(activity).mSpeakVideos.values()) {
                if (number.equals(seat.getMediaModel().getUser().getNumber())) {
                    found[0] = seat.getVideoWindow();
                }
            }
            // Once set, found[0] stays set across later polls, so the wait ends on the first poll
            // that sees the seat.
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the seat of the user numbered {@code number} (as it is now) until its "more" menu is open. */
    static void openSeatMenu(GroupClassActivity activity, String number) {
        await("the menu of " + number + "'s seat", () -> {
            // Taps only while the menu is absent, so the poll after it opens does not tap the seat
            // again.
            if (activity.findViewById(R.id.window_video_menu_more_bg_container) == null) {
                // The seat is looked up again on every poll, so a seat view replaced since the
                // last poll is still the one tapped.
                tap(seatOf(activity, number).getView());
            }
            return activity.findViewById(R.id.window_video_menu_more_bg_container) != null;
        });
    }

    /**
     * A finger put on the middle of the view and moved by (dx, dy) in ten steps, through the
     * window as a touch screen delivers it; returns the up event to finish the gesture with.
     */
    static MotionEvent dragBy(Activity activity, View view, int dx, int dy) {
        // Window coordinates are used because the events go through the decor view, which expects
        // positions relative to the window.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        // The down event has its down time and event time equal; later moves and the up share that
        // down time so the views see one gesture.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i moves the finger i tenths of the way; for dy 220, step 5 is 110 pixels down
            // and step 10 reaches the full 220, each 16 ms after the last.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
            // Advances the main looper's clock by one step's time, so delayed drag and animation
            // tasks fire between moves as they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The up event is only built, not sent: the caller can screenshot the drag in progress and
        // dispatch it later. Its time, 200 ms after the down, comes after the last move at 160 ms.
        return MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0);
    }

    /** A finger's tap on the view (down and up at its middle), then the double-tap wait. */
    static void tap(View view) {
        int[] at = new int[2];
        // Screen coordinates fill the raw position of the events; their local position is replaced
        // just below.
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // The events go straight to the view, not through the window, so x and y are reset to the
        // view's own middle; the raw screen position stays as set.
        down.setLocation(view.getWidth() / 2f, view.getHeight() / 2f);
        up.setLocation(view.getWidth() / 2f, view.getHeight() / 2f);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Advances the clock 400 ms, longer than the platform's double-tap timeout, so a
        // single-tap handler fires and the next tap is not paired with this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Names of the seated users in the seat layer's map order, separated by commas; an empty
     * string when no seat is filled.
     */
    static String seatNames(GroupClassActivity activity) {
        StringBuilder names = new StringBuilder();
        for (VideoContainerWindow seat : seats(activity).mSpeakVideos.values()) {
            names.append(names.length() == 0 ? "" : ", ").append(seat.getMediaModel().getUser().getName());
        }
        return names.toString();
    }

    /**
     * Settings: each opens the setting window from the status bar; the teacher mirrors everyone's
     * video, the student hides the other students' video; each closes the window.
     */
    static void settings(GroupClassActivity teacher, GroupClassActivity student) throws Exception {
        // A copy-on-write list, because the room may emit from another thread while this thread
        // reads the list in the wait below.
        java.util.List<com.baijiayun.livecore.models.LPMirrorModeModel> mirrored = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Subscribes before the teacher's click so the student's first mirror-mode event cannot be
        // missed; it is disposed once read.
        io.reactivex.disposables.Disposable heard = student.getLiveRoom().getSpeakQueueVM().getObservableOfMirrorMode().subscribe(mirrored::add);
        teacher.findViewById(R.id.container_status_bar_setting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        log("teacher opened the settings: screen " + screen(teacher, "groupclass-setting-teacher-camera"));
        teacher.findViewById(R.id.bjy_base_setting_type_room_control).performClick();
        teacher.findViewById(R.id.bjy_base_setting_all_horizontal_mirror_open).performClick();
        // Only the first event heard is reported; the checks read mirrored.get(0).
        await("the student hears the mirror mode", () -> !mirrored.isEmpty());
        log("teacher mirrored everyone horizontally; the student heard horizontal=" + mirrored.get(0).horizonMirrorMode
                + " to all=" + mirrored.get(0).isToAll + ": screen " + screen(teacher, "groupclass-setting-teacher-room-control"));
        heard.dispose();
        teacher.findViewById(R.id.bjy_base_setting_type_ppt).performClick();
        log("teacher's courseware page: screen " + screen(teacher, "groupclass-setting-teacher-ppt"));
        // The quality switch reloads the open documents; its toast and the board's document count
        // are read after an idle so the reload has been posted.
        teacher.findViewById(R.id.bjy_base_setting_ppt_quality_switch).performClick();
        idle();
        log("teacher switches the documents' definition: \"" + ShadowToast.getTextOfLatestToast() + "\"; the "
                + GroupClassBoardSteps.board(teacher).getPPTWindows().size() + " open document(s) reload their pages at the original size ("
                + LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE + "): screen " + screen(teacher, "groupclass-setting-teacher-ppt-original"));
        // After closing, the log prints whether the setting container is still found, so a window
        // that fails to close shows as true.
        teacher.findViewById(R.id.bjy_base_setting_close).performClick();
        log("teacher closed the settings (open: " + (teacher.findViewById(R.id.bjy_base_setting_container) != null) + ")");

        student.findViewById(R.id.container_status_bar_setting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Logs whether the room-control tab is visible for a student; it depends on the
        // hide-other-students flag from setUpRoom.
        log("student's setting tabs: room control shown " + (student.findViewById(R.id.bjy_base_setting_type_room_control).getVisibility() == android.view.View.VISIBLE));
        student.findViewById(R.id.bjy_base_setting_type_room_control).performClick();
        student.findViewById(R.id.bjy_base_setting_see_teacher_switch).performClick();
        // Reads the hide flag from the student's router with false as the default, so the log
        // shows false when the switch never published a value.
        log("student hid the other students' video: " + student.getRouter().getSubjectValueByKey(
                com.baijiayun.groupclassui.global.EventKey.HideOtherStudentVideo, Boolean.class, false)
                + ": screen " + screen(student, "groupclass-setting-student-room-control"));
        student.findViewById(R.id.bjy_base_setting_close).performClick();
    }

    /** The first view under {@code root} that {@code test} takes, or null. */
    static View find(View root, java.util.function.Predicate<View> test) {
        // Depth-first in pre-order: the root itself is tested first, then each child's subtree in
        // index order, and the first hit is returned.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** In the teacher's users list, the button {@code word} on the row of the user named {@code name}. */
    static View rowButton(GroupClassActivity teacher, String name, String word) {
        View[] button = new View[1];
        await("the row of " + name, () -> {
            idle();
            View decor = teacher.getWindow().getDecorView();
            // Lays the window out again on each poll so newly added list rows are measured and
            // placed before isShown is checked.
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
            // Only a shown TextView whose whole text equals the name counts, so hidden rows and
            // partial matches are skipped.
            View nameView = find(teacher.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                    && ((TextView) v).getText().toString().equals(name));
            // The button is searched only under the name view's parent, so it must share that
            // parent with the name; otherwise the poll keeps failing.
            button[0] = nameView == null ? null : find((View) nameView.getParent(), v -> v instanceof TextView
                    && ((TextView) v).getText().toString().equals(word));
            return button[0] != null;
        });
        return button[0];
    }

    /**
     * Scans the room's active user list for the number; an empty list gives false.
     */
    static boolean seated(LiveRoom room, String number) {
        for (com.baijiayun.livecore.models.imodels.IUserModel user : room.getOnlineUserVM().getActiveUserList()) {
            if (number.equals(user.getNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replacing a user when the seats are full: with one seat (no one seated by the teacher's
     * entry), the teacher seats a student from the users list, then a second one: the replace
     * dialog opens, and picking the seated student there seats the second instead.
     */
    static void replaceWhenFull(Activity host) throws Exception {
        try (StandinRoom stage = new StandinRoom(1108, "Seat class")) {
            setUpRoom(stage);
            // A small-group room type, as in the main class.
            stage.room.type = LPConstants.LPRoomType.NewSmallGroup.getType();
            // One seat, with room for ten backup users; with auto_on_stage 0 nobody is seated on
            // entry, so the single seat starts empty.
            stage.room.classSettings.addProperty("max_users", 1);
            stage.room.classSettings.addProperty("max_backup_users", 10);
            stage.room.classSettings.addProperty("auto_on_stage", 0);
            // Both students are entered on the server before the teacher, so the teacher's users
            // list already holds them.
            stage.enter("s4", "Anna", LPConstants.LPUserType.Student);
            stage.enter("s5", "Ben", LPConstants.LPUserType.Student);
            InteractiveClassUI.enterRoom(host, stage.sign("t4", "Teacher", LPConstants.LPUserType.Teacher));
            ActivityController<GroupClassActivity> screen = start(host, "teacher's entry to the one-seat class");
            GroupClassActivity teacher = screen.get();
            LiveRoom room = teacher.getLiveRoom();
            log("one-seat class: seats " + room.getMaxActiveUsers());
            // Publishing UserList on the router opens the users list, as the menu would.
            teacher.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
            String up = teacher.getString(R.string.bjy_group_user_seat_up);
            idle();
            // Clicked before each row lookup, and again before Ben's; the lookup for Ben is made
            // only after this second click.
            teacher.findViewById(R.id.bjysc_un_active_user_button).performClick();
            rowButton(teacher, "Anna", up).performClick();
            await("Anna seated", () -> seated(room, "s4"));
            log("teacher seated Anna from the users list");
            teacher.findViewById(R.id.bjysc_un_active_user_button).performClick();
            rowButton(teacher, "Ben", up).performClick();
            // Ben cannot be seated while Anna fills the only seat, so seating him must bring up
            // the replace dialog, found by its fragment tag.
            await("the replace dialog", () -> {
                idle();
                return teacher.getSupportFragmentManager().findFragmentByTag("ActiveUserFullAndReplaceDialog") != null;
            });
            DialogFragment replace = (DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("ActiveUserFullAndReplaceDialog");
            log("seats full: the replace dialog offers " + ((com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog) replace).getSeatedUsers().get(0).getName());
            log("screen: " + screen(replace.getDialog().getWindow().getDecorView(), "groupclass-11-replace-when-full"));
            // Picks Anna's entry in the dialog by the first TextView whose text starts with her
            // name.
            find(replace.getDialog().getWindow().getDecorView(), v -> v instanceof TextView
                    && ((TextView) v).getText().toString().startsWith("Anna")).performClick();
            // Waits for both changes at once: Ben on the seat and Anna off it.
            await("Ben seated instead", () -> seated(room, "s5") && !seated(room, "s4"));
            StringBuilder seatedNow = new StringBuilder();
            for (com.baijiayun.livecore.models.imodels.IUserModel user : room.getOnlineUserVM().getActiveUserList()) {
                seatedNow.append(seatedNow.length() == 0 ? "" : ", ").append(user.getName());
            }
            log("Anna left the seat for Ben: on the seats now " + seatedNow);
            // Destroys only this screen; the stage's try-with-resources closes the room itself.
            screen.destroy();
        }
    }

    /** A learner entering a self-study room with a note reads it first. */
    static void studyNote(Activity host) throws Exception {
        try (StandinRoom stage = new StandinRoom(1107, "Study room")) {
            // No setUpRoom here: only the sub-type and the note's title and text are set for this
            // room.
            stage.room.classSettings.addProperty("sub_type", 1);
            stage.room.studyNoteTitle = "Before you start";
            stage.room.studyNoteContent = "Keep your camera on and your microphone off.";
            InteractiveClassUI.enterRoom(host, stage.sign("s3", "Reader", LPConstants.LPUserType.Student));
            ActivityController<GroupClassActivity> screen = start(host, "learner's entry to the noted study room");
            // The note is a dialog fragment shown after entry, so it is polled for by tag with an
            // idle before each look.
            await("the study note", () -> {
                idle();
                return screen.get().getSupportFragmentManager().findFragmentByTag("StudyNoteDialog") != null;
            });
            DialogFragment note = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("StudyNoteDialog");
            log("study note: " + ((TextView) note.getView().findViewById(R.id.tvTitle)).getText() + " / "
                    + ((TextView) note.getView().findViewById(R.id.tvContent)).getText());
            log("screen: " + screen(note.getDialog().getWindow().getDecorView(), "groupclass-10-study-note"));
            // Confirming should dismiss the note; the next log prints whether the fragment is
            // gone.
            note.getView().findViewById(R.id.tvConfirm).performClick();
            idle();
            log("note read: " + (screen.get().getSupportFragmentManager().findFragmentByTag("StudyNoteDialog") == null));
            screen.destroy();
        }
    }

    @Test
    public void run() throws Exception {
        // The room id comes from the system property room, read as a long; a value that is not a
        // number makes parseLong throw before any room is made.
        long roomId = Long.parseLong(System.getProperty("room", "1101"));
        try (StandinRoom stage = new StandinRoom(roomId, "Group class")) {
            setUpRoom(stage);
            // A small-group class: its users are listed by group, those in no group first.
            stage.room.type = LPConstants.LPRoomType.NewSmallGroup.getType();
            // Join code GC11 maps to user s1, named Student, in this room, which is how the
            // student enters below without a sign.
            stage.server.addJoinCode("GC11", roomId, "s1", "Student", LiveServer.ROLE_STUDENT);
            // Other step classes add their room settings here, before the first entry, like
            // setUpRoom.
            GroupClassMenuSteps.setUp(stage.room);
            ChatAndUserSteps.setUp(stage);
            // A bare activity hosts every enterRoom call; it only starts the class screens, which
            // start picks up in order.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();

            InteractiveClassUI.enterRoom(host, stage.sign("t1", "Teacher", LPConstants.LPUserType.Teacher));
            // Teacher first, then student: each start takes the next intent, so the entry order
            // must match the start order.
            ActivityController<GroupClassActivity> teacherScreen = start(host, "teacher's entry by sign");
            GroupClassActivity teacher = teacherScreen.get();
            log("teacher entered room " + roomId + " by sign as " + teacher.getLiveRoom().getCurrentUser().getName()
                    + "; status bar: " + ((TextView) teacher.findViewById(R.id.container_status_bar_class_name)).getText());

            LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
            code.joinCode = "GC11";
            code.userName = "Student";
            InteractiveClassUI.enterRoom(host, code);
            ActivityController<GroupClassActivity> studentScreen = start(host, "student's entry by join code");
            GroupClassActivity student = studentScreen.get();
            log("student entered room " + roomId + " by join code as " + student.getLiveRoom().getCurrentUser().getName());
            log("room background: " + (teacher.getLiveRoom().getRoomBackgroundUrl() == null ? "the theme's room colour" : teacher.getLiveRoom().getRoomBackgroundUrl()));

            // The class starts: the seats fill with the teacher's and the student's videos.
            List<LPPlayerViewUpdateModel> boardAtStudent = new CopyOnWriteArrayList<>();
            // Subscribed before the class starts so the student hears the board's player-view
            // update caused by the drag below.
            student.getLiveRoom().getMediaVM().getObservableOfPlayerViewUpdate().subscribe(boardAtStudent::add);
            teacher.getLiveRoom().requestClassStart();
            // Class start is confirmed from the student's side, so the request has reached the
            // other user.
            await("class start", () -> student.getLiveRoom().isClassStarted());
            // Waits for the student's seat on both screens before the seat names and screenshots
            // are taken.
            seatOf(teacher, "s1");
            seatOf(student, "s1");
            log("seats at the teacher: " + seatNames(teacher) + "; at the student: " + seatNames(student));
            log("screen: " + screen(teacher, "groupclass-01-teacher-seats"));
            log("screen: " + screen(student, "groupclass-02-student-seats"));

            // The users list, as the student's menu asks for it.
            student.getRouter().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
            idle();
            android.widget.ExpandableListView onSeats = student.findViewById(R.id.active_listview);
            StringBuilder listed = new StringBuilder();
            android.widget.ExpandableListAdapter users = onSeats.getExpandableListAdapter();
            // Walks every group and every child in it, flattening the grouped users into one
            // comma-separated line.
            for (int g = 0; g < users.getGroupCount(); g++) {
                for (int c = 0; c < users.getChildrenCount(g); c++) {
                    listed.append(listed.length() == 0 ? "" : ", ").append(((com.baijiayun.livecore.models.imodels.IUserModel) users.getChild(g, c)).getName());
                }
            }
            // The row count is the list's child views, not the users; expanded reports false when
            // there are no groups.
            log("student's users list open; on the seats: " + listed + " (rows shown " + onSeats.getChildCount() + ", expanded " + (users.getGroupCount() > 0 && onSeats.isGroupExpanded(0)) + ")");
            log("screen: " + screen(student, "groupclass-03-student-users"));
            student.findViewById(R.id.online_user_close_iv).performClick();
            idle();
            log("users list closed: " + (student.findViewById(R.id.online_user_container) == null));

            // The teacher drags the student's video out of its seat and drops it on the board.
            MotionEvent drop = dragBy(teacher, seatOf(teacher, "s1").getView(), 0, 220);
            // The screenshot catches the drag in progress, before the finger is lifted.
            log("screen: " + screen(teacher, "groupclass-04a-drag-to-board"));
            // Lifting the finger through the window ends the drag, which is when the drop on the
            // board is made.
            teacher.getWindow().getDecorView().dispatchTouchEvent(drop);
            idle();
            await("the dragged video on the student's board", () -> !boardAtStudent.isEmpty());
            LPPlayerViewUpdateModel dropped = boardAtStudent.get(0);
            LPPlayerViewUpdateModel.PlayerPosition droppedAt = dropped.all.iterator().next();
            log("the teacher dragged the student's video onto the board: " + dropped.action + " " + dropped.id
                    + " at x " + droppedAt.x + ", y " + droppedAt.y + " (" + droppedAt.width + " x " + droppedAt.height + " of the board)");
            // Cleared so the next wait sees only the update caused by "Move to the board", not
            // this drop.
            boardAtStudent.clear();

            // The teacher taps the student's seat: its "more" menu opens over it.
            openSeatMenu(teacher, "s1");
            // Logs whether the kick-out item is present, which shows the menu really opened.
            log("teacher's menu of the student's seat open: " + (teacher.findViewById(R.id.window_video_menu_more_kickout) != null));
            log("screen: " + screen(teacher, "groupclass-04-video-menu"));

            // "Send out" from the menu: the teacher is asked, and stays.
            teacher.findViewById(R.id.window_video_menu_more_kickout).performClick();
            // The confirmation is the latest dialog; the negative button below dismisses it, and
            // the student stays.
            idle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            log("kick-out confirm: " + ((TextView) confirm.findViewById(android.R.id.message)).getText());
            log("screen: " + screen(confirm.getWindow().getDecorView(), "groupclass-05-kick-out-confirm"));
            ((androidx.appcompat.app.AlertDialog) confirm).getButton(Dialog.BUTTON_NEGATIVE).performClick();
            idle();

            // "Move to the board": the video goes onto the board of everyone in the room.
            teacher.findViewById(R.id.window_video_menu_more_move).performClick();
            // Waits for a new player-view update at the student; only the first one after the
            // clear is read.
            await("the board's player view at the student", () -> !boardAtStudent.isEmpty());
            LPPlayerViewUpdateModel board = boardAtStudent.get(0);
            log("the student's video put on the board: " + board.action + " " + board.id
                    + " at " + board.all.iterator().next().x + "," + board.all.iterator().next().y);

            // The synced board: blackboard and pen, documents, max and full screen, laser, web page.
            new GroupClassBoardSteps(teacher, student).run();
            // The teacher's own seat: a phone as the camera, by the QR code of its enter URL.
            openSeatMenu(teacher, "t1");
            // Opened on the teacher's own seat; the phone-camera item opens a QR dialog found by
            // its tag.
            teacher.findViewById(R.id.window_video_menu_more_scanner_camera).performClick();
            await("the QR code", () -> {
                idle();
                return teacher.getSupportFragmentManager().findFragmentByTag("QRcodeDialog") != null;
            });
            DialogFragment qr = (DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("QRcodeDialog");
            // The QR dialog gets its URL as a fragment argument.
            log("phone-camera QR code of " + qr.getArguments().getString("url"));
            // The picture is set after the dialog appears, so the wait polls until the image view
            // has a drawable.
            await("the QR picture", () -> {
                idle();
                return ((android.widget.ImageView) qr.getView().findViewById(R.id.ivQRcode)).getDrawable() != null;
            });
            log("screen: " + screen(qr.getDialog().getWindow().getDecorView(), "groupclass-06a-qr-code"));
            qr.getView().findViewById(R.id.ivClose).performClick();
            idle();
            // The toolbox on the board: timer, answer sheet, responder, roll call, random select,
            // turntable, quiz, small blackboard.
            new GroupClassToolboxSteps(teacher, student).run();


            // Help from the status bar.
            teacher.findViewById(R.id.container_status_bar_help).performClick();
            // Help shows as a dialog; its message is logged on one line, with line breaks turned
            // into spaces.
            idle();
            Dialog help = ShadowDialog.getLatestDialog();
            log("help: " + ((TextView) help.findViewById(android.R.id.message)).getText().toString().replace('\n', ' '));
            log("screen: " + screen(help.getWindow().getDecorView(), "groupclass-06-help"));
            help.dismiss();

            // The courseware manager's upload asks the host for a file; the picked file comes back.
            List<Object> uploads = new CopyOnWriteArrayList<>();
            // Subscribed before asking for a file so the path sent back on UploadPPTPath is
            // collected.
            teacher.getRouter().getSubjectByKey(EventKey.UploadPPTPath).subscribe(uploads::add);
            teacher.getRouter().getSubjectByKey(EventKey.OpenSystemFile).onNext(BaseUIConstant.UploadType.StaticDoc);
            idle();
            // The file request is an activity started for a result; taking it here gives the
            // intent to answer.
            Intent pick = shadowOf(teacher).getNextStartedActivityForResult().intent;
            File picked = new File(teacher.getCacheDir(), "lesson.pdf");
            // Writes a file holding only a PDF header line, so the picked file exists and is not
            // empty.
            try (FileOutputStream out = new FileOutputStream(picked)) {
                out.write("%PDF-1.4\n".getBytes());
            }
            // Returns RESULT_OK with the file's Uri, as a file picker would; the log prints what
            // the router then carried.
            shadowOf(teacher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            log("file picker (" + pick.getAction() + ", " + pick.getType() + ") answered: " + uploads);

            // Reminders the layers send show as toasts.
            teacher.getRouter().getSubjectByKey(EventKey.ReminderMessage).onNext("Seats are full");
            // A reminder on the router shows as a toast, read after the looper has run.
            idle();
            log("reminder: " + ShadowToast.getTextOfLatestToast());

            // These steps run while both users are still in the started class.
            settings(teacher, student);
            GroupClassMenuSteps.classRoom(stage, teacher, student);
            ChatAndUserSteps.run(stage, teacher, student);

            // The class ends: the teacher gets every student's study report, the student his own.
            teacher.getLiveRoom().requestClassEnd();
            await("class end at the student", () -> !student.getLiveRoom().isClassStarted());
            idle();
            // Other activities may have been started since; intents are skipped until one names
            // StudyReportActivity, and an intent with no component counts as not matching.
            Intent reportIntent = shadowOf(teacher).getNextStartedActivity();
            while (!StudyReportActivity.class.getName().equals(reportIntent.getComponent() == null ? null : reportIntent.getComponent().getClassName())) {
                reportIntent = shadowOf(teacher).getNextStartedActivity();
            }
            ActivityController<StudyReportActivity> reportScreen = Robolectric.buildActivity(StudyReportActivity.class, reportIntent).setup();
            // Each poll advances the clock 500 ms, so delayed loading on the report screen can
            // finish.
            await("study reports", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return reportScreen.get().findViewById(R.id.webView) != null;
            });
            log("teacher's study report: " + ((TextView) reportScreen.get().findViewById(R.id.tv_exp_title)).getText());
            log("screen: " + screen(reportScreen.get(), "groupclass-07-study-reports"));
            reportScreen.destroy();
            // The student gets the report as a dialog fragment in the class screen rather than a
            // new activity.
            Fragment dialog = student.getSupportFragmentManager().findFragmentByTag("StudyReportDialogFragment");
            log("student's study report: " + ((TextView) dialog.getView().findViewById(R.id.bjy_group_study_report_url)).getText());
            log("screen: " + screen(((DialogFragment) dialog).getDialog().getWindow().getDecorView(), "groupclass-08-student-report"));


            // The teacher leaves by the status bar's close.
            teacher.findViewById(R.id.container_status_bar_close).performClick();
            // The status bar's close opens a confirmation; its positive button below is what makes
            // the teacher leave.
            idle();
            Dialog leave = ShadowDialog.getLatestDialog();
            log("screen: " + screen(leave.getWindow().getDecorView(), "groupclass-09-leave"));
            ((androidx.appcompat.app.AlertDialog) leave).getButton(Dialog.BUTTON_POSITIVE).performClick();
            idle();
            log("teacher's screen finishing: " + teacher.isFinishing());
            // Both screens are destroyed after the teacher's leave is confirmed, student first.
            studentScreen.destroy();
            teacherScreen.destroy();
            log("both left the room");
            // The remaining rooms run one after another on the same host, each with its own room
            // id, while the main stage is still open.
            GroupClassMenuSteps.studyRoom(host);
            GroupClassMenuSteps.oneOnOne(host);
            studyNote(host);
            replaceWhenFull(host);
        }
    }
}
