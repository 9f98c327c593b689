/*
 * Runs the player end to end as a narrated walk-through rather than as assertions. It serves a
 * JSON catalogue of videos from the local server. It then goes through online play, the controls,
 * token refresh, break-point resume, a local .ev2 file, the floating and full-screen players, the
 * ARouter URL page, the React Native view's commands, and finally the watermark and subtitles.
 * Each step prints through step and saves screenshots through Screens.save, and waits use
 * idleUntil and play, which move Robolectric's main looper. serveCatalogue, showUrlPlayer,
 * printEvents and writeEv2 are static so other entry points can reuse them.
 */
package com.baijiayun.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.videoplayer.ui.component.SubtitleMenuComponent;
import com.baijiayun.videoplayer.ui.subtitle.SubtitleView;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.dranevia.Screens;
import com.dranevia.ui.Routes;
import com.dranevia.ui.VideoPlayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzf.easyfloat.EasyFloat;
import com.nj.baijiayun.sdk_player.ui.FullScreenVideoPlayActivity;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.crypto.spec.SecretKeySpec;

import app.player.FloatingVideoPlayer;
import standin.VideoServer;

/**
 * README example of the video player: the player views as the app builds them, against
 * the video server stand-in on 127.0.0.1, with the catalogue of -Dvideos=FILE (default
 * start/video-catalogue.json). Prints each step and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class VideoPlayerExample {
    /**
     * Preferred definitions from best to worst; each player takes the first one its video offers.
     */
    private static final List<VideoDefinition> DEFINITIONS = Arrays.asList(VideoDefinition._1080P, VideoDefinition._720P,
            VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition.Audio);
    /**
     * Kept in a field so run can stop it at the end.
     */
    private VideoServer server;

    public static void step(String message) {
        System.out.println("[player] " + message);
    }

    /**
     * Unlike an asserting wait, this one just returns after 500 rounds (about 10 s of looper
     * time), and the walk-through goes on, printing whatever state it reached.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Moves looper time in 100 ms steps with a 2 ms real sleep between them, so background work
     * keeps pace. A value that is not a multiple of 100 rounds up; for example, 250 runs three
     * steps.
     */
    public static void play(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    /**
     * Builds one line: status, formatted position and duration, and the current definition once
     * play info has arrived.
     */
    public static String state(IBJYVideoPlayer p) {
        return p.getPlayerStatus() + " " + VideoPlayerUtils.formatDuration(p.getCurrentPosition()) + "/"
                + VideoPlayerUtils.formatDuration(p.getDuration()) + (p.getVideoInfo() != null ? " " + p.getVideoInfo().getDefinition() : "");
    }

    private NjVideoView newView(AppCompatActivity activity, boolean breakPoint) {
        // Looping and background audio are off, and break-point memory is on only where a step
        // uses it.
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setSupportLooping(false).setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(breakPoint).setContext(activity).setPreferredDefinitions(DEFINITIONS).build();
        NjVideoView view = new NjVideoView(activity);
        view.initPlayer(player);
        player.addOnPlayerErrorListener(e -> step("  player error " + e.getCode() + ": " + e.getMessage()));
        // Every new view replaces the previous content at 608 pixels high, so each screenshot
        // shows a single player.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.removeAllViews();
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 608));
        return view;
    }

    /** Reads the catalogue (-Dvideos=FILE, default start/video-catalogue.json). */
    public static JsonObject catalogue() throws java.io.IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("videos", "start/video-catalogue.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Starts the video server stand-in with the catalogue's videos (and its plain URL media at
     * /media/NAME) and points the player's host settings at it. Shared with the start command.
     */
    public static VideoServer serveCatalogue(JsonObject input) throws Exception {
        VideoServer server = new VideoServer();
        server.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + server.port();
        step("video server stand-in at " + server.origin() + " (BJYPlayerSDK.customAPIPrefix/customEnvironmentSuffix)");
        int closedPort;
        // A port taken and released at once, used to give one definition a first address that
        // cannot be reached.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        for (JsonElement e : input.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            // Each video gets its own media file, v<id>.wav, of the catalogue's length.
            String media = server.putMedia("v" + v.get("id").getAsLong() + ".wav", VideoServer.wav(v.get("seconds").getAsInt()));
            VideoServer.Video video = server.addVideo(v.get("id").getAsLong(), v.get("title").getAsString()).duration(v.get("seconds").getAsInt());
            for (JsonElement d : v.getAsJsonArray("definitions")) {
                String key = d.getAsString();
                // The definition named by deadFirstCdn lists the unreachable URL ahead of the real
                // media, which exercises CDN fallback.
                if (v.has("deadFirstCdn") && v.get("deadFirstCdn").getAsString().equals(key)) {
                    video.definition(key, "http://127.0.0.1:" + closedPort + "/gone.wav", media);
                } else {
                    video.definition(key, media);
                }
            }
            if (v.has("watermark")) {
                JsonObject mark = v.getAsJsonObject("watermark");
                BufferedImage picture = new BufferedImage(mark.get("width").getAsInt(), mark.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
                // Fills the picture with a single colour so the watermark shows up in screenshots.
                for (int x = 0; x < picture.getWidth(); x++) for (int y = 0; y < picture.getHeight(); y++) picture.setRGB(x, y, 0xFFFFA000);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", png);
                video.watermark(server.putMedia("v" + v.get("id") + "-watermark.png", png.toByteArray()), mark.get("pos").getAsString());
            }
            for (JsonElement sub : v.has("subtitles") ? v.getAsJsonArray("subtitles") : new JsonArray()) {
                JsonArray cues = sub.getAsJsonObject().getAsJsonArray("cues");
                // Cues split the video evenly by integer division. For example, 30 s with 3 cues
                // gives 10 s each: 00:00:00 to 00:00:10, 00:00:10 to 00:00:20, and 00:00:20 to
                // 00:00:30.
                int span = v.get("seconds").getAsInt() / cues.size();
                StringBuilder srt = new StringBuilder();
                for (int i = 0; i < cues.size(); i++) {
                    // Each SRT entry is a 1-based number, a time line, the cue text and a blank
                    // line.
                    srt.append(i + 1).append('\n').append(String.format("00:00:%02d,000 --> 00:00:%02d,000%n", i * span, (i + 1) * span))
                            .append(cues.get(i).getAsString()).append("\n\n");
                }
                String name = sub.getAsJsonObject().get("name").getAsString();
                video.subtitle(name, server.putMedia("v" + v.get("id") + "-" + name + ".srt", srt.toString().getBytes(StandardCharsets.UTF_8)));
            }
            step("catalogue: video " + v.get("id") + " \"" + v.get("title").getAsString() + "\" " + v.get("seconds") + " s " + v.get("definitions")
                    + (v.has("watermark") ? " watermark " + v.get("watermark") : "") + (v.has("subtitles") ? " " + v.getAsJsonArray("subtitles").size() + " subtitles" : ""));
        }
        JsonObject plain = input.getAsJsonObject("plainUrl");
        // Served under its own name so the URL player can fetch it; it is not registered as a
        // video.
        String url = server.putMedia(plain.get("name").getAsString(), VideoServer.wav(plain.get("seconds").getAsInt()));
        step("catalogue: plain media " + url + " \"" + plain.get("title").getAsString() + "\"");
        return server;
    }

    @Test
    public void run() throws Exception {
        JsonObject input = catalogue();
        server = serveCatalogue(input);
        JsonArray videos = input.getAsJsonArray("videos");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The steps use the first two catalogue videos, so the catalogue needs at least two.
        long first = videos.get(0).getAsJsonObject().get("id").getAsLong();
        long second = videos.get(1).getAsJsonObject().get("id").getAsLong();

        step("1. play online video " + first + " by id and token");
        NjVideoView view = newView(activity, false);
        IBJYVideoPlayer player = view.getPlayer();
        player.addOnPlayingTimeChangeListener((t, d) -> {
            // Prints only on every fifth second.
            if (t % 5 == 0) step("  progress " + t + "/" + d + " s");
        });
        player.setupOnlineVideoWithId(first, server.issueToken(first));
        idleUntil(() -> player.getPlayerStatus() == com.baijiayun.videoplayer.player.PlayerStatus.STATE_STARTED);
        play(6000);
        // Shows the second-to-last request the server logged.
        step("  " + state(player) + "; server saw " + server.requests.get(server.requests.size() - 2));
        step("  screen: " + Screens.save(view, "player-01-online"));

        step("2. pause, resume, seek, speed, definition, stop, replay");
        player.pause();
        play(2000);
        step("  paused: " + state(player));
        step("  screen: " + Screens.save(view, "player-02-paused"));
        // Resumes from the paused point, then jumps to 40 s.
        player.play(player.getCurrentPosition());
        player.seek(40);
        play(500);
        step("  seek to 40: " + state(player));
        player.setPlayRate(2f);
        play(4000);
        step("  4 s at 2x: " + state(player));
        player.changeDefinition(VideoDefinition.SD);
        idleUntil(() -> player.getPlayerStatus() == com.baijiayun.videoplayer.player.PlayerStatus.STATE_STARTED);
        step("  definition SD: " + state(player));
        player.stop();
        step("  stopped: " + state(player));
        player.rePlay();
        idleUntil(() -> player.getPlayerStatus() == com.baijiayun.videoplayer.player.PlayerStatus.STATE_STARTED);
        step("  replay: " + state(player));
        // Far past the end, to show how the player reports a finished video.
        player.seek(100000);
        play(300);
        step("  seek past the end: " + state(player));
        player.release();
        step("  released: " + player.getPlayerStatus() + ", playing " + player.isPlaying());

        step("3. a bad token: the server refuses, the token listener supplies a new one");
        NjVideoView tokenView = newView(activity, false);
        IBJYVideoPlayer tokenPlayer = tokenView.getPlayer();
        tokenPlayer.setOnTokenInvalidListener((videoId, callback) -> {
            step("  token refused for video " + videoId + "; asking for a new token");
            callback.onNewToken(server.issueToken(videoId));
        });
        // Uses a token the server never issued; the listener supplies a real one for the id it is
        // given.
        tokenPlayer.setupOnlineVideoWithId(second, "expired-or-forged");
        idleUntil(() -> tokenPlayer.getPlayerStatus() == com.baijiayun.videoplayer.player.PlayerStatus.STATE_STARTED);
        step("  " + state(tokenPlayer) + " (first CDN of \"high\" is down: played from the next one)");
        tokenPlayer.release();

        step("4. resume where left off (break-point memory)");
        // Both views use break-point memory, so the second player can read what the first one
        // left.
        NjVideoView memoryView = newView(activity, true);
        memoryView.getPlayer().setupOnlineVideoWithId(second, server.issueToken(second));
        idleUntil(() -> memoryView.getPlayer().isPlaying());
        play(15000);
        memoryView.getPlayer().pause();
        step("  left at " + memoryView.getPlayer().getCurrentPosition() + " s");
        memoryView.getPlayer().release();
        NjVideoView again = newView(activity, true);
        step("  saved point: " + again.getPlayer().getVideoMemoryPoint(second) + " s");
        again.getPlayer().setupOnlineVideoWithId(second, server.issueToken(second));
        idleUntil(() -> again.getPlayer().isPlaying());
        step("  reopened: " + state(again.getPlayer()));
        again.getPlayer().release();

        step("5. play a downloaded video (.ev2)");
        JsonObject dl = input.getAsJsonObject("downloaded");
        // The catalogue's downloaded entry supplies the file name, its length in seconds and the
        // mask key.
        File file = writeEv2(activity.getFilesDir(), dl.get("name").getAsString(), dl.get("seconds").getAsInt(), dl.get("key").getAsString());
        NjVideoView localView = newView(activity, false);
        DownloadModel model = new DownloadModel();
        model.videoId = 300;
        model.fileType = FileType.Video;
        model.definition = VideoDefinition.HD;
        // The player finds the file through targetFolder and targetName.
        model.targetFolder = file.getParent();
        model.targetName = file.getName();
        localView.getPlayer().setupLocalVideoWithDownloadModel(model);
        idleUntil(() -> localView.getPlayer().isPlaying());
        play(3000);
        step("  " + file.getName() + ": " + state(localView.getPlayer()));
        step("  screen: " + Screens.save(localView, "player-03-downloaded"));
        localView.getPlayer().release();

        step("6. the floating player");
        ShadowSettings.setCanDrawOverlays(true);
        EasyFloat.init(RuntimeEnvironment.getApplication(), false);
        IBJYVideoPlayer floating = FloatingVideoPlayer.getOrCreatePlayer(activity);
        FloatingVideoPlayer.show2(activity, created -> step("  float created: " + created), closed -> step("  float closed: " + closed));
        floating.setupOnlineVideoWithId(first, server.issueToken(first));
        idleUntil(floating::isPlaying);
        play(3000);
        View floatView = EasyFloat.getAppFloatView("player");
        step("  " + state(floating));
        step("  screen: " + Screens.save(floatView, "player-04-floating"));
        NjVideoView floatPlayerView = floatView.findViewById(com.nj.baijiayun.sdk_player.R.id.plv_video);
        // The switch-screen button starts the full-screen activity. Robolectric only records the
        // intent, so the activity is then built from it by hand.
        floatPlayerView.findViewById(com.baijiayun.videoplayer.ui.R.id.cover_player_controller_image_view_switch_screen).performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FullScreenVideoPlayActivity> fullScreen = Robolectric.buildActivity(FullScreenVideoPlayActivity.class, full).setup();
        play(2000);
        step("  full screen: " + state(floating));
        step("  screen: " + Screens.save(fullScreen.get().getWindow().getDecorView(), "player-05-full-screen"));
        // Tears down the full-screen page before the float is closed from its back icon.
        fullScreen.pause().stop().destroy();
        floatPlayerView.findViewById(com.baijiayun.videoplayer.ui.R.id.cover_player_controller_image_view_back_icon).performClick();
        step("  after close: float " + (EasyFloat.getAppFloatView("player") == null ? "gone" : "still shown") + ", player " + (FloatingVideoPlayer.isPlayerNull() ? "released" : "kept"));

        step("7. the plain URL player at /public/video_network");
        JsonObject plain = input.getAsJsonObject("plainUrl");
        // Registers the app's routes so ARouter can resolve /public/video_network.
        Routes.register();
        // The page receives the media URL and title as the videoUrl and videoName extras.
        ARouter.getInstance().build("/public/video_network").withString("videoUrl", server.origin() + "/media/" + plain.get("name").getAsString())
                .withString("videoName", plain.get("title").getAsString()).navigation(RuntimeEnvironment.getApplication());
        showUrlPlayer("player-06-url-");

        step("8. the React Native view \"BjyVideoView\" (registered by CustomPackage) driven by the JS side's commands");
        // A React context on the app's application, with the walk-through activity as its current
        // activity for the view manager.
        com.facebook.react.bridge.ReactApplicationContext rn = new com.facebook.react.bridge.ReactApplicationContext(com.dranevia.MainApplication.getApplication());
        rn.setCurrentActivity(activity);
        com.facebook.react.uimanager.ViewManager<NjVideoView> manager = null;
        // Picks the manager named BjyVideoView from CustomPackage's managers.
        for (com.facebook.react.uimanager.ViewManager<?> m : new bridge.CustomPackage().createViewManagers(rn)) {
            if (m.getName().equals("BjyVideoView")) manager = (com.facebook.react.uimanager.ViewManager<NjVideoView>) m;
        }
        NjVideoView rnView = manager.createView(new com.facebook.react.uimanager.ThemedReactContext(rn, activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.removeAllViews();
        content.addView(rnView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 608));
        // Each row is a command name followed by its string arguments.
        String[][] commands = {{"setupOnlineVideoWithId", String.valueOf(first), server.issueToken(first)}, {"pausePlay"}, {"seekTo", "20"},
                {"continuePlay"}, {"setupFullHorizonPlayScreen"}, {"setupHalfVerticalPlayScreen"}, {"restartPlay"}, {"setupSimpleFloatPlayScreen"}};
        int seen = 0;
        for (String[] c : commands) {
            // Passes everything after the name as the command's argument array.
            manager.receiveCommand(rnView, c[0], com.facebook.react.bridge.Arguments.makeNativeArray(Arrays.asList((Object[]) Arrays.copyOfRange(c, 1, c.length))));
            // Only the setup command waits for playback to start; every command then gets 2 s of
            // looper time.
            if (c[0].startsWith("setupOnline")) idleUntil(() -> rnView.getPlayer().isPlaying());
            play(2000);
            step("  command " + c[0] + Arrays.toString(Arrays.copyOfRange(c, 1, c.length)) + " -> " + state(rnView.getPlayer()));
            // Prints the JS calls made since the last command and remembers how far it got.
            seen = printEvents(rn.getJsCalls(), seen);
            if (c[0].equals("continuePlay")) step("  screen: " + Screens.save(rnView, "player-08-rn-view"));
        }
        // Drops the view after the last command. Playback carries on in the floating player, and
        // the next line waits for it to be playing.
        manager.onDropViewInstance(rnView);
        idleUntil(() -> FloatingVideoPlayer.getPlayer() != null && FloatingVideoPlayer.getPlayer().isPlaying());
        step("  view dropped after setupSimpleFloatPlayScreen: floating window " + (EasyFloat.getAppFloatView("player") != null ? "open" : "missing")
                + ", " + state(FloatingVideoPlayer.getPlayer()));
        step("  screen: " + Screens.save(EasyFloat.getAppFloatView("player"), "player-09-rn-float"));
        // Closes the floating window that the view's last command opened.
        FloatingVideoPlayer.release();
        step("  closed: float " + (EasyFloat.getAppFloatView("player") == null ? "gone" : "still shown"));
        // Runs before the server stops, because it still plays from the server.
        watermarkAndSubtitles(activity, input);
        server.stop();
        step("done");
    }

    /**
     * The catalogue's video with a watermark and subtitles: the watermark over the picture, then the
     * subtitle menu as a host adds it: added to the component container, opened (-80020), switched
     * on and a subtitle picked; the host's listener hands the pick to the player, whose cues reach
     * the controller's subtitle view.
     */
    private void watermarkAndSubtitles(AppCompatActivity activity, JsonObject input) throws Exception {
        long id = 0;
        // Picks the last catalogue video that has a watermark; id stays 0 if none has one.
        for (JsonElement e : input.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().has("watermark")) id = e.getAsJsonObject().get("id").getAsLong();
        }
        step("9. video " + id + ": its play info carries a watermark and subtitles");
        NjVideoView view = newView(activity, false);
        IBJYVideoPlayer player = view.getPlayer();
        SubtitleMenuComponent menu = new SubtitleMenuComponent(activity);
        view.getComponentContainer().addComponent("subtitle_menu_component", menu);
        // Acts as the host: -80021 turns the subtitle engine on or off from boolean_data, and
        // -80022 hands the picked path from string_data to the player.
        view.setComponentEventListener((code, bundle) -> {
            step("  host gets component event " + code + " " + bundle);
            if (code == -80021) player.toggleSubtitleEngine(bundle.getBoolean("boolean_data"));
            if (code == -80022) player.changeSubtitlePath(bundle.getString("string_data"));
        });
        player.setupOnlineVideoWithId(id, server.issueToken(id));
        idleUntil(() -> player.getPlayerStatus() == com.baijiayun.videoplayer.player.PlayerStatus.STATE_STARTED);
        WatermarkView mark = null;
        // Finds the watermark view among the player view's children.
        for (int i = 0; i < view.getBjyPlayerView().getChildCount(); i++) {
            if (view.getBjyPlayerView().getChildAt(i) instanceof WatermarkView) mark = (WatermarkView) view.getBjyPlayerView().getChildAt(i);
        }
        // Copied into a final local so the wait lambda can use it.
        WatermarkView shown = mark;
        idleUntil(() -> shown != null && shown.getDrawable() != null);
        play(2000);
        // Prints the corner code and the drawn size and position, next to the container size the
        // view recorded.
        step("  watermark over the picture: corner " + shown.watermark.pos + ", " + shown.getWidth() + "x" + shown.getHeight() + " px at ("
                + shown.getLeft() + ", " + shown.getTop() + ") in a " + shown.containerWidth + "x" + shown.containerHeight + " player");
        step("  screen: " + Screens.save(view, "player-10-watermark"));

        Bundle open = new Bundle();
        open.putBoolean("req_toggle_subtitle", true);
        // -80020 with req_toggle_subtitle set opens the menu; sending the same event again later
        // closes it.
        menu.onComponentEvent(-80020, open);
        play(500);
        RecyclerView list = menu.getView().findViewById(com.baijiayun.videoplayer.ui.R.id.subtitle_list_view);
        step("  subtitle menu opened: " + (menu.getView().getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", " + list.getChildCount() + " subtitles; screen: "
                + Screens.save(view, "player-11-subtitle-menu"));
        // Turns subtitles on, then picks the second list entry.
        menu.getView().findViewById(com.baijiayun.videoplayer.ui.R.id.subtitle_switch).performClick();
        play(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Ten seconds of play so that a cue from the picked subtitle is on screen.
        play(10000);
        menu.onComponentEvent(-80020, open);
        play(300);
        SubtitleView cue = view.findViewById(com.baijiayun.videoplayer.ui.R.id.cover_player_controller_subtitle_view);
        step("  picked \"" + player.getVideoInfo().getSubtitleItemList().get(1).name + "\", menu closed again: the controller's subtitle view shows \"" + cue.getText() + "\" at "
                + player.getCurrentPosition() + " s; screen: " + Screens.save(view, "player-12-subtitle-picked"));
        player.release();
    }

    /** The page ARouter just started for /public/video_network: played, turned, paused, resumed, backed out of. Shared with the start command. */
    public static void showUrlPlayer(String prefix) throws Exception {
        // Takes the intent that ARouter just started and builds the page from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        step("  navigation started " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        ActivityController<VideoPlayActivity> page = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        com.kk.taurus.playerbase.widget.BaseVideoView baseVideoView = page.get().findViewById(com.dranevia.R.id.baseVideoView);
        // Waits until the base video view reports state 3 before playing on.
        idleUntil(() -> baseVideoView.getState() == 3);
        play(4000);
        step("  portrait: state " + baseVideoView.getState() + ", " + baseVideoView.getFrameText());
        step("  screen: " + Screens.save(page.get().getWindow().getDecorView(), prefix + "portrait"));
        // Rotation needs both the requested orientation and a configuration change delivered
        // through the controller.
        page.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Configuration landscape = new Configuration(page.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.configurationChange(landscape);
        step("  screen: " + Screens.save(page.get().getWindow().getDecorView(), prefix + "landscape"));
        page.pause();
        step("  paused with the page: state " + baseVideoView.getState());
        page.resume();
        step("  resumed: state " + baseVideoView.getState());
        // Presses back while in landscape; the step then prints whether the page asked for
        // portrait.
        page.get().onBackPressed();
        step("  back in landscape: orientation portrait requested = " + (page.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        page.pause().stop().destroy();
    }

    /** Prints the events sent to JS from index `seen` on (a third of the progress events); returns the new count. */
    public static int printEvents(List<com.facebook.react.bridge.ReactContext.JsCall> calls, int seen) {
        // Progress events are thinned by index: a call is printed if its index is a multiple of 3
        // or if it is not a progress event. For example, six progress calls at indexes 0 to 5
        // print only 0 and 3.
        for (; seen < calls.size(); seen++) {
            if (seen % 3 == 0 || !String.valueOf(calls.get(seen).args).contains("progress")) step("    event to JS: " + calls.get(seen).args);
        }
        // Returns calls.size(), the index to start from on the next call.
        return seen;
    }

    /** An .ev2 file: the media XOR-masked with the key, then the key AES-encrypted in a 112-byte trailer. */
    public static File writeEv2(File dir, String name, int seconds, String key) throws Exception {
        byte[] wav = VideoServer.wav(seconds);
        byte[] out = new byte[wav.length + 112];
        // Each media byte is XORed with the key's characters in turn, wrapping around to the start
        // of the key.
        for (int i = 0; i < wav.length; i++) out[i] = (byte) (wav[i] ^ key.charAt(i % key.length()));
        // The AES key is the MD5 of the media length written in decimal, with its bytes reversed.
        byte[] aesKey = VideoPlayerUtils.md5WithByte(String.valueOf(wav.length));
        VideoPlayerUtils.reverse(aesKey);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        // The key's bytes, zero-padded to 112, make seven 16-byte blocks, which ECB without
        // padding accepts. They are encrypted and placed right after the media.
        System.arraycopy(c.doFinal(Arrays.copyOf(key.getBytes(StandardCharsets.ISO_8859_1), 112)), 0, out, wav.length, 112);
        File file = new File(dir, name);
        Files.write(file.toPath(), out);
        return file;
    }
}
