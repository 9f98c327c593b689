/*
 * Hosts the whole group class. onCreate lays out two placeholder areas and enters the room.
 * onLaunchSuccess then builds the rest in a fixed order, because later views constrain to ids and
 * layers made earlier, and each view added later draws above the earlier ones. After that, the
 * activity mostly reacts to router subjects keyed by EventKey, opening and closing windows that it
 * keeps in fields and, where they listen, in roomStatusListeners. Every subscription goes into one
 * CompositeDisposable; onDestroy disposes it, tears each window down and quits the room.
 */
package com.baijiayun.groupclassui.global;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.MenuContainer;
import com.baijiayun.groupclassui.chat.ChatWindow;
import com.baijiayun.groupclassui.chat.FloatChatMessageAdapter;
import com.baijiayun.groupclassui.chat.preview.ChatPictureViewFragment;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.user.OnlineUserWindow;
import com.baijiayun.groupclassui.container.FullScreenContainer;
import com.baijiayun.groupclassui.container.RoomBackgroundContainer;
import com.baijiayun.groupclassui.container.SeatContainer;
import com.baijiayun.groupclassui.container.VideoMenuContainer;
import com.baijiayun.groupclassui.dialog.QRcodeDialog;
import com.baijiayun.groupclassui.dialog.StudyNoteDialog;
import com.baijiayun.groupclassui.layer.GroupLayer;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.setting.SettingWindow;
import com.baijiayun.groupclassui.studyreport.StudyReportActivity;
import com.baijiayun.groupclassui.user.StudentOnlineUserWindow;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.util.IntentDataHolder;
import com.baijiayun.groupclassui.util.KUtilsKt;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.groupclassui.window.study.QuestionRecordWindow;
import com.baijiayun.groupclassui.window.study.QuickQuestionWindow;
import com.baijiayun.groupclassui.window.studyreport.StudyReportDialogFragment;
import com.baijiayun.groupclassui.window.studyreport.StudyReportDialogPresenter;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveuibase.base.BaseUIConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The group-class screen, started by InteractiveClassUI.enterRoom with the extra "sign"
 * (LPSignEnterRoomModel) or "code" (LPJoinCodeEnterRoomModel). It enters the room, then builds
 * the stage in one ConstraintLayout: the room background, the status bar on top, the seats
 * (SeatContainer) with the synced board below them (the right-hand column in one-on-one rooms),
 * a layer for the floating windows over the board, the seats' drag layer and the per-video menu
 * layer on top. It opens the window or dialog that each event of the router asks for, and tells
 * every room-status listener (layers and windows register themselves) that the room is connected.
 */
