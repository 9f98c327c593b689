/*
 * Checks merged playback 700, made of parts 701 (2 s) and 702 (5 s) laid on one 7 s timeline
 * served by VideoServer. The listener logs room id and timeline position at each finished switch.
 * Playing past 2 s moves to part 702, and a pause and resume inside it keep the timeline going.
 * The last chat message then comes from part two. Seeking to 1 s switches back to part 701. The
 * API prefix and suffix are set before any room is built so all requests go to the local server.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.videoplayer.BJYVideoPlayerMixedImpl;
import com.baijiayun.videoplayer.listeners.OnSwitchPlaybackListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.VideoServer;

/** A merged playback of two parts laid end to end: the player moves to the second at the end of the first, and a seek into the first goes back. */
@RunWith(RobolectricTestRunner.class)
public class MergedPlaybackTest {
    @Test
    public void switchesAtTheEndOfThePartAndOnASeekIntoAnother() throws Exception {
        VideoServer server = new VideoServer();
        server.trust();
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + server.port();
        // Part 701 lasts 2 s with its chat at 1 s; part 702 lasts 5 s with its chat "second" at 2
        // s of its own time, which is 4 s on the timeline.
        PlaybackExample.addPart(server, 701, "One", 2, 1, "first");
        PlaybackExample.addPart(server, 702, "Two", 5, 2, "second");
        server.addMixedPlayback(700, "Both", 701, 702);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BJYVideoPlayerMixedImpl player = new BJYVideoPlayerMixedImpl(activity);
        player.bindPlayerView(new BJYPlayerView(activity));
        PBRoomImpl room = new PBRoomImpl(activity, "700", server.issueToken(700));
        room.bindPlayer(player);
        List<String> switched = new ArrayList<>();
        room.setOnSwitchPlaybackListener(new OnSwitchPlaybackListener() {
            @Override
            public void onSwitchPlaybackReady() {
            }

            @Override
            public void onSwitchPlaybackSuccess() {
                // Logs "roomId@position" so the assert can tell which part loaded and where on the
                // timeline it started.
                switched.add(room.getRoomId() + "@" + player.getCurrentPosition());
            }
        });
        PlaybackExample.enter(room);
        // 2 s plus 5 s.
        assertEquals(7, player.getDuration()); // the whole timeline
        player.play();
        PlaybackExample.idleUntil(() -> switched.size() == 1);
        assertEquals("[702@2]", switched.toString()); // the second part starts at 2 s of the timeline
        player.pause(); // a pause in part two: its time goes on on the timeline after it
        player.play();
        // At 6 s on the timeline part two is 4 s in, already past its chat at its own 2 s.
        PlaybackExample.idleUntil(() -> player.getCurrentPosition() >= 6);
        PlaybackExample.settle();
        assertEquals("second", room.getChatVM().getMessage(room.getChatVM().getMessageCount() - 1).getContent()); // at 2 s of part two
        // 1 s lies in the first part (0–2 s), so a second switch must follow and land before 2 s.
        player.seek(1);
        PlaybackExample.idleUntil(() -> switched.size() == 2);
        assertEquals(701, room.getRoomId());
        assertTrue(player.getCurrentPosition() < 2);
        room.quitRoom();
        server.stop();
    }
}
