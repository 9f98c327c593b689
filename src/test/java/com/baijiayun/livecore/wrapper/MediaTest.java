package com.baijiayun.livecore.wrapper;

import static com.baijiayun.livecore.StandinRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.RendererCommon;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPPlayerImpl;
import com.baijiayun.livecore.wrapper.impl.LPRTCPlayerMultiImpl;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;
import com.google.gson.JsonObject;

import org.jaltavia.webrtc.sdk.VloudViewRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Media between two users of one room on the stand-in server and the stand-in RTC engine. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Each test gets a fresh room, so users and streams never carry over from one test to the
     * next.
     */
    private StandinRoom stage;

    @Before
    public void setUp() throws Exception {
        stage = new StandinRoom(1201, "Media");
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so a failed test still releases its room.
        stage.close();
    }

    /** Records a player's events as "event mediaId". */
    private static List<String> events(LPPlayer player) {
        // A copy-on-write list lets the listener add events while await iterates the list from the
        // test thread without a concurrent-modification error.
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

            // Connection changes are ignored, and only ready, video, audio and close are recorded.
            @Override
            public void onStreamConnectionChange(String mediaId, boolean isConnected) {
            }
        });
        // The list stays live and keeps growing after it is returned, which is what the awaits
        // rely on.
        return events;
    }

    /**
     * Covers the full path: a publish notice reaches the student, the student plays the teacher's
     * stream, and the play closes when the teacher stops publishing.
     */
    @Test
    public void theTeachersCameraAndMicAreToldToTheStudentWhoPlaysThem() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        String teacherId = teacher.getCurrentUser().getUserId();
        List<IMediaModel> told = new CopyOnWriteArrayList<>();
        // The subscription and the listener are set up before the teacher publishes, so no early
        // notice or event can be missed.
        student.getSpeakQueueVM().getObservableOfMediaPublish().subscribe(told::add);
        List<String> events = events(student.getPlayer());

        teacher.getRecorder().attachAudio();
        teacher.getRecorder().attachVideo();
        teacher.getRecorder().publish();
        // The test waits on the latest notice with video on rather than the first one, and then
        // checks that its user is the teacher and that its audio is on too.
        await("the student told", () -> !told.isEmpty() && told.get(told.size() - 1).isVideoOn());
        assertEquals(teacherId, told.get(told.size() - 1).getUser().getUserId());
        assertTrue(told.get(told.size() - 1).isAudioOn());
        await("ready to play", () -> events.contains("ready " + teacherId));
        // A ready event alone is not enough here, because playVideo below also needs the remote
        // video to be available.
        await("remote video", () -> student.getPlayer().isRemoteVideoAvailable(teacherId));

        LPVideoView view = new LPVideoView(RuntimeEnvironment.getApplication());
        student.getPlayer().playVideo(teacherId, view);
        await("first frame", () -> events.contains("video " + teacherId));
        assertTrue(student.getPlayer().isVideoPlaying(teacherId));
        assertTrue(student.getPlayer().isAudioPlaying(teacherId));
        // While the teacher's stream plays it is kept in the player's per-user stream map, and it
        // is removed again once publishing stops (see the final assertion).
        assertTrue(student.getPlayer().getChmUserStream().containsKey(teacherId));
        // Playing puts a single renderer into the view as its only child.
        await("renderer in the view", () -> view.getChildCount() == 1);

        teacher.getRecorder().stopPublishing();
        // Stopping on the teacher's side reaches the student as a close event for the teacher's
        // id.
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

        // The play is asked before the student publishes anything, so right after this call
        // nothing is playing yet.
        teacher.getPlayer().playAudio(studentId);
        assertFalse(teacher.getPlayer().isAudioPlaying(studentId));
        student.getRecorder().attachAudio();
        student.getRecorder().publish();
        // The pending play starts by itself once the student's audio is published, with no second
        // playAudio call.
        await("audio played", () -> events.contains("audio " + studentId));
        assertTrue(teacher.getPlayer().isAudioPlaying(studentId));
        // Only audio was both asked for and published, so video stays off.
        assertFalse(teacher.getPlayer().isVideoPlaying(studentId));

        teacher.getPlayer().playAVClose(studentId);
        // No await is used here, so the close event must be delivered before playAVClose returns.
        assertTrue(events.contains("close " + studentId));
        assertFalse(teacher.getPlayer().isAudioPlaying(studentId));
    }

    /** The view's fill mode and overlay order reach its renderer, an order set while it plays too. */
    @Test
    public void theVideoViewsFitAndOrderReachItsRenderer() {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        LPVideoView view = new LPVideoView(RuntimeEnvironment.getApplication());
        // Both settings are made before any renderer exists, so the view has to keep them and
        // apply them when the renderer is created.
        view.setAspectRatio(LPConstants.LPAspectRatio.Fill);
        view.setZOrderMediaOverlay(true);
        // The play is again asked before the teacher publishes.
        student.getPlayer().playVideo(teacher.getCurrentUser().getUserId(), view);
        teacher.getRecorder().attachVideo();
        teacher.getRecorder().publish();
        await("renderer in the view", () -> view.getChildCount() == 1);
        VloudViewRenderer renderer = (VloudViewRenderer) view.getChildAt(0);
        // The Fill aspect ratio turns into the renderer's aspect-fill scaling.
        assertEquals(RendererCommon.ScalingType.SCALE_ASPECT_FILL, renderer.getScalingType());
        assertTrue(renderer.isZOrderMediaOverlay());
        // A change made while the renderer is playing reaches it at once, so the next assertion
        // needs no await.
        view.setZOrderMediaOverlay(false);
        assertFalse(renderer.isZOrderMediaOverlay());
    }

    /** A room without WebRTC: the legacy live player publishes and plays, by user id. */
    @Test
    public void inARoomWithoutWebrtcTheLegacyPlayerPublishesAndPlays() {
        // The room's WebRTC type is set before anyone enters, because the player is chosen at
        // entry, and with 0 it is the LPPlayerImpl checked below.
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
        // Only video was attached, so audio is reported unavailable.
        assertFalse(student.getPlayer().isRemoteAudioAvailable(teacherId));
        student.getPlayer().playVideo(teacherId, new LPVideoView(RuntimeEnvironment.getApplication()));
        await("played", () -> events.contains("video " + teacherId));

        teacher.getRecorder().stopPublishing();
        await("play closed", () -> events.contains("close " + teacherId));
        assertFalse(student.getPlayer().isVideoPlaying(teacherId));
    }

    /** Without WebRTC, a user played audio only shows video when a video definition is chosen. */
    @Test
    public void aLegacyAudioOnlyPlayShowsVideoAtAVideoDefinition() {
        stage.room.webrtcType = 0;
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        String teacherId = teacher.getCurrentUser().getUserId();
        List<String> events = events(student.getPlayer());
        teacher.getRecorder().attachVideo();
        teacher.getRecorder().publish();
        await("ready to play", () -> events.contains("ready " + teacherId));

        // The teacher is played with the Audio definition, that is, without video.
        student.getPlayer().playVideo(teacherId, new LPVideoView(RuntimeEnvironment.getApplication()), LPConstants.VideoDefinition.Audio);
        // Switching to HD turns video playing on at once.
        student.getPlayer().changeVideoDefinition(teacherId, LPConstants.VideoDefinition.HD);
        assertTrue(student.getPlayer().isVideoPlaying(teacherId));
    }

    /** A cloud video the teacher plays for the room is pulled by the student over RTMP and controlled. */
    @Test
    public void aCloudVideoIsPulledOverRtmpFromWhereTheTeacherIs() throws Exception {
        LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
        LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
        List<String> events = new CopyOnWriteArrayList<>();
        student.getPlayer().addPlayerListener(new LPRTMPPlayerListener() {
            @Override
            public void onReadyToPlay(String videoId) {
                events.add("ready " + videoId);
            }

            @Override
            public void onBufferingUpdate(String videoId, int percent) {
                // Only the percentage is recorded, because the test waits for "buffered 100".
                events.add("buffered " + percent);
            }

            @Override
            public void onSeekComplete(String videoId) {
                events.add("seeked " + videoId);
            }

            @Override
            public void onPlayComplete(String videoId) {
                events.add("complete " + videoId);
            }
        });
        JsonObject video = new JsonObject();
        video.addProperty("from_id", teacher.getCurrentUser().getUserId());
        video.addProperty("fid", "v1");
        JsonObject urls = new JsonObject();
        urls.addProperty("mp4", "http://127.0.0.1/v1.mp4");
        video.add("url_list", urls);
        video.addProperty("status", 1);
        video.addProperty("current_time", 30);
        // The room server is reached through the teacher room's liveRoomCore field, read by
        // reflection as an LPSDKContext.
        Field core = LiveRoomImpl.class.getDeclaredField("liveRoomCore");
        core.setAccessible(true);
        ((LPSDKContext) core.get(teacher)).getRoomServer().requestBroadcastSend("play_cloud_video", video, true, false);
        // The media model is looked up under the sender's id with the "_4" suffix exactly as
        // written.
        await("the cloud video told", () -> student.getPlayer().getChmUserMediaModel().containsKey(video.get("from_id").getAsString() + "_4"));

        LPPlayer player = student.getPlayer();
        player.playVideoOfRtmpStream("v1", new LPVideoView(RuntimeEnvironment.getApplication()));
        await("pulled", () -> events.contains("ready v1") && events.contains("buffered 100"));
        assertTrue(player.isVideoPlaying("v1"));
        // current_time 30 in the broadcast gives a start position of at least 30_000, because
        // positions are counted in milliseconds.
        assertTrue(player.getCurrentPositionOfRtmpStream("v1") >= 30_000);
        player.pauseRtmpStream("v1");
        int paused = player.getCurrentPositionOfRtmpStream("v1");
        Thread.sleep(50);
        // The 50 ms sleep shows the position does not move while the stream is paused.
        assertEquals(paused, player.getCurrentPositionOfRtmpStream("v1"));
        player.seekRtmpStream("v1", 5_000);
        await("seeked", () -> events.contains("seeked v1"));
        // After the seek event the position is exactly the 5_000 ms that was asked for.
        assertEquals(5_000, player.getCurrentPositionOfRtmpStream("v1"));

        player.stopRtmpStream("v1");
        await("completed", () -> events.contains("complete v1"));
        assertFalse(player.isVideoPlaying("v1"));
    }

    /** Without auto-played screens, teacher media are played each on its own, others' as before. */
    @Test
    public void theMultiPlayerPlaysTheTeachersAndAStudentsMedia() {
        // This is a static, SDK-wide flag, so the finally block below restores it to true and
        // later tests do not inherit false.
        LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = false;
        try {
            LiveRoom teacher = stage.enter("t1", "Teacher", LPConstants.LPUserType.Teacher);
            LiveRoom student = stage.enter("s1", "Student", LPConstants.LPUserType.Student);
            // With the flag off, entry picks the multi-player implementation.
            assertTrue(student.getPlayer() instanceof LPRTCPlayerMultiImpl);
            String teacherId = teacher.getCurrentUser().getUserId();
            String studentId = student.getCurrentUser().getUserId();
            List<String> atStudent = events(student.getPlayer());
            List<String> atTeacher = events(teacher.getPlayer());
            teacher.getRecorder().attachAVideo();
            teacher.getRecorder().publish();
            student.getRecorder().attachAudio();
            student.getRecorder().publish();
            // Each side waits for the other's ready event before playing, in both directions.
            await("both ready", () -> atStudent.contains("ready " + teacherId) && atTeacher.contains("ready " + studentId));

            student.getPlayer().playVideo(teacherId, new LPVideoView(RuntimeEnvironment.getApplication()));
            teacher.getPlayer().playAudio(studentId);
            await("both played", () -> atStudent.contains("video " + teacherId) && atTeacher.contains("audio " + studentId));
            student.getPlayer().playAVClose(teacherId);
            // Closing delivers the close event before the call returns, as in the single-player
            // test.
            assertTrue(atStudent.contains("close " + teacherId));
            assertFalse(student.getPlayer().isVideoPlaying(teacherId));
        } finally {
            LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = true;
        }
    }
}
