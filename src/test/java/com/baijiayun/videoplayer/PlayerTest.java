package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private VideoServer server;
    private Activity activity;
    private IBJYVideoPlayer player;
    private final List<String> errors = new ArrayList<>();
    private final List<int[]> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new VideoServer();
        server.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + server.port();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (player != null) player.release();
        server.stop();
    }

    private IBJYVideoPlayer newPlayer(boolean breakPoint) {
        IBJYVideoPlayer p = new VideoPlayerFactory.Builder().setContext(activity).setSupportBreakPointPlay(breakPoint)
                .setPreferredDefinitions(Arrays.asList(VideoDefinition._720P, VideoDefinition.HD, VideoDefinition.SD)).build();
        p.bindPlayerView(new BJYPlayerView(activity));
        p.addOnPlayerErrorListener(e -> errors.add(e.getCode() + " " + e.getMessage()));
        p.addOnPlayingTimeChangeListener((t, d) -> progress.add(new int[]{t, d}));
        return p;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsOnlineVideoById() throws Exception {
        String media = server.putMedia("v1.wav", VideoServer.wav(60));
        server.addVideo(101, "Lesson 1").definition("low", media).definition("high", media).duration(60);
        player = newPlayer(false);
        player.setupOnlineVideoWithId(101, server.issueToken(101));
        idleUntil(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        play(5000);
        assertEquals(VideoDefinition.HD, player.getVideoInfo().getDefinition());
        assertEquals(60, player.getDuration());
        assertTrue(player.getCurrentPosition() >= 4);
        assertTrue(progress.size() >= 3);
        assertEquals(60, progress.get(progress.size() - 1)[1]);
    }
}
