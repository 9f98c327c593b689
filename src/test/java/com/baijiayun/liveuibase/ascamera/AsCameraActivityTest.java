/*
 * Exercises AsCameraActivity, which joins a room through LiveCameraWithUI.enterRoom and publishes
 * video in place of the user named by replace_user_number. Each test starts a StandinRoom with a
 * teacher who starts the class, grants camera and microphone, and opens the activity from the
 * intent that enterRoom fires. The outcome is then read from the teacher's speak queue. The camera
 * must publish when the replaced user is publishing and must finish when that user is not. It must
 * also still publish after the microphone is denied, once the loading window's negative button is
 * tapped.
 */
package com.baijiayun.liveuibase.ascamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.LiveCameraWithUI;
import com.baijiayun.liveuibase.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The phone-as-a-camera room: it stands in only for a user who is speaking. */
@RunWith(RobolectricTestRunner.class)
public class AsCameraActivityTest {
    private StandinRoom stage;
    private LiveRoom teacher;
    private ActivityController<AsCameraActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Room id 9200 has to match the room_id in the enter URL built in openCamera.
        stage = new StandinRoom(9200L, "Camera");
        teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        teacher.requestClassStart();
        // Both permissions are granted up front; the third test takes RECORD_AUDIO away again
        // before it opens the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        // The controller is still null if a test failed before openCamera; in that case only the
        // room is closed.
        if (controller != null) {
            // The activity is taken through pause, stop and destroy before the room it is
            // connected to is closed.
            controller.pause().stop().destroy();
        }
        stage.close();
    }

    private AsCameraActivity openCamera(String replaced) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // user_number cam is the number the assertions look for in the speak queue, and
        // replace_user_number names the user the camera takes the place of.
        LiveCameraWithUI.enterRoom(host, "http://" + stage.server.host() + "/enter?room_id=9200&user_number=cam&user_name=Cam"
                + "&user_role=0&sign=sign-cam&replace_user_number=" + replaced, null);
        // enterRoom starts an activity instead of returning one, so its intent is taken from the
        // host's shadow and replayed into a controller that is kept for tearDown.
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(AsCameraActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void theCameraPublishesInPlaceOfTheSpeakingUser() {
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        // Publishing waits for the student to see the class as started, and the next wait makes
        // sure s1 is in the teacher's speak queue. Being in that queue is the precondition for the
        // camera to replace s1.
        StandinRoom.await("class start", student::isClassStarted);
        student.getRecorder().attachVideo();
        student.getRecorder().publish();
        StandinRoom.await("s1 speaking", () -> !teacher.getSpeakQueueVM().getSpeakQueueList().isEmpty());
        AsCameraActivity activity = openCamera("s1");
        // Success means an entry with number cam and video on appears in the teacher's speak
        // queue.
        StandinRoom.await("the camera publishing", () -> teacher.getSpeakQueueVM().getSpeakQueueList().stream()
                .anyMatch(m -> "cam".equals(m.getUser().getNumber()) && m.isVideoOn()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCameraClosesWhenTheUserItReplacesIsNotSpeaking() {
        // s2 enters but never publishes, so there is no speaking user for the camera to replace.
        stage.enter("s2", "Quiet", LPConstants.LPUserType.Student);
        AsCameraActivity activity = openCamera("s2");
        StandinRoom.await("the camera closed", activity::isFinishing);
        // The camera must not have joined the speak queue at all.
        assertTrue(teacher.getSpeakQueueVM().getSpeakQueueList().stream().noneMatch(m -> "cam".equals(m.getUser().getNumber())));
    }

    @Test
    public void withoutTheMicrophoneTheUserEntersFromTheLoadingWindow() {
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        StandinRoom.await("class start", student::isClassStarted);
        student.getRecorder().attachVideo();
        student.getRecorder().publish();
        StandinRoom.await("s1 speaking", () -> !teacher.getSpeakQueueVM().getSpeakQueueList().isEmpty());
        // Only the microphone is taken away; the camera permission granted in setUp stays.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AsCameraActivity activity = openCamera("s1");
        // The test shows that tapping the loading window's negative button still leads to entering
        // and publishing.
        activity.findViewById(R.id.bjy_base_window_loading_negative_button).performClick();
        StandinRoom.await("the camera publishing", () -> teacher.getSpeakQueueVM().getSpeakQueueList().stream()
                .anyMatch(m -> "cam".equals(m.getUser().getNumber()) && m.isVideoOn()));
    }
}