public class GroupClassActivity extends AppCompatActivity implements RouterListener,
        com.baijiayun.liveuibase.base.RouterListener, LPLaunchListener, IChatMessageCallback {

    /**
     * Ties the file picker's result to the upload in onActivityResult.
     */
    private static final int REQUEST_SYSTEM_FILE = 1101;

    /**
     * Shared with every window through getRouter; it holds the live room once the launch succeeds,
     * plus the keyed subjects and stored objects.
     */
    private final RouterImpl router = new RouterImpl();
    /**
     * Windows register here through addRoomStatusListener; the close helpers remove them again so
     * they hear no more.
     */
    private final List<IRoomStatusListener> roomStatusListeners = new ArrayList<>();
    /**
     * Set only by notifyRoomStatus; addRoomStatusListener reads it so that a late listener still
     * hears about the connection.
     */
    private boolean connected;
    private ConstraintLayout root;
    private RoomBackgroundContainer roomBackgroundContainer;
    private SeatContainer seatContainer;
    private FullScreenContainer fullScreenContainer;
    private VideoMenuContainer videoMenuContainer;
    private StatusBarWindow statusBarWindow;
    private SettingWindow settingWindow;
    private MenuContainer menuContainer;
    private GroupLayer groupLayer;
    // The floating windows opened by events (user list, chat, settings, courseware) over the board.
    private FrameLayout windowLayer;
    /**
     * The one user list open at a time, student's or staff's; null while closed.
     */
    private InteractiveBaseWindow userListWindow;
    /**
     * Holds every subscription of this activity; disposed once, in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private com.baijiayun.groupclassui.container.SyncContainer syncContainer;
    /**
     * The last error passed to onLaunchError; stays null after a clean entry.
     */
    private LPError launchError;
    /**
     * The upload type of the last picker opened; onActivityResult needs it to label the chosen
     * path.
     */
    private BaseUIConstant.UploadType pendingUploadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so every view built from here on uses this theme.
        setTheme(R.style.BJYBaseLiveTheme);
        super.onCreate(savedInstanceState);
        root = new ConstraintLayout(this);
        setContentView(root);
        // Added before entering the room, so placeSeatsAndBoard can later find both areas by id.
        addStatusBarAndBoardAreas();
        Object sign = getIntent().getSerializableExtra("sign");
        Object code = getIntent().getSerializableExtra("code");
        // The sign model is tried first; if neither extra holds a matching model, the activity
        // closes without entering.
        if (sign instanceof LPSignEnterRoomModel) {
            LiveSDK.enterRoom(this, (LPSignEnterRoomModel) sign, this);
        } else if (code instanceof LPJoinCodeEnterRoomModel) {
            LiveSDK.enterRoom(this, (LPJoinCodeEnterRoomModel) code, this);
        } else {
            finish();
        }
    }

    /** The status bar strip on top and the synced board's area (its seats are placed once the room is known). */
    private void addStatusBarAndBoardAreas() {
        FrameLayout statusBar = new FrameLayout(this);
        statusBar.setId(R.id.activity_group_class_status_bar_container);
        // A 28 dp strip at the top of the screen.
        ConstraintLayout.LayoutParams statusLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(28));
        statusLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(statusBar, statusLp);
        // The synced board (SyncContainer, with its full-screen layer) goes in here.
        FrameLayout board = new FrameLayout(this);
        board.setId(R.id.activity_group_class_sync_container);
        // Zero by zero means match-constraints; the board gets its size only once
        // placeSeatsAndBoard sets its constraints.
        root.addView(board, new ConstraintLayout.LayoutParams(0, 0));
    }

    /**
     * Places the seats and the board by the room's template: in one-on-one rooms the seats are a
     * column on the right of the board, otherwise a row of videos over it.
     */
    private void placeSeatsAndBoard(LiveRoom liveRoom) {
        // seatContainer must already have its id, because both layouts constrain the board to it.
        View board = findViewById(R.id.activity_group_class_sync_container);
        ConstraintLayout.LayoutParams boardLp = (ConstraintLayout.LayoutParams) board.getLayoutParams();
        ConstraintLayout.LayoutParams seatLp;
        int width = getResources().getDisplayMetrics().widthPixels;
        if (liveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // A quarter of the screen width, e.g. 480 px of 1920, with its height set by the top
            // and bottom constraints.
            seatLp = new ConstraintLayout.LayoutParams(width / 4, 0);
            seatLp.topToBottom = R.id.activity_group_class_status_bar_container;
            seatLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            seatLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            boardLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            boardLp.endToStart = seatContainer.getId();
            boardLp.topToBottom = R.id.activity_group_class_status_bar_container;
        } else {
            // A row of seven seats of the room's video ratio.
            seatLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width / 7f * KUtilsKt.getRatio(liveRoom)));
            seatLp.topToBottom = R.id.activity_group_class_status_bar_container;
            boardLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            boardLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            boardLp.topToBottom = seatContainer.getId();
        }
        // In both layouts the board reaches the bottom of the screen.
        boardLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        board.setLayoutParams(boardLp);
        // Added only after the board's constraints name it, so both views lay out in the same
        // pass.
        root.addView(seatContainer, seatLp);

        // Pinned to the board area's four edges, so the floating windows cover exactly the board
        // and never the seats or status bar.
        windowLayer = new FrameLayout(this);
        ConstraintLayout.LayoutParams windowLp = new ConstraintLayout.LayoutParams(0, 0);
        windowLp.startToStart = R.id.activity_group_class_sync_container;
        windowLp.endToEnd = R.id.activity_group_class_sync_container;
        windowLp.topToTop = R.id.activity_group_class_sync_container;
        windowLp.bottomToBottom = R.id.activity_group_class_sync_container;
        root.addView(windowLayer, windowLp);
    }

    private int dp(int value) {
        // Rounds to whole pixels, e.g. 28 dp at density 2.75 gives 77.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private ConstraintLayout.LayoutParams fullScreen() {
        return new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLaunchSteps(int step, int totalStep) {
    }

    @Override
    public void onLaunchError(LPError error) {
        // The activity stays open; the toast shows an empty text when there is no error object.
        launchError = error;
        Toast.makeText(this, error == null ? "" : error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        // Must come first: every container built below reads the room through the router.
        router.setLiveRoom(liveRoom);
        listenToRollCalls(liveRoom);
        roomBackgroundContainer = new RoomBackgroundContainer(this);
        // Index 0 puts the background behind everything already in root.
        root.addView(roomBackgroundContainer, 0, fullScreen());
        roomBackgroundContainer.setBgUrl(router, liveRoom.getRoomBackgroundUrl());

        seatContainer = new SeatContainer(this);
        // A generated id, which the constraints in placeSeatsAndBoard need to refer to the seats.
        seatContainer.setId(View.generateViewId());
        // Order matters: the seats are placed before their videos start, and the board goes in
        // after its area has its constraints.
        placeSeatsAndBoard(liveRoom);
        seatContainer.initVideo();
        addBoard();

        // A seat video dragged out of its seat moves over the seats and the board.
        ConstraintLayout.LayoutParams dragLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        dragLp.topToBottom = R.id.activity_group_class_status_bar_container;
        dragLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // Added after the seats and the board, so a dragged video is drawn above both.
        root.addView(seatContainer.getVideoDragLayer(), dragLp);
        // A board window put full screen (with its toolbar) covers the whole screen.
        fullScreenContainer = new FullScreenContainer(this);
        // Added after the drag layer, so a full-screen board window covers it.
        root.addView(fullScreenContainer, fullScreen());
        // The per-video "more" menu floats over the whole screen.
        videoMenuContainer = new VideoMenuContainer(this);
        root.addView(videoMenuContainer, fullScreen());
        disposables.add(router.getSubjectByKey(EventKey.ShowVideoMenu).ofType(VideoMenuControlModel.class)
                .subscribe(this::onShowVideoMenu));
        // The status bar (class name, clock, network; setting, help and close buttons).
        statusBarWindow = new StatusBarWindow(this);
        ((ViewGroup) findViewById(R.id.activity_group_class_status_bar_container)).addView(statusBarWindow.getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both need windowLayer, which placeSeatsAndBoard made; the room is reported connected
        // last, once every window that registers itself has been built.
        subscribeWindowEvents(liveRoom);
        addToolbar(liveRoom);
        notifyRoomStatus(true);
    }

    /** The windows and dialogs the layers and windows ask the host for through the router. */
    private void subscribeWindowEvents(LiveRoom liveRoom) {
        // Only true opens the dialog; false is ignored.
        disposables.add(router.getSubjectByKey(EventKey.CloseDialog).ofType(Boolean.class)
                .filter(show -> show)
                .subscribe(show -> showCloseDialog()));
        // The chat must come first: the float chat list goes into windowLayer before the menus are
        // added above it in root.
        openChatOnEvents();
        addMenusAndGroups();
        disposables.add(router.getSubjectByKey(EventKey.DisplayUserList).ofType(UserStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDisplayUserList));
        disposables.add(router.getSubjectByKey(EventKey.SettingWindow).ofType(Boolean.class)
                .filter(show -> show)
                .subscribe(show -> showSettingWindow()));
        disposables.add(router.getSubjectByKey(EventKey.CoursewareManageEnable).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCoursewareManage));
        disposables.add(router.getSubjectByKey(EventKey.DisplayStudyQuestion).ofType(DisplayStudyQuestion.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDisplayStudyQuestion));
        // The join code of the room to switch to.
        disposables.add(router.getSubjectByKey(EventKey.StudyReEnterRoom).ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reEnterRoom));
        disposables.add(router.getSubjectByKey(EventKey.HelpWindow).ofType(Boolean.class)
                .filter(show -> show)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> showHelpDialog()));
        disposables.add(router.getSubjectByKey(EventKey.KickOutConfirm).ofType(IUserModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showKickOutConfirm));
        // Plain reminders, error reminders and network tips all end in the same short toast.
        disposables.add(router.getSubjectByKey(EventKey.ReminderMessage).ofType(String.class)
                .mergeWith(router.getSubjectByKey(EventKey.ReminderErrorMessage).ofType(String.class))
                .mergeWith(router.getSubjectByKey(EventKey.NetworkTipsDialog).ofType(String.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showReminder));
        disposables.add(router.getSubjectByKey(EventKey.OpenSystemFile).ofType(BaseUIConstant.UploadType.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openSystemFile));
        // No observeOn here, so the board is updated on whatever thread emits the window.
        disposables.add(router.getSubjectByKey(EventKey.VideoWindowToBlackboard).ofType(VideoWindow.class)
                .subscribe(videoWindow -> moveVideoToBoard(videoWindow, false)));
        disposables.add(router.getSubjectByKey(EventKey.VideoWindowToBlackboardAndMax).ofType(VideoWindow.class)
                .subscribe(videoWindow -> moveVideoToBoard(videoWindow, true)));
        // The room's mode switches are relayed into the router so that windows listening there
        // hear them.
        if (liveRoom.getStudyRoomVM() != null) {
            disposables.add(liveRoom.getStudyRoomVM().getObservableOfStudyRoomSwitch()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mode -> router.getSubjectByKey(EventKey.StudyRoomSwitch).onNext(mode)));
        }
        disposables.add(router.getSubjectByKey(EventKey.ShowQrCode).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowQrCode));
        // A student entering a self-study room reads the room's note, if it has one.
        if (liveRoom.getStudyRoomVM() != null && liveRoom.getStudyRoomVM().isStudyRoom() && !liveRoom.isTeacherOrAssistant()) {
            // A failed note request is dropped, so a room without a note shows nothing.
            disposables.add(liveRoom.requestStudyRoomNote()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showStudyNote, noNote -> {
                    }));
        }
        // Sent out by the staff: the user is told and the class closes.
        disposables.add(liveRoom.getObservableOfKickOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> {
                    // The message is shown before closing; onDestroy then quits the room.
                    showReminder(error.getMessage());
                    finish();
                }));
        // Each class end goes to showStudyReport, which itself checks whether a report should
        // show.
        disposables.add(liveRoom.getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(end -> showStudyReport()));
    }

    /** The setting button of the status bar or of a video's menu: the setting window, centred. */
    private void showSettingWindow() {
        // One setting window at a time; onDismissSetting clears the field so the next event builds
        // a new one.
        if (settingWindow != null) {
            return;
        }
        settingWindow = new SettingWindow(this);
        // Centred, 300 dp high, and as wide as the screen up to 460 dp.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, dp(300));
        lp.matchConstraintMaxWidth = dp(460);
        lp.startToStart = lp.endToEnd = lp.topToTop = lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(settingWindow.getView(), lp);
    }

    /**
     * The menus (bottom, or left in one-on-one rooms) over the stage, eye care off at first; the
     * group layer (set count, manage, dissolve) over everything while GroupManageLayout is true.
     */
    private void addMenusAndGroups() {
        // Pushed before MenuContainer is made, so the menus find eye care off from the start.
        router.getSubjectByKey(EventKey.DisplayEyeCare).onNext(false);
        menuContainer = new MenuContainer(this);
        root.addView(menuContainer, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The menus hear the room's connection through the same list as the windows.
        addRoomStatusListener(menuContainer);
        disposables.add(router.getSubjectByKey(EventKey.GroupManageLayout).ofType(Boolean.class)
                .subscribe(this::onGroupManageLayout));
        // The study room's rank list (the menu's rank dialog, the videos' ranks) as the room tells it.
        disposables.add(router.getLiveRoom().getStudyRoomVM().getObservableOfActiveUserStatus()
                .subscribe(list -> router.getSubjectByKey(EventKey.StudyRankList).onNext(list)));
    }

    private void onGroupManageLayout(boolean show) {
        // Any existing layer is removed and destroyed first, so true always gives a fresh layer
        // and false leaves none; onDestroy calls this with false.
        if (groupLayer != null) {
            root.removeView(groupLayer);
            groupLayer.onDestroy();
            groupLayer = null;
        }
        if (show) {
            groupLayer = new GroupLayer(this);
            root.addView(groupLayer, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The status bar's close button: the user confirms leaving the class. */
    private void showCloseDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.bjy_group_act_leave_class)
                .setPositiveButton(R.string.bjy_group_act_leave, (dialog, which) -> finish())
                .setNegativeButton(R.string.bjy_group_act_stay, null)
                .show();
    }

    /** A video's menu button: an empty model closes the open menu, a shown one opens it there. */
    private void onShowVideoMenu(VideoMenuControlModel model) {
        // The open menu is always removed first, so a second tap moves the menu and a hidden model
        // only closes it.
        videoMenuContainer.removeMenu();
        if (model.isShow() && model.getVideoWindow() != null) {
            videoMenuContainer.addMenu(model);
        }
    }

    /**
     * The users list: a student sees the online users; the teacher's window (OnlineUserWindow,
     * with the hands-up tab) opens here too. Close takes the window away.
     */
    private void onDisplayUserList(UserStatus status) {
        if (status == UserStatus.Close) {
            // Only the staff's window needs this extra destroy before the common close.
            if (userListWindow instanceof OnlineUserWindow) {
                // its pages leave the activity's fragment manager with it
                ((OnlineUserWindow) userListWindow).destroy();
            }
            closeUserListWindow();
            return;
        }
        // While a list is open, only HandsupList acts: it switches the staff's window to its
        // hands-up tab; any other status is ignored.
        if (userListWindow != null) {
            if (status == UserStatus.HandsupList && userListWindow instanceof OnlineUserWindow) {
                ((OnlineUserWindow) userListWindow).startHandsUpList();
            }
            return;
        }
        // Students get the online users only; teachers and assistants get the staff window, opened
        // on the hands-up tab when asked.
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            userListWindow = new StudentOnlineUserWindow(this, router);
        } else {
            // The staff's list (all users and the hands-up tab).
            userListWindow = new OnlineUserWindow(this);
            if (status == UserStatus.HandsupList) {
                ((OnlineUserWindow) userListWindow).startHandsUpList();
            }
        }
        if (userListWindow != null) {
            // 280 dp wide along the board's end edge, at full height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
            windowLayer.addView(userListWindow.getView(), lp);
        }
    }

    private void closeUserListWindow() {
        if (userListWindow != null) {
            // Removed from the listeners too, so the destroyed window hears no more room changes.
            roomStatusListeners.remove(userListWindow);
            windowLayer.removeView(userListWindow.getView());
            userListWindow.onDestroy();
            userListWindow = null;
        }
    }

    /**
     * The own seat's "use the phone as camera": with no phone camera yet, the QR code of the enter
     * URL the phone scans (LiveCameraWithUI); with one, the user is told so.
     */
    private void onShowQrCode(boolean noPhoneCamera) {
        // False means a phone camera is already in use, so only a reminder shows.
        if (!noPhoneCamera) {
            showReminder(getString(R.string.bjy_group_act_phone_camera_in_use));
            return;
        }
        // The phone's enter URL is requested, then passed to the QR dialog as its "url" argument;
        // a failure shows its message.
        disposables.add(router.getLiveRoom().requestAsCameraEnterUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    QRcodeDialog dialog = new QRcodeDialog();
                    Bundle arguments = new Bundle();
                    arguments.putString("url", url);
                    dialog.setArguments(arguments);
                    dialog.show(getSupportFragmentManager(), QRcodeDialog.class.getSimpleName());
                }, e -> showReminder(e.getMessage())));
    }

    private void showStudyNote(LPStudyRoomNote note) {
        StudyNoteDialog dialog = new StudyNoteDialog();
        dialog.setStudyRoomNote(note);
        dialog.show(getSupportFragmentManager(), StudyNoteDialog.class.getSimpleName());
    }

    /** The menus' and toolbar's courseware button: the courseware manager over the screen; false closes it. */
    private void onCoursewareManage(boolean show) {
        // The class name serves as the tag, so the lookup finds an open manager and none is added
        // twice.
        String tag = com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow.class.getSimpleName();
        androidx.fragment.app.Fragment open = getSupportFragmentManager().findFragmentByTag(tag);
        if (show && open == null) {
            // Added to the activity's content view, over the whole screen; committed now so the
            // next lookup already sees it.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    new com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow(), tag).commitNowAllowingStateLoss();
        } else if (!show && open != null) {
            getSupportFragmentManager().beginTransaction().remove(open).commitNowAllowingStateLoss();
        }
    }

    // The study room's question windows over the board.
    private QuickQuestionWindow quickQuestionWindow;
    private QuestionRecordWindow questionRecordWindow;

    /**
     * The menu's questions: the quick question window is kept once made (hidden on close, so it
     * reloads its question when a tutor answers meanwhile); the record is made on each open.
     */
    private void onDisplayStudyQuestion(DisplayStudyQuestion what) {
        // Each window is made only when opened while absent, so a repeated open never stacks a
        // second one.
        if (what == DisplayStudyQuestion.Quick_Question_Open && quickQuestionWindow == null) {
            quickQuestionWindow = new QuickQuestionWindow(this);
            windowLayer.addView(quickQuestionWindow.getView(), new FrameLayout.LayoutParams(dp(420), dp(300), Gravity.CENTER));
        } else if (what == DisplayStudyQuestion.Question_Record_Open && questionRecordWindow == null) {
            questionRecordWindow = new QuestionRecordWindow(this);
            windowLayer.addView(questionRecordWindow.getView(), new FrameLayout.LayoutParams(dp(420), dp(300), Gravity.CENTER));
        } else if (what == DisplayStudyQuestion.Question_Record_Close && questionRecordWindow != null) {
            windowLayer.removeView(questionRecordWindow.getView());
            questionRecordWindow.onDestroy();
            questionRecordWindow = null;
        }
        // The quick window only toggles its visibility, keeping its state while it is closed.
        if (quickQuestionWindow != null && (what == DisplayStudyQuestion.Quick_Question_Open || what == DisplayStudyQuestion.Quick_Question_Close)) {
            quickQuestionWindow.setShowing(what == DisplayStudyQuestion.Quick_Question_Open);
            quickQuestionWindow.getView().setVisibility(quickQuestionWindow.isShowing() ? View.VISIBLE : View.GONE);
        }
    }

    /** A study-room mode switch moves the user into another room: it is entered by its join code, and this one is left. */
    private void reEnterRoom(String code) {
        // A new entry by join code, carrying this user's name and avatar into the other room.
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel();
        model.joinCode = code;
        model.userName = router.getLiveRoom().getCurrentUser().getName();
        model.userAvatar = router.getLiveRoom().getCurrentUser().getAvatar();
        com.baijiayun.groupclassui.InteractiveClassUI.enterRoom(this, model);
        // Finishing runs onDestroy, which quits this room.
        finish();
    }

    /** The status bar's help: the room and the user as support asks for them. */
    private void showHelpDialog() {
        // The message carries the room id, the user's name and his number.
        LiveRoom liveRoom = router.getLiveRoom();
        new AlertDialog.Builder(this)
                .setTitle(R.string.bjy_group_act_help)
                .setMessage(getString(R.string.bjy_group_act_help_text, liveRoom.getRoomId(),
                        liveRoom.getCurrentUser().getName(), liveRoom.getCurrentUser().getNumber()))
                .setPositiveButton(R.string.bjy_group_act_ok, null)
                .show();
    }

    /** Kicking a user out of the room (user list, seat menu, study room): the staff confirms. */
    private void showKickOutConfirm(IUserModel user) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.bjy_group_act_kick_out_confirm, user.getName()))
                .setPositiveButton(R.string.bjy_group_user_kick,
                        (dialog, which) -> router.getLiveRoom().getOnlineUserVM().requestKickOutUser(user.getNumber(), true))
                .setNegativeButton(R.string.bjy_group_act_cancel, null)
                .show();
    }

    private void showReminder(String message) {
        // Short toast for every reminder, error and network tip.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** The courseware manager's upload: the user picks a file; its path goes back as UploadPPTPath. */
    private void openSystemFile(BaseUIConstant.UploadType type) {
        pendingUploadType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type == BaseUIConstant.UploadType.HomeWork || type == BaseUIConstant.UploadType.StaticDoc
                || type == BaseUIConstant.UploadType.StaticCloudFile ? "*/*" : "application/*");
        startActivityForResult(intent, REQUEST_SYSTEM_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick, an empty result, and a result with no upload
        // type pending.
        if (requestCode != REQUEST_SYSTEM_FILE || resultCode != RESULT_OK || data == null || data.getData() == null
                || pendingUploadType == null) {
            return;
        }
        String path = copyToCache(data.getData());
        if (path != null) {
            // A one-entry map from the pending type to the file's path is sent as UploadPPTPath.
            router.getSubjectByKey(EventKey.UploadPPTPath).onNext(Collections.singletonMap(pendingUploadType, path));
        }
    }

    /** The picked content as a file of this app (a file Uri is used as it is). */
    private String copyToCache(Uri uri) {
        // A file Uri already names a local path, so it is used without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Falls back to "upload" when the provider gives no name or the query throws, e.g. a null
        // name makes new File throw, which is caught here.
        String name = "upload";
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the last part of the display name is kept, so the copy lands directly in
                // the cache directory; a second file with the same name overwrites the first copy.
                name = new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException ignored) {
        }
        File file = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read returns 0 or -1; a null stream leaves an empty
            // file.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            // On failure the error message is shown and null is returned, so nothing is sent.
            showReminder(e.getMessage());
            return null;
        }
    }

    /**
     * A seat video put on the board from its menu (or a student's screen share): the video opens
     * on the board at the board's top left quarter, maximised when asked; the board's windows
     * follow the room's player-view update.
     */
    private void moveVideoToBoard(VideoWindow videoWindow, boolean max) {
        // A copy of the stored set, so the router's own set is only replaced, never changed in
        // place.
        Set<LPPlayerViewUpdateModel.PlayerPosition> all = new HashSet<>(router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class));
        LPPlayerViewUpdateModel.PlayerPosition player = new LPPlayerViewUpdateModel.PlayerPosition();
        // Both ids take the media id converted by FECompatUtil.getIOSMediaIdFromMediaId.
        player.id = player.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(videoWindow.getMediaId());
        // Position and size are string fractions of the board: top-left corner, a quarter wide and
        // a quarter high.
        player.x = "0";
        player.y = "0";
        player.width = "0.25";
        player.height = "0.25";
        player.max = max ? 1 : 0;
        // Removing first replaces any entry equal to the new one with this position, instead of
        // keeping the old entry.
        all.remove(player);
        all.add(player);
        // The whole set is stored and also sent with the request, so the room receives every
        // window, not just the new one.
        router.setObjectByKey(EventKey.AllPlayerViewList, all);
        LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
        // Maximised videos are sent as MAX, others as ADD.
        model.action = max ? LPConstants.LPPlayerAction.MAX : LPConstants.LPPlayerAction.ADD;
        model.id = model.mediaId = player.id;
        model.all = all;
        router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(model);
    }

    /**
     * The class ended in a room with study reports shown by themselves: the staff gets every
     * student's report (StudyReportActivity), a student the link to his own.
     */
    private void showStudyReport() {
        LPEnterRoomNative.LPPartnerConfig config = router.getLiveRoom().getPartnerConfig();
        // Nothing shows without a config, with reports off or not auto-shown, or while the
        // activity is finishing.
        if (config == null || !config.enableStudyReport || !config.autoShowStudyReport || isFinishing()) {
            return;
        }
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            // The room is handed to the report activity through IntentDataHolder under "liveroom".
            IntentDataHolder.getInstance().setData("liveroom", router.getLiveRoom());
            startActivity(new Intent(this, StudyReportActivity.class));
        } else {
            StudyReportDialogFragment dialog = new StudyReportDialogFragment();
            dialog.setPresenter(new StudyReportDialogPresenter(router.getLiveRoom(), dialog));
            dialog.show(getSupportFragmentManager(), StudyReportDialogFragment.class.getSimpleName());
        }
    }

    /** A chat picture tapped: the pictures of the chat, from the one tapped. */
    @Override
    public void displayImage(List<String> urls, int position) {
        // The URLs are copied into an ArrayList for newInstance; staff rights are passed along.
        ChatPictureViewFragment fragment = ChatPictureViewFragment.newInstance(new ArrayList<>(urls), position,
                router.getLiveRoom().isTeacherOrAssistant());
        fragment.setChatMsgCallback(this);
        fragment.show(getSupportFragmentManager(), ChatPictureViewFragment.class.getSimpleName());
    }

    /** A chat picture sent to the courseware: it is uploaded and added to the documents. */
    @Override
    public void transferToCourseware(String path) {
        // Success needs no action; a failure shows its message.
        disposables.add(router.getLiveRoom().getDocListVM().uploadImageToPPT(path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                }, e -> showReminder(e.getMessage())));
    }

    private void notifyRoomStatus(boolean connected) {
        this.connected = connected;
        // Iterates over a copy, so a listener may add or remove listeners during its callback.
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

    /**
     * A listener that comes while the room is connected hears so once it is built (on the next
     * turn of the main thread).
     */
    @Override
    public void addRoomStatusListener(IRoomStatusListener listener) {
        // A listener already in the list is neither added again nor told again.
        if (!roomStatusListeners.contains(listener)) {
            roomStatusListeners.add(listener);
            if (connected) {
                root.post(() -> {
                    // Checked again when the post runs, since the room may drop or the listener be
                    // removed meanwhile.
                    if (connected && roomStatusListeners.contains(listener)) {
                        listener.onRoomStatusChange(true);
                    }
                });
            }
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
        // Clears the field so showSettingWindow can open a new window next time.
        if (settingWindow != null) {
            settingWindow.onDestroy();
            settingWindow = null;
        }
    }

    @Override
    public void inviteToSpeak(IUserModel user) {
        // Seats the user by agreeing to his speak apply by user id.
        router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(user.getUserId());
    }

    @Override
    public boolean isLiveEE() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed first, so no event reaches a window while it is being torn down.
        disposables.dispose();
        closeUserListWindow();
        if (seatContainer != null) {
            seatContainer.onDestroy();
        }
        if (videoMenuContainer != null) {
            videoMenuContainer.onDestroy();
        }
        if (statusBarWindow != null) {
            statusBarWindow.onDestroy();
        }
        destroyChatWindows();
        if (syncContainer != null) {
            syncContainer.onDestroy();
        }
        onDismissSetting();
        if (toolbarWindow != null) {
            toolbarWindow.onDestroy();
        }
        // False tears down the toolbox without making a new one.
        showToolbox(false);
        closeTextEdit();
        if (quickQuestionWindow != null) {
            quickQuestionWindow.onDestroy();
        }
        if (questionRecordWindow != null) {
            questionRecordWindow.onDestroy();
        }
        if (menuContainer != null) {
            menuContainer.onDestroy();
        }
        // False removes and destroys the group layer, if there is one.
        onGroupManageLayout(false);
        // The room is quit once, and only if it was entered and is not yet quit.
        if (router.getLiveRoom() != null && !router.getLiveRoom().isQuit()) {
            router.getLiveRoom().quitRoom();
        }
    }

    // The chat panel and the floating chat lines, opened on their events.
    private ChatWindow chatWindow;
    private androidx.recyclerview.widget.RecyclerView floatChatList;
    private FloatChatMessageAdapter floatChatAdapter;

    /**
     * DisplayChat shows or hides the chat panel on the right of the board (made on first use);
     * the floating chat lines show while DisplayFloatChat is on (from the partner config) and the
     * panel is closed.
     */
    private void openChatOnEvents() {
        // The float chat list sits at the board's bottom start, 240 dp wide with 8 dp margins.
        floatChatList = new androidx.recyclerview.widget.RecyclerView(this);
        floatChatList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        floatChatAdapter = new FloatChatMessageAdapter(this, router);
        floatChatList.setAdapter(floatChatAdapter);
        FrameLayout.LayoutParams floatLp = new FrameLayout.LayoutParams(dp(240), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        floatLp.setMargins(dp(8), 0, 0, dp(8));
        windowLayer.addView(floatChatList, floatLp);
        // Seeded from the partner config before the subscription below, so updateFloatChat reads a
        // value from the start.
        router.getSubjectByKey(EventKey.DisplayFloatChat).onNext(router.getLiveRoom().getPartnerConfig().enableFloatChatPanel);
        disposables.add(router.getSubjectByKey(EventKey.DisplayFloatChat).ofType(Boolean.class)
                .subscribe(show -> updateFloatChat()));
        disposables.add(router.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChatWindow));
    }

    private void showChatWindow(boolean show) {
        // The panel is made on its first show and afterwards only hidden and shown again.
        if (show && chatWindow == null) {
            chatWindow = new ChatWindow(this);
            windowLayer.addView(chatWindow.getView(), new FrameLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }
        if (chatWindow != null) {
            chatWindow.getView().setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                // Brought to the front of windowLayer, and false is pushed to ChatMessageReceived
                // while the panel shows.
                chatWindow.getView().bringToFront();
                router.getSubjectByKey(EventKey.ChatMessageReceived).onNext(false);
            }
        }
        // Runs after DisplayChat has changed, so it reads the new value.
        updateFloatChat();
    }

    private void updateFloatChat() {
        // A missing value counts as false; e.g. float chat on with the panel open hides the float
        // lines.
        boolean floatChat = Boolean.TRUE.equals(router.getSubjectByKey(EventKey.DisplayFloatChat).getValue());
        boolean chatShown = Boolean.TRUE.equals(router.getSubjectByKey(EventKey.DisplayChat).getValue());
        floatChatList.setVisibility(floatChat && !chatShown ? View.VISIBLE : View.GONE);
    }

    private void destroyChatWindows() {
        if (chatWindow != null) {
            chatWindow.onDestroy();
        }
        if (floatChatAdapter != null) {
            floatChatAdapter.destroy();
        }
    }
    // ---- the synced board ----

    /**
     * The synced board (documents, blackboard, web page, small blackboards, board videos, toolbox)
     * fills the board's area.
     */
    private void addBoard() {
        syncContainer = new com.baijiayun.groupclassui.container.SyncContainer(this);
        ((ViewGroup) findViewById(R.id.activity_group_class_sync_container)).addView(syncContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initView runs after the container is attached to the board area.
        syncContainer.initView();
    }

    /** The writing board's colour key (SyncContainer): the pens take the toolbar's colour of this index. */
    public void checkColorIndex(int index) {
        int[] colorIds = com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow.colorIds;
        // The index wraps around, e.g. with 6 colours index 7 picks colour 1.
        int color = androidx.core.content.ContextCompat.getColor(this, colorIds[index % colorIds.length]);
        // The flag is set before the colour goes to every SelectSrc, so each tool receives the
        // same colour.
        router.setObjectByKey(EventKey.IsChangedPaintColor, true);
        for (BaseUIConstant.SelectSrc src : BaseUIConstant.SelectSrc.values()) {
            router.getSubjectByKey(EventKey.DrawColorChange).onNext(new com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData(src, color));
        }
    }

    /** The writing board's width key (SyncContainer): the toolbar's pen widths of this index are chosen. */
    public void checkIndex(int index) {
        // Wrapped by the pencil sizes' length, and the same index also reads the marker sizes.
        int i = index % com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow.pencilPaintSize.length;
        router.getSubjectByKey(EventKey.DrawWidthChange).onNext(new com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData(
                BaseUIConstant.SelectSrc.Brush, com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow.pencilPaintSize[i]));
        router.getSubjectByKey(EventKey.DrawWidthChange).onNext(new com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData(
                BaseUIConstant.SelectSrc.Marker, com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow.markerPaintSize[i]));
    }

    /**
     * A roll call opens the student's roll-call window on the board and its timeout closes it (the
     * teacher's client hears it too, to end it at its timeout; the teacher's window then shows the
     * result).
     */
    private void listenToRollCalls(LiveRoom liveRoom) {
        liveRoom.getToolBoxVM().setOnRollCallListener(new com.baijiayun.livecore.listener.OnPhoneRollCallListener() {
            @Override
            public void onRollCall(int duration, RollCall rollCall) {
                // Students open their roll-call window with the duration; the staff only run the
                // count-down here.
                if (!liveRoom.isTeacherOrAssistant()) {
                    router.getSubjectByKey(EventKey.OpenStudentRollCallWindow).onNext(new android.util.Pair<>(duration, rollCall));
                } else {
                    countDownRollCall(duration);
                }
            }

            @Override
            public void onRollCallTimeOut() {
                // The time-out closes only a student's window; the staff count-down ends on its
                // own.
                if (!liveRoom.isTeacherOrAssistant()) {
                    router.getSubjectByKey(EventKey.CloseRollCallWindow).onNext(true);
                }
            }
        });
    }

    // ---- the board toolbar, its setting windows and the toolbox ----
    private com.baijiayun.groupclassui.window.toolbar.ToolbarWindow toolbarWindow;
    /**
     * True while the last SbbShowToolBarWindow value was 1.
     */
    private boolean sbbToolbar;
    private InteractiveBaseWindow toolboxWindow;
    private com.baijiayun.groupclassui.window.toolbar.DrawWidthSettingWindow brushSetting, markerSetting;
    private com.baijiayun.groupclassui.window.toolbar.GraphMenuWindow graphMenu;
    private com.baijiayun.groupclassui.window.toolbar.DrawTextSettingWindow textSetting;
    private com.baijiayun.groupclassui.window.toolbar.TextEditWindow textEditWindow;
    /**
     * The running staff roll-call count-down; also held in disposables.
     */
    private io.reactivex.disposables.Disposable rollCallCountDown;

    /**
     * The toolbar of the stage (not full screen) at the board's top end, for users who may draw,
     * and for a student while a small blackboard asks for it (SbbShowToolBarWindow 1; 0 and -1
     * take it back). Its tools open their setting windows at the tool; the toolbox opens on
     * ToolBox. The setting window's document definition reloads the open documents; the
     * blackboard's page shows as a reminder.
     */
    private void addToolbar(LiveRoom liveRoom) {
        toolbarWindow = new com.baijiayun.groupclassui.window.toolbar.ToolbarWindow(this, false);
        windowLayer.addView(toolbarWindow.getView());
        // Every layout of windowLayer updates the toolbar's drag bounds, e.g. left 0 and right
        // 1440 give a width of 1440.
        windowLayer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> toolbarWindow.setDragParam(right - left, bottom - top));
        // Sets the first visibility before any event arrives.
        updateToolbar();
        disposables.add(router.getSubjectByKey(EventKey.SbbShowToolBarWindow).ofType(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shown -> {
                    // Any value other than 1 clears the flag.
                    sbbToolbar = shown == 1;
                    updateToolbar();
                }));
        // A change in drawing rights recomputes the toolbar's visibility.
        disposables.add(liveRoom.getSpeakQueueVM().getPublishSubjectOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> updateToolbar()));
        disposables.add(router.getSubjectByKey(EventKey.ToolBox).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showToolbox));
        disposables.add(router.getSubjectByKey(EventKey.DrawLineModeEnable).ofType(List.class)
                .filter(list -> list.size() == 2 && list.get(1) instanceof View)
                .subscribe(this::showDrawWidthSetting));
        disposables.add(router.getSubjectByKey(EventKey.GraphMenuEnable).ofType(View.class)
                .subscribe(this::showGraphMenu));
        // No type filter: onDrawTextEnable sorts the values itself.
        disposables.add(router.getSubjectByKey(EventKey.DrawTextEnable)
                .subscribe(this::onDrawTextEnable));
        disposables.add(router.getSubjectByKey(EventKey.ResetToolbarStatus)
                .subscribe(reset -> closeTextEdit()));
        // Both definitions reload the pictures of the open documents (the chosen one is set).
        disposables.add(router.getSubjectByKey(EventKey.UpdatePPTView).ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(origin -> syncContainer.updatePPTView(true)));
        disposables.add(router.getSubjectByKey(EventKey.ReminderBlackboardPage).ofType(Float.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBlackboardPage));
    }

    private void updateToolbar() {
        boolean draws = com.baijiayun.groupclassui.util.InteractiveUtils.hasDrawingAuth(router.getLiveRoom(), router.getLiveRoom().getCurrentUser());
        // Shown if the user may draw or a small blackboard asks for the toolbar.
        toolbarWindow.getView().setVisibility(draws || sbbToolbar ? View.VISIBLE : View.GONE);
    }

    private void showToolbox(boolean show) {
        // Any open toolbox is torn down first, so true always gives a fresh one and false leaves
        // none.
        if (toolboxWindow != null) {
            roomStatusListeners.remove(toolboxWindow);
            windowLayer.removeView(toolboxWindow.getView());
            toolboxWindow.onDestroy();
            toolboxWindow = null;
        }
        if (show) {
            toolboxWindow = new com.baijiayun.groupclassui.window.toolbox.ToolboxWindow(this);
            windowLayer.addView(toolboxWindow.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** The brush's or the marker's width and colour, at the tool. */
    private void showDrawWidthSetting(List<?> modeAndAnchor) {
        // MARKER_MODE picks the marker window; any other mode picks the brush. Each window is made
        // once and reused.
        boolean marker = modeAndAnchor.get(0) == com.baijiayun.groupclassui.window.toolbar.DrawLineMode.MARKER_MODE;
        if (marker && markerSetting == null) {
            markerSetting = new com.baijiayun.groupclassui.window.toolbar.DrawWidthSettingWindow(true, this, router);
        } else if (!marker && brushSetting == null) {
            brushSetting = new com.baijiayun.groupclassui.window.toolbar.DrawWidthSettingWindow(false, this, router);
        }
        (marker ? markerSetting : brushSetting).show((View) modeAndAnchor.get(1));
    }

    private void showGraphMenu(View anchor) {
        if (graphMenu == null) {
            graphMenu = new com.baijiayun.groupclassui.window.toolbar.GraphMenuWindow(this, router);
        }
        // Made once and reused, then shown at the new anchor each time.
        graphMenu.show(anchor);
    }

    /**
     * The text tool (its view) opens the text's size and colour at the tool and the text input
     * at the screen's bottom; the text mode's end (false) closes the input.
     */
    private void onDrawTextEnable(Object enable) {
        // A view opens the text settings and, if absent, the text input; false closes the input;
        // any other value is ignored.
        if (enable instanceof View) {
            if (textSetting == null) {
                textSetting = new com.baijiayun.groupclassui.window.toolbar.DrawTextSettingWindow(this, router);
            }
            textSetting.show((View) enable);
            if (textEditWindow == null) {
                // Along the screen's bottom, over the menus.
                textEditWindow = new com.baijiayun.groupclassui.window.toolbar.TextEditWindow(this);
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                root.addView(textEditWindow.getView(), lp);
            }
        } else if (Boolean.FALSE.equals(enable)) {
            closeTextEdit();
        }
    }

    private void closeTextEdit() {
        if (textEditWindow != null) {
            // Also dropped from the listeners, so the destroyed window hears no more.
            roomStatusListeners.remove(textEditWindow);
            root.removeView(textEditWindow.getView());
            textEditWindow.onDestroy();
            textEditWindow = null;
        }
    }

    /** The blackboard's place (a fraction of its height) as its page, shown as the reminders are. */
    private void showBlackboardPage(float scrollTop) {
        int pages = com.baijiayun.groupclassui.window.blackboard.BlackboardWindow.PAGES;
        // Clamped from 1 to the page count, e.g. with 3 pages, 0.4 gives round(1.2) + 1 = 2, and
        // 1.0 gives 4, clamped to 3.
        int page = Math.max(1, Math.min(pages, Math.round(scrollTop * pages) + 1));
        showReminder(getString(R.string.bjy_group_blackboard_page, page, pages));
    }

    /**
     * The staff's running roll call, timed here so that it runs on with its window closed: each
     * second's time left goes to the window (RollCallCountDown), the toolbox button shows its dot
     * until the time is up (ShowRollCallDot).
     */
    private void countDownRollCall(int duration) {
        // Any earlier count-down is stopped, so only one runs at a time.
        if (rollCallCountDown != null) {
            rollCallCountDown.dispose();
        }
        router.getSubjectByKey(EventKey.ShowRollCallDot).onNext(true);
        // Ticks 1 through duration, one per second; e.g. duration 3 sends (2, true), (1, true),
        // (0, false), and the dot goes off at the last tick.
        rollCallCountDown = io.reactivex.Observable.intervalRange(1, duration, 1, 1, java.util.concurrent.TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    router.getSubjectByKey(EventKey.RollCallCountDown).onNext(new android.util.Pair<>((int) (duration - tick), tick < duration));
                    if (tick == duration) {
                        router.getSubjectByKey(EventKey.ShowRollCallDot).onNext(false);
                    }
                });
        // Added to disposables too, so onDestroy stops a count still running.
        disposables.add(rollCallCountDown);
    }
}
