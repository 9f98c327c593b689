/*
 * Builds and lays out the seat area of a live class: one VideoContainerWindow per seated user,
 * kept in mSpeakVideos by user id, with media models in mSpeakList. init() must run first because
 * it creates both collections and reads mLiveRoom; initView(), reached through
 * onRoomStatusChange(true), then subscribes to room streams (active users, media publish, user in
 * and out, hands-up, awards, auth lists, player views) and turns each event into addVideo,
 * removeVideo or a window update on the main thread. addVideo keeps the map in teacher, assistant,
 * student order, and addWindow inserts child views in the same order, so the child index in
 * onMeasure and onLayout matches map order after an optional placeholder at index 0. The 1v1
 * template stacks or pairs the videos; other templates use one centered row in board layout or a
 * grid otherwise.
 */
package com.baijiayun.groupclassui.layer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.reactivex.disposables.Disposable;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.util.KUtilsKt;
import com.baijiayun.groupclassui.util.LayoutUtils;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.base.IWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.core.content.ContextCompat;

/**
 * Desc: show videos
 */
public class SeatLayer extends BaseLayer {
    public final static int MAX_SPEAKERS_SIZE = 2;
    private static final String TAG = SeatLayer.class.getCanonicalName();

    /**
     * Runtime permissions checked by hasPermissions before the local stream is published; they are
     * requested with request code 3 from requestPermissions and code 2 from onSpeakResponse.
     */
    private final String[] pushStreamPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /**
     * Keyed by user id; iteration order is display order, and onMeasure and onLayout index
     * children assuming the view order matches it, shifted by one when the placeholder is present.
     */
    public LinkedHashMap<String, VideoContainerWindow> mSpeakVideos;
    private VideoDragLayer videoDragLayer;
    /**
     * True while emptyView sits at child index 0; measuring and layout then count it as one extra
     * cell.
     */
    public boolean hasPlaceHolder;
    /**
     * Media models of users who hold a seat, plus the local user's own model; sendSyncPlayView
     * looks users up here through getIUserModel, and removeVideo takes entries out.
     */
    public List<IMediaModel> mSpeakList;
    /**
     * True for the single-row board layout, false for the grid; changed only through
     * switchLayoutMode.
     */
    private boolean isBoardLayout = true;
    /**
     * Set once the first active-user list has been handled; before that, onActiveUserAdd for the
     * local user only records mySelfUserActiveModel, which onActiveUsersReceived then appends.
     */
    private boolean isInitActiveUserComplete;
    /**
     * Makes requestUpToSeat run on the first online-user emission only.
     */
    private boolean isOnlineUserCallback;
    /**
     * For student viewers in board layout, onLayout gives other students' windows zero width while
     * this is true.
     */
    public boolean disableOtherStudentVideo = false;//默认false 全员开启
    private FrameLayout.LayoutParams emptyParams;
    public View emptyView;
    /**
     * Award totals keyed by user number; merged from server updates in handleInteractionAward,
     * raised locally in awardUser, and read by addVideo to show counts on new windows.
     */
    private HashMap<String, LPAwardUserInfo> awardRecord = new HashMap<>();

    public com.baijiayun.livecore.context.LiveRoom mLiveRoom;
    /**
     * Used as height per unit of width: onMeasure derives a board cell width as height /
     * videoRatio and the 1v1 height as width * videoRatio.
     */
    private float videoRatio;
    /**
     * The local user's seat model, built when the local user enters the active list and cleared
     * when they leave it.
     */
    private LPMediaModel mySelfUserActiveModel;

    /**
     * Value in dp, converted to pixels in onLayout; initView sets 8 or 1 depending on the fixed
     * chat panel setting.
     */
    private int margin_1v1 = 8;//1v1视频之间的间隔
    /**
     * Value in dp added to each 1v1 child height in onMeasure; initView sets 20 or 0.
     */
    private int menu_size_1v1 = 20;//1v1状态栏高度

    /**
     * User numbers with drawing rights; replaced by updateDrawingAuth and checked by addVideo so a
     * newly seated user gets the right flag.
     */
    private Set<String> drawingAuthList = new HashSet<>();
    private List<String> pptAuthList = new ArrayList<>(); // 学生PPT 授权 ID
    private List<String> assistCameraList = new ArrayList<>(); // 学生辅助摄像头授权
    private List<String> screenShareList = new ArrayList<>();//学生屏幕共享 授权ids
    public LPConstants.StudyRoomMode studyRoomMode = LPConstants.StudyRoomMode.None; // 自习教室当前状态

    /**
     * Taken from getMaxActiveUsers in initView; caps the automatic seat requests in onUserIn and
     * requestUpToSeat.
     */
    public int maxSpeakers;

