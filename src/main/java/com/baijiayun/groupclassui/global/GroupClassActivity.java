package com.baijiayun.groupclassui.global;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.ChatWindow;
import com.baijiayun.groupclassui.chat.FloatChatMessageAdapter;
import com.baijiayun.groupclassui.chat.preview.ChatPictureViewFragment;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.user.OnlineUserWindow;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.container.VideoMenuContainer;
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
        com.baijiayun.liveuibase.base.RouterListener, LPLaunchListener, IChatMessageCallback {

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
        openChatAndUserWindowsOnEvents();
        disposables.add(router.getSubjectByKey(EventKey.SettingWindow).ofType(Boolean.class)
                .filter(show -> show)
                .subscribe(show -> showSettingWindow()));
        notifyRoomStatus(true);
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
        destroyChatAndUserWindows();
        onDismissSetting();
        if (router.getLiveRoom() != null && !router.getLiveRoom().isQuit()) {
            router.getLiveRoom().quitRoom();
        }
    }

    // gc-chat: the chat panel, the floating chat lines and the user list, opened on their events.
    private ChatWindow chatWindow;
    private androidx.recyclerview.widget.RecyclerView floatChatList;
    private FloatChatMessageAdapter floatChatAdapter;
    private OnlineUserWindow onlineUserWindow;

    /**
     * DisplayChat shows or hides the chat panel on the right (made on first use); the floating
     * chat lines show while DisplayFloatChat is on (from the partner config) and the panel is
     * closed; DisplayUserList opens the user list on its all-users or hands-up tab, or closes it.
     */
    private void openChatAndUserWindowsOnEvents() {
        floatChatList = new androidx.recyclerview.widget.RecyclerView(this);
        floatChatList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        floatChatAdapter = new FloatChatMessageAdapter(this, router);
        floatChatList.setAdapter(floatChatAdapter);
        ConstraintLayout.LayoutParams floatLp = new ConstraintLayout.LayoutParams(dp(240), ViewGroup.LayoutParams.WRAP_CONTENT);
        floatLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        floatLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        floatLp.setMargins(dp(8), 0, 0, dp(48));
        root.addView(floatChatList, floatLp);
        router.getSubjectByKey(EventKey.DisplayFloatChat).onNext(router.getLiveRoom().getPartnerConfig().enableFloatChatPanel);
        disposables.add(router.getSubjectByKey(EventKey.DisplayFloatChat).ofType(Boolean.class)
                .subscribe(show -> updateFloatChat()));
        disposables.add(router.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class)
                .subscribe(this::showChatWindow));
        disposables.add(router.getSubjectByKey(EventKey.DisplayUserList).ofType(UserStatus.class)
                .subscribe(this::showUserList));
    }

    private void showChatWindow(boolean show) {
        if (show && chatWindow == null) {
            chatWindow = new ChatWindow(this);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(dp(280), 0);
            lp.topToBottom = R.id.activity_group_class_status_bar_container;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            root.addView(chatWindow.getView(), lp);
            addRoomStatusListener(chatWindow);
            chatWindow.onRoomStatusChange(true);
        }
        if (chatWindow != null) {
            chatWindow.getView().setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                chatWindow.getView().bringToFront();
                router.getSubjectByKey(EventKey.ChatMessageReceived).onNext(false);
            }
        }
        updateFloatChat();
    }

    private void updateFloatChat() {
        boolean floatChat = Boolean.TRUE.equals(router.getSubjectByKey(EventKey.DisplayFloatChat).getValue());
        boolean chatShown = Boolean.TRUE.equals(router.getSubjectByKey(EventKey.DisplayChat).getValue());
        floatChatList.setVisibility(floatChat && !chatShown ? View.VISIBLE : View.GONE);
    }

    private void showUserList(UserStatus status) {
        if (status != UserStatus.Close && onlineUserWindow == null) {
            onlineUserWindow = new OnlineUserWindow(this);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.matchConstraintMaxWidth = dp(360);
            lp.topToBottom = R.id.activity_group_class_status_bar_container;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.setMargins(dp(8), dp(16), dp(8), dp(16));
            root.addView(onlineUserWindow.getView(), lp);
            addRoomStatusListener(onlineUserWindow);
            onlineUserWindow.onRoomStatusChange(true);
        }
        if (onlineUserWindow != null) {
            onlineUserWindow.getView().setVisibility(status == UserStatus.Close ? View.GONE : View.VISIBLE);
            if (status == UserStatus.HandsupList) {
                onlineUserWindow.startHandsUpList();
            }
            if (status != UserStatus.Close) {
                onlineUserWindow.getView().bringToFront();
            }
        }
    }

    /** A chat picture tapped: the picture viewer over all the chat's pictures. */
    @Override
    public void displayImage(List<String> urls, int position) {
        ChatPictureViewFragment fragment = ChatPictureViewFragment.newInstance(urls, position, router.getLiveRoom().isTeacherOrAssistant());
        fragment.setChatMsgCallback(this);
        fragment.show(getSupportFragmentManager(), "chat_picture");
    }

    /** A chat picture sent to the courseware: uploaded as a picture document of the room. */
    @Override
    public void transferToCourseware(String path) {
        router.getLiveRoom().getDocListVM().uploadImageToPPT(path).subscribe(ok -> { }, error -> { });
    }

    private void destroyChatAndUserWindows() {
        if (chatWindow != null) {
            chatWindow.onDestroy();
        }
        if (floatChatAdapter != null) {
            floatChatAdapter.destroy();
        }
        // (its fragments go with the activity's fragment manager)
        if (onlineUserWindow != null) {
            onlineUserWindow.onDestroy();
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
