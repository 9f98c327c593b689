/*
 * Puts a SpeakFragment on a plain activity whose RouterViewModel holds the viewer's room, and
 * checks its rows while two other users publish and stop. The student publishes before the
 * teacher, yet the teacher's row ends up first. After the student stops, the single row left reads
 * "Teacher · video".
 */
package com.baijiayun.live.ui.speakpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The speak panel lists the room's speakers as they publish and stop, the teacher first. */
@RunWith(RobolectricTestRunner.class)
public class SpeakFragmentTest {

    @Test
    public void rowsFollowPublishesWithTheTeacherFirst() throws Exception {
        try (StandinRoom stage = new StandinRoom(9310L, "Speak")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            LiveRoom viewer = stage.enter("s2", "Viewer", LPConstants.LPUserType.Student);
            teacher.requestClassStart();
            StandinRoom.await("class start", viewer::isClassStarted);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // The room is put in the activity's RouterViewModel before the fragment is added.
            // commitNow creates the fragment's view at once, so requireView works on the next
            // lines.
            new ViewModelProvider(host).get(RouterViewModel.class).setLiveRoom(viewer);
            SpeakFragment panel = new SpeakFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
            LinearLayout rows = panel.requireView().findViewById(R.id.speak_list_container);

            student.getRecorder().attachVideo();
            student.getRecorder().publish();
            // Rows arrive from the server asynchronously, so every count is polled rather than
            // read once.
            StandinRoom.await("the student's row", () -> rows.getChildCount() == 1);
            teacher.getRecorder().attachVideo();
            teacher.getRecorder().publish();
            StandinRoom.await("the teacher's row", () -> rows.getChildCount() == 2);
            // The teacher published second, but its row sits at index 0.
            assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("Teacher"));
            student.getRecorder().stopPublishing();
            StandinRoom.await("the student's row gone", () -> rows.getChildCount() == 1);
            assertEquals("Teacher · video", ((TextView) rows.getChildAt(0)).getText().toString());
        }
    }
}
