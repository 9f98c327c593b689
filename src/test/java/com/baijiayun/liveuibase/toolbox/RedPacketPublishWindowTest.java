package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.RouterHost;
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The teacher publishes a red packet rain from the window; the student's room is told of it. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketPublishWindowTest {

    @Test
    public void aValidRainIsPublishedToTheRoomAndTooFewPointsAreRefused() throws Exception {
        try (StandinRoom stage = new StandinRoom(9500L, "Red packets")) {
            stage.room.partnerSettings.addProperty("enable_red_packet", 1);
            stage.room.partnerSettings.addProperty("max_redpackage_count", 100);
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            // A copy-on-write list, because the event may be delivered off the test thread;
            // subscribing comes before publishing so the event is not missed.
            List<LPRedPacketModel> rains = new CopyOnWriteArrayList<>();
            student.getObservableOfRedPacket().subscribe(rains::add);
            // The host activity reads this static room, so the teacher's room is set before
            // building it.
            RouterHost.room = teacher;
            RouterHost host = Robolectric.buildActivity(RouterHost.class).setup().get();
            RedPacketPublishWindow window = new RedPacketPublishWindow(host);
            EditText num = window.getView().findViewById(R.id.base_red_packet_num_input);
            EditText score = window.getView().findViewById(R.id.base_red_packet_score_input);

            num.setText("10");
            score.setText("5");
            // Ten packets with 5 points are refused, so start stays disabled.
            assertFalse(window.getView().findViewById(R.id.base_red_packet_bt_start).isEnabled());

            score.setText("50");
            window.getView().findViewById(R.id.base_red_packet_bt_start).performClick();
            StandinRoom.await("the rain reaches the student", () -> !rains.isEmpty());
            // host.calls records the host's callbacks in order; the first is the dismissal.
            assertEquals("dismiss red packet", host.calls.get(0));
            // The count input is cleared after a publish.
            assertEquals("", num.getText().toString());
        }
    }
}
