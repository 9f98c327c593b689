// Stand-in for the media engine's render surface (not served): instead of video frames it shows
// the engine's state and position ("▶ 00:12 / 01:00") on a colour that tells playing, paused,
// stopped/completed and error apart. A video's watermark goes to the project's WatermarkView over
// the picture, with this surface's aspect ratio, video size and size.
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.DefaultPlayer;
import com.baijiayun.videoplayer.WatermarkView;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

/**
 * Draws no video, unlike the SDK's player view: renderFrame writes a state mark and "position /
 * duration" on a background colour chosen per state, and bindRender only makes that text visible.
 * setVideoPlayer hands this view to a DefaultPlayer as its render view. showWaterMark removes any
 * earlier watermark, then adds a WatermarkView for one with a url, using the last video size,
 * aspect ratio and this view's size.
 */
public class BJYPlayerView extends FrameLayout {
    private final TextView frame;
    private WatermarkView watermark;
    private IPlayer player;
    private int videoWidth, videoHeight;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;

    public BJYPlayerView(Context context) {
        this(context, null);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = new TextView(context);
        frame.setGravity(Gravity.CENTER);
        frame.setTextColor(Color.WHITE);
        frame.setTextSize(18);
        frame.setBackgroundColor(Color.BLACK);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPlayer(IPlayer player) {
        this.player = player;
        if (player instanceof DefaultPlayer) ((DefaultPlayer) player).setRenderView(this);
    }

    public IPlayer getVideoPlayer() {
        return player;
    }

    /** The first frame is ready: the surface becomes visible. */
    public void bindRender() {
        frame.setVisibility(VISIBLE);
    }

    public void onVideoSizeChange(int width, int height, int sarNum, int sarDen) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void showWaterMark(VideoItem.WaterMark waterMark) {
        if (watermark != null) removeView(watermark);
        watermark = null;
        if (waterMark == null || waterMark.url == null) return;
        watermark = new WatermarkView(getContext());
        addView(watermark);
        watermark.setWatermark(waterMark);
        watermark.setAspectRatio(aspectRatio);
        watermark.setWidthSpec(MeasureSpec.EXACTLY, videoWidth);
        watermark.setHeightSpec(MeasureSpec.EXACTLY, videoHeight);
        watermark.setContainerSize(getWidth(), getHeight());
        watermark.measureContent();
    }

    public String getFrameText() {
        return frame.getText().toString();
    }

    public void renderFrame(PlayerStatus state, int positionMs, int durationMs) {
        String time = VideoPlayerUtils.formatDurationMs(positionMs) + " / " + VideoPlayerUtils.formatDurationMs(durationMs);
        int colour;
        String mark;
        switch (state) {
            case STATE_STARTED: colour = Color.rgb(10, 60, 120); mark = "▶ "; break;
            case STATE_PAUSED: colour = Color.rgb(90, 90, 90); mark = "❚❚ "; break;
            case STATE_ERROR: colour = Color.rgb(140, 20, 20); mark = "error "; break;
            case STATE_PLAYBACK_COMPLETED: colour = Color.rgb(20, 100, 40); mark = "end "; break;
            default: colour = Color.BLACK; mark = state.name().replace("STATE_", "").toLowerCase() + " "; break;
        }
        frame.setBackgroundColor(colour);
        frame.setText(mark + time);
    }
}
