/*
 * Plays one network video, whose URL and name arrive as Intent extras, in a BaseVideoView.
 * initView injects those extras, sets the page title and wires the player. loadData then starts
 * playback, and the status view's retry button calls loadData again. Orientation changes switch
 * the player between an inset 4:3 box in portrait and full screen in landscape. The landscape flag
 * is shared with the player's receivers through the receiver group's values. Lifecycle callbacks
 * pause the player on pause and resume or replay it on resume.
 */
package com.dranevia.ui;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dranevia.R;
import com.dranevia.base.BaseAppActivity;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import androidx.annotation.Nullable;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import common.ReceiverManager;

import com.kk.taurus.playerbase.receiver.ReceiverGroup;

import app.ui.UrlUtil;

import com.alibaba.android.arouter.facade.annotation.Autowired;

import com.alibaba.android.arouter.launcher.ARouter;

import util.DensityUtil;

import com.kk.taurus.playerbase.entity.DataSource;

import log.Logger;

import common.ScreenUtil;

@Route(path = "/public/video_network")
public class VideoPlayActivity extends BaseAppActivity implements OnPlayerEventListener {

    private BaseVideoView player;
    private ReceiverGroup receiverGroup;
    private int margin;
    /**
     * Both volumes are applied once, in initPlayer.
     */
    private float leftVolume = 0.5f;
    private float rightVolume = 0.5f;
    /**
     * Set only in onConfigurationChanged; back handling and the event handler read it to choose
     * between rotating to portrait and leaving.
     */
    private boolean landscape;
    /**
     * Set by receiver event -66001 and never cleared here; while true, onResume does not resume
     * playback.
     */
    private boolean keepPaused;

    @Autowired(name = "videoUrl")
    public String videoUrl;

    @Autowired(name = "videoName")
    public String videoName;

    private OnVideoViewEventHandler eventHandler = new OnVideoViewEventHandler() {
        @Override
        public void requestRetry(BaseVideoView videoView, Bundle bundle) {
            // Retry requests are ignored unless this activity is the top activity.
            if (ScreenUtil.isTopActivity(VideoPlayActivity.this))
                super.requestRetry(videoView, bundle);
        }

        @Override
        public void onAssistHandle(BaseVideoView videoView, int eventCode, Bundle bundle) {
            super.onAssistHandle(videoView, eventCode, bundle);
            // Events raised by the player's receivers
            switch (eventCode) {
                // In landscape this rotates back to portrait instead of closing; in portrait it
                // finishes the activity.
                case -100:
                    if (landscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                    break;
                case -104:
                    // Only requests the opposite orientation; the landscape flag and layout change
                    // later, in onConfigurationChanged.
                    setRequestedOrientation(landscape
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;

                case -111:
                    player.stop();
                    break;

                case -66001:
                    keepPaused = true;
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.public_activity_video_play;
    }

    @Override
    public void initView(Bundle state) {
        // Injection is done here by hand because needAutoInject returns false, and it must run
        // before videoUrl and videoName are read below.
        ARouter.getInstance().inject(this);

        Logger.log("video play videoUrl" + videoUrl);

        String title = videoName;
        // Without a supplied name, the title falls back to the file name taken from the URL.
        if (title == null)
            title = UrlUtil.getFileName(videoUrl);
        setPageTitle(title);
        getTitleTextView().setPadding(0, 0, 0, 0);
        initPlayer();
    }

    @Override
    public boolean needAutoInject() {
        return false;
    }

    @Override
    public void loadData(Bundle state) {
        startPlayback();
    }

    @Override
    public void setListeners() {
        mStatusView.setOnRetryClickListener(view -> retry(view));
    }

    private void initPlayer() {
        player = findViewById(R.id.baseVideoView);
        // A 2dp gap is converted to pixels and used on every side of the portrait box.
        margin = DensityUtil.dp2px(2.0F);
        updateLayout(false);

        receiverGroup = ReceiverManager.getInstance().getReceiverGroup(this);
        // Turns on the top controller through the value store that the attached receivers share.
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        player.setReceiverGroup(receiverGroup);
        player.setEventHandler(eventHandler);
        player.setOnPlayerEventListener(this);
        player.setVolume(leftVolume, rightVolume);
    }

    private void retry(View view) {
        loadData(null);
    }

    private void startPlayback() {
        // A new DataSource is built on each call, so a retry restarts the same URL from scratch.
        DataSource dataSource = new DataSource(videoUrl);
        dataSource.setTitle(videoName);
        player.setDataSource(dataSource);
        player.start();
    }

    private void updateLayout(boolean fullScreen) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) player.getLayoutParams();
        if (fullScreen) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // Example: a 1080 px screen with a 6 px margin gives width 1068 and height 1068*3/4 =
            // 801, with integer division truncating any remainder.
            int width = ScreenUtil.getScreenWidth(this);
            layoutParams.width = width - margin * 2;
            layoutParams.height = layoutParams.width * 3 / 4;
            layoutParams.setMargins(margin, margin, margin, margin);
        }
        player.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressedSupport() {
        // Back in landscape only rotates to portrait, so a second back press is needed to leave.
        if (landscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            super.onBackPressedSupport();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            updateLayout(true);
            // The full-screen window flag is added in landscape and cleared in portrait, and the
            // toolbar is hidden only in landscape.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            landscape = false;
            updateLayout(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setToolBarVisible(!landscape);
        // Receivers read "isLandscape" from the group values to follow the current orientation.
        receiverGroup.getGroupValue().putBoolean("isLandscape", landscape);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate, so it is already on the window
        // while the activity is created.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // player is assigned only in initPlayer, so it is checked for null before stopping.
        if (player != null)
            player.stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player == null)
            return;
        // When the player reports state 6, it is neither paused nor stopped.
        if (player.getState() == 6)
            return;
        // An active player is paused so it can resume later; any other player is stopped.
        if (player.isInPlaybackState())
            player.pause();
        else
            player.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player == null)
            return;
        if (player.getState() == 6)
            return;
        if (player.isInPlaybackState()) {
            // A player still in playback state resumes unless keepPaused is set; otherwise
            // playback restarts from position 0.
            if (!keepPaused)
                player.resume();
        } else
            player.rePlay(0);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }
}
