/*
 * Stacks the surface, marquee and component layers in the constructor, then waits for initPlayer
 * to bind an IBJYVideoPlayer. Until then the components read an idle state through the state
 * getter, and their requests go only to the outside listener. Once a player is bound, its status,
 * time and subtitle callbacks are turned into component player events. Component requests in turn
 * become calls on the player. detachPlayer removes the three callbacks by identity, so it relies
 * on initPlayer having stored them in the listener fields.
 */
package com.nj.baijiayun.sdk_player.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.ui.component.ComponentContainer;
import com.baijiayun.videoplayer.ui.component.ControllerComponent;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

/**
 * The app's player view: the video surface, a layer for the marquee and the component layer (the
 * controller by default) over it. initPlayer binds a player to it; the components' requests (play,
 * pause, seek, speed) are carried out on that player and every component event also goes to the
 * listener set with setComponentEventListener.
 */
public class NjVideoView extends BJYVideoView {

    public interface VideoSizeCallBack {
        void onVideoSize(int width, int height);
    }

    private final BJYPlayerView bjyPlayerView;
    private final RelativeLayout marqueeLayout;
    private final ComponentContainer componentContainer;
    private IBJYVideoPlayer player;
    private ComponentContainer.OnComponentEventListener componentEventListener;
    private VideoSizeCallBack videoSizeCallBack;
    /**
     * These three hold the exact lambda instances given to the player, because detachPlayer can
     * only remove a listener by the same reference.
     */
    private OnPlayerStatusChangeListener statusListener;
    private OnPlayingTimeChangeListener timeListener;
    private OnCubChangeListener cubListener;

    public NjVideoView(Context context) {
        this(context, null);
    }

