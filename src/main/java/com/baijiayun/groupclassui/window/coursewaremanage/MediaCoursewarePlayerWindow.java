/*
 * Plays a list of media courseware items inside a titled window, driving the live room's shared
 * RTMP player and broadcasting play status, position and speed through the media view model. The
 * constructor seeds the list with one item and calls initView, which binds the widgets, wires the
 * listeners through initListener and starts playback. Later items arrive through the public
 * startPlay(model), which appends or reselects them and restarts playback. The player listener,
 * the footer controls and the list adapter all read and update the same fields:
 * currentMediaCourseware, selectedItemPosition, isPlaying, playRate and a one-second interval
 * subscription. When a stream completes, the static LOOP_TYPE decides whether to stop, advance to
 * the next item or replay, and onDestroy stops the stream and detaches the player listener.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.DividerItemDecoration;

import io.reactivex.Observable;

public class MediaCoursewarePlayerWindow extends BaseTitledWindow {
    /**
     * Backing list for the adapter; selectedItemPosition indexes into it, items are only ever
     * appended, and the list is emptied only when the close button is tapped.
     */
    private List<LPMediaCoursewareModel> mediaCoursewareModelList = new ArrayList<>();
    private CoursewareListAdapter coursewareListAdapter;
    private View emptyView;
    private RecyclerView playerListRv;
    private LPVideoView videoView;
    private ImageView playIv;
    private TextView playTimeTv;
    private TextView rateTv;
    private ImageView loopIv;
    private ImageView menuIv;
    private SeekBar seekBar;

    /**
     * Static, so the chosen loop mode is shared by every instance of this window and outlives a
     * closed one; initView reads it to pick the initial loop icon.
     */
    private static LoopType LOOP_TYPE = LoopType.LOOP_IN_ORDER;

    /**
     * -1 means no row is highlighted, which is also the state set when NO_LOOP playback finishes.
     */
    private int selectedItemPosition = -1;
    /**
     * Reapplied by every startPlay, so a chosen speed carries over to the next item played.
     */
    private float playRate = 1.0f;
    private boolean isPlaying;
    /**
     * Whether the title and footer bars are visible; flipped by single taps on the window.
     */
    private boolean showTopBottomMenu = true;
    /**
     * One-second ticker that refreshes time, seek bar and the time broadcast; disposed on pause,
     * on completion and before each restart.
     */
    private Disposable disposableOfInterval;
    /**
     * Item whose fid every player and broadcast call uses; pause() sets it to null, which makes
     * the private startPlay do nothing.
     */
    private LPMediaCoursewareModel currentMediaCourseware;
    /**
     * Starts false and is flipped only by the menu icon.
     */
    private boolean isShowPlayList;
    private int currentTime;
    private LPRTMPPlayerListener rtmpPlayerListener;
    private LPPlayer player;

    /**
     * The item is added before initView, so the empty view stays hidden and the startPlay at the
     * end of initView has something to play.
     */
    public MediaCoursewarePlayerWindow(Context context, LPMediaCoursewareModel currentMediaCourseware) {
        super(context);
        this.currentMediaCourseware = currentMediaCourseware;
        mediaCoursewareModelList.add(currentMediaCourseware);
        hideContentMask();
        setCanScale(false);
        initView();
        dragScaleRelativeLayout.setCanScaleOrDrag(false);

    }

    private void initListener() {
        // Moving or scaling the window republishes the position built by getPlayerPosition,
        // carrying this user's media id.
        setOnWindowRepositionListener(new BaseWindow.OnWindowRepositionListener() {
            @Override
            public void OnWindowScale(int width, int height) {
                iRouter.getSubjectByKey(EventKey.MoveVideoWindow).onNext(getPlayerPosition());
            }

            @Override
            public void onWindowMove(int x, int y) {
                iRouter.getSubjectByKey(EventKey.MoveVideoWindow).onNext(getPlayerPosition());
            }
        });
        setOnSingleTapListener(getSingleTapListener());
        // Callbacks from the room-wide player; every stream's events arrive here, so the handlers
        // act on currentMediaCourseware.
        rtmpPlayerListener = new LPRTMPPlayerListener() {

            @Override
            public void onReadyToPlay(String id) {
                // The stream has started, so the ticker begins updating time and progress.
                isPlaying = true;
                startInterval();
            }

            @Override
            public void onBufferingUpdate(String id, int progress) {

            }

            @Override
            public void onSeekComplete(String id) {

            }

            @Override
            public void onPlayComplete(String id) {
                isPlaying = false;
                // Shows the full duration as both elapsed and total and pins the bar to it, so the
                // display ends at the true end rather than at the last one-second tick.
                final int duration = player.getDurationOfRtmpStream(id);
                playTimeTv.setText(context.getString(R.string.bjy_group_media_time, InteractiveUtils.formatDuration(duration), InteractiveUtils.formatDuration(duration)));
                seekBar.setProgress(duration);
                LPRxUtils.dispose(disposableOfInterval);
                // The next step depends on the static loop mode at the moment playback finishes.
                switch (LOOP_TYPE) {
                    case NO_LOOP:
                        // Returns to the empty state, hides the controls, clears the highlight and
                        // tells the room the video is not playing; currentMediaCourseware itself
                        // is kept.
                        setEmptyViewVisibility(true);
                        seekBar.setProgress(0);
                        playIv.setVisibility(View.GONE);
                        playTimeTv.setVisibility(View.GONE);
                        coursewareListAdapter.notifyItemChanged(selectedItemPosition);
                        selectedItemPosition = -1;
                        iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoStatus(currentMediaCourseware.videoInfo.fid, LPConstants.LPCloudVideoStatus.NOT_PLAY);
                        break;
                    case LOOP_IN_ORDER:
                        // With a single item the next index is that same item, so NOT_PLAY is
                        // announced before it restarts, as LOOP_SELF does.
                        if (mediaCoursewareModelList.size() == 1) {
                            iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoStatus(currentMediaCourseware.videoInfo.fid, LPConstants.LPCloudVideoStatus.NOT_PLAY);

                        }
                        // The following item is found by fid with wrap-around: with three items,
                        // finishing index 2 gives (2 + 1) % 3 = 0. The old and new rows are both
                        // refreshed so the highlight moves.
                        int index = getNextMediaId(currentMediaCourseware.videoInfo.fid);
                        coursewareListAdapter.notifyItemChanged(selectedItemPosition);
                        selectedItemPosition = index;
                        coursewareListAdapter.notifyItemChanged(selectedItemPosition);
                        currentMediaCourseware = mediaCoursewareModelList.get(index);
                        startPlay();
                        break;
                    case LOOP_SELF:
                        // Replays the same fid from the start; NOT_PLAY goes out first and
                        // startPlay then announces PLAYING.
                        iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoStatus(currentMediaCourseware.videoInfo.fid, LPConstants.LPCloudVideoStatus.NOT_PLAY);
                        startPlay();
                        break;
                }
            }

        };
        // Registered on the shared player, so onDestroy has to remove it again.
        player.addPlayerListener(rtmpPlayerListener);
        playIv.setOnClickListener(v -> {
            togglePlayPause(v);
        });
        ivClose.setOnClickListener(v -> {
            onCloseClicked(v);
        });

        rateTv.setOnClickListener(v -> {
            showRateMenu(v);
        });
        loopIv.setOnClickListener(v -> {
            showLoopMenu(v);
        });

        menuIv.setOnClickListener(v -> {
            togglePlayListVisibility(v);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress and max both come from the player's own position and duration values,
                // so the thumb value is passed back unchanged and also broadcast to the room.
                player.seekRtmpStream(currentMediaCourseware.videoInfo.fid, seekBar.getProgress());
                iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoTime(currentMediaCourseware.videoInfo.fid, seekBar.getProgress());
                // Dragging while paused also resumes playback, doing the same steps as the play
                // branch of togglePlayPause.
                if (!isPlaying) {
                    player.resumeRtmpStream(currentMediaCourseware.videoInfo.fid);
                    startInterval();
                    iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoStatus(currentMediaCourseware.videoInfo.fid, LPConstants.LPCloudVideoStatus.PLAYING);
                    playIv.setImageResource(R.drawable.bjy_group_ic_media_player_pause);
                    isPlaying = true;
                }
            }
        });
    }


    private void initView() {
        // The shared player must be set before initListener registers the listener on it and
        // before startPlay uses it.
        player = iRouter.getLiveRoom().getPlayer();
        title(getString(R.string.bjy_group_media_courseware_player));
        // With the seeded item this passes false, and since the stub is not inflated yet nothing
        // happens.
        setEmptyViewVisibility(mediaCoursewareModelList.isEmpty());
        playerListRv = (RecyclerView) $.id(R.id.media_player_list_rv).view();
        videoView = (LPVideoView) $.id(R.id.media_player_videoView).view();
        playIv = (ImageView) $.id(R.id.media_player_play_btn).view();
        playTimeTv = (TextView) $.id(R.id.media_player_time_tv).view();
        rateTv = (TextView) $.id(R.id.media_player_rate_tv).view();
        loopIv = (ImageView) $.id(R.id.media_player_loop_iv).view();
        menuIv = (ImageView) $.id(R.id.media_player_menu_iv).view();
        seekBar = (SeekBar) $.id(R.id.media_player_seekbar).view();
        // 1 is the vertical orientation, matching the vertical LinearLayoutManager.
        playerListRv.addItemDecoration(new DividerItemDecoration(context, 1));
        playerListRv.setLayoutManager(new LinearLayoutManager(context));
        coursewareListAdapter = new CoursewareListAdapter();
        playerListRv.setAdapter(coursewareListAdapter);
        // The icon reflects the static mode, which an earlier window may already have changed.
        switch (LOOP_TYPE) {
            case NO_LOOP:
                loopIv.setImageResource(R.drawable.bjy_group_ic_media_player_no_loop);
                break;
            case LOOP_IN_ORDER:
                loopIv.setImageResource(R.drawable.bjy_group_ic_media_player_loop_in_order);
                break;
            case LOOP_SELF:
                loopIv.setImageResource(R.drawable.bjy_group_ic_media_player_loop_one);
                break;
        }
        // Listeners are registered before the first stream starts, so its onReadyToPlay reaches
        // this window.
        initListener();
        startPlay();
    }

    private void showLoopMenu(View v) {
        PopupWindow popupWindow = new PopupWindow(context);
        View loopMenu = LayoutInflater.from(context).inflate(R.layout.bjy_group_media_player_loop_layout, null);
        QueryPlus queryPlus = QueryPlus.with(loopMenu);
        queryPlus.id(R.id.bjy_group_player_no_loop_ll).clicked(v1 -> {
            selectNoLoop(popupWindow, v1);
        });
        queryPlus.id(R.id.bjy_group_player_loop_in_order_ll).clicked(v12 -> {
            selectLoopInOrder(popupWindow, v12);
        });
        queryPlus.id(R.id.bjy_group_player_loop_ll).clicked(v13 -> {
            selectLoopSelf(popupWindow, v13);
        });
        // The menu is measured before being shown so it can be centred above the loop icon: the x
        // offset is -(menuWidth - iconWidth) / 2, e.g. a 120px menu over a 40px icon gives -40;
        // the y offset lifts it by its own height, the icon height and 8dp.
        int[] dimension = InteractiveUtils.unDisplayViewSize(loopMenu);
        popupWindow.setContentView(loopMenu);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background plus outside-touchable and focusable lets a tap outside or back dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(loopIv, -(dimension[0] - loopIv.getMeasuredWidth()) / 2, -dimension[1] - loopIv.getMeasuredHeight() - DisplayUtils.dip2px(context, 8));
    }


    private void selectLoopSelf(PopupWindow popupWindow, View
            v13) {
        // Changes the static mode, so it takes effect at the next completion and also applies to
        // windows opened later.
        LOOP_TYPE = LoopType.LOOP_SELF;
        loopIv.setImageResource(R.drawable.bjy_group_ic_media_player_loop_one);
        popupWindow.dismiss();
    }

    private void selectLoopInOrder(PopupWindow popupWindow, View v12) {
        LOOP_TYPE = LoopType.LOOP_IN_ORDER;
        loopIv.setImageResource(R.drawable.bjy_group_ic_media_player_loop_in_order);
        popupWindow.dismiss();
    }

    private void selectNoLoop(PopupWindow popupWindow, View v1) {
        LOOP_TYPE = LoopType.NO_LOOP;
        loopIv.setImageResource(R.drawable.bjy_group_ic_media_player_no_loop);
        popupWindow.dismiss();
    }

    private void togglePlayListVisibility(View v) {
        isShowPlayList = !isShowPlayList;
        playerListRv.setVisibility(isShowPlayList ? View.VISIBLE : View.GONE);
    }

    private void togglePlayPause(View v) {
        if (isPlaying) {
            // The ticker stops first so no further position broadcasts go out for a paused stream.
            LPRxUtils.dispose(disposableOfInterval);
            player.pauseRtmpStream(currentMediaCourseware.videoInfo.fid);
            iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoStatus(currentMediaCourseware.videoInfo.fid, LPConstants.LPCloudVideoStatus.PAUSE);
            playIv.setImageResource(R.drawable.bjy_group_ic_media_player_play);
        } else {
            player.resumeRtmpStream(currentMediaCourseware.videoInfo.fid);
            startInterval();
            iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoStatus(currentMediaCourseware.videoInfo.fid, LPConstants.LPCloudVideoStatus.PLAYING);
            playIv.setImageResource(R.drawable.bjy_group_ic_media_player_pause);
        }
        // Flipped after either branch, so it always matches the icon just set.
        isPlaying = !isPlaying;
    }

    /**
     * The empty view is a ViewStub inflated on first need and then only toggled; hiding before it
     * was ever inflated does nothing.
     */
    private void setEmptyViewVisibility(boolean visible) {
        if (visible) {
            if (emptyView == null) {
                ViewStub viewStub = (ViewStub) $.id(R.id.media_player_empty_viewStub).view();
                emptyView = viewStub.inflate();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void startInterval() {
        // Any previous ticker is disposed so repeated starts never stack. interval emits on
        // RxJava's computation scheduler, so values are moved to the main thread because
        // updatePlayTime touches views.
        LPRxUtils.dispose(disposableOfInterval);
        disposableOfInterval = Observable.interval(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(aLong -> {
                    updatePlayTime(aLong);
                });
    }

    /**
     * Only clears the list and posts closeMediaPlayerWindow; stopping the stream is left to
     * pause(), which onDestroy calls.
     */
    private void onCloseClicked(View v) {
        mediaCoursewareModelList.clear();
        iRouter.getSubjectByKey(EventKey.closeMediaPlayerWindow).onNext(true);
    }

    /**
     * The tick count is not used; position and duration are read from the player on each tick and
     * the position is broadcast so the room follows along.
     */
    private void updatePlayTime(Long aLong) throws Exception {
        currentTime = player.getCurrentPositionOfRtmpStream(currentMediaCourseware.videoInfo.fid);
        final int duration = player.getDurationOfRtmpStream(currentMediaCourseware.videoInfo.fid);
        playTimeTv.setText(context.getString(R.string.bjy_group_media_time, InteractiveUtils.formatDuration(currentTime), InteractiveUtils.formatDuration(duration)));
        seekBar.setProgress(currentTime);
        seekBar.setMax(duration);
        iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoTime(currentMediaCourseware.videoInfo.fid, currentTime);
    }

    private void showRateMenu(View v2) {
        ListPopupWindow popupWindow = new ListPopupWindow(context);
        // Index order must match the switch in onRateItemSelected, which maps positions to speeds.
        String[] rates = new String[]{"0.75x", "1.00x", "1.25x", "1.50x", "2.00x"};
        List<String> list = Arrays.asList(rates);
        popupWindow.setAdapter(new ArrayAdapter<>(context, R.layout.bjy_group_media_player_rate_item_layout, list));
        popupWindow.setWidth(DisplayUtils.dip2px(context, 80));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnchorView(rateTv);
        // Centres the 80dp-wide list on the rate label: if 80dp is 160px and the label is 40px,
        // the offset is -(160 - 40) / 2 = -60.
        popupWindow.setHorizontalOffset(-(DisplayUtils.dip2px(context, 80) - rateTv.getMeasuredWidth()) / 2);
        popupWindow.setVerticalOffset(-DisplayUtils.dip2px(context, 6));
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            onRateItemSelected(list, popupWindow, parent, view, position, id);
        });
        popupWindow.show();
    }

    /**
     * Index 1 is normal speed and shows the rate string resource instead of "1.00x". The speed is
     * stored in playRate so later items reuse it, and it is broadcast to the room.
     */
    private void onRateItemSelected(List<String> list, ListPopupWindow
            popupWindow, AdapterView<?> parent, View view, int position, long id) {
        rateTv.setText(list.get(position));
        switch (position) {
            case 0:
                playRate = 0.75f;
                player.setRateOfRtmpStream(currentMediaCourseware.videoInfo.fid, 0.75f);
                break;
            case 1:
                playRate = 1.0f;
                rateTv.setText(context.getString(R.string.bjy_group_media_rate));
                player.setRateOfRtmpStream(currentMediaCourseware.videoInfo.fid, 1.0f);
                break;
            case 2:
                playRate = 1.25f;
                player.setRateOfRtmpStream(currentMediaCourseware.videoInfo.fid, 1.25f);
                break;
            case 3:
                playRate = 1.5f;
                player.setRateOfRtmpStream(currentMediaCourseware.videoInfo.fid, 1.5f);
                break;
            case 4:
                playRate = 2.0f;
                player.setRateOfRtmpStream(currentMediaCourseware.videoInfo.fid, 2.0f);
                break;
        }
        iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoSpeed(currentMediaCourseware.videoInfo.fid, playRate);

        popupWindow.dismiss();
    }

    @Override
    public LPPlayerViewUpdateModel.PlayerPosition getPlayerPosition() {
        LPPlayerViewUpdateModel.PlayerPosition playerPosition = super.getPlayerPosition();
        String myMediaId = FECompatUtil.getMediaId(iRouter.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue());
        playerPosition.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(myMediaId);
        playerPosition.id = playerPosition.mediaId;
        return playerPosition;
    }

    @Override
    public void initTopTitleView() {
        super.initTopTitleView();
        ivMaxSync.setOnClickListener(this::onSyncButtonClicked);
        minIv = dragScaleRelativeLayout
                .findViewById(R.id.window_titled_min_in_sync_layer);
        minIv.setOnClickListener(this::onMinSyncClicked);
    }

    /**
     * Clears isReceiveOrder, then cycles the sync state: leaves minimized sync, else leaves
     * maximized sync, else maximizes in sync.
     */
    private void onSyncButtonClicked(View v) {
        isReceiveOrder = false;
        if (isMinInSync) {
            resetMinInSync();
        } else if (isMaxInSync) {
            resetInSync();
        } else {
            maxInSync();
        }
    }

    private void onMinSyncClicked(View v) {
        minInSync();
    }

    @Override
    public void minInSync() {
        ivMaxFull.setVisibility(View.GONE);
        ivMaxSync.setVisibility(View.VISIBLE);
        setOnSingleTapListener(null);
        super.minInSync();
    }

    @Override
    public void onCreateContentView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_group_media_player_content, rlContentContainer);
    }

    @Override
    public void onCreateFooterView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_group_media_player_footer, rlFooterContainer);
    }

    @Override
    public void onCreateTopView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_group_media_player_top, rlTitleContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pause();
        player.removePlayerListener(rtmpPlayerListener);
    }

    /**
     * After this the private startPlay does nothing until currentMediaCourseware is set again; a
     * second call finds null and only reassigns null.
     */
    public void pause() {
        if (currentMediaCourseware != null) {
            iRouter.getLiveRoom().getPlayer().stopRtmpStream(currentMediaCourseware.videoInfo.fid);
            iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoStatus(currentMediaCourseware.videoInfo.fid, LPConstants.LPCloudVideoStatus.NOT_PLAY);
            LPRxUtils.dispose(disposableOfInterval);
        }
        currentMediaCourseware = null;
    }

    @Override
    public void resetMinInSync() {
        ivMaxFull.setVisibility(View.VISIBLE);
        setOnSingleTapListener(getSingleTapListener());
        super.resetMinInSync();
    }

    private BaseWindow.OnSingleTapListener getSingleTapListener() {
        return MediaCoursewarePlayerWindow.this::toggleTopBottomMenu;
    }

    /**
     * Hiding the bars also hides the play list, but isShowPlayList keeps its value, so the next
     * menu tap flips from that value.
     */
    private void toggleTopBottomMenu(MotionEvent event) {
        showTopBottomMenu = !showTopBottomMenu;
        rlTitleContainer.setVisibility(showTopBottomMenu ? View.VISIBLE : View.GONE);
        rlFooterContainer.setVisibility(showTopBottomMenu ? View.VISIBLE : View.GONE);
        if (!showTopBottomMenu) {
            playerListRv.setVisibility(View.GONE);
        }
    }

    /**
     * Unknown items (by equals) are appended and selected, e.g. a third item lands at index 2 and
     * is inserted there; known ones are reselected. The old row is refreshed before the index
     * moves so its highlight clears, and pause() stops the previous stream before the new one
     * becomes current.
     */
    public void startPlay(LPMediaCoursewareModel mediaCourseware) {
        int index = mediaCoursewareModelList.indexOf(mediaCourseware);
        if (index == -1) {
            mediaCoursewareModelList.add(mediaCourseware);
            coursewareListAdapter.notifyItemChanged(selectedItemPosition);
            selectedItemPosition = mediaCoursewareModelList.size() - 1;
            coursewareListAdapter.notifyItemInserted(selectedItemPosition);
        } else {
            coursewareListAdapter.notifyItemChanged(selectedItemPosition);
            selectedItemPosition = index;
            coursewareListAdapter.notifyItemChanged(selectedItemPosition);
        }
        pause();
        currentMediaCourseware = mediaCourseware;
        startPlay();
    }

    /**
     * Does nothing without a current item. Otherwise it shows the controls, binds the stream to
     * videoView, reapplies playRate and announces PLAYING and speed; the ticker starts later from
     * onReadyToPlay.
     */
    private void startPlay() {
        if (currentMediaCourseware != null) {
            setEmptyViewVisibility(false);
            playIv.setVisibility(View.VISIBLE);
            playTimeTv.setVisibility(View.VISIBLE);
            player.playVideoOfRtmpStream(currentMediaCourseware.videoInfo.fid, videoView);
            player.setRateOfRtmpStream(currentMediaCourseware.videoInfo.fid, playRate);
            iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoStatus(currentMediaCourseware.videoInfo.fid, LPConstants.LPCloudVideoStatus.PLAYING);
            iRouter.getLiveRoom().getMediaVM().sendBroadcastOfCloudVideoSpeed(currentMediaCourseware.videoInfo.fid, playRate);
            playIv.setImageResource(R.drawable.bjy_group_ic_media_player_pause);
            isPlaying = true;
        }
    }

    // 返回列表中下一个媒体的位置，找不到时返回0
    private int getNextMediaId(String fid) {
        // Matches by fid, so if the same fid appears twice the first occurrence decides the next
        // index.
        for (int i = 0; i < mediaCoursewareModelList.size(); i++) {
            if (fid.equals(mediaCoursewareModelList.get(i).videoInfo.fid)) {
                return (i + 1) % mediaCoursewareModelList.size();
            }
        }
        return 0;
    }

    /**
     * Reads the outer list and selectedItemPosition directly; a row is highlighted exactly when
     * its position equals selectedItemPosition.
     */
    public class CoursewareListAdapter extends RecyclerView.Adapter<CoursewareListAdapter.PlayerItemViewHolder> {

        @Override
        public int getItemCount() {
            return mediaCoursewareModelList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PlayerItemViewHolder holder, int position) {
            holder.itemTv.setText(mediaCoursewareModelList.get(position).name);
            if (selectedItemPosition == position) {
                holder.itemView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.base_item_foreground_color)));
            } else {
                holder.itemView.setBackground(null);
            }
            // The click handler gets both the position captured at bind time and the holder, whose
            // adapter position it uses for the highlight.
            holder.itemView.setOnClickListener(v -> {
                onCoursewareItemClicked(holder, position, v);
            });
        }

        /**
         * Stops the current stream directly rather than through pause(), so no NOT_PLAY is sent
         * for it before startPlay announces the new item as PLAYING.
         */
        private void onCoursewareItemClicked(PlayerItemViewHolder holder, int position, View v) {
            holder.itemView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.base_item_foreground_color)));
            notifyItemChanged(selectedItemPosition);
            selectedItemPosition = holder.getAdapterPosition();
            notifyItemChanged(selectedItemPosition);
            if (currentMediaCourseware != null) {
                player.stopRtmpStream(currentMediaCourseware.videoInfo.fid);
            }
            currentMediaCourseware = mediaCoursewareModelList.get(position);
            startPlay();
        }

        @NonNull
        @Override
        public PlayerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlayerItemViewHolder(LayoutInflater.from(context).inflate(R.layout.bjy_group_media_player_list_item_layout, parent, false));
        }

        public class PlayerItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemTv;

            public PlayerItemViewHolder(@NonNull View itemView) {
                super(itemView);
                itemTv = itemView.findViewById(R.id.bjy_group_player_item_tv);
            }
        }
    }

    /**
     * Set from the loop popup and read in initView for the icon and in onPlayComplete for what
     * happens next.
     */
    public enum LoopType {
        NO_LOOP,//不循环
        LOOP_IN_ORDER,//循环串行
        LOOP_SELF//单个循环
    }
}
