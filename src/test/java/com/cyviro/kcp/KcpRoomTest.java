/*
 * Joins one room on a LiveServer twice, once over KCP through a KcpRoomBridge and once over
 * WebSocket, and checks that both users land in the same room. setUp starts the server with room
 * 1001 and a bridge that forwards to the server's WebSocket room address. The room objects get a
 * proxied SDK context that answers only with the app and the user. Login responses and user-in
 * events are collected by subscriptions into lists, and await drives the main looper until the
 * expected events arrive.
 */
package com.cyviro.kcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.RoomServerImpl;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.LiveServer;
import standin.kcp.KcpRoomBridge;

/** The room server joined over KCP (as when the partner config says switch_sigtran "kcp"). */
@RunWith(RobolectricTestRunner.class)
public class KcpRoomTest {
    private static final long ROOM = 1001;
    private LiveServer server;
    private KcpRoomBridge bridge;

    @Before
    public void setUp() throws Exception {
        // Cleared for every test and set back to true in tearDown, so later tests see it true
        // again.
        LiveSDK.customEnvironmentSecure = false;
        server = new LiveServer();
        server.addRoom(ROOM, "Algebra");
        // KCP clients connect to the bridge's address, and the bridge passes their traffic on to
        // this room address.
        bridge = KcpRoomBridge.start("ws://" + server.host() + "/room");
    }

    @After
    public void tearDown() throws Exception {
        bridge.stop();
        server.stop();
        LiveSDK.customEnvironmentSecure = true;
    }

    /**
     * Each pass idles the Robolectric main looper so that callbacks posted to it run; the loop
     * fails with "timed out" after 10 seconds and sleeps 20 ms between checks.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The little of the room context the room server reads: the app and the user. */
    private static LPSDKContext context(LPUserModel user) {
        // Any other method returns false if it returns boolean and null otherwise, so calling a
        // method that returns another primitive type would fail when null is unboxed; hashCode and
        // equals use identity so the proxy behaves as a plain object.
        return (LPSDKContext) Proxy.newProxyInstance(LPSDKContext.class.getClassLoader(),
                new Class<?>[] {LPSDKContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return RuntimeEnvironment.getApplication();
                        case "getCurrentUser":
                            return user;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    /**
     * The number also serves as the user id, which the KCP header below sends as user_id.
     */
    private static LPUserModel user(String number, String name, LPConstants.LPUserType type) {
        LPUserModel user = new LPUserModel();
        user.number = number;
        user.userId = number;
        user.name = name;
        user.type = type;
        user.endType = LPConstants.LPEndType.Android;
        return user;
    }

    @Test
    public void teacherLogsInOverKcpAndSeesAStudentComeInOverWebSocket() {
        LPUserModel teacher = user("t1", "Teacher", LPConstants.LPUserType.Teacher);
        RoomServerImpl kcpRoom = new RoomServerImpl(context(teacher), true);
        LPIpAddress kcpAddress = new LPIpAddress();
        // The KCP room gets only kcpServer, while the WebSocket room below gets only url.
        kcpAddress.kcpServer = bridge.getAddress();
        kcpRoom.setAddress(kcpAddress);
        Map<String, Object> header = new HashMap<>();
        header.put("class_id", String.valueOf(ROOM));
        header.put("user_id", teacher.userId);
        // The header gives the bridge the class and user ids for the KCP session.
        kcpRoom.setKcpHeaderInfo(header);
        List<LPResRoomLoginModel> logins = new CopyOnWriteArrayList<>();
        List<LPResRoomUserInModel> usersIn = new CopyOnWriteArrayList<>();
        // Subscribed before connect so that no login response or user-in event is missed.
        kcpRoom.getRoomLoginResponse().subscribe(logins::add);
        kcpRoom.getObservableOfUserIn().subscribe(usersIn::add);
        kcpRoom.connect();
        kcpRoom.sendRoomLoginSignal("room", LPConstants.LPSpeakState.Free, teacher, String.valueOf(ROOM), 0, 0, "standin", true, false);
        await(() -> !logins.isEmpty());
        // Code 0 is the successful login expected from the server.
        assertEquals(0, logins.get(0).code);
        assertEquals(BJNetworkClientType.KCP, kcpRoom.getClientType());
        assertEquals(BJNetworkClientState.Connected, kcpRoom.getWSConnectionState());

        LPUserModel student = user("s1", "Student", LPConstants.LPUserType.Student);
        RoomServerImpl wsRoom = new RoomServerImpl(context(student), false);
        LPIpAddress wsAddress = new LPIpAddress();
        wsAddress.url = "ws://" + server.host() + "/room";
        wsRoom.setAddress(wsAddress);
        List<LPResRoomLoginModel> studentLogins = new CopyOnWriteArrayList<>();
        wsRoom.getRoomLoginResponse().subscribe(studentLogins::add);
        wsRoom.connect();
        wsRoom.sendRoomLoginSignal("room", LPConstants.LPSpeakState.Free, student, String.valueOf(ROOM), 0, 0, "standin", true, false);
        // Waits both for the student's login and for the teacher's user-in event, which reaches
        // the teacher over KCP.
        await(() -> !studentLogins.isEmpty() && !usersIn.isEmpty());
        // The count of 2 is the teacher plus the student, which shows that both transports reached
        // the same room.
        assertEquals(2, studentLogins.get(0).userCount);
        assertEquals("Student", usersIn.get(0).getUser().getName());

        wsRoom.disconnect();
        kcpRoom.disconnect();
    }
}
