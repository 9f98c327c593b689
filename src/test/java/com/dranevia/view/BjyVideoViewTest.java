package com.dranevia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.dranevia.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.lzf.easyfloat.EasyFloat;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.player.FloatingVideoPlayer;
import bridge.CustomPackage;
import standin.VideoServer;

/** The "BjyVideoView" view manager as CustomPackage registers it, driven by the JS side's commands. */
@RunWith(RobolectricTestRunner.class)
public class BjyVideoViewTest {
    /**
     * Packs command arguments into a native array, the form receiveCommand gets from the bridge.
     */
    private static WritableArray args(Object... values) {
        return Arguments.makeNativeArray(Arrays.asList(values));
    }

    /**
     * Polls up to 400 times, each try advancing the main looper 20 ms and sleeping 10 ms of real
     * time, so about 8 virtual seconds pass before the final check fails with "timed out".
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Counts recorded JS calls whose first argument equals the event name; calls without arguments
     * are skipped, so get(0) is never reached on an empty list.
     */
    private static long events(ReactContext context, String name) {
        return context.getJsCalls().stream().filter(c -> c.args.size() > 0 && name.equals(c.args.get(0))).count();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void playsByCommandsAndFloatsWhenDropped() throws Exception {
        VideoServer server = new VideoServer();
        server.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + server.port();
        // Video 11 has a single "low" definition backed by a WAV, and its duration matches that
        // media.
        server.addVideo(11, "Lesson").duration(60).definition("low", server.putMedia("l.wav", VideoServer.wav(60)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(MainApplication.getApplication());
        context.setCurrentActivity(activity);
        ViewManager<NjVideoView> manager = null;
        // The manager is picked by its registered name; if none matches, manager stays null and
        // createView throws.
        for (ViewManager<?> m : new CustomPackage().createViewManagers(context)) {
            if (m.getName().equals("BjyVideoView")) manager = (ViewManager<NjVideoView>) m;
        }
        NjVideoView view = manager.createView(new ThemedReactContext(context, activity));
        manager.receiveCommand(view, "setupOnlineVideoWithId", args("11", server.issueToken(11)));
        idleUntil(() -> view.getPlayer().isPlaying());
        // Three more virtual seconds of playback let progress events repeat, so at least two are
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events(context, "key_player_progress_change") >= 2);
        assertTrue(events(context, "key_player_status_change") >= 1);
        manager.receiveCommand(view, "pausePlay", args());
        assertEquals(PlayerStatus.STATE_PAUSED, view.getPlayer().getPlayerStatus());
        // The seek target arrives as a string with a fraction, and the wait below only needs the
        // position to reach 30.
        manager.receiveCommand(view, "seekTo", args("30.6"));
        manager.receiveCommand(view, "continuePlay", args());
        idleUntil(() -> view.getPlayer().getCurrentPosition() >= 30);

        // The overlay permission is granted and EasyFloat is initialised before the float command,
        // which opens an app-level float window.
        ShadowSettings.setCanDrawOverlays(true);
        EasyFloat.init(MainApplication.getApplication(), false);
        manager.receiveCommand(view, "setupSimpleFloatPlayScreen", args());
        // Dropping the view hands playback to FloatingVideoPlayer, so a float window named
        // "player" must exist and keep playing.
        manager.onDropViewInstance(view);
        assertNotNull(EasyFloat.getAppFloatView("player"));
        idleUntil(() -> FloatingVideoPlayer.getPlayer().isPlaying());
        // The floating player is held statically, so it is released before the server stops.
        FloatingVideoPlayer.release();
        server.stop();
    }
}
