package com.dranevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dranevia.R;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.VideoServer;

/** The plain URL player reached through its route, as the app navigates there. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoServer();
        server.trust();
        // Registered before the test calls build(), so the path "/public/video_network" can be
        // resolved to an activity.
        Routes.register();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Advances the main looper in 20 ms virtual steps until ms is covered, sleeping 5 ms of real
     * time after each step so background threads can run; for example, idle(2000) takes 100 steps
     * and sleeps about 0.5 s in total.
     */
    static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms; i += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    @Test
    public void playsUrlInPortraitBoxAndLandscapeFullScreen() throws Exception {
        String url = server.putMedia("intro.wav", VideoServer.wav(30));
        ARouter.getInstance().build("/public/video_network").withString("videoUrl", url).navigation(RuntimeEnvironment.getApplication());
        // Under Robolectric, navigation() only records the started activity, so the intent is read
        // back from the shadow application and used to build the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity activity = controller.get();
        assertEquals(url, activity.videoUrl);
        // The expected title is the file name at the end of the served URL.
        assertEquals("intro.wav", activity.getTitleTextView().getText().toString());
        BaseVideoView player = activity.findViewById(R.id.baseVideoView);
        // Two virtual seconds give the player time to load the stream before its state is read.
        idle(2000);
        assertEquals(3, player.getState());
        // Portrait keeps the player in a 4:3 box whose height is three quarters of the width; for
        // example, a width of 1080 gives a height of 810 with integer division.
        assertEquals(player.getLayoutParams().width * 3 / 4, player.getLayoutParams().height);

        // Pausing the activity must change the player's state and resuming must restore it, so
        // playback follows the lifecycle.
        controller.pause();
        assertEquals(4, player.getState());
        controller.resume();
        assertEquals(3, player.getState());

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The current configuration is copied and only its orientation is changed, so
        // configurationChange delivers what a real rotation would.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // A width of -1 is MATCH_PARENT, so landscape stretches the player and hides the bar that
        // holds the title.
        assertEquals(-1, player.getLayoutParams().width);
        assertEquals(View.GONE, ((View) activity.getTitleTextView().getParent()).getVisibility());
        // In landscape, back returns to portrait and leaves the activity running.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(!activity.isFinishing());
        // The lifecycle is wound down before tearDown stops the server.
        controller.pause().stop().destroy();
    }
}
