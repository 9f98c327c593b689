/*
 * Exposes a native video player view to React Native: each instance gets an NjVideoView with a
 * freshly built player, and player status, progress and UI component events are forwarded to
 * JavaScript. Playback is driven from JavaScript through string commands in receiveCommand. A text
 * overlay (horse lamp) is also drawn over the video, either scrolling across the screen (roll) in
 * passes re-triggered through RxJava emitters, or jumping to random spots on a timer (blink). The
 * overlay starts when the player reports PREPARED and restarts after each orientation change. The
 * view, player, animators, subscriptions and flags live in fields of this one manager, so they
 * track the most recently created view. Dropping the view stops the overlay and, if a float-play
 * command came earlier, moves playback into a floating window.
 */
package com.dranevia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.playback.util.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.dranevia.bean.user.UserInfoBean;
import com.dranevia.service.ScreenStatusReceiver;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.facebook.react.uimanager.annotations.ReactProp;
import bridge.EventHelper;
import bus.AppEventBus;
import callback.FloatCallback;
import com.facebook.react.common.MapBuilder;
import util.AppContext;
import app.dialog.MessageDialog;
import io.reactivex.disposables.Disposable;
import download.TaskBuilder;
import event.ScreenStateEvent;
import app.player.FloatingVideoPlayer;
import app.player.VideoSizeHelper;
import androidx.core.graphics.ColorUtils;
import app.ui.DownloadHelper;
import helper.PlaySettings;
import support.UserSessionManager;
import app.ui.WidgetFactory;
import log.Logger;
import org.jetbrains.annotations.NotNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import util.StringUtils2;
import com.facebook.react.uimanager.ThemedReactContext;
import widget.LayerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Registered under the name returned by getName; every createViewInstance call overwrites the
 * per-view fields below.
 */
public class BjyVideoView extends ViewGroupManager<NjVideoView> {
  private ReactApplicationContext reactContext;
  /**
   * Built in createViewInstance from the logged-in user; supplies the user name for overlay text
   * and may replace the player's own overlay settings.
   */
  private VideoPlayerConfig videoPlayerConfig;

  /**
   * Assigned when the first-lane roll Observable is subscribed; each onNext schedules the next
   * pass after displayRollDuration seconds.
   */
  public ObservableEmitter<Boolean> marqueeEmitter;
  /**
   * Assigned when the second-lane Observable is subscribed; only used when the overlay has two
   * lanes.
   */
  public ObservableEmitter<Boolean> secondMarqueeEmitter;

  /**
   * Disposed before every restart and when the view is dropped, so old timers cannot keep adding
   * text views.
   */
  private Disposable disposeOfMarquee;
  private Disposable disposeOfMarqueeDouble;

  /**
   * Kept so cancelMarqueeTapeAnimation can stop any roll pass still running.
   */
  private ObjectAnimator objectAnimator;
  private ObjectAnimator objectAnimatorDouble;

  /**
   * Kept so a blink restart can remove the previous text views before adding new ones.
   */
  private TextView textViewBlink;
  private TextView textViewBlinkDouble;

  /**
   * Taken from njVideoView.getMarqueeLayout(); getTextView attaches RelativeLayout.LayoutParams,
   * which showMarqueeTapeRoll later casts back.
   */
  public ViewGroup marqueeContainer;

  private int courseId = 0;

  /**
   * Resolved overlay settings; checkHorseLampConfig mutates this object in place (value and
   * colors).
   */
  private LPHorseLamp horseLamp;
  private NjVideoView njVideoView;

  /**
   * Set only by sendEventScreen; onPlayerEvent reads it to decide which orientation to switch to.
   */
  private boolean isLandScape = false;

  /**
   * Set by the setupSimpleFloatPlayScreen command and consumed once in onDropViewInstance.
   */
  private boolean isFloatWindowPlay = false;

  /**
   * Built in initListener; onPlayerStatusChanged reads its overlay settings on PREPARED.
   */
  private IBJYVideoPlayer player;

  public BjyVideoView(ReactApplicationContext context) {
    super();
    reactContext = context;
  }

