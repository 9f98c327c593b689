package org.jaltavia;

import android.app.Application;

import com.baijiayun.VideoFrame;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEngineImpl;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.RoomServerImpl;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPUserModel;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.LiveServer;
import standin.kcp.KcpRoomBridge;

/**
 * The RTC and KCP layers on their own, until the live room drives them: the room server joined
 * over KCP (the room-server stand-in behind its KCP bridge), then a teacher and a student in one RTC room (the
 * engine over the project's VloudClient, the stand-in media server), the teacher publishing camera
 * and microphone and the student receiving the video. Each step is printed as [rtc] ….
 */
@RunWith(RobolectricTestRunner.class)
public class RtcExample {
    /**
     * Prefixes each step so the printed flow can be told apart from the SDK's own output.
     */
    private static void step(String s) {
        System.out.println("[rtc] " + s);
    }

    /**
     * Takes events from the queue until one starts with prefix, discarding the others; the whole
     * wait is limited to 10 s, and each poll gets only the time left, after which it fails with
     * "no " and the prefix.
     */
    private static String next(BlockingQueue<String> q, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String e = q.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (e != null && e.startsWith(prefix)) {
                return e;
            }
        }
        throw new AssertionError("no " + prefix);
    }

    @Test
    public void roomOverKcp() throws Exception {
        // Secure mode is switched off for this test and switched back on as its last step.
        LiveSDK.customEnvironmentSecure = false;
        LiveServer server = new LiveServer();
        server.addRoom(1001, "Algebra");
        // The bridge connects to the room WebSocket and exposes a KCP address for the room client.
        KcpRoomBridge bridge = KcpRoomBridge.start("ws://" + server.host() + "/room");
        step("room server: WebSocket ws://" + server.host() + "/room, KCP " + bridge.getAddress());

        LPUserModel teacher = new LPUserModel();
        teacher.number = "t1";
        teacher.userId = "t1";
        teacher.name = "Teacher";
        teacher.type = LPConstants.LPUserType.Teacher;
        teacher.endType = LPConstants.LPEndType.Android;
        // A dynamic proxy acts as LPSDKContext: getContext returns the application, getCurrentUser
        // returns the teacher, boolean methods return false, int methods return 0, and everything
        // else returns null.
        LPSDKContext context = (LPSDKContext) Proxy.newProxyInstance(LPSDKContext.class.getClassLoader(),
                new Class<?>[] {LPSDKContext.class}, (proxy, method, args) ->
                        method.getName().equals("getContext") ? RuntimeEnvironment.getApplication()
                                : method.getName().equals("getCurrentUser") ? teacher
                                : method.getReturnType() == boolean.class ? (Object) false
                                : method.getReturnType() == int.class ? (Object) 0 : null);
        RoomServerImpl room = new RoomServerImpl(context, true);
        LPIpAddress address = new LPIpAddress();
        // Only kcpServer is set on the address, so the client is pointed at the bridge.
        address.kcpServer = bridge.getAddress();
        room.setAddress(address);
        Map<String, Object> header = new HashMap<>();
        header.put("class_id", "1001");
        header.put("user_id", "t1");
        // The KCP header carries the class id of the room added above and the teacher's user id.
        room.setKcpHeaderInfo(header);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Each login response is turned into a line on the queue, so the loop below can wait for
        // it.
        room.getRoomLoginResponse().subscribe(login -> events.add("login " + login.code + ", users " + login.userCount));
        step("teacher: connect to the room server over " + room.getClientType());
        room.connect();
        room.sendRoomLoginSignal("room", LPConstants.LPSpeakState.Free, teacher, "1001", 0, 0, "standin", true, false);
        long end = System.currentTimeMillis() + 10000;
        String login = null;
        // The main looper is idled before each 20 ms poll so work posted there can run; if nothing
        // arrives within 10 s, login stays null and is printed as such, and the test does not
        // fail.
        while (login == null && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            login = events.poll(20, TimeUnit.MILLISECONDS);
        }
        step("teacher: " + login + ", connection " + room.getWSConnectionState());
        // Teardown runs in reverse order of setup: room client, then bridge, then server.
        room.disconnect();
        bridge.stop();
        server.stop();
        LiveSDK.customEnvironmentSecure = true;
    }

    @Test
    public void teacherPublishesStudentWatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> teacherEvents = new LinkedBlockingQueue<>();
        BlockingQueue<String> studentEvents = new LinkedBlockingQueue<>();
        // Each engine is initialised, given a recording observer and joined in engine(), with uid
        // "1" for the teacher and "2" for the student.
        BJYRtcEngineImpl teacher = engine(app, teacherEvents, "teacher", "1");
        BJYRtcEngineImpl student = engine(app, studentEvents, "student", "2");
        // Both joins must be reported before any media starts.
        next(teacherEvents, "onJoinRoomResult");
        next(studentEvents, "onJoinRoomResult");

        BlockingQueue<VideoFrame> preview = new LinkedBlockingQueue<>();
        // Preview frames go to a queue, and the first one within 10 s gives the printed camera
        // size.
        teacher.startPreview(preview::add);
        VideoFrame local = preview.poll(10, TimeUnit.SECONDS);
        step("teacher: camera preview " + local.getWidth() + "x" + local.getHeight());
        teacher.publish(true, true);
        // The wait is on the student's queue, so the publication must be seen remotely before
        // subscribing.
        next(studentEvents, "onPublishResult");

        BlockingQueue<VideoFrame> frames = new LinkedBlockingQueue<>();
        // Subscribes to uid "1", the teacher's id given in engine().
        student.subscribe("1", 1, frames::add);
        next(studentEvents, "onFirstFrameAvailable");
        VideoFrame frame = frames.poll(10, TimeUnit.SECONDS);
        step("student: receiving the teacher's video " + frame.getWidth() + "x" + frame.getHeight());

        // The teacher unpublishes and the student sees it before both engines are disposed and the
        // shared VloudClient globals are freed.
        teacher.unpublish();
        next(studentEvents, "onUnpublishResult");
        student.dispose();
        teacher.dispose();
        VloudClient.uninitGlobals();
        step("both left the room");
    }

    /**
     * Initialises an engine, installs a proxy observer and joins room 1001 with the given uid and
     * name, then returns the joined engine.
     */
    private static BJYRtcEngineImpl engine(Application app, BlockingQueue<String> events, String name, String uid) {
        BJYRtcEngineImpl engine = BJYRtcEngine.getInstance();
        engine.initEngine(app, new HashMap<>());
        engine.setRtcEngineObserver((BJYRtcEventObserver) Proxy.newProxyInstance(
                BJYRtcEventObserver.class.getClassLoader(), new Class<?>[] {BJYRtcEventObserver.class},
                (proxy, method, args) -> {
                    // Object methods are answered locally (hash 0, never equal, the name as text),
                    // so they are neither printed nor queued.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? false : name;
                    }
                    StringBuilder sb = new StringBuilder(method.getName());
                    // Callbacks without parameters get null args, so an empty array stands in;
                    // each call becomes its name followed by its arguments, separated by spaces.
                    for (Object a : args == null ? new Object[0] : args) {
                        sb.append(' ').append(a);
                    }
                    step(name + ": " + sb);
                    events.add(sb.toString());
                    return null;
                }));
        // The room id goes in as a long, while uid and username are strings.
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", 1001L);
        params.put("uid", uid);
        params.put("username", name);
        step(name + ": join room 1001");
        engine.joinRoom(params);
        return engine;
    }
}
