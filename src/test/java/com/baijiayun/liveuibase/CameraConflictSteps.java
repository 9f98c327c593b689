/*
 * Runs the camera login-conflict scenario inside a StandinRoom. A teacher and student s1 enter,
 * class starts and s1 publishes video. A camera user then joins through LiveCameraWithUI.enterRoom
 * with an enter URL whose replace_user_number is s1, and AsCameraActivity is built from the intent
 * that call started. Entering again as s1-camera should make the camera screen show a
 * MaterialDialog; its text and screenshot are printed, then its positive button is clicked. Each
 * await waits for an asynchronous room state that the next step relies on.
 */
package com.baijiayun.liveuibase;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijia.bjydialog.DialogAction;
import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;
import com.dranevia.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * LiveCameraExample's login-conflict steps: a phone camera is in the room (LiveCameraWithUI.enterRoom),
 * then the same camera user logs in a second time from another device; the first camera screen
 * shows the default conflict dialog set by LiveCameraWithUI, and its button leaves the room.
 */
final class CameraConflictSteps {

    /**
     * Every message gets the same prefix, so this scenario's output can be told apart.
     */
    private static void step(String message) {
        System.out.println("[live-camera] " + message);
    }

    static void run() throws Exception {
        try (StandinRoom stage = new StandinRoom(9101L, "Camera conflict")) {
            step("login conflict: stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            teacher.requestClassStart();
            // The teacher requests the start, but the wait uses the student's view, so both sides
            // agree before anything is published.
            StandinRoom.await("class start", student::isClassStarted);
            // Video is attached before publish, so the published stream carries it.
            student.getRecorder().attachVideo();
            student.getRecorder().publish();
            // Waits until the teacher's speak queue lists user number "s1", the user the camera
            // entry names for replacement.
            StandinRoom.await("s1 speaking", () -> teacher.getSpeakQueueVM().getSpeakQueueList().stream()
                    .anyMatch(m -> "s1".equals(m.getUser().getNumber())));
            // Camera and microphone permissions are granted to the application before the camera
            // activity is created.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            LiveCameraWithUI.enterRoom(host, "http://" + stage.server.host() + "/enter?room_id=" + stage.roomId
                    + "&user_number=s1-camera&user_name=Camera&user_role=0&sign=sign-s1-camera&replace_user_number=s1", null);
            // enterRoom only starts an activity; Robolectric records the intent, and the activity
            // is built from it here.
            Intent intent = shadowOf(host).getNextStartedActivity();
            ActivityController<AsCameraActivity> controller = Robolectric.buildActivity(AsCameraActivity.class, intent).setup();
            AsCameraActivity activity = controller.get();
            // Entry counts as done once the loading container is empty or the activity is
            // finishing, so a failed entry ends the wait and is reported rather than waited on.
            StandinRoom.await("camera entry", () -> ((ViewGroup) activity.findViewById(R.id.loadingContainer)).getChildCount() == 0
                    || activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
            step("the camera s1-camera is in the room: " + (activity.isFinishing() ? "activity finished" : "camera screen shown"));

            // The dialog shown before the second entry is remembered, so an older MaterialDialog
            // that is still showing cannot satisfy the wait below.
            Dialog before = ShadowDialog.getLatestDialog();
            stage.enter("s1-camera", "Camera", LPConstants.LPUserType.Student);
            StandinRoom.await("conflict dialog", () -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The message is read through the same nested child path, first child of the first
            // child of the content frame.
            step("s1-camera logs in again from another device: the first camera screen shows \""
                    + ((TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText() + "\"; screen: "
                    + Screens.save(dialog.getWindow().getDecorView(), "live-camera-14-login-conflict").getName());
            ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
            // The looper is idled so the click's posted work runs before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            step("conflict dialog's button: camera screen " + (activity.isFinishing() ? "closed" : "still open"));
            // The activity is torn down before the try block closes the room.
            controller.pause().stop().destroy();
        }
    }
}