  /**
   * Obtained in createViewInstance; sends direct events addressed by the view's id.
   */
  private RCTEventEmitter mEventEmitter;

  /**
   * Passed to setPreferredDefinitions in the order added below, from 1080P down to audio only.
   */
  public static List<VideoDefinition> videoDefinition = new ArrayList<>();

  private final Random random = new Random();

  /**
   * Converts player states into the integer playStatus sent to JavaScript; a state missing from
   * this map is reported as 0, the same as idle.
   */
  public static Map<PlayerStatus, Integer> playStatusMap = new HashMap<PlayerStatus, Integer>() {{
    put(PlayerStatus.STATE_ERROR, -1);
    put(PlayerStatus.STATE_IDLE, 0);
    put(PlayerStatus.STATE_INITIALIZED, 1);
    put(PlayerStatus.STATE_PREPARED, 2);
    put(PlayerStatus.STATE_STARTED, 3);
    put(PlayerStatus.STATE_PAUSED, 4);
    put(PlayerStatus.STATE_STOPPED, 5);
    put(PlayerStatus.STATE_PLAYBACK_COMPLETED, 6);
  }};

  static {
    videoDefinition.add(VideoDefinition._1080P);
    videoDefinition.add(VideoDefinition._720P);
    videoDefinition.add(VideoDefinition.SHD);
    videoDefinition.add(VideoDefinition.HD);
    videoDefinition.add(VideoDefinition.SD);
    // 音频
    videoDefinition.add(VideoDefinition.Audio);
  }

  /**
   * Names of direct events; toString gives the JavaScript name, which
   * getExportedCustomDirectEventTypeConstants also uses as registrationName.
   */
  public enum PlayerEvent {
    onPlayEnd("onPlayEnd"),
    onToggleScreen("onToggleScreen"),
    onPlayerStatusChange("onPlayerStatusChange"),
    ;

    private final String mName;

    PlayerEvent(String Event2String) {
      mName = Event2String;
    }

    @Override
    public String toString() {
      return mName;
    }
  }

  /**
   * Handles events raised by the view's UI components. The fullscreen case flips orientation from
   * the current isLandScape and then sends onToggleScreen with an empty map; onToggleScreen itself
   * does not change isLandScape.
   */
  private void onPlayerEvent(NjVideoView renderView, int event, Bundle bundle) {
    switch (event) {
      case -80006:
        // 切换全屏
        onToggleScreen(!isLandScape);

        WritableMap writableMap = Arguments.createMap();
        mEventEmitter.receiveEvent(renderView.getId(), PlayerEvent.onToggleScreen.toString(), writableMap);

        break;
      case -80007:
        // 竖屏
        if (isLandScape) {
          onToggleScreen(false);
        }
        break;
      case -80033:
        // 锁屏
        boolean locked = bundle.getBoolean("bool_data");

        WritableMap writableMap_2 = Arguments.createMap();
        writableMap_2.putBoolean("locked", locked);
        EventHelper.sendEvent(reactContext, "key_player_lock_screen", writableMap_2);
    }
  }

  /**
   * Runs on every progress tick and broadcasts both values. When time reaches or passes duration
   * it also sends onPlayEnd, and with auto-repeat enabled restarts from 0; e.g. time 120, duration
   * 120 ends playback. A tick where both values are 0 also meets the check.
   */
  private void onPlayingTimeChanged(NjVideoView renderView, int time, int duration) {
    WritableMap event = Arguments.createMap();
    event.putInt("currentTime", time);
    event.putInt("duration", duration);
    EventHelper.sendEvent(reactContext, "key_player_progress_change", event);

    if (time >= duration) {
      this.mEventEmitter.receiveEvent(renderView.getId(), PlayerEvent.onPlayEnd.toString(), Arguments.createMap());
      IBJYVideoPlayer myVideoPlayer = renderView.getPlayer();
      // Looping is disabled on the player in initListener, so repeat happens only here.
      if (myVideoPlayer == null) return;
      if (PlaySettings.getInstance().isAutoRepeat()) {
        //播放结束，判断是否需要循环播放
        myVideoPlayer.seek(0);
        myVideoPlayer.play();
      }
    }
  }

