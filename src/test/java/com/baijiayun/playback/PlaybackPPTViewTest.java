/*
 * Plays a recorded class through a real player and room while a PPTView is attached, then checks
 * which whiteboard page and shapes the view holds at two points of play time. A local VideoServer
 * serves a small generated PNG, a signal file with document, page and shape messages, an empty
 * chat file and a 10 s audio track. The test builds a layout with a video view above the PPTView.
 * It binds the room to the player and attaches it to the view before entering. The checks poll the
 * view's WhiteboardView child rather than waiting fixed times.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.playback.ppt.WhiteboardView;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.VideoServer;

/**
 * A recorded class with a two-page document, a rectangle drawn on its first page at 1 s and the
 * page turned at 3 s, played into the playback's PPTView: the page and its shape show at their
 * times.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPPTViewTest {
    /**
     * The same class id names the published files, the room and its token, so all of them must
     * agree.
     */
    private static final long CLASS_ID = 511;

    /**
     * Returns the first WhiteboardView child of the PPTView, or null before one exists. It is
     * looked up on every call rather than kept, so each check sees the view's current child.
     */
    private static WhiteboardView page(PPTView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WhiteboardView) {
                return (WhiteboardView) view.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void thePageAndItsShapeShowAtTheirTimes() throws Exception {
        VideoServer server = new VideoServer();
        server.trust();
        // Together the prefix and suffix send the SDK's API requests to this server's port. They
        // are static fields, so they stay set for any later test in the same JVM.
        BJYPlayerSDK.customAPIPrefix = "127";
        BJYPlayerSDK.customEnvironmentSuffix = "0.0.1:" + server.port();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 by 36 image, matching the width and height the signal file gives each page.
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", png);
        String picture = server.putMedia("ppt-page.png", png.toByteArray());
        // Offsets are whole seconds of play: the document and page 0 at 0, the rectangle on page 0
        // at 1, the turn to page 1 at 3. The shape's points are a JSON string nested inside the
        // JSON, hence the doubled escapes. Its first point sits a quarter of the way into the
        // page.
        server.putMedia("class511-all.json", PlaybackExample.utf8("["
                + "{\"message_type\":\"doc_add\",\"offset_timestamp\":0,\"doc\":{\"id\":\"7\",\"number\":\"7\",\"name\":\"Slides\","
                + "\"page_list\":[{\"url\":\"" + picture + "\",\"width\":64,\"height\":36},{\"url\":\"" + picture + "\",\"width\":64,\"height\":36}]}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":0,\"doc_id\":\"7\",\"page\":0},"
                + "{\"message_type\":\"shape_add\",\"offset_timestamp\":1,\"doc_id\":\"7\",\"page\":0,\"shape\":{\"id\":\"r1\",\"number\":\"1\",\"shapeType\":2,"
                + "\"strokeStyle\":\"#FF0000\",\"lineWidth\":\"0.01\",\"points\":\"[{\\\"x\\\":\\\"0.25\\\",\\\"y\\\":\\\"0.25\\\"},{\\\"x\\\":\\\"0.5\\\",\\\"y\\\":\\\"0.5\\\"}]\"}},"
                + "{\"message_type\":\"page_change\",\"offset_timestamp\":3,\"doc_id\":\"7\",\"page\":1}"
                + "]"));
        server.putMedia("class511-chat_0.json", PlaybackExample.utf8("[]"));
        // Ten seconds of audio gives the player enough play time to pass the page turn at 3 s.
        server.addVideo(CLASS_ID, "Slides class").duration(10).definition("low", server.putMedia("class511.wav", VideoServer.wav(10)));
        server.addPlayback(CLASS_ID, "class511-all.json", "class511-chat_0.json");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Looping, background audio and breakpoint play are all off, so only normal play advances
        // the position.
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setSupportLooping(false).setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(false).setContext(activity).build();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        NjVideoView videoView = new NjVideoView(activity);
        videoView.initPlayer(player);
        screen.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        PPTView pptView = new PPTView(activity);
        screen.addView(pptView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360));
        activity.setContentView(screen);

        PBRoomImpl room = new PBRoomImpl(activity, CLASS_ID, 0, server.issueToken(CLASS_ID));
        room.bindPlayer(player);
        // Binding and attaching happen before enter, so the view is already listening when replay
        // begins.
        pptView.attachRoom(room);
        PlaybackExample.enter(room);
        player.play();

        // Waits until play has passed 2 s and the shape has reached the view. That point is after
        // the shape's 1 s offset and before the 3 s page turn.
        PlaybackExample.idleUntil(() -> player.getCurrentPosition() >= 2 && page(pptView) != null
                && page(pptView).getShape("r1") != null);
        WhiteboardView shown = page(pptView);
        assertEquals("7", shown.getDocId());
        assertEquals(0, shown.getPageNumber());
        assertEquals(1, shown.getShapes().size());
        // a quarter of the page in, whatever its size
        assertEquals(0.25f, shown.getShape("r1").getPoints().get(0).x / shown.getPageWidth(), 0.01f);

        // By 4 s the turn to page 1 at 3 s is due. The settle call runs before the page is
        // asserted again.
        PlaybackExample.idleUntil(() -> player.getCurrentPosition() >= 4 && page(pptView).getPageNumber() == 1);
        PlaybackExample.settle();
        assertEquals(1, page(pptView).getPageNumber());
        // The rectangle belongs to page 0, so the page shown after the turn carries no shapes.
        assertTrue(page(pptView).getShapes().isEmpty());

        // Tear-down runs from the view to the room to the server they depend on.
        pptView.destroy();
        room.quitRoom();
        server.stop();
    }
}
