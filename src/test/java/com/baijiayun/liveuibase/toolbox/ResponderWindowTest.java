package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.RouterHost;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The teacher's buzzer race window: start, a student buzzes first, finish shows the winner, invite to speak. */
@RunWith(RobolectricTestRunner.class)
public class ResponderWindowTest {

    @Test
    public void theFirstStudentToBuzzWinsAndIsInvited() throws Exception {
        try (StandinRoom stage = new StandinRoom(9400L, "Responder")) {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            List<Object> started = new CopyOnWriteArrayList<>();
            // Subscribed before publishing, with a copy-on-write list because delivery may be on
            // another thread.
            student.getToolBoxVM().getObservableOfAnswerRacerStart().subscribe(started::add);
            RouterHost.room = teacher;
            RouterHost host = Robolectric.buildActivity(RouterHost.class).setup().get();
            ResponderWindow window = new ResponderWindow(host);

            // One tap on the plus control comes before publishing.
            window.getView().findViewById(R.id.responder_plus_btn).performClick();
            window.getView().findViewById(R.id.responder_publish_btn).performClick();
            StandinRoom.await("the race reaches the student", () -> !started.isEmpty());
            student.getToolBoxVM().requestAnswerRacerParticipate(student.getCurrentUser());
            // There is no event to wait on for the buzz, so the test waits 300 ms of wall-clock
            // time before finishing; finishing earlier could find no participant.
            long buzzed = System.currentTimeMillis() + 300;
            StandinRoom.await("the buzz delivered", () -> System.currentTimeMillis() > buzzed);
            window.getView().findViewById(R.id.responder_finish_btn).performClick();
            // The winner's display name is the one given to enter.
            StandinRoom.await("the winner shown", () -> "Student".equals(
                    ((TextView) window.getView().findViewById(R.id.responder_bingo_user_tv)).getText().toString()));

            window.getView().findViewById(R.id.responder_invite_answer_btn).performClick();
            // The invite reaches the host as "invite s1", made from the user number.
            assertEquals("invite s1", host.calls.get(0));
            // The winner container stays visible after inviting.
            assertEquals(View.VISIBLE, window.getView().findViewById(R.id.ll_responder_winner_container).getVisibility());
            window.onDestroy();
        }
    }
}
