package com.baijiayun.livecore.wrapper;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPPlayerImpl;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;

import org.jaltavia.webrtc.sdk.VloudClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Media between two users of one room on the stand-in server and the stand-in RTC engine. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private StandinRoom stage;

    @Before
    public void setUp() throws Exception {
        stage = new StandinRoom(1201, "Media");
    }

    @After
    public void tearDown() throws Exception {
        stage.close();
        VloudClient.uninitGlobals();
    }

    /** Records a player's events as "event mediaId". */
    private static List<String> events(LPPlayer player) {
        List<String> events = new CopyOnWriteArrayList<>();
        player.addPlayerListener(new LPPlayerListener() {
            @Override
            public void onReadyToPlay(String mediaId) {
                events.add("ready " + mediaId);
            }

            @Override
            public void onPlayVideoSuccess(String mediaId) {
                events.add("video " + mediaId);
            }

            @Override
            public void onPlayAudioSuccess(String mediaId) {
                events.add("audio " + mediaId);
            }

            @Override
            public void onPlayClose(String mediaId) {
                events.add("close " + mediaId);
            }

            @Override
            public void onStreamConnectionChange(String mediaId, boolean isConnected) {
            }
        });
        return events;
    }

    @Test
    public void theTeachersCameraAndMicAreToldToTheStudentWhoPlaysThem() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        String teacherId = teacher.getCurrentUser().getUserId();
        List<IMediaModel> told = new CopyOnWriteArrayList<>();
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(told::add);
        List<String> events = events(student.getPlayer());

        teacher.getRecorder().attachAudio();
        teacher.getRecorder().attachVideo();
        teacher.getRecorder().publish();
        await("the student told", () -> !told.isEmpty() && told.get(told.size() - 1).isVideoOn());
        assertEquals(teacherId, told.get(told.size() - 1).getUser().getUserId());
        assertTrue(told.get(told.size() - 1).isAudioOn());
        await("ready to play", () -> events.contains("ready " + teacherId));
        await("remote video", () -> student.getPlayer().isRemoteVideoAvailable(teacherId));

        LPVideoView view = new LPVideoView(RuntimeEnvironment.getApplication());
        student.getPlayer().playVideo(teacherId, view);
        await("first frame", () -> events.contains("video " + teacherId));
        assertTrue(student.getPlayer().isVideoPlaying(teacherId));
        assertTrue(student.getPlayer().isAudioPlaying(teacherId));
        assertTrue(student.getPlayer().getChmUserStream().containsKey(teacherId));
        await("renderer in the view", () -> view.getChildCount() == 1);

        teacher.getRecorder().stopPublishing();
        await("play closed", () -> events.contains("close " + teacherId));
        assertFalse(student.getPlayer().isVideoPlaying(teacherId));
        assertFalse(student.getPlayer().getChmUserStream().containsKey(teacherId));
    }

    /** The UI plays a user as soon as the room tells of the media: the stream may come later. */
    @Test
    public void aPlayAskedBeforeTheStreamIsPublishedStartsWhenItComes() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        String studentId = student.getCurrentUser().getUserId();
        List<String> events = events(teacher.getPlayer());

        teacher.getPlayer().playAudio(studentId);
        assertFalse(teacher.getPlayer().isAudioPlaying(studentId));
        student.getRecorder().attachAudio();
        student.getRecorder().publish();
        await("audio played", () -> events.contains("audio " + studentId));
        assertTrue(teacher.getPlayer().isAudioPlaying(studentId));
        assertFalse(teacher.getPlayer().isVideoPlaying(studentId));

        teacher.getPlayer().playAVClose(studentId);
        assertTrue(events.contains("close " + studentId));
        assertFalse(teacher.getPlayer().isAudioPlaying(studentId));
    }

    /** A room without WebRTC: the legacy live player publishes and plays, by user id. */
    @Test
    public void inARoomWithoutWebrtcTheLegacyPlayerPublishesAndPlays() {
        stage.room.webrtcType = 0;
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        assertTrue(student.getPlayer() instanceof LPPlayerImpl);
        String teacherId = teacher.getCurrentUser().getUserId();
        List<String> events = events(student.getPlayer());

        teacher.getRecorder().attachVideo();
        teacher.getRecorder().publish();
        await("ready to play", () -> events.contains("ready " + teacherId));
        assertTrue(student.getPlayer().isRemoteVideoAvailable(teacherId));
        assertFalse(student.getPlayer().isRemoteAudioAvailable(teacherId));
        student.getPlayer().playVideo(teacherId, new LPVideoView(RuntimeEnvironment.getApplication()));
        await("played", () -> events.contains("video " + teacherId));

        teacher.getRecorder().stopPublishing();
        await("play closed", () -> events.contains("close " + teacherId));
        assertFalse(student.getPlayer().isVideoPlaying(teacherId));
    }
}
