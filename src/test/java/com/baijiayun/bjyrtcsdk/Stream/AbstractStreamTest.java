/*
 * Checks that AbstractStream applies audio and renderer changes on its LivePlayer's executor and
 * drops them once the player is disposing. settle queues an empty task behind the earlier changes
 * and waits for it, so the asserts see the changes already applied. The disposed case is checked
 * without settling, because a dropped call changes nothing.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.AudioTrack;
import com.baijiayun.MediaStream;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoTrack;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AbstractStreamTest {
    private static void settle(LivePlayer player) throws Exception {
        // Blocks up to 5 seconds on an empty task, so every change queued before it has run.
        player.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void audioAndRendererChangesRunOnThePlayerUntilItIsDisposing() throws Exception {
        LivePlayer player = new LivePlayer();
        AbstractStream stream = new AbstractStream(player, new MediaStream("s1")) { };
        stream.mAudioTrack = new AudioTrack();
        stream.mVideoTrack = new VideoTrack();

        // Records the current audio state (on), so revertAudioEnableState can restore it after the
        // switch to off.
        stream.updateAudioEnabledState(); // snapshot: on
        stream.setAudioEnabled(false);
        settle(player);
        assertFalse(stream.isAudioEnabled());
        stream.revertAudioEnableState();
        settle(player);
        assertTrue(stream.isAudioEnabled());

        VideoPlayer first = new VideoPlayer();
        VideoPlayer second = new VideoPlayer();
        // Two renderers in a row. The first is disposed and stops getting frames; only the second
        // receives the 320x240 frame delivered on the track.
        stream.updateVideoRenderer(first, false);
        stream.updateVideoRenderer(second, false);
        settle(player);
        assertTrue(first.isDisposed()); // replaced renderers are released
        stream.mVideoTrack.deliver(new VideoFrame(320, 240, 0, 1));
        assertNull(first.getLastFrame());
        assertTrue(second.getLastFrame() != null);

        player.dispose();
        // Once the player is disposing, this call is dropped and audio stays on.
        stream.setAudioEnabled(false); // dropped: the player is disposing
        assertTrue(stream.isAudioEnabled());
    }
}
