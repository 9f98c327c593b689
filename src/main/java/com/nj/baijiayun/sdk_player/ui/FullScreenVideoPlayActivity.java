package com.nj.baijiayun.sdk_player.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import app.player.FloatingVideoPlayer;

/**
 * Full-screen, landscape view of the floating window's player (opened from its full-screen
 * button): the same player moves here and keeps playing; back or the close button returns.
 */
public class FullScreenVideoPlayActivity extends AppCompatActivity {
    private NjVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoView = new NjVideoView(this);
        setContentView(videoView);
        IBJYVideoPlayer player = FloatingVideoPlayer.getPlayer();
        if (player == null) {
            finish();
            return;
        }
        videoView.initPlayer(player);
        videoView.sendCustomEvent(-80006, com.baijiayun.videoplayer.event.BundlePool.obtain(true));
        videoView.setComponentEventListener((eventCode, bundle) -> {
            if (eventCode == -80007 || eventCode == -80006) finish();
        });
        if (!player.isPlaying()) videoView.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player goes back to the floating window, which binds its own view again.
        videoView.detachPlayer();
    }
}
