/*
 * Drives the player built by VideoPlayerFactory end to end under Robolectric against a local HTTP
 * video server. It covers playback by id and token, pause, rate and stop, token refresh, CDN
 * fallback, definition switching, resume memory, plain and encrypted downloaded files, the
 * floating window, the watermark, subtitles and report fields. setUp points the SDK's API prefix
 * and suffix at the server's loopback port. Each test builds a player with newPlayer, starts media
 * through startOnline or a DownloadModel, and moves simulated time forward with play or idleUntil.
 * tearDown releases the player, the floating player and the server, and the error and progress
 * listeners fill shared lists that the tests inspect.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.component.SubtitleMenuComponent;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.lzf.easyfloat.EasyFloat;
import com.nj.baijiayun.sdk_player.ui.FullScreenVideoPlayActivity;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.player.FloatingVideoPlayer;
import standin.VideoServer;

/** The player as the app builds it (VideoPlayerFactory), against the video server and engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private VideoServer server;
    private Activity activity;
    private IBJYVideoPlayer player;
    /**
     * Each error is stored as its code, a space, then its message, so tests check the code with
     * startsWith.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Each entry is {current time, duration} as reported by the playing-time listener.
     */
    private final List<int[]> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new VideoServer();
        server.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + server.port();
        // setup runs the activity through create, start and resume, so it can serve as the context
        // for players and views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The player can be null when a test has already released it and cleared the field itself.
        if (player != null) player.release();
        // The floating player is reached through static calls, so it is released after every test
        // to keep one test's window out of the next.
        FloatingVideoPlayer.release();
        server.stop();
    }

    /**
     * The preferred order is 720P, then HD, then SD. The first test expects a video offered in
     * "low" and "high" to start in HD. breakPoint turns on the saved resume positions used by
     * resumesWhereItLeftOff.
     */
    private IBJYVideoPlayer newPlayer(boolean breakPoint) {
        IBJYVideoPlayer p = new VideoPlayerFactory.Builder().setContext(activity).setSupportBreakPointPlay(breakPoint)
                .setPreferredDefinitions(Arrays.asList(VideoDefinition._720P, VideoDefinition.HD, VideoDefinition.SD)).build();
        p.bindPlayerView(new BJYPlayerView(activity));
        p.addOnPlayerErrorListener(e -> errors.add(e.getCode() + " " + e.getMessage()));
        p.addOnPlayingTimeChangeListener((t, d) -> progress.add(new int[]{t, d}));
        return p;
    }

    /**
     * Stores a WAV of the given length on the server and registers the id with that duration.
     * Every definition name listed points at the same media. It returns the id so the call can be
     * passed straight to startOnline.
     */
    private long video(long id, int seconds, String... definitions) {
        String media = server.putMedia("v" + id + ".wav", VideoServer.wav(seconds));
        VideoServer.Video v = server.addVideo(id, "Lesson " + id).duration(seconds);
        for (String d : definitions) v.definition(d, media);
        return id;
    }

    /**
     * Each round moves the main looper 20 ms of simulated time forward and sleeps 10 ms of real
     * time. Both matter: posted callbacks need the looper and network work needs wall time. At
     * most 400 rounds run, which is 8 s simulated and about 4 s real, and the method fails with
     * "timed out" if the condition never holds.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Moves only the main looper's simulated clock forward; the tests treat this as ms of
     * playback.
     */
    static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void startOnline(long id) throws InterruptedException {
        // A fresh token is issued for the same id, so a valid token is always used here.
        player.setupOnlineVideoWithId(id, server.issueToken(id));
        idleUntil(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
    }

    @Test
    public void playsOnlineVideoByIdWithPreferredDefinition() throws Exception {
        player = newPlayer(false);
        startOnline(video(101, 60, "low", "high"));
        // Five seconds of looper time must bring the position to at least 4, allowing a second for
        // start-up. At least three progress callbacks must arrive, and the last one must report
        // the full duration of 60.
        play(5000);
        assertEquals(VideoDefinition.HD, player.getVideoInfo().getDefinition());
        assertEquals(60, player.getDuration());
        assertTrue(player.getCurrentPosition() >= 4);
        assertTrue(progress.size() >= 3);
        assertEquals(60, progress.get(progress.size() - 1)[1]);
    }

    @Test
    public void pauseResumeSpeedStopReplay() throws Exception {
        player = newPlayer(false);
        startOnline(video(102, 60, "low"));
        play(2000);
        player.pause();
        // The position read right after pause must be the same 3 s later.
        int paused = player.getCurrentPosition();
        play(3000);
        assertEquals(PlayerStatus.STATE_PAUSED, player.getPlayerStatus());
        assertEquals(paused, player.getCurrentPosition());
        player.play(paused);
        player.setPlayRate(2f);
        // At rate 2, 4 s of looper time should move about 8 s; the assertion accepts 7, leaving a
        // second of slack.
        play(4000);
        assertTrue(player.getCurrentPosition() >= paused + 7);
        player.setPlayRate(3f); // out of range: ignored
        assertEquals(2f, player.getPlayRate(), 0f);
        player.stop();
        assertEquals(PlayerStatus.STATE_STOPPED, player.getPlayerStatus());
        // rePlay from STATE_STOPPED must bring the player back to STATE_STARTED.
        player.rePlay();
        idleUntil(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
    }

    @Test
    public void badTokensAreRefusedAndRefreshedThroughTheListener() throws Exception {
        player = newPlayer(false);
        long id = video(103, 30, "low");
        // A token the server never issued is refused with error code 5101, and no listener is set
        // yet.
        player.setupOnlineVideoWithId(id, "never-issued");
        idleUntil(() -> !errors.isEmpty());
        assertTrue(errors.get(0), errors.get(0).startsWith("5101"));

        long[] asked = {0};
        // The listener receives the video id and a callback. Answering with a newly issued token
        // lets the setup go on, and asked records which id was asked about.
        player.setOnTokenInvalidListener((videoId, callback) -> {
            asked[0] = videoId;
            callback.onNewToken(server.issueToken(videoId));
        });
        // This token is issued for video 104 but is used for 103, so it does not fit this id and
        // the listener has to supply a new one.
        player.setupOnlineVideoWithId(id, server.issueToken(video(104, 30, "low")));
        idleUntil(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertEquals(id, asked[0]);

        String expired = server.issueToken(id);
        server.expireToken(expired);
        player.setOnTokenInvalidListener(null);
        // With no listener, an expired token ends in 5103; the error count of 2 tells this step's
        // error apart from the first one.
        player.setupOnlineVideoWithId(id, expired);
        idleUntil(() -> errors.size() == 2);
        assertTrue(errors.get(1), errors.get(1).startsWith("5103"));
        // Id 999 was never registered on the server, so a valid token for another id still gets
        // 404.
        player.setupOnlineVideoWithId(999, server.issueToken(id));
        idleUntil(() -> errors.size() == 3);
        assertTrue(errors.get(2), errors.get(2).startsWith("404"));
    }

    @Test
    public void fallsBackToTheNextCdnAndChangesDefinition() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves it unbound, so
        // connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        String good = server.putMedia("v105.wav", VideoServer.wav(40));
        // "high" lists the dead address first and the good media second. Starting in HD with no
        // error shows the player moved on to the next address.
        server.addVideo(105, "CDN").duration(40).definition("low", good)
                .definition("high", "http://127.0.0.1:" + closedPort + "/dead.wav", good);
        player = newPlayer(false);
        startOnline(105);
        assertTrue(player.getVideoInfo().getDefinition() == VideoDefinition.HD);
        assertTrue(errors.isEmpty());
        play(3000);
        // Switching to SD mid-play restarts the stream but keeps the position, which must be at
        // least 2 after 3 s played.
        player.changeDefinition(VideoDefinition.SD);
        idleUntil(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertEquals(VideoDefinition.SD, player.getVideoInfo().getDefinition());
        assertTrue(player.getCurrentPosition() >= 2);
        player.changeDefinition(VideoDefinition._1080P); // not offered: ignored
        assertEquals(VideoDefinition.SD, player.getVideoInfo().getDefinition());
    }

    @Test
    public void resumesWhereItLeftOff() throws Exception {
        player = newPlayer(true);
        long id = video(106, 60, "low");
        startOnline(id);
        play(12_000);
        player.pause();
        int at = player.getCurrentPosition();
        assertTrue(at >= 11);
        // Releasing with breakPoint on stores the pause position, which the next player reads
        // back.
        player.release();

        player = newPlayer(true);
        assertEquals(at, player.getVideoMemoryPoint(id));
        startOnline(id);
        // The new player must resume at or after the stored point rather than from 0.
        assertTrue(player.getCurrentPosition() >= at);
        player.seek(58); // within 5 s of the end: the entry is dropped
        idleUntil(() -> player.getCurrentPosition() >= 58);
        player.pause();
        // Zero means there is no stored entry for the id.
        assertEquals(0, player.getVideoMemoryPoint(id));
    }

    @Test
    public void breakPointMemoryKeepsTheLatestHundred() {
        // Positions persist through the activity's storage; a second instance reads them back.
        // After 101 forced saves, id 1, the oldest, is gone and ids 2 to 101 keep 10, which is the
        // "latest hundred".
        BreakPointMemory memory = new BreakPointMemory(activity);
        for (int id = 1; id <= 101; id++) memory.savePosition(id, 10, 100, true);
        memory.savePosition(500, 93, 100, false); // not a multiple of 5 and not forced: skipped
        BreakPointMemory reread = new BreakPointMemory(activity);
        assertEquals(0, reread.getSavedPosition(1));
        assertEquals(10, reread.getSavedPosition(2));
        assertEquals(10, reread.getSavedPosition(101));
        assertEquals(0, reread.getSavedPosition(500));
    }

    @Test
    public void seekBeyondTheEndCompletesAndReleaseResetsState() throws Exception {
        player = newPlayer(false);
        startOnline(video(107, 20, "low"));
        // Seeking to 500 on a 20 s video clamps to the end and completes, leaving the position at
        // 20.
        player.seek(500);
        idleUntil(() -> player.getPlayerStatus() == PlayerStatus.STATE_PLAYBACK_COMPLETED);
        assertEquals(20, player.getCurrentPosition());
        player.release();
        // release resets status, playing flag, position and duration. The field is then set to
        // null so tearDown does not release the player a second time.
        assertEquals(PlayerStatus.STATE_IDLE, player.getPlayerStatus());
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        assertEquals(0, player.getDuration());
        player = null;
    }

    @Test
    public void playsDownloadedFilesPlainAndEv2() throws Exception {
        File dir = activity.getFilesDir();
        byte[] wav = VideoServer.wav(25);
        Files.write(new File(dir, "plain.wav").toPath(), wav);
        String key = "stand-in-key";
        // An ev2 file is the WAV payload XORed with the key text, repeated every key.length()
        // bytes, followed by a 112-byte trailer.
        byte[] ev2 = new byte[wav.length + 112];
        for (int i = 0; i < wav.length; i++) ev2[i] = (byte) (wav[i] ^ key.charAt(i % key.length()));
        // The AES key is the MD5 of the payload length written in decimal, with its bytes
        // reversed, so it depends only on the payload size.
        byte[] aesKey = VideoPlayerUtils.md5WithByte(String.valueOf(wav.length));
        VideoPlayerUtils.reverse(aesKey);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        // The key text is encoded as ISO-8859-1 and zero-padded to 112 bytes, a multiple of the
        // 16-byte AES block as NoPadding requires. It is then encrypted and copied right after the
        // payload.
        System.arraycopy(c.doFinal(Arrays.copyOf(key.getBytes("ISO-8859-1"), 112)), 0, ev2, wav.length, 112);
        Files.write(new File(dir, "lesson.ev2").toPath(), ev2);

        player = newPlayer(false);
        // One player plays both files in turn; each DownloadModel's folder and name point at the
        // file. Both files must play locally, report a duration of 25 and raise no error.
        for (String name : new String[]{"plain.wav", "lesson.ev2"}) {
            DownloadModel model = new DownloadModel();
            model.videoId = 200;
            model.fileType = FileType.Video;
            model.definition = VideoDefinition.SD;
            model.targetFolder = dir.getAbsolutePath();
            model.targetName = name;
            player.setupLocalVideoWithDownloadModel(model);
            idleUntil(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
            assertTrue(player.isPlayLocalVideo());
            assertEquals(25, player.getDuration());
        }
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void floatingPlayerShowsAndCloses() throws Exception {
        // Overlay permission is granted and EasyFloat is initialized so the floating window can be
        // shown.
        ShadowSettings.setCanDrawOverlays(true);
        EasyFloat.init(RuntimeEnvironment.getApplication(), false);
        IBJYVideoPlayer floating = FloatingVideoPlayer.getOrCreatePlayer(activity);
        long id = video(108, 60, "low");
        boolean[] created = {false}, closed = {false};
        // show2 reports creation and closing through the callbacks, which write into the
        // one-element arrays.
        FloatingVideoPlayer.show2(activity, r -> created[0] = r, c -> closed[0] = c);
        assertTrue(created[0]);
        View floatView = EasyFloat.getAppFloatView("player");
        NjVideoView videoView = floatView.findViewById(com.nj.baijiayun.sdk_player.R.id.plv_video);
        // The video view inside the float window must hold the very player returned by
        // getOrCreatePlayer.
        assertTrue(videoView.getPlayer() == floating);
        floating.setupOnlineVideoWithId(id, server.issueToken(id));
        idleUntil(() -> floating.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // Clicking the controller's back icon closes the window. The close callback fires, the
        // float view disappears and the floating player is cleared, while the NjVideoView keeps
        // its player view.
        videoView.findViewById(com.baijiayun.videoplayer.ui.R.id.cover_player_controller_image_view_back_icon).performClick();
        assertTrue(closed[0]);
        assertNull(EasyFloat.getAppFloatView("player"));
        assertTrue(FloatingVideoPlayer.isPlayerNull());
        assertNotNull(videoView.getBjyPlayerView());
    }

    /** Full screen, opened from the floating window and closed, leaves none of its listeners on the shared player. */
    @Test
    public void fullScreenFromTheFloatingWindowLeavesNoListenersOnThePlayer() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        EasyFloat.init(RuntimeEnvironment.getApplication(), false);
        BJYVideoPlayerImpl floating = (BJYVideoPlayerImpl) FloatingVideoPlayer.getOrCreatePlayer(activity);
        FloatingVideoPlayer.show2(activity, r -> { }, c -> { });
        long id = video(111, 60, "low");
        floating.setupOnlineVideoWithId(id, server.issueToken(id));
        idleUntil(() -> floating.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // Listener counts taken once playback has started serve as the baseline for after full
        // screen.
        int status = floating.statusChangeListeners.size(), time = floating.playingTimeChangeListeners.size();
        View floatView = EasyFloat.getAppFloatView("player");
        // The switch-screen button starts FullScreenVideoPlayActivity. The test builds that
        // activity from the started intent and takes it through setup, pause, stop and destroy.
        floatView.findViewById(com.baijiayun.videoplayer.ui.R.id.cover_player_controller_image_view_switch_screen).performClick();
        Robolectric.buildActivity(FullScreenVideoPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // Equal counts mean full screen removed every status and time listener it added to the
        // shared player.
        assertEquals(status, floating.statusChangeListeners.size());
        assertEquals(time, floating.playingTimeChangeListeners.size());
    }

    @Test
    public void thePlayInfosWatermarkIsShownInItsCornerOverThePicture() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // ImageIO encodes a 40x20 image as PNG, which the server then serves as the video's
        // watermark.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        server.addVideo(109, "Lesson").duration(30).definition("low", server.putMedia("v.wav", VideoServer.wav(30))).watermark(server.putMedia("mark.png", png.toByteArray()), "3");
        player = newPlayer(false);
        BJYPlayerView view = new BJYPlayerView(activity);
        activity.setContentView(view);
        player.bindPlayerView(view);
        startOnline(109);
        // The watermark is expected to be the last child of the player view; the wait lasts until
        // its image has loaded.
        WatermarkView mark = (WatermarkView) view.getChildAt(view.getChildCount() - 1);
        idleUntil(() -> mark.getDrawable() != null);
        assertEquals(android.view.Gravity.END | android.view.Gravity.BOTTOM, mark.layoutParams.gravity);
    }

    @Test
    public void aSubtitlePickedInTheMenuReachesTheControllersSubtitleView() throws Exception {
        // Two SRT tracks, A and B, each with one cue covering 0 to 30 s, so either one shows text
        // at any position.
        server.addVideo(110, "Lesson").duration(30).definition("low", server.putMedia("v.wav", VideoServer.wav(30))).subtitle("A", server.putMedia("a.srt", "1\n00:00:00,000 --> 00:00:30,000\nin A\n".getBytes()))
                .subtitle("B", server.putMedia("b.srt", "1\n00:00:00,000 --> 00:00:30,000\nin B\n".getBytes()));
        NjVideoView view = new NjVideoView(activity);
        activity.setContentView(view);
        view.initPlayer(player = newPlayer(false));
        SubtitleMenuComponent menu = new SubtitleMenuComponent(activity);
        view.getComponentContainer().addComponent("subtitle_menu_component", menu);
        // Event -80022 carries a subtitle path under string_data; the listener passes it to
        // changeSubtitlePath.
        view.setComponentEventListener((code, b) -> { if (code == -80022) player.changeSubtitlePath(b.getString("string_data")); });
        startOnline(110);
        android.os.Bundle open = new android.os.Bundle();
        open.putBoolean("req_toggle_subtitle", true);
        // Event -80020 with req_toggle_subtitle set is sent straight to the menu, and play(100)
        // lets it lay out before its views are clicked.
        menu.onComponentEvent(-80020, open);
        play(100);
        // The switch is turned on and then the second row, B, is clicked. The controller's
        // subtitle view must then show "in B".
        menu.findViewById(com.baijiayun.videoplayer.ui.R.id.subtitle_switch).performClick();
        ((androidx.recyclerview.widget.RecyclerView) menu.findViewById(com.baijiayun.videoplayer.ui.R.id.subtitle_list_view)).getChildAt(1).performClick();
        android.widget.TextView cue = view.findViewById(com.baijiayun.videoplayer.ui.R.id.cover_player_controller_subtitle_view);
        idleUntil(() -> "in B".contentEquals(cue.getText()));
    }

    @Test
    public void reportsCarryTheWholeUuidOfTheMediaAddress() {
        PlayerReporter reporter = new PlayerReporter();
        android.os.Bundle source = new android.os.Bundle();
        source.putString("string_data", "http://127.0.0.1/media/v.mp4?uuid=abc123");
        // Event -99001 carries the media address under string_data. The reporter must keep the
        // full uuid query value, abc123.
        reporter.onPlayerEvent(-99001, source);
        assertEquals("abc123", reporter.uuid);
    }
}