    public SeatLayer(@NonNull Context context) {
        super(context);
    }

    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public SeatLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * recordAward is merged into awardRecord first, so windows created later by addVideo also show
     * the counts. Cached data only sets counts silently; a live award with target "-1" updates
     * every seated window and emits a ShowAward event once for each window in the loop; any other
     * target updates one user's window and plays an animation.
     */
    private void handleInteractionAward(LPInteractionAwardModel handleInteractionAward) throws Exception {
        HashMap<String, LPAwardUserInfo> recordAward = handleInteractionAward.value.getRecordAward();
        awardRecord.putAll(recordAward);
        if (handleInteractionAward.isFromCache) {//来自缓存的奖杯设置和显示
            for (Map.Entry<String, LPAwardUserInfo> entry : recordAward.entrySet()) {
                IUserModel userModel = getSpeakModelWithUserNumber(entry.getKey());
                if (userModel != null) {
                    VideoContainerWindow videoContainerFragment = mSpeakVideos.get(userModel.getUserId());
                    if (videoContainerFragment != null) {
                        videoContainerFragment.getVideoWindow().setAwardCount(entry.getValue().count);
                    }
                }
            }
        } else {
            if (handleInteractionAward.value.to.equals("-1")) {//全员奖
                for (Map.Entry<String, VideoContainerWindow> entry : mSpeakVideos.entrySet()) {
                    VideoWindow videoWindow = entry.getValue().getVideoWindow();
                    LPAwardUserInfo userInfo = recordAward.get(videoWindow.getUserModel().getNumber());
                    if (userInfo != null) {
                        videoWindow.setAwardCount(userInfo.count);
                    }
                    router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(true));
                }
            } else {
                // The recipient is looked up by number among the local user and the online users;
                // the method stops if no user or no award record is found.
                IUserModel userModel = getSpeakModelWithUserNumber(handleInteractionAward.value.to);
                if (userModel == null) return;
                VideoContainerWindow videoContainerFragment = mSpeakVideos.get(userModel.getUserId());
                if (recordAward.get(handleInteractionAward.value.to) == null) return;
                LPAwardUserInfo userInfo = recordAward.get(handleInteractionAward.value.to);
                if (userInfo == null) return;
                // Stays (0, 0) unless the window is on screen; e.g. a window at (100, 40)
                // measuring 200 x 150 gives a center of (200, 115).
                int[] point = new int[2];
                // A window that has joined the blackboard is not at its seat, so the transfer
                // animation is shown instead of the award at the window center.
                if (videoContainerFragment != null && !videoContainerFragment.isJoinedBlackboard()) {
                    videoContainerFragment.getVideoWindow().setAwardCount(userInfo.count);
                    videoContainerFragment.getView().getLocationOnScreen(point);
                    point[0] = point[0] + videoContainerFragment.getView().getMeasuredWidth() / 2;
                    point[1] = point[1] + videoContainerFragment.getView().getMeasuredHeight() / 2;
                    if (recordAward.containsKey(handleInteractionAward.value.to)) {
                        router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(userModel, false, point, handleInteractionAward.value.awardType));
                    }
                } else if (recordAward.containsKey(handleInteractionAward.value.to)) {
                    router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(userModel, userInfo.count, point, handleInteractionAward.value.awardType));//展示奖杯转移动画
                }
            }
        }
    }

    /**
     * Group 0 is treated as an award for the whole class and uses a placeholder user named with
     * the fixed label; any other group first emits the raw model on GroupAward and then a kind 2
     * ShowAward with the group name. The point stays (0, 0) in both cases.
     */
    private void onGroupAward(LPGroupAwardModel model) throws Exception {
        int[] point = new int[2];
        if (model.group == 0) {
            LPUserModel userModel = new LPUserModel();
            userModel.name = "全体奖励";
            router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(3, userModel, point));
        } else {
            LPUserModel userModel = new LPUserModel();
            userModel.name = model.groupName;
            router.getSubjectByKey(EventKey.GroupAward).onNext(model); // 记录设置分组奖杯
            router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(2, userModel, point));
        }
    }

    /**
     * Works on a new LPAnswerRacerEndModel built from the event. The winner name is rewritten for
     * display: names longer than three characters keep the first three plus "...", e.g.
     * "Alexander" becomes "Ale..." in quotes, followed by the success string.
     */
    private void onAnswerRacerEnd(LPAnswerRacerEndModel model) throws Exception {
        LPAnswerRacerEndModel answerRacerEndModel = new LPAnswerRacerEndModel(model);
        if (answerRacerEndModel.winner != null) {
            if (answerRacerEndModel.winner.name.length() > 3) {
                answerRacerEndModel.winner.name = '"' + answerRacerEndModel.winner.name.substring(0, 3) + "..." + '"' + getResources().getString(R.string.base_responder_success);
            } else {
                answerRacerEndModel.winner.name = '"' + answerRacerEndModel.winner.name + '"' + getResources().getString(R.string.base_responder_success);
            }
        }
        // Revoked races and races without a winner show nothing.
        if (!answerRacerEndModel.isRevoke && answerRacerEndModel.winner != null) {//不是撤回抢答并且有获奖的学生
            IUserModel iUserModel = getSpeakModelWithUserNumber(answerRacerEndModel.winner.getNumber());
            int[] point = new int[2];
            // A winner who is neither the local user nor in the online list gets the transfer
            // animation with point (0, 0).
            if (iUserModel == null) {//视频框不在视频列表
                router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(answerRacerEndModel.winner, false, point, "praise"));//展示奖杯转移动画
                return;
            }
            VideoContainerWindow videoContainerFragment = mSpeakVideos.get(iUserModel.getUserId());
            if (videoContainerFragment != null && !videoContainerFragment.isJoinedBlackboard()) {//视频框在视频列表中
                videoContainerFragment.getView().getLocationOnScreen(point);
                point[0] = point[0] + videoContainerFragment.getView().getMeasuredWidth() / 2;
                point[1] = point[1] + videoContainerFragment.getView().getMeasuredHeight() / 2;
                // The animation starts at the center of the winner's window, computed the same way
                // as in handleInteractionAward.
                router.getSubjectByKey(EventKey.ShowAward).onNext(new NotifyAwardModel(4, answerRacerEndModel.winner, point));
            } else {
                router.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(answerRacerEndModel.winner, false, point, "praise"));//展示奖杯转移动画
            }
        }
    }

    /**
     * Only the first emission triggers requestUpToSeat; the list contents are not used.
     */
    private void onOnlineUserCallback(List value) throws Exception {
        if (!isOnlineUserCallback) {
            requestUpToSeat();
            isOnlineUserCallback = true;
        }
    }

    /**
     * Applies the microphone state to the first local window found; remote windows are not
     * touched.
     */
    private void applyLocalAudioState(Boolean isOn) throws Exception {
        for (VideoContainerWindow item : mSpeakVideos.values()) {
            if (item.getVideoWindow().isLocalVideo()) {
                item.getVideoWindow().setAudioOn(isOn);
                break;
            }
        }
    }

    /**
     * The emitted flag is ignored: the full set is re-read from the speak queue and each window is
     * set by whether its user number is in it.
     */
    private void updateDrawingAuth(Boolean isOn) throws Exception {
        drawingAuthList = mLiveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet();
        for (VideoContainerWindow item : mSpeakVideos.values()) {
            item.getVideoWindow().setDrawAuthOn(drawingAuthList.contains(item.getVideoWindow().getUserModel().getNumber()));
        }
    }

    /**
     * The list is kept for addVideo; a null or empty list switches PPT rights off on every window.
     */
    private void updatePptAuth(List list) throws Exception {
        pptAuthList = list;
        if (pptAuthList == null || pptAuthList.isEmpty()) {
            for (VideoContainerWindow item : mSpeakVideos.values()) {
                item.getVideoWindow().setPPTAuthOn(false);
            }
        } else {
            for (VideoContainerWindow item : mSpeakVideos.values()) {
                item.getVideoWindow().setPPTAuthOn(pptAuthList.contains(item.getVideoWindow().getUserModel().getNumber()));
            }
        }
    }

    /**
     * Same pattern as updatePptAuth, for the assist camera rights.
     */
    private void updateAssistCameraAuth(List list) throws Exception {
        assistCameraList = list;
        if (assistCameraList == null || assistCameraList.isEmpty()) {
            for (VideoContainerWindow item : mSpeakVideos.values()) {
                item.getVideoWindow().setAssistCameraOn(false);
            }
        } else {
            for (VideoContainerWindow item : mSpeakVideos.values()) {
                item.getVideoWindow().setAssistCameraOn(assistCameraList.contains(item.getVideoWindow().getUserModel().getNumber()));
            }
        }
    }

    /**
     * Same pattern as updatePptAuth, for screen share rights, with CommonUtils.isEmptyList
     * covering null and empty.
     */
    private void updateScreenShareAuth(List userList) throws Exception {
        screenShareList = userList;
        if (CommonUtils.isEmptyList(screenShareList)) {
            for (VideoContainerWindow value : mSpeakVideos.values()) {
                value.getVideoWindow().setScreenShareOn(false);
            }
        } else {
            for (VideoContainerWindow value : mSpeakVideos.values()) {
                value.getVideoWindow().setScreenShareOn(screenShareList.contains(value.getVideoWindow().getUserModel().getNumber()));
            }
        }
    }

    /**
     * Filter for PlayerViewRemove events, so only windows of seated users are handled.
     */
    private boolean isInSpeakVideos(VideoWindow videoWindow) throws Exception {
        return mSpeakVideos.get(videoWindow.getUserId()) != null;
    }

    /**
     * Undoes the overlay z-order used while the video was shown elsewhere and, in board layout,
     * asks for the low-quality stream again. Only main-camera or screen-share windows are sent
     * back to their seat; other sources stay where they are.
     */
    private void onPlayerViewRemove(VideoWindow videoWindow) throws Exception {
        VideoContainerWindow containerWindow = mSpeakVideos.get(videoWindow.getUserId());
        if (containerWindow == null) return;
        containerWindow.getVideoWindow().setZOrderMediaOverlay(false);
        if (isBoardLayout()) {
            containerWindow.getVideoWindow().setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW);
        }
        if (videoWindow.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera || videoWindow.isScreenShare()) {//来自主摄像头或者自身的屏幕共享流移除让其回到原位
            containerWindow.backToSeat(videoWindow);
        }
    }

    /**
     * Ignores users the online VM does not count as active and invisible users. For the local user
     * a fresh model is built: video follows whether class has started; audio follows class start
     * for a teacher, is off for an assistant, and for a student is on only after class start when
     * the partner config value liveStudentDefaultAudioOn is 1.
     */
    private void onActiveUserAdd(LPResRoomUserInModel model) throws Exception {
        LPUserModel userModel = (LPUserModel) model.getUser();
        if (!router.getLiveRoom().getOnlineUserVM().isActiveUser(userModel)) return;
        if (userModel.status == LPConstants.LPUserState.Invisible) return;
        if (userModel.equals(router.getLiveRoom().getCurrentUser())) {//自己进入活跃用户列表
            mySelfUserActiveModel = new LPMediaModel();
            mySelfUserActiveModel.user = userModel;
            mySelfUserActiveModel.videoOn = router.getLiveRoom().isClassStarted();
            mySelfUserActiveModel.keepAlive = true;
            if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                mySelfUserActiveModel.audioOn = router.getLiveRoom().isClassStarted();
            } else if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                mySelfUserActiveModel.audioOn = false;
            } else {
                mySelfUserActiveModel.audioOn = router.getLiveRoom().isClassStarted() && router.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1;
            }
            // Until the first active-user list arrives, the local model is only stored;
            // onActiveUsersReceived adds it to mSpeakList and creates the window.
            if (!isInitActiveUserComplete) return;
        }
        // Other users get a model with audio and video off and keepAlive set; encoding starts only
        // if class has started.
        if (mSpeakVideos.get(userModel.getUserId()) == null) {
            if (userModel.equals(router.getLiveRoom().getCurrentUser())) {//显示自己视频框
                mSpeakList.add(mySelfUserActiveModel);
                addVideo(mySelfUserActiveModel, router.getLiveRoom().isClassStarted());//自己进入时调用如果没有上课就不开启视频编码
            } else {
                LPMediaModel userActiveModel = new LPMediaModel();
                userActiveModel.user = userModel;
                userActiveModel.audioOn = false;
                userActiveModel.videoOn = false;
                userActiveModel.keepAlive = true;
                mSpeakList.add(userActiveModel);
                addVideo(userActiveModel, router.getLiveRoom().isClassStarted());
            }
        }
        // Runs even when the user already had a window, so the reminder is shown for every
        // accepted add event.
        router.getLiveRoom().getOnlineUserVM().updateMediaState();
        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.bjysc_seat_up_tips, CommonUtils.getEncodePhoneNumber(model.getUser().getName())));
    }

    /**
     * Closes the window's streams before removing it. When the viewer is the teacher, every paint
     * color key that mapped to this user's number in the room's auth paint color map is copied
     * into the CachePaintColorMap map, which is then stored back on the router.
     */
    private void onActiveUserRemove(LPResRoomUserInModel model) throws Exception {
        LPLogger.d(TAG, "user_active_remove: " + model.getUser().getName());
        IUserModel userModel = model.getUser();
        VideoContainerWindow videoContainerFragment = mSpeakVideos.get(model.getUser().getUserId());
        if (videoContainerFragment != null) {//如果视频框在班课视频列表中，一起移除
            if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                //老师移除学生活跃用户后 保留某一个颜色的笔的缓存
                Map<String, String> cacheAuthPaintColor = router.getLiveRoom().getAuthPaintColor();
                Map<String, String> colorIds = router.getMapValueByKey(EventKey.CachePaintColorMap, String.class, String.class);
                if (cacheAuthPaintColor == null) {
                    cacheAuthPaintColor = new HashMap<>();
                }
                for (String key : cacheAuthPaintColor.keySet()) {
                    if (cacheAuthPaintColor.get(key).equals(videoContainerFragment.getVideoWindow().getUserModel().getNumber())) {
                        colorIds.put(key, videoContainerFragment.getVideoWindow().getUserModel().getNumber());
                        router.setObjectByKey(EventKey.CachePaintColorMap, colorIds);
                    }
                }
            }
            videoContainerFragment.getVideoWindow().closeAV();//移除之前关闭流
            removeVideo(videoContainerFragment.getMediaModel());
        }
        // Clearing the local model means a later onActiveUsersReceived will not append a stale
        // copy.
        if (userModel.equals(router.getLiveRoom().getCurrentUser())) {//退出自己了
            mySelfUserActiveModel = null;
        }
        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.bjysc_seat_down_tips, CommonUtils.getEncodePhoneNumber(model.getUser().getName())));
    }

    private void onActiveUserAddDeny(LPResRoomUserInModel model) throws Exception {
        onActiveUserDeny(model);
    }

    /**
     * Ignored before class starts. A first award creates a record of count 1 whose per-type map
     * holds every enabled award key at 0, with this type then set to 1. Repeats add one to both;
     * e.g. count 2 with {"praise": 2} becomes count 3 with {"praise": 3}. The whole awardRecord
     * map is sent with the request.
     */
    private void awardUser(IUserModel userModel, String awardType) {
        String number = userModel.getNumber();
        if (!router.getLiveRoom().isClassStarted()) return;
        LPAwardUserInfo userInfo = awardRecord.get(number);
        if (userInfo == null) {
            Map<String, Integer> typeCount = getTypeCount();
            typeCount.put(awardType, 1);
            userInfo = new LPAwardUserInfo(1, typeCount);
        } else {
            userInfo.count += 1;
            if (userInfo.typeCount == null) userInfo.typeCount = getTypeCount();
            Integer awardCount = userInfo.typeCount.get(awardType);
            if (awardCount == null)
                userInfo.typeCount.put(awardType, 1);
            else
                userInfo.typeCount.put(awardType, awardCount + 1);
        }
        userInfo.name = userModel.getName();
        awardRecord.put(number, userInfo);
        router.getLiveRoom().requestAward(number, awardType, awardRecord);
    }

    /**
     * "all" publishes the local stream, restoring the last audio and video state after a
     * successful re-entry and using the default publish otherwise; with no stored state after
     * re-entry nothing is published. "camera" publishes video only and "mic" audio only.
     */
    private void onMediaPermissionAllow(String permission) throws Exception {
        if ("all".equals(permission)) {
            LPLogger.d(TAG, "granted publish stream permissions......");
            if (mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()) != null) {
                if (router.getValueByKey(EventKey.ReEnterRoomSuccess, Boolean.class, false)) {
                    LastLocalAVStateModel localAVStateModel = router.getValueByKey(EventKey.LocalAVState, LastLocalAVStateModel.class);
                    if (localAVStateModel != null)
                        mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow()
                                .publishLocalStream(localAVStateModel.isAudioOn(), localAVStateModel.isVideoOn());
                } else {
                    mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow()
                            .publishLocalStream();
                }
            }
        } else if ("camera".equals(permission)) {
            mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow()
                    .publishLocalStream(false, true);
        } else if ("mic".equals(permission)) {
            mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow()
                    .publishLocalStream(true, false);
        }
    }

    private void cancelGroup() {
        for (VideoContainerWindow value : mSpeakVideos.values()) {
            value.getVideoWindow().clearGroupColor();
        }
    }

    /**
     * Destroys each container and empties the map; the child views and mSpeakList are left as they
     * are.
     */
    private void clearSpeakVideo() {
        if (mSpeakVideos != null && !mSpeakVideos.isEmpty()) {
            for (VideoContainerWindow value : mSpeakVideos.values()) {
                value.onDestroy();
            }
            mSpeakVideos.clear();
        }
    }

    /**
     * Filter for player view updates: an update needs an action and at least one seated window.
     */
    private boolean hasPlayerViewAction(LPPlayerViewUpdateModel model) throws Exception {
        return model.action != null && !mSpeakVideos.isEmpty();
    }

    /**
     * Replaces mSpeakList with the server list. For non-teacher users outside the 1v1 template, an
     * extra MainScreenShare stream copies its video and audio flags onto the main model, so a
     * student who only shares the screen counts as on. Each branch then creates windows, encoding
     * when video or audio is on.
     */
    private void onActiveUsersReceived(List<IMediaModel> activeUsers) throws Exception {
        mSpeakList.clear();
        mSpeakList.addAll(activeUsers);
        for (IMediaModel mediaModel : activeUsers) {
            if (mediaModel.getExtraStreams() != null && mediaModel.getUser().getType() != LPConstants.LPUserType.Teacher && router.getLiveRoom().getSmallClassTemplateType() != LPConstants.SmallClassTemplateType.ONEONONE) {
                List<? extends IMediaModel> streams = mediaModel.getExtraStreams();
                if (streams == null || streams.isEmpty()) continue;
                for (IMediaModel item : streams) {
                    if (item.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare) {
                        if (mediaModel instanceof LPMediaModel) {
                            ((LPMediaModel) mediaModel).videoOn = item.isVideoOn();
                            ((LPMediaModel) mediaModel).audioOn = item.isAudioOn();
                        }
                        if (mediaModel instanceof LPResRoomActiveUserModel) {
                            ((LPResRoomActiveUserModel) mediaModel).videoOn = item.isVideoOn();
                            ((LPResRoomActiveUserModel) mediaModel).audioOn = item.isAudioOn();
                        }
                    }
                }
            }
        }
        // The local model recorded by onActiveUserAdd before this list arrived is appended here.
        if (mySelfUserActiveModel != null) mSpeakList.add(mySelfUserActiveModel);
        isInitActiveUserComplete = true;
        LPLogger.d(TAG, "active users=" + activeUsers.size() + "....speak list=" + mSpeakList.size());
        if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            LPLogger.d(TAG, "active users : teacher init...");
            // Asks the server to seat the teacher if there is no teacher window yet; the teacher's
            // window then comes through onActiveUserAdd.
            if (!mSpeakVideos.containsKey(router.getLiveRoom().getCurrentUser().getUserId())) {
                //老师一定会在班课视频流列表中。会进入视频流列表老师不一定在on_stage_user中
                router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(router.getLiveRoom().getCurrentUser());
            }
            if (router.getLiveRoom().getMaxActiveUsers() < router.getLiveRoom().getOnlineUserVM().getActiveUserList().size()) {
                //more active users than allowed: add the teacher's own video directly
                LPMediaModel userActiveModel = new LPMediaModel();
                userActiveModel.user = (LPUserModel) router.getLiveRoom().getCurrentUser();
                userActiveModel.audioOn = false;
                userActiveModel.videoOn = router.getLiveRoom().isClassStarted();
                userActiveModel.keepAlive = true;
                mSpeakList.add(userActiveModel);
                addVideo(userActiveModel, router.getLiveRoom().isClassStarted());
            }
            // Only other users who are still active get windows; the teacher's own window comes
            // from the steps above.
            for (IMediaModel mediaModel : mSpeakList) {
                if (!mediaModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && router.getLiveRoom().getOnlineUserVM().isActiveUser(mediaModel.getUser())) {
                    addVideo(mediaModel, mediaModel.isVideoOn() || mediaModel.isAudioOn());
                }
            }
        } else if (mLiveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            LPLogger.d(TAG, "active users : assistant init...");
            for (IMediaModel mediaModel : mSpeakList) {
                if (!mediaModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && router.getLiveRoom().getOnlineUserVM().isActiveUser(mediaModel.getUser())) {
                    addVideo(mediaModel, mediaModel.isVideoOn() || mediaModel.isAudioOn());
                }
            }
        } else {
            LPLogger.d(TAG, "active users : student init... " + mSpeakList.size());
            for (IMediaModel mediaModel : mSpeakList) {
                addVideo(mediaModel, mediaModel.isVideoOn() || mediaModel.isAudioOn());
            }
        }
        // Runs after the windows exist, so the player positions can find them.
        sendSyncPlayView(mLiveRoom.getMediaVM().getPlayerViewUpdate());
        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        }
    }

    /**
     * Only ADD actions are handled: the seat shows a placeholder, and a copy of the update goes
     * out so the video can appear at its player view position.
     */
    private void onPlayerViewAdd(LPPlayerViewUpdateModel model) throws Exception {
        if (model.action == LPConstants.LPPlayerAction.ADD) {
            VideoContainerWindow containerWindow = mSpeakVideos.get(model.id);
            if (containerWindow == null) return;
            containerWindow.showPlaceholder();
            router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(containerWindow.getMediaModel().getUser().getNumber(), containerWindow.getVideoWindow(), LPPlayerViewUpdateModel.copy(model)));
        }
    }

    /**
     * The reminder is shown only for live events, not cached ones. For students, other students
     * are hidden if the teacher disabled them or the local HideOtherStudentVideo value is true;
     * layout is requested only when the effective value changes.
     */
    private void onDisableOtherStudentVideo(LPDisableOtherStuVideoModel model) throws Exception {
        if (!model.isFromCache()) {
            router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(model.isDisable() ? R.string.bjysc_disable_other_student_video_tint : R.string.bjysc_enable_other_student_video_tint));
        }
        if (!mLiveRoom.isTeacherOrAssistant()) {
            boolean disable = model.isDisable() || router.getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false);
            if (disableOtherStudentVideo == disable) return;
            disableOtherStudentVideo = disable;
            requestLayout();
        }
    }

    /**
     * Linear search of mSpeakList by user id; returns the first match or null.
     */
    private IMediaModel getIUserModel(String userId) {
        for (IMediaModel mediaModel : mSpeakList) {
            if (mediaModel.getUser().getUserId().equals(userId)) return mediaModel;
        }
        return null;
    }

    /**
     * Builds a new map each call holding every award key whose config has isEnable == 1, each at
     * 0.
     */
    private Map<String, Integer> getTypeCount() {
        Map<String, Integer> typeCount = new HashMap<>();
        for (LPAwardConfig config : router.getLiveRoom().getAwardConfigs()) {
            if (config.isEnable == 1) {
                typeCount.put(config.key, 0);
            }
        }
        return typeCount;
    }

    private void onResumeButtonChange(Boolean isShow) throws Exception {
        if (mLiveRoom.isTeacher()) {
            VideoContainerWindow containerWindow = mSpeakVideos.get(mLiveRoom.getCurrentUser().getUserId());
            if (containerWindow != null) {
                if (isShow) {
                    containerWindow.showResumeButton();
                } else {
                    containerWindow.hideResumeButton();
                }
            }
        }
    }

    /**
     * Every permission must be granted; an empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the value directly from the local toggle, unlike onDisableOtherStudentVideo, which also
     * takes the teacher's setting into account.
     */
    private void onHideOtherStudentVideoChange(Boolean hide) throws Exception {
        if (!mLiveRoom.isTeacherOrAssistant()) {
            disableOtherStudentVideo = hide;
            requestLayout();
        }
    }

    /**
     * initView only passes value 0 here. If the local user is active but has no window, one is
     * made with video on and audio off and encoding started; then the first local window publishes
     * if permissions are granted, or permissions are requested.
     */
    private void onClassStart(Integer value) throws Exception {
        if (router.getLiveRoom().getOnlineUserVM().isActiveUser(router.getLiveRoom().getCurrentUser()) && !mSpeakVideos.containsKey(router.getLiveRoom().getCurrentUser().getUserId())) {
            //自己是活跃用户但还没有视频框
            LPMediaModel userActiveModel = new LPMediaModel();
            userActiveModel.user = (LPUserModel) router.getLiveRoom().getCurrentUser();
            userActiveModel.audioOn = false;
            userActiveModel.videoOn = true;
            userActiveModel.keepAlive = true;
            mSpeakList.add(userActiveModel);
            addVideo(userActiveModel, true);
        }
        for (VideoContainerWindow item : mSpeakVideos.values()) {
            if (item.getVideoWindow().isLocalVideo()) {
                if (hasPermissions(pushStreamPermissions)) {
                    item.getVideoWindow().publishLocalStream();
                } else {
                    requestPermissions(pushStreamPermissions);
                }
                break;
            }
        }
    }

    /**
     * Only a teacher seats arriving users automatically, and never assistants. The size check
     * passes at exactly maxSpeakers seats, e.g. with maxSpeakers 2, one more request is still sent
     * while two windows exist; autoOnStage must also allow it.
     */
    private void onUserIn(IUserInModel model) throws Exception {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher)
            return;
        if (model.getUser().getType() == LPConstants.LPUserType.Assistant)
            return;
        if (mSpeakVideos.size() > maxSpeakers) return;
        if (!autoOnStage()) {
            return;
        }
        router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(model.getUser());

    }

    /**
     * Removes the first window whose user id matches the departing user; users without a window
     * are ignored.
     */
    private void onUserOut(IUserModel model) throws Exception {
        LPLogger.d(TAG, "user out");
        if (mSpeakVideos.get(model.getUserId()) == null) return;
        LPLogger.d(TAG, "user out" + mSpeakVideos.get(model.getUserId()).getMediaModel().getUser().getName());
        for (VideoContainerWindow window : mSpeakVideos.values()) {
            if (window.getVideoWindow().getUserId().equals(model.getUserId())) {
                removeVideo(window.getMediaModel());
                break;
            }
        }
    }

    /**
     * Colors are always cleared before reapplying, so users who left a group lose their color; an
     * empty list only clears.
     */
    private void onGroupItemsUpdate(List<LPGroupItem> value) throws Exception {
        if (value.size() > 0) {
            cancelGroup();
            setGroup(value);
        } else {
            cancelGroup();
        }
    }

    /**
     * Filter for published media: teacher streams and all 1v1 streams must be MainCamera; other
     * users may also publish MainScreenShare.
     */
    private boolean isMainMediaModel(IMediaModel mediaModel) throws Exception {
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher || router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE)
            return mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera;
        return mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera || mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare;
    }

    /**
     * Sets the media id to an empty string on the two known model types and returns the same
     * instance; other types pass through unchanged.
     */
    public static IMediaModel clearMediaId(IMediaModel mediaModel) throws Exception {
        if (mediaModel instanceof LPMediaModel) {
            ((LPMediaModel) mediaModel).mediaId = "";
        } else if (mediaModel instanceof LPResRoomActiveUserModel) {
            ((LPResRoomActiveUserModel) mediaModel).mediaId = "";
        }
        return mediaModel;
    }

    /**
     * request permissions for audio and media
     *
     * @param pushStreamPermissions request permissions
     */
    private void requestPermissions(String[] pushStreamPermissions) {
        // Requires the context to be an Activity; the result arrives in that activity's permission
        // callback under request code 3.
        ActivityCompat.requestPermissions((Activity) getContext(), pushStreamPermissions, 3);
    }

    /**
     * Teacher only, and only when autoOnStage allows. count is the free room under maxSpeakers
     * plus one, e.g. 5 online users, maxSpeakers 2 and 1 window give count = 2 - 1 + 1 = 2. The
     * check requestCount <= count lets requests go out while requestCount is 0, 1 or 2, so
     * unseated students are asked in online-list order until requestCount exceeds count.
     */
    private void requestUpToSeat() {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher)
            return;
        if (!autoOnStage()) {
            return;
        }
        if (mSpeakVideos.size() > maxSpeakers) return;
        int userCount = mLiveRoom.getOnlineUserVM().getUserCount();
        int count = Math.min(userCount, maxSpeakers) - mSpeakVideos.size() + 1;
        int requestCount = 0;
        for (int i = 0; i < userCount; i++) {
            IUserModel userModel = mLiveRoom.getOnlineUserVM().getUser(i);
            if (userModel.getType() == LPConstants.LPUserType.Student && !mSpeakVideos.containsKey(userModel.getUserId()) && requestCount <= count) {
                //学生 && 还没有视频框
                router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(userModel);
                requestCount++;
                LPLogger.d(TAG, "requestUpToSeat: " + userModel.getName());
            }
        }
    }

    /**
     * The reminder is shown for every hands-up, the icon only when the student has a window.
     */
    private void onSpeakApply(IMediaModel model) throws Exception {
        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_hans_up_from_student));
        VideoContainerWindow videoContainerFragment = mSpeakVideos.get(model.getUser().getUserId());
        if (videoContainerFragment == null) return;
        videoContainerFragment.getVideoWindow().showHandsUpIcon(true);
    }

    /**
     * Marks main and external screen share streams. A stream with audio, video or keepAlive on
     * creates a window if needed, encoding only when audio or video is on, or updates an existing
     * remote window; the local user's own window is never changed here. A stream with all three
     * off removes the window.
     */
    private void onMediaPublish(IMediaModel value) throws Exception {
        value.setScreenShareFlag(value.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare || value.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare);
        IUserModel userModel = value.getUser();
        VideoContainerWindow videoContainerFragment = mSpeakVideos.get(userModel.getUserId());
        LPLogger.d(TAG, "media_publish: ...name=" + userModel.getName() + "...uid=" + userModel.getUserId() + "....video_on=" + value.isVideoOn() + "....audio_on=" + value.isAudioOn() + "......keep_alive=" + value.isKeepAlive());
        if (value.isAudioOn() || value.isVideoOn() || value.isKeepAlive()) {
            if (videoContainerFragment == null) {
                mSpeakList.add(value);
                addVideo(value, value.isAudioOn() || value.isVideoOn());
            } else {
                if (!videoContainerFragment.getVideoWindow().getUserId().equals(mLiveRoom.getCurrentUser().getUserId())) {
                    //流来自主摄像头 屏幕共享或者说任何来自他人发布的流，自己的声音和视频都不应该在这控制
                    value.setScreenShareFlag(value.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare || value.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare);
                    videoContainerFragment.getVideoWindow().changeVideoState(value);
                    videoContainerFragment.getVideoWindow().setAudioOn(value.isAudioOn());
                    videoContainerFragment.getVideoWindow().setVideoOn(value.isVideoOn());
                }
            }
        } else {
            if (videoContainerFragment != null) removeVideo(videoContainerFragment.getMediaModel());
        }
    }

    /**
     * Does nothing while no one is seated; a null update becomes an empty set. The set is stored
     * under AllPlayerViewList so switchLayoutMode can replay it later.
     */
    private void sendSyncPlayView(LPPlayerViewUpdateModel playerViewUpdate) {
        if (mSpeakList.isEmpty()) {
            return;
        }
        if (playerViewUpdate == null) {
            playerViewUpdate = new LPPlayerViewUpdateModel();
            playerViewUpdate.all = new HashSet<>();
        }
        Set<LPPlayerViewUpdateModel.PlayerPosition> mediaInPlayerViews = playerViewUpdate.all;
        router.setObjectByKey(EventKey.AllPlayerViewList, mediaInPlayerViews);
        //初始化黑板
        if (playerViewUpdate.all.size() > 0) {
            // Positions whose user is not in mSpeakList are skipped; others get a window without
            // encoding if missing, and in board layout a copy of the update carrying that
            // position's id is emitted.
            for (LPPlayerViewUpdateModel.PlayerPosition item : playerViewUpdate.all) {
                if (getIUserModel(item.id) == null) continue;
                if (mSpeakVideos.get(item.id) == null) {
                    addVideo(getIUserModel(item.id), false);
                }
                VideoContainerWindow videoFragment = mSpeakVideos.get(item.id);
                if (videoFragment != null && isBoardLayout) {
                    LPPlayerViewUpdateModel model = LPPlayerViewUpdateModel.copy(playerViewUpdate);
                    model.id = item.id;
                    videoFragment.showPlaceholder();
                    router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(videoFragment.getMediaModel().getUser().getNumber(), videoFragment.getVideoWindow(), model));
                }
            }
        }
    }

    /**
     * Windows are indexed by user number because group items list users by number; users without a
     * window or without a group item model keep their color.
     */
    private void setGroup(List<LPGroupItem> value) {
        Map<String, VideoContainerWindow> numberFragmentMap = new HashMap<>();
        for (Map.Entry<String, VideoContainerWindow> entry : mSpeakVideos.entrySet()) {
            VideoContainerWindow model = entry.getValue();
            numberFragmentMap.put(model.getMediaModel().getUser().getNumber(), model);
        }
        for (LPGroupItem item : value) {
            for (LPUserModel userModel : item.userModelList) {
                if (numberFragmentMap.containsKey(userModel.number)) {
                    LPResRoomGroupInfoModel.GroupItem itemModel = item.groupItemModel;
                    if (itemModel != null) {
                        numberFragmentMap.get(userModel.number).getVideoWindow().setGroupColor(itemModel.color);
                        numberFragmentMap.get(userModel.number).getVideoWindow().setGroupPosition(item.id);
                    }
                }
            }
        }
        requestLayout();
    }

    /**
     * Reset listener for the drag layer: a dragged video returns to the seat stored under the
     * given user id, if one exists.
     */
    private void backToSeatById(String key, VideoWindow videoWindow) {
        if (mSpeakVideos.containsKey(key)) {
            mSpeakVideos.get(key).backToSeat(videoWindow);
        }
    }

    /**
     * Also receives media control events with both audio and video on, merged in initView. Only
     * agreed applies are handled. Teachers and assistants just clear the student's hands-up icon
     * and control.
     */
    private void onSpeakResponse(IMediaControlModel value) throws Exception {
        LPLogger.d(TAG, "speak response: " + value.isApplyAgreed());
        if (!value.isApplyAgreed()) return;

        IUserModel userModel = value.getUser();
        if (userModel == null) return;

        if (router.getLiveRoom().isTeacherOrAssistant()) {
            if (mSpeakVideos.containsKey(userModel.getUserId())) {
                mSpeakVideos.get(userModel.getUserId()).getVideoWindow().showHandsUpIcon(false);
                mSpeakVideos.get(userModel.getUserId()).getVideoWindow().showHandsUpControl(false);
            }
            return;
        }

        // Students act only on responses addressed to themselves.
        if (!userModel.getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()))
            return;
        // Already seated: start publishing if needed and attach audio, or request permissions
        // under code 2.
        if (mSpeakVideos.containsKey(userModel.getUserId())) {
            if (hasPermissions(pushStreamPermissions)) {
                if (!mLiveRoom.getRecorder().isPublishing()) {
                    mLiveRoom.getRecorder().publish();
                }
                mLiveRoom.getRecorder().attachAudio();
            } else {
                ActivityCompat.requestPermissions((Activity) getContext(), pushStreamPermissions, 2);
            }
        } else {
            // Not seated: isHandUp makes addVideo publish both audio and video. addVideo runs
            // before the model is added to mSpeakList.
            LPMediaModel item = new LPMediaModel();
            item.user = (LPUserModel) userModel;
            item.audioOn = value.isAudioOn();
            item.videoOn = value.isVideoOn();
            item.isHandUp = true;
            addVideo(item, true);
            mSpeakList.add(item);
            if (handsAutoAttachAudio()) {
                mLiveRoom.getRecorder().attachAudio();
            }
        }
    }

    /**
     * Public and non-final, so a subclass can change whether audio is attached automatically after
     * a hands-up is agreed.
     */
    public boolean handsAutoAttachAudio() {
        return true;
    }

    private void onSpeakApplyDeny(IMediaModel result) throws Exception {
        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getResources().getString(R.string.bjysc_speak_apply_deny_limit));
    }

    /**
     * add top 占位
     */
    public void addEmptyView() {
        // Adds the placeholder only once; the 1v1 template uses a blank View, others an inflated
        // layout, each with 1dp margins at child index 0.
        if (hasPlaceHolder)
            return;
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            emptyView = new View(getContext());
        } else {
            emptyView = View.inflate(getContext(), R.layout.bjysc_layout_video_empty, null);
        }
        int borderWidth = DisplayUtils.dip2px(getContext(), 1.0f);
        emptyParams.setMargins(borderWidth, borderWidth, borderWidth, borderWidth);
        addView(emptyView, 0, emptyParams);
        hasPlaceHolder = true;
    }

    /**
     * based on mode layout and online user return to decide add video or not
     *
     * @param mediaModel  mediaModel
     * @param addEncoding isVideoOn is audioOn is true or not
     */
    public void addVideo(IMediaModel mediaModel, boolean addEncoding) {
        // A null model or a user who already has a window is ignored, so repeated events cannot
        // create duplicates.
        if (mediaModel == null) return;
        if (mSpeakVideos.containsKey(mediaModel.getUser().getUserId())) return;

        IUserModel userModel = mediaModel.getUser();
        // The award click on the window feeds awardUser.
        VideoContainerWindow containerWindow = new VideoContainerWindow(getContext(), VideoWindow.newInstance(getContext(), router), false);
        containerWindow.setMediaModel(mediaModel);
        containerWindow.bindToSeat(this);
        containerWindow.getVideoWindow().setAwardClickListener((v, type) -> awardUser(v, type));
        if (userModel.getType() == LPConstants.LPUserType.Teacher) {
            // The map is rebuilt so the teacher comes first, e.g. {s1, s2} becomes {t, s1, s2}.
            LinkedHashMap<String, VideoContainerWindow> temp = new LinkedHashMap<>(mSpeakVideos);
            mSpeakVideos.clear();
            mSpeakVideos.put(userModel.getUserId(), containerWindow);
            mSpeakVideos.putAll(temp);
            LPLogger.d(TAG, "addVideo: type= teacher..." + userModel.getName() + "...userId=" + userModel.getUserId() + "...videoOn=" + mediaModel.isVideoOn() + "....audioOn=" + mediaModel.isAudioOn());
        } else {
            if (userModel.getType() == LPConstants.LPUserType.Assistant) {
                // The assistant goes in front of the first student, e.g. {t, s1, s2} becomes {t,
                // a, s1, s2}, or at the end when there are no students.
                LinkedHashMap<String, VideoContainerWindow> temp = new LinkedHashMap<>();
                boolean added = false;
                for (VideoContainerWindow item : mSpeakVideos.values()) {
                    if (!added && item.getMediaModel().getUser().getType() == LPConstants.LPUserType.Student) {
                        temp.put(userModel.getUserId(), containerWindow);
                        added = true;
                    }
                    temp.put(item.getMediaModel().getUser().getUserId(), item);
                }
                if (!added) {
                    temp.put(userModel.getUserId(), containerWindow);
                }
                mSpeakVideos.clear();
                mSpeakVideos.putAll(temp);
            } else {
                mSpeakVideos.put(userModel.getUserId(), containerWindow);
            }
            // Auth flags and award counts received before this user was seated are applied now;
            // only turning on is needed because a new window starts with them off.
            if (drawingAuthList != null && drawingAuthList.contains(userModel.getNumber())) {
                containerWindow.getVideoWindow().setDrawAuthOn(true);
            }
            if (pptAuthList != null && pptAuthList.contains(userModel.getNumber())) {
                containerWindow.getVideoWindow().setPPTAuthOn(true);
            }
            if (assistCameraList != null && assistCameraList.contains(userModel.getNumber())) {
                containerWindow.getVideoWindow().setAssistCameraOn(true);
            }
            if (screenShareList != null && screenShareList.contains(userModel.getNumber())) {
                containerWindow.getVideoWindow().setScreenShareOn(true);
            }
            if (awardRecord.get(userModel.getNumber()) != null) {
                containerWindow.getVideoWindow().setAwardCount(awardRecord.get(userModel.getNumber()).count);
            }
            LPLogger.d(TAG, "addVideo: type= student..." + userModel.getName() + "...userId=" + userModel.getUserId() + "...videoOn=" + mediaModel.isVideoOn() + "....audioOn=" + mediaModel.isAudioOn());
        }
        // Must follow the map update, since addWindow mirrors the same order in the child views.
        addWindow(containerWindow);
        // Group 0 means no group; the color is set only when the group map has an entry with a
        // nonzero id and a group item model.
        if (userModel.getType() == LPConstants.LPUserType.Student && userModel.getGroup() != 0) {
            LPGroupItem groupItem = router.getLiveRoom().getOnlineUserVM().getGroupMap().get(userModel.getGroup());
            if (groupItem != null) {
                if (groupItem.groupItemModel != null && groupItem.id != 0)
                    containerWindow.getVideoWindow().setGroupColor(groupItem.groupItemModel.color);
            }
        }
        // Without encoding the window stays with video and audio off; if pulling audio only is
        // enabled, the remote video stream is closed too.
        if (!addEncoding) {
            if (containerWindow.getVideoWindow().getEnablePullAudioOnly()) {
                containerWindow.getVideoWindow().setVideoRemoteClose(1);//关闭远端视频流只拉音频
            }
            containerWindow.getVideoWindow().setVideoOn(false);
            containerWindow.getVideoWindow().setAudioOn(false);
        } else {
            // A local window publishes: both audio and video for a hands-up model, the default
            // publish otherwise; without permissions they are requested.
            if (containerWindow.getVideoWindow().isLocalVideo()) {
                if (hasPermissions(pushStreamPermissions)) {
                    if (mediaModel.isHandUp())
                        mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream(true, true);
                    else
                        mSpeakVideos.get(router.getLiveRoom().getCurrentUser().getUserId()).getVideoWindow().publishLocalStream();
                    LPLogger.d(TAG, "addVideo: has permissions,publish......");
                } else {
                    LPLogger.d(TAG, "addVideo: no permissions,request permissions...");
                    requestPermissions(pushStreamPermissions);
                }
            } else {
                // Remote students whose video state is missing or Backstage, or whose video is
                // off, get the placeholder used after backstage.
                containerWindow.getVideoWindow().changeVideoState(mediaModel);//装载新视频，不适用于本地视频刷新
                LPUserModel fragment = null;
                if (mediaModel.getUser() instanceof LPUserModel) {
                    fragment = (LPUserModel) mediaModel.getUser();
                }
                if (fragment != null && fragment.getType() == LPConstants.LPUserType.Student) {
                    if (fragment.videoState == null || fragment.videoState == LPConstants.MediaState.Backstage || !mediaModel.isVideoOn()) {
                        containerWindow.getVideoWindow().changePlaceWhenStuBackStage2Active();
                    }
                }
            }
        }
    }

    /**
     * 根据模式采取不同布局 addView
     *
     * @param window IWindow SeatLayer's sub Layer
     */
    @Override
    public void addWindow(IWindow window) {
        // Keeps child order in line with mSpeakVideos. A teacher replaces the placeholder at index
        // 0. A student view is tagged true and appended; the tag lets an assistant find the first
        // student view.
        VideoContainerWindow videoContainerWindow = (VideoContainerWindow) window;

        //add teacher based on 1v1 or k12class
        if (videoContainerWindow.getMediaModel().getUser().getType() == LPConstants.LPUserType.Teacher) {
            removeEmptyView();
            addView(window.getView(), 0);
        } else if (videoContainerWindow.getMediaModel().getUser().getType() == LPConstants.LPUserType.Assistant) {
            // The assistant takes the teacher slot only when 1v1 teacher off-stage is enabled and
            // the teacher is not active; otherwise it goes before the first student, or at the end
            // if there is none.
            if (!router.getLiveRoom().getOnlineUserVM().enable1v1TeacherOffStage() || router.getLiveRoom().getOnlineUserVM().isActiveUser(router.getLiveRoom().getTeacherUser())) {
                //insert before the first student video
                int pos = -1;
                for (int i = 0, count = getChildCount(); i < count; i++) {
                    Object object = getChildAt(i).getTag();
                    if (object instanceof Boolean && (Boolean) object) {
                        pos = i;
                        break;
                    }
                }
                if (pos == -1) {
                    addView(window.getView());
                    return;
                }
                addView(window.getView(), pos);
            } else {
                removeEmptyView();
                addView(window.getView(), 0);
            }
        } else {
            View view = window.getView();
            view.setTag(true);
            addView(view);
        }
    }

    /**
     * With backup seats configured the room's auto on-stage setting decides; otherwise always
     * true.
     */
    public boolean autoOnStage() {
        if (router.getLiveRoom().getMaxBackUpUsers() > 0) {
            return router.getLiveRoom().autoOnStage();
        }
        return true;
    }

    public VideoDragLayer getDragLayer() {
        return videoDragLayer;
    }

    /**
     * Checks the local user first, then the online list by number; returns null if none matches.
     * number must not be null.
     */
    public IUserModel getSpeakModelWithUserNumber(String number) {
        if (router.getLiveRoom().getCurrentUser().getNumber().equals(number)) {
            return router.getLiveRoom().getCurrentUser();
        }
        for (int i = 0, len = mLiveRoom.getOnlineUserVM().getUserCount(); i < len; i++) {
            if (number.equals(mLiveRoom.getOnlineUserVM().getUser(i).getNumber())) {
                return mLiveRoom.getOnlineUserVM().getUser(i);
            }
        }
        return null;
    }

    @Override
    public void init() {
        super.init();
        emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpeakVideos = new LinkedHashMap<>();
        mSpeakList = new ArrayList<>();
        mLiveRoom = router.getLiveRoom();
        if (showTeacherPlaceholder()) addEmptyView();
    }

    /**
     * Reads sizes and limits from the room, then subscribes to all room and router events; every
     * disposable ends up in compositeDisposable.
     */
    public void initView() {
        videoRatio = KUtilsKt.getRatio(mLiveRoom);

        // With the fixed chat panel in 1v1 the gap between the videos shrinks to 1dp and the menu
        // height to 0.
        if (!mLiveRoom.enableFixChatPanel1v1()) {
            margin_1v1 = 8;
            menu_size_1v1 = 20;
        } else {
            margin_1v1 = 1;
            menu_size_1v1 = 0;
        }
        maxSpeakers = mLiveRoom.getMaxActiveUsers();
        LPLogger.d(TAG, "maxSpeakers=" + maxSpeakers);
        Disposable mediaPermissionSub = router.getSubjectByKey(EventKey.AllowMediaPermissions)
                .ofType(String.class)
                .subscribe(this::onMediaPermissionAllow);

        Disposable classStartSub = router.getLiveRoom().getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(integer -> integer == 0)
                .subscribe(this::onClassStart);
        // This subscription is in place before requestActiveUsers below sends the request.
        Disposable activeUsersSub = router.getLiveRoom().getSpeakQueueVM().getObservableOfActiveUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activeUsers -> onActiveUsersReceived(activeUsers));

        router.getLiveRoom().getSpeakQueueVM().requestActiveUsers();

        // No observeOn here, so onOnlineUserCallback runs on the thread that emits.
        Disposable onlineUserSub = router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                .subscribe(value -> onOnlineUserCallback(value));
        Disposable userInSub = mLiveRoom.getObservableOfUserIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onUserIn(model));
        Disposable userOutSub = mLiveRoom.getOnlineUserVM().getObservableOfUserOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onUserOut(model));
        //为了加载媒体流的
        Disposable mediaPublishSub = mLiveRoom.getSpeakQueueVM().getObservableOfMediaPublish()
                .filter(mediaModel -> isMainMediaModel(mediaModel))
                .map(mediaModel -> clearMediaId(mediaModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onMediaPublish(value));

        // observe hiding of other students' videos
        if (!mLiveRoom.isTeacher()) {
            // Teachers skip these subscriptions; assistants subscribe, but both handlers act only
            // for non-teacher, non-assistant users.
            compositeDisposable.add(mLiveRoom.getObservableOfDisableOtherStudentVideo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> onDisableOtherStudentVideo(model)));
            compositeDisposable.add(router.getSubjectByKey(EventKey.HideOtherStudentVideo)
                    .ofType(Boolean.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(hide -> onHideOtherStudentVideoChange(hide)));
        }

        // Starts from the room's current setting, so a late joiner sees the state set before
        // joining.
        if (!mLiveRoom.isTeacherOrAssistant()) {
            disableOtherStudentVideo = mLiveRoom.getDisableOtherStudentVideoData().isDisable();
            requestLayout();
        }

        Disposable groupItems = mLiveRoom.getOnlineUserVM().getObservableOfOnGroupItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onGroupItemsUpdate(value));
        Disposable speakApplySub = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakApply()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSpeakApply(result));

        Disposable speakResponseSub = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakResponse()
                .mergeWith(mLiveRoom.getSpeakQueueVM().getObservableOfMediaControl().filter(model -> model.isAudioOn() && model.isVideoOn()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onSpeakResponse(value));

        Disposable speakApplyDenySub = mLiveRoom.getSpeakQueueVM().getObservableOfSpeakApplyDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSpeakApplyDeny(result));


        Disposable awardSub = mLiveRoom.getObservableOfAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> handleInteractionAward(value)); //服务器发来的奖杯表

        // 接收到分组奖杯信息
        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfGroupAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onGroupAward(value)));

        // 接收答题结束事件处理
        compositeDisposable.add(mLiveRoom.getToolBoxVM().getObservableOfAnswerRacerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onAnswerRacerEnd(value)));

        Disposable micOnSub = router.getLiveRoom().getRecorder().getObservableOfMicOn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyLocalAudioState);
        Disposable drawingAuthSub = mLiveRoom.getSpeakQueueVM().getPublishSubjectOfDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateDrawingAuth);
        Disposable pptAuthSub = mLiveRoom.getDocListVM().getPublishSubjectOfStudentPPTAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updatePptAuth);
        Disposable assistCameraSub = mLiveRoom.getDocListVM().getPublishSubjectOfStudentExtCamera()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateAssistCameraAuth);
        Disposable screenShareSub = mLiveRoom.getDocListVM().getPublishSubjectOfStudentScreenShare()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateScreenShareAuth);

        // 老师收到移除学生或学生自己主动点击移除播放器
        Disposable playerViewRemoveSub = router.getSubjectByKey(EventKey.PlayerViewRemove)
                .ofType(VideoWindow.class)
                .filter(videoWindow -> isInSpeakVideos(videoWindow))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoWindow -> onPlayerViewRemove(videoWindow));
        Disposable activeUserAddSub = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onActiveUserAdd(model));
        Disposable activeUserRemoveSub = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onActiveUserRemove(model));
        Disposable activeUserAddDenySub = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onActiveUserAddDeny(model));
        Disposable playerViewUpdateSub = mLiveRoom.getMediaVM().getObservableOfPlayerViewUpdate()
                .filter(model -> hasPlayerViewAction(model))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> onPlayerViewAdd(model));

        compositeDisposable.add(router.getSubjectByKey(EventKey.ResumeButton)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isShow -> onResumeButtonChange(isShow)));

        compositeDisposable.add(playerViewUpdateSub);
        compositeDisposable.add(mediaPermissionSub);
        compositeDisposable.add(classStartSub);
        compositeDisposable.add(onlineUserSub);
        compositeDisposable.add(activeUsersSub);
        compositeDisposable.add(userInSub);
        compositeDisposable.add(userOutSub);
        compositeDisposable.add(mediaPublishSub);
        compositeDisposable.add(groupItems);
        compositeDisposable.add(speakApplySub);
        compositeDisposable.add(speakResponseSub);
        compositeDisposable.add(speakApplyDenySub);
        compositeDisposable.add(awardSub);
        compositeDisposable.add(micOnSub);
        compositeDisposable.add(drawingAuthSub);
        compositeDisposable.add(playerViewRemoveSub);
        compositeDisposable.add(activeUserAddSub);
        compositeDisposable.add(activeUserRemoveSub);
        compositeDisposable.add(activeUserAddDenySub);
        compositeDisposable.add(pptAuthSub);
        compositeDisposable.add(assistCameraSub);
        compositeDisposable.add(screenShareSub);

    }

    public boolean isBoardLayout() {
        return isBoardLayout;
    }

    /**
     * Public so it can be called or overridden outside this class; shows the seat-full error.
     */
    public void onActiveUserDeny(LPResRoomUserInModel resRoomUserInModel) {
        router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext(getContext().getString(R.string.bjy_group_seat_full_tip));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearSpeakVideo();
        if (awardRecord != null) {
            awardRecord.clear();
        }
        videoDragLayer = null;
        mLiveRoom = null;
    }

    /**
     * Layout return to before place as their (1v1 1v6)
     *
     * @param changed LayoutChanged
     * @param left    used it for getChildAt measure layout
     * @param top     SeatLayer's Top Position
     * @param right   used it for getChildAt measure layout
     * @param bottom  used it for getChildAt measure layout
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // In the 1v1 template the placeholder counts as a child while fewer than two windows
        // exist. Board layout stacks the children, e.g. with measured height 300 and a 16px gap,
        // child 1 spans top+316 to top+616. Otherwise one child is centered vertically, and two
        // sit side by side: with left 0 and right 1000, child 0 spans 0 to 500 and child 1 500 to
        // 1000.
        super.onLayout(changed, left, top, right, bottom);
        Object[] videoWindows = mSpeakVideos.values().toArray();
        int childCount = videoWindows.length;
        if (mLiveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (hasPlaceHolder && childCount < 2) childCount = childCount + 1;
            int margin_1v1 = com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(getContext(), this.margin_1v1);
            if (isBoardLayout) {
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    int top_1v1 = top + child.getMeasuredHeight() * i;
                    int bottom_1v1 = top + child.getMeasuredHeight() * (i + 1);
                    if (i != 0) {
                        top_1v1 = top_1v1 + margin_1v1;
                        bottom_1v1 = bottom_1v1 + margin_1v1;
                    }
                    child.layout(left, top_1v1, right, bottom_1v1);
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (childCount == 1) {
                        child.layout(left, top + (getMeasuredHeight() - child.getMeasuredHeight()) / 2, right, bottom);
                    } else if (childCount == 2) {
                        int offset = child.getMeasuredHeight();
                        child.layout(left + right * i / 2, top + (getMeasuredHeight() - offset) / 2 + margin_1v1, right * (i + 1) / 2, bottom + margin_1v1);
                    }
                }
            }
        } else {
            // Counts the windows that take a cell: every window unless other students are hidden
            // and this one is a student other than the viewer, with teacher or assistant viewers
            // and grid layout always counting all.
            int titlePlaceholder = hasPlaceHolder ? 1 : 0;
            int groupVideoCount = 0;
            for (Object videoWindow : videoWindows) {
                VideoContainerWindow windowFragment = (VideoContainerWindow) videoWindow;
                boolean isTeacherOrAssistant = false;
                if (windowFragment.getMediaModel().getUser().getType() == LPConstants.LPUserType.Teacher || windowFragment.getMediaModel().getUser().getType() == LPConstants.LPUserType.Assistant) {
                    isTeacherOrAssistant = true;
                }

                boolean isSelf = windowFragment.getVideoWindow().isLocalVideo();
                if (!disableOtherStudentVideo || isTeacherOrAssistant || isSelf || router.getLiveRoom().isTeacherOrAssistant() || !isBoardLayout) {
                    groupVideoCount++;
                }
            }
            // Loops over the placeholder plus the windows; i - titlePlaceholder maps a child index
            // back to videoWindows.
            for (int i = 0, index = 0; i < childCount + titlePlaceholder; i++) {
                View child = getChildAt(i);
                int groupHorizontalCount = groupVideoCount + titlePlaceholder;
                boolean hided = false;
                if (!hasPlaceHolder || i != 0) {
                    boolean isTeacherOrAssistant = false;
                    if (((VideoContainerWindow) videoWindows[i - titlePlaceholder]).getMediaModel().getUser().getType() == LPConstants.LPUserType.Teacher || ((VideoContainerWindow) videoWindows[i - titlePlaceholder]).getMediaModel().getUser().getType() == LPConstants.LPUserType.Assistant) {
                        isTeacherOrAssistant = true;
                    }

                    boolean isSelf = ((VideoContainerWindow) videoWindows[i - titlePlaceholder]).getVideoWindow().isLocalVideo();
                    // The placeholder at index 0 is never hidden.
                    hided = disableOtherStudentVideo && !isTeacherOrAssistant && !isSelf;
                }
                //开启隐藏他人视频，班上的隐藏
                int top_groupVideo;
                int right_groupVideo;
                int left_groupVideo;
                int bottom_groupVideo;
                if (isBoardLayout) {
                    // A hidden window gets zero width at x = 0 and does not advance index, so
                    // visible windows close up.
                    if (hided) {
                        left_groupVideo = 0;
                        right_groupVideo = 0;
                    } else {
                        // The visible row is centered: with width 1200, child width 200 and 4
                        // cells the row starts at (1200 - 800) / 2 = 200, and cell 1 sits at 400.
                        left_groupVideo = (getMeasuredWidth() - child.getMeasuredWidth() * groupHorizontalCount) / 2 + child.getMeasuredWidth() * index;
                        right_groupVideo = left_groupVideo + child.getMeasuredWidth();
                        index++;
                    }
                    top_groupVideo = top;
                    bottom_groupVideo = bottom;
                } else {
                    // Grid rows have equal height; e.g. 5 cells at 3 per line give 2 rows of half
                    // the height each, and cell 4 lies in row 1, which holds 2 cells, so it starts
                    // at (4 - 3) * width + (3 - 2) * width / 2.
                    int horizontalCount = LayoutUtils.getMaxNumPerLine(groupHorizontalCount);//一行最大数量
                    int line = i / horizontalCount;
                    int height = (int) (getMeasuredHeight() / Math.ceil((double) groupHorizontalCount / horizontalCount));
                    top_groupVideo = top + line * height;
                    //leave a 1px gap below every line but the last
                    bottom_groupVideo = top_groupVideo + height - ((line + 1) * horizontalCount >= groupHorizontalCount ? 0 : 1);
                    int width = getMeasuredWidth() / horizontalCount;
                    int lineStart = horizontalCount * line;
                    //center the videos of a line that is not full
                    left_groupVideo = (i - lineStart) * width + (horizontalCount - Math.min(groupHorizontalCount - lineStart, horizontalCount)) * width / 2;
                    //leave a 1px gap right of every video but the last of a full line
                    right_groupVideo = left_groupVideo + width - ((i + 1) / horizontalCount != line ? 0 : 1);
                }

                child.layout(left_groupVideo, top_groupVideo, right_groupVideo, bottom_groupVideo);
            }
        }
        // Sent after every layout so the video menus can follow the new positions.
        router.getSubjectByKey(EventKey.RepositionVideoMenu).onNext(0);
    }

    /**
     * Layout measure Size( width,height )
     *
     * @param widthSizeSpec  width spec
     * @param sizePlaceholder height spec
     */
    @Override
    public void onMeasure(int widthSizeSpec, int sizePlaceholder) {
        // Takes the given sizes as its own. In the 1v1 template the children get AT_MOST specs of
        // height width * videoRatio plus the menu height, e.g. 400 * 0.75 + 40 = 340.
        int width = MeasureSpec.getSize(widthSizeSpec), height = MeasureSpec.getSize(sizePlaceholder);
        setMeasuredDimension(width, height);
        int groupVideoCount = mSpeakVideos.values().size();
        if (mLiveRoom.getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (hasPlaceHolder && groupVideoCount < 2) groupVideoCount = groupVideoCount + 1;
            int state = com.baijiayun.liveuibase.utils.DisplayUtils.dip2px(getContext(), menu_size_1v1);
            height = (int) (width * videoRatio + state);
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            for (int i = 0; i < groupVideoCount; i++) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // In board layout up to 6 cells (7 when isNormalRatio holds) keep the video ratio,
            // e.g. height 150 and ratio 0.75 give width 200; more cells split the width evenly,
            // e.g. 1600 / 8 = 200. The grid divides width by cells per line and height by the line
            // count.
            if (hasPlaceHolder) groupVideoCount++;
            int __w, __h;
            if (isBoardLayout) {//按视频比例布局，超过一行的数量时平分宽度
                if (groupVideoCount <= 6 + (KUtilsKt.isNormalRatio(mLiveRoom) ? 1 : 0)) {
                    __w = (int) (height / videoRatio);
                    __h = height;
                } else {
                    __w = width / groupVideoCount;
                    __h = height;
                }
            } else {
                int horizontalCount = LayoutUtils.getMaxNumPerLine(groupVideoCount);//一行最大数量
                int line = LayoutUtils.getLineCount(groupVideoCount);//行数
                __w = width / horizontalCount;
                __h = height / line;
            }
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(__w, MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(__h, MeasureSpec.EXACTLY);
            for (int i = 0; i < groupVideoCount; i++) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public boolean onRoomStatusChange(boolean inRoom) {
        if (super.onRoomStatusChange(inRoom)) {
            if (inRoom) {
                LPLogger.d("wtf2", "seatLayer subscribe");
                mLiveRoom = router.getLiveRoom();
                initView();
            } else {
                CommonUtils.removeSelfFromParent(this);
                onDestroy();
                LPLogger.d("wtf2", "seatLayer destroy");
            }
        }

        return true;
    }

    public void removeEmptyView() {
        if (hasPlaceHolder) {
            hasPlaceHolder = false;
            removeView(emptyView);
        }
    }

    /**
     * Drops the model and window and destroys it. When a teacher is removed and no placeholder is
     * showing, the placeholder returns, except with 1v1 teacher off-stage enabled when the first
     * model in mSpeakList is a seated assistant, which then keeps the teacher slot. HideVideoMenu
     * is emitted even when the user had no window.
     */
    public void removeVideo(IMediaModel mediaModel) {
        String userId = mediaModel.getUser().getUserId();
        VideoContainerWindow videoContainerFragment = mSpeakVideos.get(userId);
        if (videoContainerFragment != null) {
            mSpeakList.remove(videoContainerFragment.getMediaModel());
            mSpeakVideos.remove(userId);
            videoContainerFragment.onDestroy();
            removeWindow(videoContainerFragment);
            if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher && showTeacherPlaceholder()) {
                boolean isAdd = true;
                if (!mSpeakList.isEmpty() && router.getLiveRoom().getOnlineUserVM().enable1v1TeacherOffStage()) {
                    IMediaModel item = mSpeakList.get(0);
                    if (item.getUser().getType() == LPConstants.LPUserType.Assistant) {
                        VideoContainerWindow videoFragment = mSpeakVideos.get(item.getUser().getUserId());
                        if (videoFragment != null) {
                            isAdd = false;
                        }
                    }
                }
                if (isAdd) {
                    addView(emptyView, 0, emptyParams);
                    hasPlaceHolder = true;
                }
            }
        }
        router.getSubjectByKey(EventKey.HideVideoMenu).onNext(mediaModel.getUser());
    }

    /**
     * videoDragLayer must not be null; reset events from it are routed to backToSeatById.
     */
    public void setVideoDragLayer(VideoDragLayer videoDragLayer) {
        this.videoDragLayer = videoDragLayer;
        videoDragLayer.setOnVideoResetListener(this::backToSeatById);
    }

    /**
     * True only while no placeholder is shown, so the callers in init and removeVideo cannot add
     * it twice.
     */
    public boolean showTeacherPlaceholder() {
        return !hasPlaceHolder;
    }

    /**
     * Entering board layout replays the stored player positions as ADD updates to the seated
     * windows. Nothing stored, or no seats, returns from the whole method, so the margin pass
     * below is skipped too.
     */
    public void switchLayoutMode(boolean isBoardLayout) {
        this.isBoardLayout = isBoardLayout;
        if (isBoardLayout) {
            if (router.getValueByKey(EventKey.AllPlayerViewList, Set.class) == null)
                return;
            Set<LPPlayerViewUpdateModel.PlayerPosition> mediaInPlayerViews = new HashSet<>(router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class));
            for (LPPlayerViewUpdateModel.PlayerPosition item : mediaInPlayerViews) {
                LPPlayerViewUpdateModel updateModel = new LPPlayerViewUpdateModel();
                updateModel.action = LPConstants.LPPlayerAction.ADD;
                updateModel.all = mediaInPlayerViews;
                updateModel.id = item.id;
                updateModel.mediaId = item.mediaId;
                if (mSpeakVideos.isEmpty()) return;
                VideoContainerWindow containerWindow = mSpeakVideos.get(updateModel.id);
                if (containerWindow == null) continue;
                containerWindow.showPlaceholder();
                router.getSubjectByKey(EventKey.PlayerViewAdd).onNext(new PlayerViewActionModel(containerWindow.getMediaModel().getUser().getNumber(), containerWindow.getVideoWindow(), updateModel));
            }
        }
        // The inner video views get no margin in board layout and a 1px margin in the grid.
        for (int i = 0; i < mSpeakVideos.size(); i++) {
            View view = ((VideoContainerWindow) mSpeakVideos.values().toArray()[i]).getVideoWindow().getView();
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (isBoardLayout) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(1, 1, 1, 1);
                }
                view.setLayoutParams(layoutParams);
            }
        }
    }
}