  /**
   * Cancel runs before listeners are removed, so a running roll's end listener still fires: it
   * removes the text view, and any onNext it emits reaches a subscription that callers dispose
   * right after.
   */
  private void cancelMarqueeTapeAnimation() {
    if (objectAnimator != null) {
      objectAnimator.cancel();
      objectAnimator.removeAllListeners();
    }
    if (objectAnimatorDouble != null) {
      objectAnimatorDouble.cancel();
      objectAnimatorDouble.removeAllListeners();
    }
  }

  /**
   * On PREPARED the overlay starts only if checkHorseLampConfig resolves usable settings. Every
   * status is logged and broadcast; e.g. STATE_PAUSED is sent as playStatus 4.
   */
  private void onPlayerStatusChanged(PlayerStatus status) {
    if (status == PlayerStatus.STATE_PREPARED) {
      if (player != null) {
        if (checkHorseLampConfig(player.getHorseLamp(), videoPlayerConfig)) {
          this.startMarqueeTape();
        }
      }
    }

    Logger.info("playerStatus===>" + status);

    WritableMap event = Arguments.createMap();
    Integer statusVal = playStatusMap.get(status);
    event.putInt("playStatus", statusVal == null ? 0 : statusVal);

    EventHelper.sendEvent(reactContext, "key_player_status_change", event);
  }

