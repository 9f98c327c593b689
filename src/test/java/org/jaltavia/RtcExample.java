package org.jaltavia;

import android.app.Application;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.VideoFrame;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEngineImpl;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.cyviro.kcp.BJKCPClient;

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

import okio.ByteString;
import standin.kcp.KcpEndpoint;

/**
 * The RTC and KCP layers on their own, until the live room drives them: a signalling message over
 * KCP to the KCP endpoint stand-in and back, then a teacher and a student in one RTC room (the
 * engine over the project's VloudClient, the stand-in media server), the teacher publishing camera
 * and microphone and the student receiving the video. Each step is printed as [rtc] ….
 */
@RunWith(RobolectricTestRunner.class)
public class RtcExample {
    private static void step(String s) {
        System.out.println("[rtc] " + s);
    }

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
    public void kcpSignalling() throws Exception {
        KcpEndpoint endpoint = KcpEndpoint.start(new KcpEndpoint.Handler() {
            @Override
            public void onOpen(KcpEndpoint.Session session) {
                step("server: session opened, client info " + session.getInfo());
            }

            @Override
            public void onMessage(KcpEndpoint.Session session, String message) {
                step("server: got " + message);
                session.send("{\"message_type\":\"login_res\",\"code\":0}");
            }

            @Override
            public void onClose(KcpEndpoint.Session session) {
                step("server: session closed");
            }
        });
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        BJKCPClient client = new BJKCPClient("room-server");
        client.setListener(new BJNetworkClientListener() {
            @Override
            public void onStateChanged(IBJNetworkClient c, BJNetworkClientState state) {
                step("client: " + state);
                events.add("state " + state);
            }

            @Override
            public void onFailure(IBJNetworkClient c, Throwable t) {
                step("client: failure " + t.getMessage());
            }

            @Override
            public void onClose(IBJNetworkClient c) {
                events.add("close");
            }

            @Override
            public void onMessage(IBJNetworkClient c, String message) {
                step("client: got " + message);
                events.add("message " + message);
            }

            @Override
            public void onMessage(IBJNetworkClient c, ByteString message) {
            }

            @Override
            public void onReconnect(IBJNetworkClient c) {
            }

            @Override
            public void onSentMessageFailure(IBJNetworkClient c, BJMessageBody body) {
            }
        });
        Map<String, String> info = new HashMap<>();
        info.put("class_id", "1001");
        info.put("user_id", "2");
        client.setClientInfo(info);
        client.setAddress(endpoint.getAddress());
        step("client: connect " + endpoint.getAddress());
        client.connect();
        client.sendMessage("{\"message_type\":\"login_req\",\"class_id\":1001}");
        next(events, "message ");
        client.disconnect();
        next(events, "close");
        endpoint.stop();
    }

    @Test
    public void teacherPublishesStudentWatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> teacherEvents = new LinkedBlockingQueue<>();
        BlockingQueue<String> studentEvents = new LinkedBlockingQueue<>();
        BJYRtcEngineImpl teacher = engine(app, teacherEvents, "teacher", "1");
        BJYRtcEngineImpl student = engine(app, studentEvents, "student", "2");
        next(teacherEvents, "onJoinRoomResult");
        next(studentEvents, "onJoinRoomResult");

        BlockingQueue<VideoFrame> preview = new LinkedBlockingQueue<>();
        teacher.startPreview(preview::add);
        VideoFrame local = preview.poll(10, TimeUnit.SECONDS);
        step("teacher: camera preview " + local.getWidth() + "x" + local.getHeight());
        teacher.publish(true, true);
        next(studentEvents, "onPublishResult");

        BlockingQueue<VideoFrame> frames = new LinkedBlockingQueue<>();
        student.subscribe("1", 1, frames::add);
        next(studentEvents, "onFirstFrameAvailable");
        VideoFrame frame = frames.poll(10, TimeUnit.SECONDS);
        step("student: receiving the teacher's video " + frame.getWidth() + "x" + frame.getHeight());

        teacher.unpublish();
        next(studentEvents, "onUnpublishResult");
        student.dispose();
        teacher.dispose();
        VloudClient.uninitGlobals();
        step("both left the room");
    }

    private static BJYRtcEngineImpl engine(Application app, BlockingQueue<String> events, String name, String uid) {
        BJYRtcEngineImpl engine = BJYRtcEngine.getInstance();
        engine.initEngine(app, new HashMap<>());
        engine.setRtcEngineObserver((BJYRtcEventObserver) Proxy.newProxyInstance(
                BJYRtcEventObserver.class.getClassLoader(), new Class<?>[] {BJYRtcEventObserver.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? false : name;
                    }
                    StringBuilder sb = new StringBuilder(method.getName());
                    for (Object a : args == null ? new Object[0] : args) {
                        sb.append(' ').append(a);
                    }
                    step(name + ": " + sb);
                    events.add(sb.toString());
                    return null;
                }));
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", 1001L);
        params.put("uid", uid);
        params.put("username", name);
        step(name + ": join room 1001");
        engine.joinRoom(params);
        return engine;
    }
}
