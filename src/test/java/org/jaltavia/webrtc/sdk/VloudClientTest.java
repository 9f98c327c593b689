/*
 * Tests VloudClient on its local endpoint: two clients join one room, publish, subscribe, render
 * and exchange a message. A dynamic proxy records every observer callback into a queue per client,
 * and each callback is awaited by name. Further tests check that uninitGlobals destroys every
 * created client once, that the audio device module picks its source from the device model, that a
 * zero native handle is refused, and how permission strings change. initGlobals comes before
 * create, and tearDown calls uninitGlobals after every test.
 */
package org.jaltavia.webrtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.RendererCommon;

import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VloudClientTest {
    /** One observed callback: its name and arguments. */
    static final class Event {
        final String name;
        final Object[] args;

        /**
         * Callbacks without parameters pass null, so args is never null.
         */
        Event(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new Object[0] : args;
        }
    }

    /**
     * Builds an observer that answers Object methods by identity (identityHashCode, reference
     * equality and "recorder"), so the client can store and compare it; every other call is queued
     * as an Event and returns null.
     */
    static VloudClientObserver recorder(BlockingQueue<Event> events) {
        return (VloudClientObserver) Proxy.newProxyInstance(VloudClientObserver.class.getClassLoader(),
                new Class<?>[] {VloudClientObserver.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                : method.getName().equals("equals") ? proxy == args[0] : "recorder";
                    }
                    events.add(new Event(method.getName(), args));
                    return null;
                });
    }

    /**
     * Waits up to 10 s in total for an event with the given name and drops any others on the way,
     * so a later await only sees events that come after the match; it fails with "no " and the
     * name.
     */
    static Event await(BlockingQueue<Event> events, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Event e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (e != null && e.name.equals(name)) {
                return e;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * The nick name is derived from the user id; for example, "teacher" gives "teacher-name".
     */
    static JoinConfig join(String room, String user) {
        JoinConfig config = new JoinConfig();
        config.roomId = room;
        config.userId = user;
        config.nickName = user + "-name";
        return config;
    }

    @After
    public void tearDown() {
        VloudClient.uninitGlobals();
    }

    @Test
    public void twoUsersJoinPublishSubscribeAndMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VloudClient.initGlobals(app);
        BlockingQueue<Event> teacherEvents = new LinkedBlockingQueue<>();
        BlockingQueue<Event> studentEvents = new LinkedBlockingQueue<>();
        VloudClient teacher = VloudClient.create("wss://127.0.0.1/rtc", recorder(teacherEvents));
        VloudClient student = VloudClient.create("wss://127.0.0.1/rtc", recorder(studentEvents));

        teacher.joinRoom(join("room1", "teacher"), "token");
        // The first argument of onRoomJoined is the room id.
        assertEquals("room1", await(teacherEvents, "onRoomJoined").args[0]);
        student.joinRoom(join("room1", "student"), "token");
        await(studentEvents, "onRoomJoined");
        // The teacher learns of the student through onParticipantJoin, whose second argument is
        // the VloudUser.
        assertEquals("student", ((VloudUser) await(teacherEvents, "onParticipantJoin").args[1]).getUserId());

        // The teacher publishes camera and microphone; the microphone feeds the local audio tap.
        BlockingQueue<Integer> tapped = new LinkedBlockingQueue<>();
        // The sink records each sample rate, and it is added before publishing so the first
        // captured buffer is seen.
        VloudSDKConfig.getLocalAudioPipe().addSink((data, bits, rate, channels, format) -> tapped.add(rate));
        VloudStream camera = VloudStream.create(new VloudStreamConfig());
        teacher.addStream(camera);
        camera.publish();
        assertSame(camera, await(teacherEvents, "onStreamPublished").args[0]);
        // The student gets its own VloudStream for the teacher's publication, which is remote and
        // owned by "teacher".
        VloudStream remote = (VloudStream) await(studentEvents, "onStreamPublished").args[0];
        assertFalse(remote.isLocal());
        assertEquals("teacher", remote.getUserId());
        // The local audio tap sees the microphone at 48000 Hz within 10 s.
        assertEquals(Integer.valueOf(48000), tapped.poll(10, TimeUnit.SECONDS));

        // The student subscribes and renders the teacher's video.
        CountDownLatch firstFrame = new CountDownLatch(1);
        // The renderer's first rendered frame releases the latch, and it is added before subscribe
        // so frames land in it.
        VloudViewRenderer renderer = new VloudViewRenderer(app);
        renderer.init(new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                firstFrame.countDown();
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            }
        });
        remote.addRender(renderer);
        remote.subscribe();
        assertTrue(firstFrame.await(10, TimeUnit.SECONDS));

        // The message is sent with command id 7; the student's onMessage carries a MessageInfo as
        // its second argument, holding the text, the sender and the command id.
        teacher.sendMessage(7, "", "hello class");
        VloudClientImp.MessageInfo message = (VloudClientImp.MessageInfo) await(studentEvents, "onMessage").args[1];
        assertEquals("hello class", message.msg);
        assertEquals("teacher", message.userId);
        assertEquals(7, message.cmdid);

        // The teacher's permissions, as the student sees them, include manage, but the student's
        // permissions, as the teacher sees them, do not.
        VloudUser.Permission teacherPermission = student.getUser("teacher").getInfo().getPermission();
        assertTrue(teacherPermission.hasManage());
        assertFalse(teacher.getUser("student").getInfo().getPermission().hasManage());

        camera.unPublish();
        assertSame(remote, await(studentEvents, "onStreamUnpublished").args[0]);
        student.leaveRoom();
        assertEquals("student", ((VloudUser) await(teacherEvents, "onParticipantLeft").args[1]).getUserId());
    }

    @Test
    public void uninitGlobalsDestroysEveryClientOnce() {
        VloudClient.initGlobals(RuntimeEnvironment.getApplication());
        VloudClientImp a = (VloudClientImp) VloudClient.create("wss://127.0.0.1/rtc", recorder(new LinkedBlockingQueue<>()));
        VloudClientImp b = (VloudClientImp) VloudClient.create("wss://127.0.0.1/rtc", recorder(new LinkedBlockingQueue<>()));
        // A live client holds a non-zero native handle, and destroy sets it to 0.
        assertTrue(a.getNativeVloudClient() != 0);

        VloudClient.destroy(a);
        assertEquals(0, a.getNativeVloudClient());
        VloudClient.destroy(a); // not registered any more: nothing happens
        VloudClient.uninitGlobals();
        // uninitGlobals also destroys the remaining client b, and the root EGL base is still
        // available afterwards.
        assertEquals(0, b.getNativeVloudClient());
        assertNotNull(VloudClient.getRootEglBase());
    }

    @Test
    public void listedModelsCaptureFromTheMicSource() throws Exception {
        // The static audioDeviceModule is read by reflection to see which audio source initGlobals
        // chose.
        java.lang.reflect.Field adm = VloudClient.class.getDeclaredField("audioDeviceModule");
        adm.setAccessible(true);
        // With the toggle off and the default model, the module records from VOICE_COMMUNICATION.
        VloudClient.setToggleAudioSource(false);
        VloudClient.initGlobals(RuntimeEnvironment.getApplication());
        assertEquals(android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                ((com.baijiayun.audio.JavaAudioDeviceModule) adm.get(null)).getAudioSource());
        VloudClient.uninitGlobals();

        // The build model is changed between uninitGlobals and the next initGlobals, so the
        // rebuilt module records from MIC instead.
        org.robolectric.shadows.ShadowBuild.setModel("SM-G9810");
        VloudClient.initGlobals(RuntimeEnvironment.getApplication());
        assertEquals(android.media.MediaRecorder.AudioSource.MIC,
                ((com.baijiayun.audio.JavaAudioDeviceModule) adm.get(null)).getAudioSource());
        VloudClient.setToggleAudioSource(false);
    }

    @Test
    public void createRefusesAnEmptyNativeClient() {
        try {
            // A zero handle must be refused by the constructor with a RuntimeException whose
            // message mentions "empty native client".
            new VloudClientImp(0, new NativeObserverHold(new Long[0]), null);
            throw new AssertionError("accepted a zero handle");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("empty native client"));
        }
    }

    @Test
    public void permissionFlagsBlankInsteadOfRemoving() {
        // A permission string has one letter per flag: clearing a flag blanks its slot, so "APS"
        // becomes " PS", and setting a missing flag appends its letter, so " PS" becomes " PSA".
        VloudUser.Permission p = new VloudUser.Permission("APS");
        p.setAudio(false);
        assertEquals(" PS", p.getPermissionStr());
        assertFalse(p.hasAudio());
        p.setAudio(true);
        p.setPublish(true); // already there: unchanged
        assertEquals(" PSA", p.getPermissionStr());
        assertTrue(p.hasAudio() && p.hasPublish() && p.hasSubscribe());
        assertFalse(p.hasVideo() || p.hasManage() || p.hasOwn() || p.hasRead() || p.hasWrite());
    }
}