  /**
   * Builds one styled overlay label, measures it before it is attached, picks its vertical lane,
   * places it just beyond the right edge and adds it to the container.
   */
  private TextView getTextView(LPHorseLamp lamp, boolean isSecond) {
    TextView textView = new TextView(reactContext);
    textView.setText(lamp.value);
    // Alpha is opacity scaled to 0..255 and rounded, e.g. opacity 0.5 gives 128. Color.parseColor
    // throws on a malformed string; checkHorseLampConfig only fills in empty colors.
    textView.setTextColor(ColorUtils.setAlphaComponent(Color.parseColor(lamp.color), Math.round(lamp.opacity * 255)));
    textView.setTextSize(lamp.fontSize);
    textView.setSingleLine(true);
    textView.setPadding(20, 10, 20, 10);
    textView.setGravity(Gravity.CENTER);
    textView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(lamp.backgroundColor), Math.round(lamp.backgroundOpacity * 255)));

    // Only the value 1 turns bold on; any other value leaves normal weight.
    boolean fontBold = lamp.fontBold == 1;

    textView.getPaint().setFakeBoldText(fontBold);

    // Measured unattached so the lane and margin math below can use its size.
    int[] size = DisplayUtils.getUnDisplayViewSize(textView);
    int textViewWidth = size[0];
    int textViewHeight = size[1];

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int screenHeight = DisplayUtils.getScreenHeightPixels(reactContext);
    int half = screenHeight / 2;

    //1表示1条，2表示2条
    if (lamp.count == 1) {
      // A label at least as tall as the screen is clipped to the screen height and pinned to the
      // top.
      if (textViewHeight >= DisplayUtils.getScreenHeightPixels(reactContext)) {
        // 如果达到最大
        textView.setHeight(DisplayUtils.getScreenHeightPixels(reactContext));
        textViewHeight = DisplayUtils.getScreenHeightPixels(reactContext);
        LayerUtils.setLayerType(textView, View.LAYER_TYPE_SOFTWARE);
        lp.topMargin = 0;
      } else {
        int viewHeight = marqueeContainer.getHeight();
        // Random.nextInt needs a positive bound, so this branch requires the container to be
        // taller than the label.
        lp.topMargin = random.nextInt(viewHeight - textViewHeight);
      }
    } else {
      // Two lanes split the screen height; e.g. screen 2000, label 60: the first lane's top falls
      // in 0..939, the second's in 1000..1939.
      if (textViewHeight >= half) {
        textView.setHeight(half);
        textViewHeight = half;
        LayerUtils.setLayerType(textView, View.LAYER_TYPE_SOFTWARE);
        lp.topMargin = isSecond ? half : 0;
      } else {
        lp.topMargin = (isSecond ? half : 0) + random.nextInt(half - textViewHeight);
      }
    }
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // A negative right margin equal to the width puts the label just off the right edge, where the
    // roll animation starts.
    lp.rightMargin = -textViewWidth;
    marqueeContainer.addView(textView, lp);

    return textView;
  }

  /**
   * Yields, for example, onPlayEnd -> {registrationName: onPlayEnd} for each PlayerEvent.
   */
  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    MapBuilder.Builder builder = MapBuilder.builder();
    PlayerEvent[] events = PlayerEvent.values();
    for (PlayerEvent event : events) {
      builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
    }
    return builder.build();
  }

  @ReactProp(name = "hideBackIcon")
  public void hideBackIcon(NjVideoView root, boolean hide) {
    root.hideBackIcon(hide);
  }

  /**
   * With false, removes five built-in components by key; true changes nothing and does not restore
   * removed components. Failures are only logged.
   */
  @ReactProp(name = "needDefaultUi")
  public void needDefaultUi(NjVideoView root, boolean needDefaultUi) {
    try {
      if (!needDefaultUi) {
        root.getComponentContainer().removeComponent("subtitle_menu_component");
        root.getComponentContainer().removeComponent("room_outline_component");
        root.getComponentContainer().removeComponent("menu_component");
        root.getComponentContainer().removeComponent("controller_component");
        root.getComponentContainer().removeComponent("gesture_component");
      }
    } catch (Exception e) {
      Logger.error(e.getMessage());
    }
  }

  /**
   * Only the value 4 changes anything here; it hides the fullscreen icon.
   */
  @ReactProp(name = "playType")
  public void playType(NjVideoView root, int playType) {
    if (playType == 4 && root != null) {
      root.hideFullScreenIcon(true);
    }
  }

  @ReactProp(name = "videoAspectRatio")
  public void videoAspectRatio(NjVideoView root, String xx) {}

  @ReactProp(name = "courseId")
  public void setCourseId(NjVideoView root, int value) {
    courseId = value;
  }

  /**
   * Builds the player with looping, background audio and breakpoint resume off, attaches it, and
   * wires component, progress and status callbacks into this manager.
   */
  private void initListener(NjVideoView renderView) {
    player =
      new VideoPlayerFactory.Builder()
        .setSupportLooping(false) // 设置循环播放
        .setSupportBackgroundAudio(false)
        .setSupportBreakPointPlay(false)
        .setContext(renderView.getContext())
        .setPreferredDefinitions(videoDefinition)
        .build();
    renderView.initPlayer(player);

    renderView.setVideoSizeCallBack(VideoSizeHelper::onVideoSizeChanged);

    renderView.setComponentEventListener((event, extra) -> {
      BjyVideoView.this.onPlayerEvent(renderView, event, extra);
    });

    renderView.getPlayer().addOnPlayingTimeChangeListener((time, duration) -> {
      BjyVideoView.this.onPlayingTimeChanged(renderView, time, duration);
    });

    renderView.getPlayer().addOnPlayerStatusChangeListener((status) -> {
      BjyVideoView.this.onPlayerStatusChanged(status);
    });

    // Screen on resumes and screen off pauses this view's player; the subscription is tied to the
    // activity current at creation.
    AppEventBus.getDefault().subscribe(reactContext.getCurrentActivity(), ScreenStateEvent.class, event -> {
      if (renderView == null || renderView.getPlayer() == null) return;
      if (event.isScreenOn()) {
        renderView.getPlayer().play();
      } else {
        renderView.getPlayer().pause();
      }
    });
  }

  /**
   * A logged-in user gives a config carrying the nickname and the id as a string; otherwise a
   * default config is used.
   */
  private void initVideoPlayerConfig() {
    UserInfoBean userInfoBean = UserSessionManager.getInstance().getUserInfo();
    if (userInfoBean != null) {
      videoPlayerConfig = new VideoPlayerConfig(userInfoBean.getNickname(), String.valueOf(userInfoBean.getId()));
    } else {
      videoPlayerConfig = new VideoPlayerConfig();
    }
  }

  /**
   * 关闭悬浮窗做一些收尾工作，统一逻辑处理
   */
  private void closeFloatWindow(boolean isRequestClose) {
    // Broadcasts key_player_close_window with an empty payload.
    WritableMap payload = Arguments.createMap();
    EventHelper.sendEvent(reactContext, "key_player_close_window", payload);
  }

  /**
   * Runs on each blink tick. half is the lane height (the full screen height for a single lane).
   * The top margin is random within the lane; a label wider than the screen gets a left margin of
   * (-nextInt(w))/4*3 + w/4, e.g. w 1200 gives -597..300, otherwise 0..screenWidth-w-1.
   */
  private void randomizeMarqueePosition(boolean isSecond, int half, int[] size, RelativeLayout.LayoutParams lp, TextView textView, Long aLong) throws Exception {
    int value = isSecond ? half : 0;
    //如果控件高度大于了屏幕高度，使用对控件高度剪切
    if (size[1] >= half) {
      lp.topMargin = value;
    } else {
      lp.topMargin = value + random.nextInt(half - size[1]);
    }

    //如果控件的宽度大于了屏幕宽度
    if (DisplayUtils.getScreenWidthPixels(reactContext) <= size[0]) {
      lp.leftMargin = -random.nextInt(size[0]) / 4 * 3 + size[0] / 4;
    } else {
      lp.leftMargin = random.nextInt(DisplayUtils.getScreenWidthPixels(reactContext) - size[0]);
    }

    textView.setLayoutParams(lp);
    textView.invalidate();
  }

  /**
   * The config's overlay wins when it has non-empty text, otherwise the player's is used; null
   * yields false. The name suffix is added only when not already present, so repeated PREPARED
   * events do not stack it; e.g. value abc, user u1 gives abc-u1 on both calls. Empty resulting
   * text yields false; empty colors get fallback values.
   */
  public boolean checkHorseLampConfig(LPHorseLamp playerHorseLamp, VideoPlayerConfig videoPlayerConfig) {
    horseLamp = playerHorseLamp;
    if (videoPlayerConfig.horseLamp != null && !TextUtils.isEmpty(videoPlayerConfig.horseLamp.value)) {
      horseLamp = videoPlayerConfig.horseLamp;
    }

    if (horseLamp == null) return false;

    //type 1表示文本，2表示昵称，其他情况在文本后用-连接昵称
    switch (horseLamp.type) {
      case 1:
        break;
      case 2:
        horseLamp.value = videoPlayerConfig.userName;
        break;
      default:
        String nameSuffix = "-" + videoPlayerConfig.userName;
        if (horseLamp.value == null || !horseLamp.value.endsWith(nameSuffix)) {
          horseLamp.value = horseLamp.value + nameSuffix;
        }
    }
    if (TextUtils.isEmpty(horseLamp.value)) {
      return false;
    }

    if (TextUtils.isEmpty(horseLamp.color)) {
      horseLamp.color = "#000000";
    }

    if (TextUtils.isEmpty(horseLamp.backgroundColor)) {
      horseLamp.backgroundColor = "#090300";
    }

    return true;
  }

  /**
   * True only when the view is visible and its player is playing.
   */
  private boolean needFloatWindow() {
    return njVideoView.getVisibility() == View.VISIBLE && njVideoView.getPlayer() != null && njVideoView.getPlayer().isPlaying();
  }

  /**
   * First-lane subscriber: each emission starts a new pass with the current settings; the emitted
   * value is ignored.
   */
  private void repeatMarqueeRoll(Boolean aBoolean) throws Exception {
    showMarqueeTapeRoll(horseLamp, aBoolean);
  }

  /**
   * The flag delivered by tryOpenFloatViewPlay decides whether the floating player is released or
   * playback resumes.
   */
  private void onFloatWindowPlay() {
    // 没有权限需要跳转设置
    this.tryOpenFloatViewPlay((isRejectStart) -> {
      onFloatWindowStateChanged(isRejectStart);
    });
  }

  /**
   * 切换全屏/竖屏后重新开始跑马灯
   */
  private void onToggleScreen(boolean isFullScreen) {
    if (this.reactContext == null || this.reactContext.getCurrentActivity() == null) {
      return;
    }
    Activity currentActivity = this.reactContext.getCurrentActivity();
    if (isFullScreen) {
      //隐藏状态栏
      currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      //转为横屏
      currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      //取消隐藏状态栏
      currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      //转为竖屏
      currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    cancelMarqueeTapeAnimation();
    startMarqueeTape();
  }

  /**
   * The start callback forwards the negation of show2's flag to end; the close callback goes to
   * closeFloatWindow.
   */
  private void openFloatPlayer(Activity currentActivity, FloatCallback end) {
    // 打开浮窗
    FloatingVideoPlayer.show2(
      currentActivity,
      (isRejectStart) -> {
        end.onResult(!isRejectStart);
      },
      (isRejectClose) -> {
        closeFloatWindow(isRejectClose);
      }
    );
  }

  /**
   * Observable.create calls this synchronously on subscribe, which is how the emitter becomes
   * available to showMarqueeTapeRoll.
   */
  private void setSecondMarqueeEmitter(ObservableEmitter<Boolean> emitter) throws Exception {
    secondMarqueeEmitter = emitter;
  }

  /**
   * Second-lane subscriber; always starts a second-lane pass.
   */
  private void startSecondMarqueeRoll(Boolean aBoolean) throws Exception {
    showMarqueeTapeRoll(horseLamp, true);
  }

  /**
   * Updates isLandScape, shows back icon and title only in landscape, forwards the state to the
   * view's components, and broadcasts it; it does not rotate the activity.
   */
  private void sendEventScreen(boolean value) {
    isLandScape = value;
    njVideoView.hideBackIconAndTitle(!isLandScape);
    njVideoView.sendCustomEvent(-80006, BundlePool.obtain(isLandScape));

    WritableMap event = Arguments.createMap();
    event.putBoolean("isLandScape", isLandScape);
    EventHelper.sendEvent(reactContext, "key_landscape_screen", event);
  }

  /**
   * Slides the label left by screen width plus its own width so it fully leaves the screen, at 20
   * ms per pixel; e.g. screen 1080, label 300 moves 1380 px over 27600 ms. On end the label is
   * removed and, for a single lane or the second lane, the first emitter is fed to schedule the
   * next cycle, so with two lanes a cycle restarts only after the second lane finishes.
   */
  private void showMarqueeTapeRoll(LPHorseLamp lamp, boolean isSecond) {
    TextView textView = getTextView(lamp, isSecond);

    int[] size = DisplayUtils.getUnDisplayViewSize(textView);
    int textViewWidth = size[0];
    int screenWidth = DisplayUtils.getScreenWidthPixels(reactContext);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
    lp.rightMargin = -textViewWidth;
    textView.setLayoutParams(lp);
    textView.invalidate();

    ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "translationX", -(screenWidth + textViewWidth));
    animator.setDuration((screenWidth + textViewWidth) * 20);//移动速度
    animator.setInterpolator(new LinearInterpolator()); //匀速的线性变化器
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        marqueeContainer.removeView(textView);
        if (lamp.count == 1) {
          marqueeEmitter.onNext(false);
        } else if (isSecond) {
          marqueeEmitter.onNext(false);
        }
      }
    });
    animator.start();

    if (isSecond) {
      objectAnimatorDouble = animator;
    } else {
      objectAnimator = animator;
      //如果连续，则开启第二个
      if (lamp.count == 2) {
        // The second subscriber delays this by one second, so the second lane trails the first.
        secondMarqueeEmitter.onNext(false);
      }
    }
  }

  /**
   * getTextView has already added and placed the label; the returned interval fires at once and
   * then every displayBlinkDuration seconds on the main thread, reusing one LayoutParams for each
   * move.
   */
  private Disposable startMarqueeBlinkAnimator(LPHorseLamp horseLamp, int half, boolean isSecond) {
    TextView textView = getTextView(horseLamp, isSecond);
    int[] size = DisplayUtils.getUnDisplayViewSize(textView);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    if (isSecond) {
      textViewBlinkDouble = textView;
    } else {
      textViewBlink = textView;
    }

    return Observable.interval(0, horseLamp.displayBlinkDuration, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
      .subscribe(aLong -> randomizeMarqueePosition(isSecond, half, size, lp, textView, aLong));
  }

  /**
   * Disposes old timers, then restarts in the current mode; any mode other than roll is treated as
   * blink. Returns at once when no settings are resolved.
   */
  public void startMarqueeTape() {
    if (horseLamp == null) return;

    LPRxUtils.dispose(disposeOfMarquee);
    LPRxUtils.dispose(disposeOfMarqueeDouble);

    if ("roll".equals(horseLamp.displayMode)) {
      cancelMarqueeTapeAnimation();

      //roll 1次从一屏滚动到另一屏，再次循环播放的时间
      disposeOfMarquee = Observable.create(this::setMarqueeEmitter)
        .delay(horseLamp.displayRollDuration, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe(aBoolean -> repeatMarqueeRoll(aBoolean));

      //如果有第二个roll 滚动
      if (horseLamp.count == 2) {
        disposeOfMarqueeDouble = Observable.create(this::setSecondMarqueeEmitter)
          .delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
          .subscribe(aBoolean -> startSecondMarqueeRoll(aBoolean));
      }

      showMarqueeTapeRoll(horseLamp, false);
    } else {
      if (textViewBlink != null) {
        marqueeContainer.removeView(textViewBlink);
      }
      // A single blink lane uses the full screen height; two lanes use one half each.
      int height = DisplayUtils.getScreenHeightPixels(reactContext);
      if (horseLamp.count == 1) {
        disposeOfMarquee = startMarqueeBlinkAnimator(horseLamp, height, false);
      } else {
        if (textViewBlinkDouble != null) {
          marqueeContainer.removeView(textViewBlinkDouble);
        }
        int half = height / 2;
        disposeOfMarquee = startMarqueeBlinkAnimator(horseLamp, half, false);

        disposeOfMarqueeDouble = startMarqueeBlinkAnimator(horseLamp, half, true);
      }
    }
  }

  /**
   * Hands the view's player to FloatingVideoPlayer before the permission check. Without permission
   * a non-cancelable dialog asks; declining reports true to end, accepting dismisses it and opens
   * the floating player.
   */
  private void tryOpenFloatViewPlay(FloatCallback end) {
    if (reactContext == null || reactContext.getCurrentActivity() == null || njVideoView == null) {
      return;
    }
    Activity currentActivity = reactContext.getCurrentActivity();
    FloatingVideoPlayer.setPlayer(njVideoView.getPlayer());

    if (PermissionUtils.checkPermission(currentActivity)) {
      openFloatPlayer(currentActivity, end);
    } else {
      MessageDialog floatPermissionDialog = WidgetFactory.createAlertDialog(currentActivity);
      floatPermissionDialog.setCancelable(false);
      floatPermissionDialog.setCanceledOnTouchOutside(false);

      floatPermissionDialog.setContent("开启浮窗播放功能，需要您授权悬浮窗权限。")
        .setNegativeText("暂不开启")
        .setNegativeListener(() -> {
          floatPermissionDialog.dismiss();
          end.onResult(true);
        })
        .setPositiveText("去开启")
        .setPositiveListener(() -> dismissFloatDialogAndOpen(floatPermissionDialog, currentActivity, end))
        .show();
    }
  }

  private void setMarqueeEmitter(ObservableEmitter<Boolean> emitter) throws Exception {
    this.marqueeEmitter = emitter;
  }

  private void dismissFloatDialogAndOpen(MessageDialog floatPermissionDialog, Activity currentActivity, FloatCallback end) {
    floatPermissionDialog.dismiss();
    openFloatPlayer(currentActivity, end);
  }

  /**
   * true releases the floating player and unregisters the screen receiver; false resumes this
   * view's player if one exists.
   */
  private void onFloatWindowStateChanged(boolean isRejectStart) {
    //未开启浮窗时释放浮窗播放器并注销屏幕状态监听
    if (isRejectStart) {
      FloatingVideoPlayer.release();
      ScreenStatusReceiver.getInstance().unregister(reactContext);
    } else {
      if (njVideoView != null && njVideoView.getPlayer() != null) {
        njVideoView.getPlayer().play();
      }
    }
  }

  @NonNull
  @Override
  public String getName() {
    // The component name JavaScript uses to reference this view.
    return "BjyVideoView";
  }

  /**
   * 创建并返回 NjVideoView 实例
   **/
  @NonNull
  @Override
  public NjVideoView createViewInstance(@NonNull ThemedReactContext reactContext) {
    mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);

    FloatingVideoPlayer.release();

    initVideoPlayerConfig();

    njVideoView = new NjVideoView(AppContext.getContext());
    njVideoView.setBackgroundColor(0xFF000000);

    // 事件监听
    initListener(njVideoView);

    //设置等比缩放
    njVideoView.getBjyPlayerView().setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
    njVideoView.hideBackIconAndTitle(true);

    //获取跑马灯容器
    marqueeContainer = njVideoView.getMarqueeLayout();

    ScreenStatusReceiver.getInstance().register(reactContext);

    return njVideoView;
  }

  //View 销毁时取消跑马灯动画与订阅
  @Override
  public void onDropViewInstance(@NonNull @NotNull NjVideoView root) {
    super.onDropViewInstance(root);

    // 释放时自动启动浮窗
    if (isFloatWindowPlay) {
      isFloatWindowPlay = false;
      onFloatWindowPlay();
    }

    cancelMarqueeTapeAnimation();
    LPRxUtils.dispose(disposeOfMarquee);
    LPRxUtils.dispose(disposeOfMarqueeDouble);
  }

  @Override
  public void receiveCommand(@NonNull NjVideoView root, String commandId, @Nullable ReadableArray args) {

    Logger.error("BjyVideoView receiveCommand command : " + commandId);
    Logger.error("BjyVideoView receiveCommand args : " + args);

    if (root == null || root.getPlayer() == null || StringUtils2.isBlank(commandId) || args == null)
      return;
    IBJYVideoPlayer player = root.getPlayer();

    switch (commandId) {
      case "setupOnlineVideoWithId":
        String userName = args.getString(0);
        String classId = args.getString(1);
        // The first argument goes through Long.parseLong; a non-numeric value throws here
        // uncaught.
        player.setupOnlineVideoWithId(Long.parseLong(userName), classId);
        break;
      case "setupLocalVideoWithDownloadModel":
        try {
          // Only NumberFormatException is caught; failures from the lookup or builder propagate.
          player.setupLocalVideoWithDownloadModel(
            TaskBuilder.fromDownloadModel(DownloadHelper.findVideoById(Long.parseLong(args.getString(0))))
              .getVideoDownloadInfo());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        break;
      case "pausePlay":
        // 暂停
        player.pause();
        break;
      case "stopPlay":
        // 停止
        player.stop();
        break;
      case "restartPlay":
        // 重新播放
        player.seek(0);
        player.play();
        break;
      case "reloadPlay":
        // 重新拉流
        player.rePlay();
        break;
      case "continuePlay":
        // 继续播放
        player.play();
        break;
      case "destroyPlay":
      case "destroyVideoPlayerView":
        // 停止播放
        if (player.isPlaying()) {
          player.stop();
        }
        player.release();
        ScreenStatusReceiver.getInstance().unregister(reactContext);
        break;
      case "resetVideoPlayerView":
        // 重置播放器
        if (player.isPlaying()) {
          player.stop();
        }
        break;
      case "startPlay":
        // 启动播放
        player.play();
        break;
      case "onScreenChange":
        //横竖屏切换
        onToggleScreen(args.getBoolean(0));
        break;
      case "seekTo":
        //调整播放进度
        int position = 0;
        try {
          // The string is parsed as a double and truncated, e.g. 12.9 seeks to 12; an unparsable
          // value seeks to 0.
          position = (int) Double.parseDouble(args.getString(0));
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        player.seek(position);
        break;
      case "setupHalfVerticalPlayScreen":
        // 竖屏播放
        sendEventScreen(false);
        break;
      case "setupFullHorizonPlayScreen":
        // 全屏播放
        sendEventScreen(true);
        break;
      case "setupSimpleFloatPlayScreen":
        // 竖屏悬浮窗播放
        isFloatWindowPlay = true;
        player.pause();
        break;
      default:
        break;
    }
  }
}
