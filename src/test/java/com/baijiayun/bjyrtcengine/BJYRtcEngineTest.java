/*
 * Runs two engines from BJYRtcEngine.getInstance() as a teacher (uid 1) and a student (uid 2) in
 * room 1001, and checks the join, publish, subscribe, first-frame and unpublish callbacks each of
 * them sees. Every observer callback is turned into a string of the method name and its arguments
 * and put into that user's queue. await then takes from the queue until a matching event arrives.
 * The VloudClient globals are torn down after each test.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.VideoFrame;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.junit.After;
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

@RunWith(RobolectricTestRunner.class)
public class BJYRtcEngineTest {
    /**
     * A dynamic proxy for BJYRtcEventObserver. Methods declared by Object get fixed answers
     * (hashCode 0, equals false, toString "r"). Every other call is recorded as a line such as
     * "onPublishResult 1 1".
     */
    private static BJYRtcEventObserver recorder(BlockingQueue<String> events) {
        return (BJYRtcEventObserver) Proxy.newProxyInstance(BJYRtcEventObserver.class.getClassLoader(),
                new Class<?>[] {BJYRtcEventObserver.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? false : "r";
                    }
                    StringBuilder sb = new StringBuilder(method.getName());
                    // A callback with no arguments passes null args and is recorded as just its
                    // method name.
                    for (Object a : args == null ? new Object[0] : args) {
                        sb.append(' ').append(a);
                    }
                    events.add(sb.toString());
                    return null;
                });
    }

    /**
     * Waits up to 10 seconds in total for the first event that starts with the prefix. Events that
     * don't match are consumed and listed in the failure message, so a later await can't see them.
     */
    private static String await(BlockingQueue<String> events, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        StringBuilder seen = new StringBuilder();
        while (System.currentTimeMillis() < end) {
            // A timed-out poll returns null. That null is listed as "null", and the loop then ends
            // on its deadline check.
            String e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (e != null && e.startsWith(prefix)) {
                return e;
            }
            seen.append(e).append("; ");
        }
        throw new AssertionError("no " + prefix + ", saw " + seen);
    }

    /**
     * initEngine, then the observer, then joinRoom with the room id, the uid and a name derived
     * from it. A return of 0 is checked at once; the join result itself arrives later as
     * onJoinRoomResult.
     */
    private static BJYRtcEngineImpl join(Application app, BlockingQueue<String> events, String uid) {
        BJYRtcEngineImpl engine = BJYRtcEngine.getInstance();
        engine.initEngine(app, new HashMap<>());
        engine.setRtcEngineObserver(recorder(events));
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", 1001L);
        params.put("uid", uid);
        params.put("username", uid + "-name");
        assertEquals(0, engine.joinRoom(params));
        return engine;
    }

    @After
    public void tearDown() {
        VloudClient.uninitGlobals();
    }

    @Test
    public void publishIsSeenAndSubscribedByTheOtherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> teacherEvents = new LinkedBlockingQueue<>();
        BlockingQueue<String> studentEvents = new LinkedBlockingQueue<>();
        BJYRtcEngineImpl teacher = join(app, teacherEvents, "1");
        BJYRtcEngineImpl student = join(app, studentEvents, "2");
        assertEquals("onJoinRoomResult 0", await(teacherEvents, "onJoinRoomResult"));
        await(studentEvents, "onJoinRoomResult");

        assertEquals(0, teacher.publish(true, true));
        // Both users must see the teacher's publish with the same two arguments.
        assertEquals("onPublishResult 1 1", await(teacherEvents, "onPublishResult"));
        assertEquals("onPublishResult 1 1", await(studentEvents, "onPublishResult"));

        BlockingQueue<VideoFrame> frames = new LinkedBlockingQueue<>();
        // Subscribes to user "1", stream 1, with a frame sink. The first frame must arrive within
        // 10 seconds and be 640 pixels wide.
        assertEquals(0, student.subscribe("1", 1, frames::add));
        assertTrue(await(studentEvents, "onSubscribeResult").startsWith("onSubscribeResult 1 1"));
        assertEquals("onFirstFrameAvailable 1 1", await(studentEvents, "onFirstFrameAvailable"));
        assertEquals(640, frames.poll(10, TimeUnit.SECONDS).getWidth());

        // Turning the teacher into audience unpublishes the stream. After that, both publish and a
        // subscribe to that user return -1.
        teacher.switchRole(com.baijiayun.blive.context.BLiveDef.BLiveRoleType.BLiveRoleAudience);
        assertEquals("onUnpublishResult 1 1", await(studentEvents, "onUnpublishResult"));
        assertEquals(-1, teacher.publish(true, true)); // the audience does not publish
        assertEquals(-1, student.subscribe("1", 1, frames::add)); // nothing published any more
        teacher.dispose();
        student.dispose();
    }
}
