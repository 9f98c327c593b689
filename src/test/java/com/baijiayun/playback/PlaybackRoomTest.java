/*
 * Runs an online playback room fed by a local VideoServer and checks three behaviours. Seeking
 * rebuilds the chat list and document page, tapping a course-outline row seeks the main player,
 * and broadcast signals start and pause a second player for a cloud video. setUp publishes a 20 s
 * class with a two-page document, chat messages at 1 s and 4 s, an outline and a 10 s cloud video.
 * It binds both players to the room and records the latest page index in a shared array. Each test
 * enters the room itself, and tearDown quits the room and stops the server.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.component.RoomOutlineComponent;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.VideoServer;

/** An online playback room on the stand-in: a seek rebuilds chat and page, the course outline seeks, the cloud video follows its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRoomTest {
    private VideoServer server;
    private Activity activity;
    private PBRoomImpl room;
    private IBJYVideoPlayer player;
    private IBJYVideoPlayer cloud;
    /**
     * A one-element array lets the subscriber lambda store the last page index it received. It
     * stays null until the first index arrives.
     */
    private final LPAnimChangeModel[] page = new LPAnimChangeModel[1];

    @Before
    public void setUp() throws Exception {
        server = new VideoServer();
        server.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + server.port();
        // The page turns from 0 to 1 at 5 s (5000 ms). The play_cloud_video broadcasts at 1 s
        // (status 1) and 3 s (status 2) drive the cloud player, and each carries the cloud video's
        // current time.
        server.putMedia("all.json", PlaybackExample.utf8("["
                + "{\"message_type\":\"doc_add\",\"offset_timestamp\":0,\"doc\":{\"id\":\"7\",\"name\":\"Slides\",\"page_list\":[{\"url\":\"p\",\"width\":1,\"height\":1},{\"url\":\"p\",\"width\":1,\"height\":1}]}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":0,\"offset_timestamp_ms\":0,\"doc_id\":\"7\",\"page\":0},"
                + "{\"message_type\":\"broadcast_receive\",\"offset_timestamp\":1,\"key\":\"play_cloud_video\",\"value\":{\"fid\":\"cv1\",\"status\":1,\"current_time\":2,\"playback_rate\":1}},"
                + "{\"message_type\":\"broadcast_receive\",\"offset_timestamp\":3,\"key\":\"play_cloud_video\",\"value\":{\"fid\":\"cv1\",\"status\":2,\"current_time\":4,\"playback_rate\":1}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":5,\"offset_timestamp_ms\":5000,\"doc_id\":\"7\",\"page\":1}]"));
        // Chat lines at 1 s and 4 s: a seek to 6 expects both, and a seek back to 2 expects only
        // the first.
        server.putMedia("chat_0.json", PlaybackExample.utf8("["
                + "{\"message_type\":\"message_send\",\"offset_timestamp\":1,\"from\":{\"id\":\"t1\",\"name\":\"T\",\"type\":1,\"group\":0},\"content\":\"one\"},"
                + "{\"message_type\":\"message_send\",\"offset_timestamp\":4,\"from\":{\"id\":\"t1\",\"name\":\"T\",\"type\":1,\"group\":0},\"content\":\"four\"}]"));
        server.addVideo(801, "Class").duration(20).definition("low", server.putMedia("class.wav", VideoServer.wav(20)));
        server.addPlayback(801, "all.json", "chat_0.json");
        server.addOutline(801, "7", "Start", "Exercises");
        // The cloud video is registered under the bare file name, with everything up to the last
        // slash of the media path removed.
        server.addCloudVideo("cv1", server.putMedia("cv1.wav", VideoServer.wav(10)).replaceAll(".*/", ""));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new VideoPlayerFactory.Builder().setContext(activity).build();
        room = new PBRoomImpl(activity, 801, 0, server.issueToken(801));
        room.bindPlayer(player);
        cloud = new VideoPlayerFactory.Builder().setContext(activity).build();
        cloud.bindPlayerView(new BJYPlayerView(activity));
        room.bindCloudVideoPlayer(cloud); // the class plays a cloud video: the room needs a player for it
        // Keeps the latest document page index, which chat() folds into the text the seek checks
        // compare.
        room.getDocListVM().getObservableOfDocPageIndex().subscribe(p -> page[0] = p);
    }

    @After
    public void tearDown() {
        room.quitRoom();
        server.stop();
    }

    /**
     * Builds the text the checks compare, for example "[one] page 0". The page shows as -1 until
     * an index has been received.
     */
    private String chat() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < room.getChatVM().getMessageCount(); i++) {
            IMessageModel m = room.getChatVM().getMessage(i);
            texts.add(m.getContent());
        }
        return texts + " page " + (page[0] == null ? -1 : page[0].page);
    }

    /** Seeks and waits for chat and page to become expected: the page comes from the doc worker thread. */
    private void seek(int to, String expected) throws InterruptedException {
        // Waits for both the exact position and the rebuilt state, then settles and asserts again
        // so a late update is caught.
        player.seek(to);
        PlaybackExample.idleUntil(() -> player.getCurrentPosition() == to && chat().equals(expected));
        PlaybackExample.settle();
        assertEquals(expected, chat());
    }

    @Test
    public void seekForwardAddsTheGapAndSeekBackRebuildsChatAndPage() throws Exception {
        player.bindPlayerView(new BJYPlayerView(activity));
        PlaybackExample.enter(room);
        player.play();
        PlaybackExample.idleUntil(() -> room.getChatVM().getMessageCount() == 1 && player.getCurrentPosition() >= 2);
        // Pausing here means only the seeks change the position while the state is checked.
        player.pause(); // at 2 s, once the second from 1 s was handed out
        // Going forward from 2 to 6 adds the message at 4 s and the page turn at 5 s. Going back
        // to 2 must drop both again.
        seek(6, "[one, four] page 1");
        seek(2, "[one] page 0");
    }

    @Test
    public void tappingAnOutlineRowSeeksThere() throws Exception {
        NjVideoView view = new NjVideoView(activity);
        view.initPlayer(player);
        activity.setContentView(view);
        RoomOutlineComponent outline = new RoomOutlineComponent(activity);
        view.getComponentContainer().addComponent("room_outline_component", outline);
        // Each outline emission is copied into a serializable list and sent to the view's
        // components as a custom event on the UI thread.
        room.getDocListVM().getObservableOfRoomOutline().subscribe(rows -> {
            Bundle b = new Bundle();
            b.putSerializable("room_outline_data", new ArrayList<>(rows));
            activity.runOnUiThread(() -> view.sendCustomEvent(-80029, b));
        });
        PlaybackExample.enter(room);
        Bundle toggle = new Bundle();
        toggle.putInt("req_toggle_menu", -80030);
        // Asks the outline component to toggle its menu, passing the request in the bundle, so its
        // list can be shown.
        outline.onComponentEvent(-80023, toggle);
        RecyclerView list = outline.getView().findViewById(R.id.bjplayer_rv_ppt_room_out_line);
        PlaybackExample.idleUntil(() -> list.getChildCount() == 2); // the document, then its page shown at 5 s
        // Row 1 is the page entry at 5 s. After the tap the player should land exactly on 5, with
        // chat and page as after a seek there.
        list.getChildAt(1).performClick();
        PlaybackExample.idleUntil(() -> player.getCurrentPosition() == 5);
        PlaybackExample.settle();
        assertEquals("[one, four] page 1", chat());
    }

    @Test
    public void theCloudVideoPlaysAndPausesWithItsBroadcasts() throws Exception {
        player.bindPlayerView(new BJYPlayerView(activity));
        PlaybackExample.enter(room);
        player.play();
        // The broadcast at 1 s with status 1 starts the cloud player.
        PlaybackExample.idleUntil(() -> cloud.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertTrue(cloud.getCurrentPosition() >= 2); // from the broadcast's current time
        // The broadcast at 3 s with status 2 pauses the cloud player, while the main player keeps
        // playing.
        PlaybackExample.idleUntil(() -> cloud.getPlayerStatus() == PlayerStatus.STATE_PAUSED);
        assertEquals(PlayerStatus.STATE_PAUSED, cloud.getPlayerStatus());
        assertTrue(player.isPlaying());
    }
}