    public NjVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bjyPlayerView = new BJYPlayerView(context);
        // The order of these addView calls sets the stacking order, so the components end up on
        // top and receive touches first.
        addView(bjyPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        marqueeLayout = new RelativeLayout(context);
        addView(marqueeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        componentContainer = new ComponentContainer(context);
        addView(componentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        componentContainer.addComponent("controller_component", new ControllerComponent(context));
        componentContainer.setOnComponentEventListener(this::onComponentEvent);
        // Before initPlayer, or after the player field is null, the components see null video
        // info, STATE_IDLE and a position and duration of 0, not an exception.
        componentContainer.setStateGetter(new ComponentContainer.StateGetter() {
            @Override
            public BJYVideoInfo getVideoInfo() {
                return player == null ? null : player.getVideoInfo();
            }

            @Override
            public PlayerStatus getPlayerStatus() {
                return player == null ? PlayerStatus.STATE_IDLE : player.getPlayerStatus();
            }

            @Override
            public int getCurrentPosition() {
                return player == null ? 0 : player.getCurrentPosition();
            }

            @Override
            public int getDuration() {
                return player == null ? 0 : player.getDuration();
            }
        });
    }

    /** Binds the player to this view and feeds its status, time and subtitle cues to the components. */
    public void initPlayer(IBJYVideoPlayer player) {
        this.player = player;
        player.bindPlayerView(bjyPlayerView);
        // The lambda is stored in statusListener at the same moment it is registered, so the later
        // removal uses this very instance.
        player.addOnPlayerStatusChangeListener(statusListener = status -> {
            Bundle b = BundlePool.obtain();
            b.putSerializable("serializable_data", status);
            componentContainer.dispatchPlayerEvent(-99031, b);
            // The size is reported only on STATE_STARTED and once the surface knows a width;
            // before the first frame the width is 0 and nothing is sent.
            if (status == PlayerStatus.STATE_STARTED && videoSizeCallBack != null && bjyPlayerView.getVideoWidth() > 0) {
                videoSizeCallBack.onVideoSize(bjyPlayerView.getVideoWidth(), bjyPlayerView.getVideoHeight());
            }
        });
        player.addOnPlayingTimeChangeListener(timeListener = (time, duration) -> {
            Bundle b = BundlePool.obtain();
            b.putInt("int_arg1", time);
            b.putInt("int_arg2", duration);
            componentContainer.dispatchPlayerEvent(-99019, b);
        });
        // The subtitle listener is also kept, so detachPlayer can check whether the player's
        // single cue slot still holds this view's listener.
        player.addCubChangeListener(cubListener = text -> componentContainer.dispatchPlayerEvent(-99032, BundlePool.obtain(text)));
    }

    /** Takes the listeners initPlayer added off the player, which plays on in another view. */
    public void detachPlayer() {
        // Only a BJYVideoPlayerImpl has its lists touched here; for any other player type nothing
        // is removed.
        if (player instanceof BJYVideoPlayerImpl) {
            BJYVideoPlayerImpl impl = (BJYVideoPlayerImpl) player;
            impl.statusChangeListeners.remove(statusListener);
            impl.playingTimeChangeListeners.remove(timeListener);
            // The cue slot is cleared only if it still holds this view's listener, so one set
            // since by another view stays in place.
            if (impl.cubChangeListener == cubListener) impl.cubChangeListener = null;
        }
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    public BJYPlayerView getBjyPlayerView() {
        return bjyPlayerView;
    }

    public ComponentContainer getComponentContainer() {
        return componentContainer;
    }

    public RelativeLayout getMarqueeLayout() {
        return marqueeLayout;
    }

    public void setComponentEventListener(ComponentContainer.OnComponentEventListener listener) {
        this.componentEventListener = listener;
    }

    public void setVideoSizeCallBack(VideoSizeCallBack callBack) {
        this.videoSizeCallBack = callBack;
    }

    public void sendCustomEvent(int eventCode, Bundle bundle) {
        componentContainer.dispatchCustomEvent(eventCode, bundle);
    }

    public void hideBackIcon(boolean hide) {
        sendCustomEvent(-80010, BundlePool.obtain(hide));
    }

    public void hideBackIconAndTitle(boolean hide) {
        sendCustomEvent(-80011, BundlePool.obtain(hide));
    }

    public void hideFullScreenIcon(boolean hide) {
        sendCustomEvent(-80012, BundlePool.obtain(hide));
    }

    /** Keeps the view's width and sets its height to the video's aspect ({width, height}). */
    public void updateVideoSize(int[] size) {
        if (size == null || size[0] <= 0 || size[1] <= 0 || getLayoutParams() == null) return;
        // An explicit layout width is preferred; MATCH_PARENT and WRAP_CONTENT are negative, so
        // they fall back to the measured width, which is 0 before layout.
        int width = getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        if (width <= 0) return;
        // Integer math truncates: a 1080 px wide view showing a 1920x1080 video gets
        // 1080*1080/1920 = 607 px of height.
        getLayoutParams().height = width * size[1] / size[0];
        requestLayout();
    }

    public void play() {
        if (player != null) player.play();
    }

    /**
     * The matching player call runs first, and the outside listener then gets the same event. It
     * gets every event, including unhandled codes and events raised while no player is bound.
     */
    private void onComponentEvent(int eventCode, Bundle bundle) {
        if (player != null) {
            switch (eventCode) {
                case ComponentContainer.REQUEST_PLAY:
                    player.play();
                    break;
                case ComponentContainer.REQUEST_PAUSE:
                    player.pause();
                    break;
                case ComponentContainer.REQUEST_SEEK:
                    // The seek target is read from "int_data"; a bundle without that key yields 0,
                    // which seeks to the start.
                    player.seek(bundle.getInt("int_data"));
                    break;
                case ComponentContainer.REQUEST_RATE:
                    // A missing "float_data" key yields 0.0f as the rate passed to the player.
                    player.setPlayRate(bundle.getFloat("float_data"));
                    break;
                default:
                    break;
            }
        }
        if (componentEventListener != null) componentEventListener.onReceiveComponentEvent(eventCode, bundle);
    }
}
