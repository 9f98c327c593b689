/*
 * Enters users into one room, where the room's switch_sigtran setting at the moment of entry
 * decides whether a user's room-server link is KCP or WebSocket. The first test mixes both kinds
 * of link in one room and checks that broadcasts cross between them in both directions. The second
 * test starts on KCP, switches to WebSocket, expects the listener's error and then reconnects over
 * WebSocket.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPKVModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A room whose enter answer says switch_sigtran "kcp" is joined over KCP through LiveSDK.enterRoom. */
@RunWith(RobolectricTestRunner.class)
public class KcpEnterRoomTest {

    @Test
    public void aUserOnKcpAndOneOnWebSocketSeeEachOthersBroadcasts() throws Exception {
        try (StandinRoom stage = new StandinRoom(1301L, "Over KCP")) {
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            // Set after the student entered and before the teacher does, so only the teacher's
            // link is KCP.
            stage.room.partnerSettings.addProperty("switch_sigtran", "kcp");
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            assertEquals(BJNetworkClientType.WS, student.getRoomServerConnectType());
            assertEquals(BJNetworkClientType.KCP, teacher.getRoomServerConnectType());

            // Subscriber callbacks fill these lists while the polling await reads them, hence the
            // thread-safe lists.
            List<LPKVModel> toStudent = new CopyOnWriteArrayList<>();
            List<LPKVModel> toTeacher = new CopyOnWriteArrayList<>();
            student.getObservableOfBroadcast().subscribe(toStudent::add);
            teacher.getObservableOfBroadcast().subscribe(toTeacher::add);
            teacher.sendBroadcast("from_kcp", Collections.singletonMap("text", "over udp"), false);
            StandinRoom.await("the KCP user's broadcast", () -> !toStudent.isEmpty());
            student.sendBroadcast("from_ws", Collections.singletonMap("text", "over tcp"), false);
            // The room server tells every user, the sender too.
            StandinRoom.await("the WebSocket user's broadcast", () -> toTeacher.stream().anyMatch(b -> b.key.equals("from_ws")));
            // Checked only after the second wait; index 0 has to be the teacher's broadcast.
            assertEquals("from_kcp", toStudent.get(0).key);
        }
    }

    @Test
    public void switchingAKcpRoomToWebSocketIsTheReconnectErrorAndTheRoomComesBackOverWebSocket() throws Exception {
        try (StandinRoom stage = new StandinRoom(1302L, "Fallback")) {
            // Set before entering, so the student joins over KCP.
            stage.room.partnerSettings.addProperty("switch_sigtran", "kcp");
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            assertEquals(BJNetworkClientType.KCP, student.getRoomServerConnectType());
            List<LPError> errors = new CopyOnWriteArrayList<>();
            // The listener collects every error the room reports, and it must be in place before
            // the switch.
            student.setOnLiveRoomListener(errors::add);

            student.switchToWS();
            StandinRoom.await("the error", () -> !errors.isEmpty());
            // The switch reports code -11; the room is then reconnected with a fresh Launch as its
            // callback.
            assertEquals(-11, errors.get(0).getCode());
            StandinRoom.Launch again = new StandinRoom.Launch();
            student.reconnect(again);
            // A null error on the reconnect's Launch means the reconnect succeeded, and the link
            // is now WebSocket.
            assertNull(again.await("reconnect").error);
            assertEquals(BJNetworkClientType.WS, student.getRoomServerConnectType());
        }
    }
}
