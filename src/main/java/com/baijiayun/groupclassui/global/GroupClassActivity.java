package com.baijiayun.groupclassui.global;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.container.VideoMenuContainer;
import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.setting.SettingWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * The group-class screen, started by InteractiveClassUI.enterRoom with the extra "sign"
 * (LPSignEnterRoomModel) or "code" (LPJoinCodeEnterRoomModel). It enters the room, then builds
 * the room background and the containers of the stage in one ConstraintLayout (status bar on
 * top, the synced board, the seats) and tells every room-status listener that the room is
 * connected. It is the {@link RouterListener} of its windows and layers.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener,
        com.baijiayun.liveuibase.base.RouterListener, LPLaunchListener {

    private final RouterImpl router = new RouterImpl();
    private final List<IRoomStatusListener> roomStatusListeners = new ArrayList<>();
    private ConstraintLayout root;
    private RoomBackgroundContainer roomBackgroundContainer;
    private SeatContainer seatContainer;
    private VideoMenuContainer videoMenuContainer;
    private StatusBarWindow statusBarWindow;
    private SettingWindow settingWindow;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private LPError launchError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BJYBaseLiveTheme);
        super.onCreate(savedInstanceState);
        root = new ConstraintLayout(this);
        setContentView(root);
        addStatusBarAndBoardAreas();
        Object sign = getIntent().getSerializableExtra("sign");
        Object code = getIntent().getSerializableExtra("code");
        if (sign instanceof LPSignEnterRoomModel) {
            LiveSDK.enterRoom(this, (LPSignEnterRoomModel) sign, this);
        } else if (code instanceof LPJoinCodeEnterRoomModel) {
            LiveSDK.enterRoom(this, (LPJoinCodeEnterRoomModel) code, this);
        } else {
            finish();
        }
    }

    /** The status bar strip on top and the synced board below it (the seats are placed by them). */
    private void addStatusBarAndBoardAreas() {
        FrameLayout statusBar = new FrameLayout(this);
        statusBar.setId(R.id.activity_group_class_status_bar_container);
        ConstraintLayout.LayoutParams statusLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(24));
        statusLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(statusBar, statusLp);
        FrameLayout board = new FrameLayout(this);
        board.setId(R.id.activity_group_class_sync_container);
        ConstraintLayout.LayoutParams boardLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        boardLp.topToBottom = R.id.activity_group_class_status_bar_container;
        boardLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(board, boardLp);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onLaunchSteps(int step, int totalStep) {
    }

    @Override
    public void onLaunchError(LPError error) {
        launchError = error;
        Toast.makeText(this, error == null ? "" : error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        router.setLiveRoom(liveRoom);
        roomBackgroundContainer = new RoomBackgroundContainer(this);
        root.addView(roomBackgroundContainer, 0, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        roomBackgroundContainer.setBgUrl(router, liveRoom.getRoomBackgroundUrl());

        seatContainer = new SeatContainer(this);
        seatContainer.setId(View.generateViewId());
        ConstraintLayout.LayoutParams seatLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(90));
        seatLp.topToBottom = R.id.activity_group_class_status_bar_container;
        root.addView(seatContainer, seatLp);
        seatContainer.initVideo();
        addRoomStatusListener(seatContainer);

        // The per-video "more" menu floats over the whole screen.
        videoMenuContainer = new VideoMenuContainer(this);
        root.addView(videoMenuContainer, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addRoomStatusListener(videoMenuContainer);
        disposables.add(router.getSubjectByKey(EventKey.ShowVideoMenu).ofType(VideoMenuControlModel.class)
                .subscribe(this::onShowVideoMenu));
        // The status bar (class name, clock, network; setting, help and close buttons).
        statusBarWindow = new StatusBarWindow(this);
        ((ViewGroup) findViewById(R.id.activity_group_class_status_bar_container)).addView(statusBarWindow.getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addRoomStatusListener(statusBarWindow);
        disposables.add(router.getSubjectByKey(EventKey.CloseDialog).ofType(Boolean.class)
                .filter(show -> show)
                .subscribe(show -> showCloseDialog()));
        disposables.add(router.getSubjectByKey(EventKey.SettingWindow).ofType(Boolean.class)
                .filter(show -> show)
                .subscribe(show -> showSettingWindow()));
        disposables.add(router.getSubjectByKey(EventKey.ShowQrCode).ofType(Boolean.class)
                .filter(show -> show)
                .subscribe(show -> showQrCode()));
        notifyRoomStatus(true);
    }

    /** The video menu's "phone as camera": the QR code of the url a phone enters with as this user's camera. */
    private void showQrCode() {
        IUserModel me = router.getLiveRoom().getCurrentUser();
        disposables.add(router.getLiveRoom().requestRoomEnterUrl(me.getNumber(),
                com.baijiayun.livecore.context.LPConstants.MediaSourceType.ExtCamera.getType(), me.getType().getType())
                .subscribe(url -> {
                    QRcodeDialog dialog = new QRcodeDialog();
                    Bundle args = new Bundle();
                    args.putString("url", url);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "qrcode");
                }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show()));
    }

    /** The setting button of the status bar or of a video's menu: the setting window, centred. */
    private void showSettingWindow() {
        if (settingWindow != null) {
            return;
        }
        settingWindow = new SettingWindow(this);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, dp(300));
        lp.matchConstraintMaxWidth = dp(460);
        lp.startToStart = lp.endToEnd = lp.topToTop = lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(settingWindow.getView(), lp);
    }

    /** The status bar's close button: the user confirms leaving the class. */
    private void showCloseDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage("Leave the class?")
                .setPositiveButton("Leave", (dialog, which) -> finish())
                .setNegativeButton("Stay", null)
                .show();
    }

    /** A video's menu button: an empty model closes the open menu, a shown one opens it there. */
    private void onShowVideoMenu(VideoMenuControlModel model) {
        videoMenuContainer.removeMenu();
        if (model.isShow() && model.getVideoWindow() != null) {
            videoMenuContainer.addMenu(model);
        }
    }

    private void notifyRoomStatus(boolean connected) {
        for (IRoomStatusListener listener : new ArrayList<>(roomStatusListeners)) {
            listener.onRoomStatusChange(connected);
        }
    }

    /** The error the room entry ended with, or null. */
    public LPError getLaunchError() {
        return launchError;
    }

    @Override
    public IRouter getRouter() {
        return router;
    }

    @Override
    public void addRoomStatusListener(IRoomStatusListener listener) {
        if (!roomStatusListeners.contains(listener)) {
            roomStatusListeners.add(listener);
        }
    }

    @Override
    public LiveRoom getLiveRoom() {
        return router.getLiveRoom();
    }

    @Override
    public void onDismissRedPacketPublish() {
    }

    @Override
    public void onDismissSetting() {
        if (settingWindow != null) {
            settingWindow.onDestroy();
            settingWindow = null;
        }
    }

    @Override
    public void inviteToSpeak(IUserModel user) {
        router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(user.getUserId());
    }

    @Override
    public boolean isLiveEE() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        if (seatContainer != null) {
            seatContainer.onDestroy();
        }
        if (videoMenuContainer != null) {
            videoMenuContainer.onDestroy();
        }
        if (statusBarWindow != null) {
            statusBarWindow.onDestroy();
        }
        onDismissSetting();
        if (router.getLiveRoom() != null && !router.getLiveRoom().isQuit()) {
            router.getLiveRoom().quitRoom();
        }
    }
    // ---- the synced board (gc-board) ----

    /** The writing board's colour key (SyncContainer): the pens take the toolbar's colour of this index. */
    public void checkColorIndex(int index) {
        int[] colorIds = com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow.colorIds;
        int color = androidx.core.content.ContextCompat.getColor(this, colorIds[index % colorIds.length]);
        router.setObjectByKey(EventKey.IsChangedPaintColor, true);
        for (BaseUIConstant.SelectSrc src : BaseUIConstant.SelectSrc.values()) {
            router.getSubjectByKey(EventKey.DrawColorChange).onNext(new com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData(src, color));
        }
    }

    /** The writing board's width key (SyncContainer): the toolbar's pen widths of this index are chosen. */
    public void checkIndex(int index) {
        int i = index % com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow.pencilPaintSize.length;
        router.getSubjectByKey(EventKey.DrawWidthChange).onNext(new com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData(
                BaseUIConstant.SelectSrc.Brush, com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow.pencilPaintSize[i]));
        router.getSubjectByKey(EventKey.DrawWidthChange).onNext(new com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData(
                BaseUIConstant.SelectSrc.Marker, com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow.markerPaintSize[i]));
    }
}
