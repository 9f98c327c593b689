/*
 * A walkthrough of recorded-class playback, plus helpers the other playback tests reuse
 * (idleUntil, settle, enter, addPart, writeTar). run first fills VideoServer with a class: a slide
 * image, signal JSON files timed in seconds, users, quiz setting, an outline and a cloud video. It
 * then lays out the views and binds the room to player, cloud player and PPTView before entering.
 * It samples the screen at 2, 4 and 8 s, after a seek to 2 s and after tapping an outline entry.
 * After that it runs picture in picture, quits, plays a merged class, stops the server and replays
 * the same signal offline from files on disk. Each stage goes through show and Screens.save.
 */
package com.baijiayun.playback;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.utils.PiPHelper;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.videoplayer.BJYVideoPlayerMixedImpl;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.videoplayer.ui.component.RoomOutlineComponent;
import com.baijiayun.videoplayer.listeners.OnSwitchPlaybackListener;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.dranevia.Screens;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.VideoServer;

/**
 * README example of recorded-class playback: PBRoomImpl opens class 501 from the video
 * server stand-in on 127.0.0.1 (room info, signal files all.json, user.json and chat_0.json, a 30 s
 * media file, all made for this run), binds a player, and shows the chat list, the document page
 * with its shapes (PPTView), the online users, the quizzes and the player as play time passes,
 * after a seek, and on quit. Prints each step and writes a
 * PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackExample {
    /**
     * Used both for the server's class and for the offline download models.
     */
    static final long CLASS_ID = 501;

    static void step(String message) {
        System.out.println("[playback] " + message);
    }

    /**
     * Up to 500 rounds, each advancing the main looper by 20 ms and sleeping 10 ms for background
     * threads: at most about 10 s of looper time and 5 s of wall time. It returns quietly when
     * time runs out, so callers assert afterwards.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Lets the signal thread's last dispatch reach the main thread. */
    static void settle() throws InterruptedException {
        // A fixed 20 rounds, about 400 ms of looper time, with no condition to stop early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void run() throws Exception {
        VideoServer server = new VideoServer();
        server.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + server.port();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        BufferedImage slide = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        // Every pixel gets one color, so the slide is a flat panel.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) slide.setRGB(x, y, 0xFFF4E8C8);
        ImageIO.write(slide, "png", png);
        // putMedia returns the URL that the page_list entries below point at.
        String page = server.putMedia("slides-1.png", png.toByteArray());
        // Schedule by offset_timestamp in seconds: document 7 added and page 0 shown at 0, a shape
        // drawn at 1, an announcement at 2, the cloud video started at 3, page 1 at 5, a quiz at
        // 6, the cloud video changed at 7, page 0 again at 10. The shape's points field is itself
        // a JSON string, hence the double escaping.
        byte[] allJson = utf8("["
                + "{\"message_type\":\"doc_add\",\"offset_timestamp\":0,\"doc\":{\"id\":\"7\",\"number\":\"7\",\"name\":\"Slides\","
                + "\"page_list\":[{\"url\":\"" + page + "\",\"width\":640,\"height\":360},{\"url\":\"" + page + "\",\"width\":640,\"height\":360}]}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":0,\"offset_timestamp_ms\":0,\"doc_id\":\"7\",\"page\":0},"
                + "{\"message_type\":\"shape_add\",\"offset_timestamp\":1,\"doc_id\":\"7\",\"page\":0,\"shape\":{\"id\":\"r1\",\"number\":\"1\",\"shapeType\":2,"
                + "\"strokeStyle\":\"#FF0000\",\"lineWidth\":\"0.02\",\"points\":\"[{\\\"x\\\":\\\"0.2\\\",\\\"y\\\":\\\"0.2\\\"},{\\\"x\\\":\\\"0.6\\\",\\\"y\\\":\\\"0.7\\\"}]\"}},"
                + "{\"message_type\":\"notice_change\",\"offset_timestamp\":2,\"content\":\"Quiz at the end\"},"
                + "{\"message_type\":\"broadcast_receive\",\"offset_timestamp\":3,\"key\":\"play_cloud_video\",\"value\":{\"fid\":\"cv1\",\"status\":1,\"current_time\":0,\"playback_rate\":1}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":5,\"offset_timestamp_ms\":5000,\"doc_id\":\"7\",\"page\":1},"
                + "{\"message_type\":\"quiz_start\",\"offset_timestamp\":6,\"quiz_id\":\"q1\",\"title\":\"Quick check\"},"
                + "{\"message_type\":\"broadcast_receive\",\"offset_timestamp\":7,\"key\":\"play_cloud_video\",\"value\":{\"fid\":\"cv1\",\"status\":2,\"current_time\":4,\"playback_rate\":1}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":10,\"offset_timestamp_ms\":10000,\"doc_id\":\"7\",\"page\":0}"
                + "]");
        // Chat at 1, 3 and 7 s.
        byte[] chatJson = utf8("["
                + "{\"message_type\":\"message_send\",\"offset_timestamp\":1,\"from\":{\"id\":\"t1\",\"name\":\"Teacher\",\"type\":1,\"group\":0},\"content\":\"Welcome\",\"channel\":\"\"},"
                + "{\"message_type\":\"message_send\",\"offset_timestamp\":3,\"from\":{\"id\":\"s1\",\"name\":\"Ann\",\"type\":0,\"group\":0},\"content\":\"Hello\",\"channel\":\"\"},"
                + "{\"message_type\":\"message_send\",\"offset_timestamp\":7,\"from\":{\"id\":\"t1\",\"name\":\"Teacher\",\"type\":1,\"group\":0},\"content\":\"Page 2 now\",\"channel\":\"\"}"
                + "]");
        server.putMedia("class501-all.json", allJson);
        server.putMedia("class501-chat_0.json", chatJson);
        String media = server.putMedia("class501.wav", VideoServer.wav(30));
        server.addVideo(CLASS_ID, "Recorded class").duration(30).definition("low", media);
        server.addPlayback(CLASS_ID, "class501-all.json", "class501-chat_0.json");
        // Ann joins at 1 s, Bob at 3 s, and Bob leaves at 7 s, so the user list reads [Ann], [Ann,
        // Bob] and [Ann] at the 2, 4 and 8 s samples.
        server.putMedia("class501-user.json", utf8("["
                + "{\"message_type\":\"user_in\",\"offset_timestamp\":1,\"user\":{\"id\":\"s1\",\"number\":\"s1\",\"name\":\"Ann\",\"type\":0}},"
                + "{\"message_type\":\"user_in\",\"offset_timestamp\":3,\"user\":{\"id\":\"s2\",\"number\":\"s2\",\"name\":\"Bob\",\"type\":0}},"
                + "{\"message_type\":\"user_out\",\"offset_timestamp\":7,\"user_id\":\"s2\",\"user\":{\"id\":\"s2\",\"number\":\"s2\",\"type\":0}}"
                + "]"));
        server.addPlaybackUsers(CLASS_ID, "class501-user.json");
        // Without this partner setting the quiz at 6 s is not part of the check.
        server.partnerSettings(CLASS_ID).addProperty("enable_playback_quiz_and_answer", 1);
        server.addOutline(CLASS_ID, "7", "Introduction", "Exercises");
        server.putMedia("cloud-cv1.wav", VideoServer.wav(20));
        server.addCloudVideo("cv1", "cloud-cv1.wav");
        String token = server.issueToken(CLASS_ID);
        step("playback stand-in at " + server.origin() + ": class " + CLASS_ID + " with all.json, chat_0.json, 30 s media, "
                + "the outline of its document and the cloud video cv1 it plays from 3 s to 7 s");

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        // Looping, background audio and break-point play are all turned off.
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setSupportLooping(false).setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(false).setContext(activity).build();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        NjVideoView videoView = new NjVideoView(activity);
        videoView.initPlayer(player);
        TextView info = new TextView(activity);
        info.setTextColor(Color.BLACK);
        info.setTextSize(9);
        info.setBackgroundColor(Color.WHITE);
        IBJYVideoPlayer cloudPlayer = new VideoPlayerFactory.Builder().setSupportLooping(false).setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(false).setContext(activity).build();
        NjVideoView cloudView = new NjVideoView(activity);
        cloudView.initPlayer(cloudPlayer);
        PPTView pptView = new PPTView(activity);
        // Fixed heights for video, cloud video and document; the info text gets the rest through
        // weight 1.
        screen.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        screen.addView(cloudView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70));
        screen.addView(pptView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 110));
        screen.addView(info, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(screen);
        RoomOutlineComponent outline = new RoomOutlineComponent(activity);
        videoView.getComponentContainer().addComponent("room_outline_component", outline);

        PBRoomImpl room = new PBRoomImpl(activity, CLASS_ID, 0, token);
        room.bindPlayer(player);
        room.bindCloudVideoPlayer(cloudPlayer);
        List<RoomOutlineBean> outlineRows = new ArrayList<>();
        // Rows arrive on the main thread, are kept for the printout below and are handed to the
        // video view's components as a custom event with the rows under room_outline_data.
        room.getDocListVM().getObservableOfRoomOutline().observeOn(AndroidSchedulers.mainThread()).subscribe(rows -> {
            outlineRows.addAll(rows);
            Bundle b = new Bundle();
            b.putSerializable("room_outline_data", new ArrayList<>(rows));
            videoView.sendCustomEvent(-80029, b);
        });
        pptView.attachRoom(room); // the document view binds before entering: the doc list is told once
        List<String> users = new ArrayList<>();
        room.getOnlineUserVM().getObservableOfOnlineUser().subscribe(list -> {
            users.clear();
            for (IUserModel u : list) users.add(u.getName());
        });
        List<String> quizzes = new ArrayList<>();
        // The toolbox is started before its quiz stream is subscribed.
        room.getToolBoxVM().start();
        room.getToolBoxVM().getObservableOfQuizStart().subscribe(q -> quizzes.add(q.data.get("title").getAsString()));
        enter(room);
        LPAnimChangeModel[] currentPage = new LPAnimChangeModel[1];
        // One-element arrays act as mutable holders that lambdas can write, because captured
        // locals must be effectively final.
        room.getDocListVM().getObservableOfDocPageIndex().subscribe(p -> currentPage[0] = p);
        List<String> notices = new ArrayList<>();
        room.getObservableOfAnnouncementChange().subscribe(n -> notices.add(n.getContent()));

        player.play();
        // Each sample waits until play time reaches the mark and then settles, so signal events
        // due by then have reached the main thread.
        for (int second : new int[]{2, 4, 8}) {
            idleUntil(() -> player.getCurrentPosition() >= second);
            settle();
            show(info, room, player, currentPage[0], notices);
            step("document view: doc " + shownPage(pptView) + "; online users " + users + "; quizzes started " + quizzes);
            step("cloud video: " + cloudPlayer.getPlayerStatus() + " " + VideoPlayerUtils.formatDuration(cloudPlayer.getCurrentPosition()));
            Screens.save(screen, "playback-" + second + "s");
        }
        step("pause, seek back to 2 s: chat and page rebuilt for the new time");
        player.pause();
        // Paused first, so the wait below can demand exactly 2 s.
        player.seek(2);
        idleUntil(() -> player.getCurrentPosition() == 2);
        settle();
        show(info, room, player, currentPage[0], notices);
        Screens.save(screen, "playback-seek-2s");

        StringBuilder rows = new StringBuilder();
        // Type 0 rows are printed as document headings; the others as text with their offset in
        // ms.
        for (RoomOutlineBean row : outlineRows) rows.append(row.getType() == 0 ? " [" + row.getDocName() + "]" : " " + row.getText() + "@" + row.getOffsetTimeStampMs() + "ms");
        step("course outline (getRoomOutline):" + rows + "; open it from the menu and tap \"Exercises\"");
        Bundle toggle = new Bundle();
        toggle.putInt("req_toggle_menu", -80030);
        outline.onComponentEvent(-80023, toggle);
        settle();
        Screens.save(screen, "playback-outline");
        // Only rows already laid out as children of the RecyclerView are searched.
        RecyclerView list = (RecyclerView) outline.getView().findViewById(com.baijiayun.videoplayer.ui.R.id.bjplayer_rv_ppt_room_out_line);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.baijiayun.videoplayer.ui.R.id.bjplayer_tv_ppt_room_outline_name);
            if (text != null && "Exercises".contentEquals(text.getText())) list.getChildAt(i).performClick();
        }
        // The Exercises row is expected to seek to 5 s, where all.json turns to the second page.
        idleUntil(() -> player.getCurrentPosition() == 5);
        settle();
        show(info, room, player, currentPage[0], notices);
        Screens.save(screen, "playback-outline-seek-5s");

        pictureInPicture(controller, videoView, player);

        // Read before quitting; the folder is removed afterwards, hence the wait.
        File roomDir = room.roomDir;
        room.quitRoom();
        idleUntil(() -> !roomDir.exists());
        step("quit: temporary folder " + roomDir.getName() + (roomDir.exists() ? " still there" : " removed"));

        // Runs before server.stop, since the merged parts are served by the same server.
        merged(server, activity, videoView, info, screen);
        server.stop();

        step("offline playback from a downloaded video and signal package (no server)");
        File downloads = new File(activity.getFilesDir(), "downloads");
        downloads.mkdirs();
        Files.write(new File(downloads, "class501.wav").toPath(), VideoServer.wav(30));
        // Entries sit at the top of the tar and do not include user.json.
        writeTar(new File(downloads, "class501-signal.tar"), "all.json", allJson, "chat_0.json", chatJson);
        DownloadModel video = new DownloadModel();
        video.roomId = CLASS_ID;
        video.videoId = 70000501; // newer than 67240300: chat comes from chat_N.json, not all.json
        video.fileType = FileType.Video;
        video.definition = VideoDefinition.HD;
        video.targetFolder = downloads.getPath();
        video.targetName = "class501.wav";
        // A fresh, empty PartnerConfig.
        video.partnerConfig = new PartnerConfig();
        DownloadModel signal = new DownloadModel();
        signal.roomId = CLASS_ID;
        signal.fileType = FileType.Signal;
        signal.targetFolder = downloads.getPath();
        signal.targetName = "class501-signal.tar";
        IBJYVideoPlayer offlinePlayer = new VideoPlayerFactory.Builder().setSupportLooping(false).setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(false).setContext(activity).build();
        // The same video view is rebound to a new player for the offline room.
        videoView.initPlayer(offlinePlayer);
        PBRoomImpl offline = new PBRoomImpl(activity, video, signal);
        offline.bindPlayer(offlinePlayer);
        LPAnimChangeModel[] offlinePage = new LPAnimChangeModel[1];
        offline.getDocListVM().getObservableOfDocPageIndex().subscribe(p -> offlinePage[0] = p); // the views bind before entering
        List<String> offlineNotices = new ArrayList<>();
        offline.getObservableOfAnnouncementChange().subscribe(n -> offlineNotices.add(n.getContent()));
        // Created before entering, like the page and announcement subscriptions above.
        offline.getChatVM();
        enter(offline);
        offlinePlayer.play();
        idleUntil(() -> offlinePlayer.getCurrentPosition() >= 8);
        settle();
        show(info, offline, offlinePlayer, offlinePage[0], offlineNotices);
        Screens.save(screen, "playback-offline-8s");
        offline.quitRoom();
    }

    /**
     * Picture in picture (PiPHelper): the page goes to the background while the class plays; without
     * the overlay permission the user is asked for it, then the video goes on in the floating window
     * (its own controls, the player's components hidden) and comes back into the page on return.
     */
    static void pictureInPicture(ActivityController<AppCompatActivity> controller, NjVideoView videoView, IBJYVideoPlayer player) throws Exception {
        // The player observes the activity's lifecycle for as long as this part runs.
        AppCompatActivity activity = controller.get();
        activity.getLifecycle().addObserver(player);
        PiPHelper pip = new PiPHelper(activity, player);
        player.play();
        // Waits until playback has really started, so the move to the background happens while
        // playing.
        idleUntil(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        step("picture in picture: the page goes to the background at " + VideoPlayerUtils.formatDuration(player.getCurrentPosition()) + " while playing");
        // Pause, then stop, then onStop on the helper, following the order of a real move to the
        // background.
        controller.pause().stop();
        pip.onStop(videoView);
        settle();
        // Without the overlay permission the helper shows a dialog instead of a window.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        step("no overlay permission: " + ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + " [" + ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                + "] [" + ask.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]; player " + player.getPlayerStatus());
        Screens.save(ask.getWindow().getDecorView(), "playback-pip-permission");
        // The positive button starts an activity for its result; its intent action is printed.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        step("\"" + ask.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\" opens " + shadowOf(activity).getNextStartedActivityForResult().intent.getAction()
                + "; the user allows it there");
        // Permission granted, the result is reported under the helper's request code, and onStop
        // is called again so the floating window opens this time.
        ShadowSettings.setCanDrawOverlays(true);
        pip.onActivityResult(PiPHelper.OVERLAY_PERMISSION_REQ_CODE, android.app.Activity.RESULT_OK, null);
        pip.onStop(videoView);
        // Play time reaching 7 s shows the video kept going inside the window.
        idleUntil(() -> player.getCurrentPosition() >= 7);
        settle();
        View window = videoView.getRootView();
        step("floating window " + window.getWidth() + "x" + window.getHeight() + " holds the video: player " + player.getPlayerStatus() + " "
                + VideoPlayerUtils.formatDuration(player.getCurrentPosition()) + ", components "
                + (videoView.getComponentContainer().getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        Screens.save(window, "playback-pip-window");
        window.findViewById(com.baijiayun.videoplayer.ui.R.id.play_iv).performClick();
        step("play/pause tapped in the window: player " + player.getPlayerStatus());
        // Returning to the page: start and resume the activity, then tell the helper.
        controller.start().resume();
        pip.onResume();
        settle();
        step("back in the page: the video is in the page again (" + (videoView.getParent() != null && videoView.getRootView() != window ? "yes" : "no")
                + "), components " + (videoView.getComponentContainer().getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        // Tears down the helper and detaches the player from the lifecycle, in the reverse order
        // of setup.
        pip.onDestroy();
        activity.getLifecycle().removeObserver(player);
    }

    /** A class of one document page and one chat message, as the merged playback's part. */
    static void addPart(VideoServer server, long classId, String title, int seconds, int chatAt, String chat) {
        // The document id is the class id itself, with one page using slides-1.png and a page
        // change at 0; the chat file holds one message at chatAt seconds.
        server.putMedia("class" + classId + "-all.json", utf8("["
                + "{\"message_type\":\"doc_add\",\"offset_timestamp\":0,\"doc\":{\"id\":\"" + classId + "\",\"name\":\"" + title + "\","
                + "\"page_list\":[{\"url\":\"" + server.origin() + "/media/slides-1.png\",\"width\":640,\"height\":360}]}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":0,\"doc_id\":\"" + classId + "\",\"page\":0}]"));
        server.putMedia("class" + classId + "-chat_0.json", utf8("[{\"message_type\":\"message_send\",\"offset_timestamp\":" + chatAt
                + ",\"from\":{\"id\":\"t1\",\"name\":\"Teacher\",\"type\":1,\"group\":0},\"content\":\"" + chat + "\",\"channel\":\"\"}]"));
        // The media length equals the declared duration, both in seconds.
        server.addVideo(classId, title).duration(seconds).definition("low", server.putMedia("class" + classId + ".wav", VideoServer.wav(seconds)));
        server.addPlayback(classId, "class" + classId + "-all.json", "class" + classId + "-chat_0.json");
    }

    /** Merged playback of two parts (6 s each) on one timeline: the player switches at the end of the first. */
    static void merged(VideoServer server, AppCompatActivity activity, NjVideoView videoView, TextView info, ViewGroup screen) throws Exception {
        // Part one's chat is at 2 s and part two's at 1 s of its own time, which is 7 s on the
        // timeline.
        addPart(server, 601, "Part one", 6, 2, "Part one begins");
        addPart(server, 602, "Part two", 6, 1, "Part two begins");
        server.addMixedPlayback(600, "Two-part class", 601, 602);
        step("merged playback 600 on the stand-in: parts 601 and 602, 6 s each");
        BJYVideoPlayerMixedImpl player = new BJYVideoPlayerMixedImpl(activity);
        videoView.initPlayer(player);
        PBRoomImpl room = new PBRoomImpl(activity, "600", server.issueToken(600));
        room.bindPlayer(player);
        List<String> switches = new ArrayList<>();
        room.setOnSwitchPlaybackListener(new OnSwitchPlaybackListener() {
            @Override
            public void onSwitchPlaybackReady() {
                switches.add("ready");
                // currentIndex is zero-based, hence the +1 in both messages.
                step("merged: part " + room.currentIndex + " ended, loading part " + (room.currentIndex + 1));
            }

            @Override
            public void onSwitchPlaybackSuccess() {
                switches.add("success");
                step("merged: part " + (room.currentIndex + 1) + " (room " + room.getRoomId() + ") loaded, playing from "
                        + VideoPlayerUtils.formatDuration(player.getCurrentPosition()));
            }
        });
        LPAnimChangeModel[] page = new LPAnimChangeModel[1];
        room.getDocListVM().getObservableOfDocPageIndex().subscribe(p -> page[0] = p);
        enter(room);
        player.play();
        // 3 s lands in part one and 9 s in part two, after the switch at 6 s.
        for (int second : new int[]{3, 9}) {
            idleUntil(() -> player.getCurrentPosition() >= second);
            settle();
            show(info, room, player, page[0], new ArrayList<>());
            Screens.save(screen, "playback-merged-" + second + "s");
        }
        // Copied before quitting, so the folders can still be checked once the room is gone.
        List<File> folders = new ArrayList<>(room.roomFolders);
        room.quitRoom();
        StringBuilder gone = new StringBuilder();
        for (File f : folders) gone.append(' ').append(f.getName()).append(f.exists() ? " (still there)" : " removed");
        step("merged: quit, the parts' signal folders" + gone);
    }

    /**
     * Enters the room and waits until the listener reports success or error, or until idleUntil
     * gives up. It asserts nothing itself; errors are only printed.
     */
    static void enter(PBRoomImpl room) throws InterruptedException {
        List<String> launch = new ArrayList<>();
        room.enterRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
                step("enter: step " + step + "/" + totalStep);
            }

            @Override
            public void onLaunchError(LPError error) {
                launch.add("error");
                step("enter: error " + error.getCode() + " " + error.getMessage());
            }

            @Override
            public void onLaunchSuccess(PBRoom r) {
                launch.add("success");
                step("enter: success");
            }
        });
        idleUntil(() -> !launch.isEmpty());
    }

    /** A plain (ustar) tar of the given name/content pairs, as the download of a signal package leaves it. */
    static void writeTar(File tar, Object... entries) throws Exception {
        try (java.io.OutputStream out = new java.io.FileOutputStream(tar)) {
            // entries alternates name and body. Each body gets a 512-byte header with the name at
            // offset 0 and the size as 11 octal digits at 124, plus the regular-file type '0' at
            // 156. For a 3-byte body the size reads 00000000003 and 509 zero bytes pad it to one
            // block.
            for (int i = 0; i < entries.length; i += 2) {
                byte[] body = (byte[]) entries[i + 1];
                byte[] header = new byte[512];
                byte[] name = utf8((String) entries[i]);
                System.arraycopy(name, 0, header, 0, name.length);
                byte[] size = utf8(String.format("%011o", body.length));
                System.arraycopy(size, 0, header, 124, size.length);
                header[156] = '0';
                out.write(header);
                out.write(body);
                // The outer % 512 stops a body of exactly 512 bytes from getting a whole extra
                // block.
                out.write(new byte[(512 - body.length % 512) % 512]);
            }
            // Two zero blocks mark the end of the archive.
            out.write(new byte[1024]);
        }
    }

    /** The document page the PPT view shows, with its shapes. */
    static String shownPage(PPTView view) {
        // Reads the first WhiteboardView child; the page number is shown 1-based, and "-" means no
        // page is shown.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WhiteboardView) {
                WhiteboardView page = (WhiteboardView) view.getChildAt(i);
                return page.getDocId() + " page " + (page.getPageNumber() + 1) + ", shapes " + page.getShapes().size();
            }
        }
        return "-";
    }

    /**
     * Writes the same text to the info view and to stdout: player state and time, the current page
     * (1-based), the latest announcement and every chat message, with "?" for a message that has
     * no sender.
     */
    static void show(TextView info, PBRoomImpl room, IBJYVideoPlayer player, LPAnimChangeModel page, List<String> notices) {
        StringBuilder sb = new StringBuilder();
        sb.append("player: ").append(player.getPlayerStatus()).append(' ')
                .append(VideoPlayerUtils.formatDuration(player.getCurrentPosition())).append('/')
                .append(VideoPlayerUtils.formatDuration(player.getDuration())).append('\n');
        sb.append("page: ").append(page == null ? "-" : "doc " + page.docId + " page " + (page.page + 1)).append('\n');
        sb.append("announcement: ").append(notices.isEmpty() ? "-" : notices.get(notices.size() - 1)).append('\n');
        sb.append("chat (").append(room.getChatVM().getMessageCount()).append("):");
        for (int i = 0; i < room.getChatVM().getMessageCount(); i++) {
            IMessageModel m = room.getChatVM().getMessage(i);
            sb.append("\n  ").append(m.getFrom() == null ? "?" : m.getFrom().getName()).append(": ").append(m.getContent());
        }
        info.setText(sb.toString());
        // Continuation lines get the prefix too, so the log stays aligned.
        step(sb.toString().replace("\n", "\n[playback]   "));
    }
}
