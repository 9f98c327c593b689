/*
 * Implements the live-room facade: it builds a LiveRoomContextImpl, drives entry into a room
 * through an SDK task queue, and then serves room state, permissions, requests and event streams,
 * mostly by delegating to the context's global view model, room server, web server and AV manager.
 * Entry starts with launchByJoinCode or launchBySign, which fill in the room info and current user
 * before launchRoom starts the initial queue with timed retries. reconnect and switchRoom rebuild
 * the session with other queues and finish with similar success steps. Feature view models are
 * created lazily and cached until destroyViewModels, which reconnect, switchRoom and quitRoom call
 * first. After each successful entry a kick-out subscription is renewed, so a kick-out from the
 * server ends in quitRoom.
 */
package com.baijiayun.livecore.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.disposables.Disposable;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.livecore.LiveRoomContextImpl;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPTSModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.CustomColor;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.utils.CrashHandler;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDualTeacherViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPLiveShowViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPPPTViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPQuizViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPStudyRoomViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPZXYBViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Holds the per-room state that does not live in the context: the caller's listener, the cached
 * feature view models, the launch retry bookkeeping and the Rx subscriptions that quitRoom
 * disposes.
 */
public class LiveRoomImpl implements LiveRoom {
    /**
     * The shared room context, created in the constructor. It is passed to every view model this
     * class builds, so they all read and change the same room state.
     */
    private LiveRoomContextImpl liveRoomCore;
    private OnLiveRoomListener liveRoomListener;
    /**
     * Replaced by refreshKickOutSubscription after every successful launch, reconnect or room
     * switch, and disposed in quitRoom, so at most one kick-out handler is active at a time.
     */
    private Disposable kickOutSubscription;
    /**
     * Set to true as the first step of quitRoom and reported by isQuit; only the constructor sets
     * it back to false.
     */
    private boolean quit = false;
    /**
     * The initial-entry queue. It is kept as a field so that the delayed retry callback can call
     * retry() on it; the reconnect and room-switch queues are locals and are not stored here.
     */
    private LPSDKTaskQueue taskQueue;
    private ChatVM chatVM;
    private DocListVM docListVM;
    private CloudFileVM cloudFileVM;
    private QuizVM quizVM;
    private DualTeacherVM dualTeacherVM;
    private ToolBoxVM toolBoxVM;
    private LiveShowVM liveShowVM;
    private StudyRoomVM studyRoomVM;
    private ZXYBVM zxybVM;
    private ShapeVM shapeVM;
    /**
     * Counts consecutive failed tasks in the initial launch. It grows by one per failure, doubles
     * as the retry delay in seconds, and returns to 0 as soon as any task succeeds.
     */
    private int retryCount = 0;
    /**
     * The pending delayed retry of the initial queue. It is disposed when the launch gives up and
     * again in quitRoom, so no retry fires after either.
     */
    private Disposable timerSubscription;

    /**
     * Source of the uniform draw in requestCloudRobRedPacket that is compared against the red
     * packet's sensitivity.
     */
    private final Random random = new Random();

    /**
     * Creates the context for the SDK's configured deploy type and sets up reporting before any
     * launch. The hubble manager is bound to this room and given the page-open time in
     * milliseconds, the log topic is set, and the crash handler is initialised with the given
     * Android context.
     */
    @SuppressLint("WrongConstant")
    public LiveRoomImpl(Context context) {
        if (liveRoomCore == null) {
            liveRoomCore = new LiveRoomContextImpl(context, LiveSDK.getDeployType());
            quit = false;
        }
        LPHubbleManager hubbleManager = liveRoomCore.getHubbleManager();
        hubbleManager.initLiveRoom(this);
        hubbleManager.enterRoomPayloadPut("time_page_open", String.valueOf(System.currentTimeMillis()));
        AliYunLogHelper.getInstance().setTopic("直播");
        CrashHandler.getInstance().init(context);

        // Records the host app's package name and version name as the SDK version string. For
        // example, package com.example.app at version 2.1 gives APP_com.example.app_2.1. If the
        // package lookup fails, the stack trace is printed and this constructor sets no version.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            LPSdkVersionUtils.setSdkVersion("APP".concat("_").concat(packageInfo.packageName).concat("_")
                    .concat(packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void requestAnnouncement() {
        liveRoomCore.getRoomServer().requestNotice();
    }

    @Override
    public LPError changeRoomAnnouncement(String content, String link) {
        // Assistants need the notice permission, and a missing admin-auth model counts as allowed.
        // A denial returns error -13 without sending anything. A null return means the change
        // request was sent.
        if (isAssistant()) {
            if (getAdminAuth() != null && !getAdminAuth().notice) {
                return LPError.getNewError(-13);
            }
        }
        liveRoomCore.getRoomServer().requestNoticeChange(content, link);
        return null;
    }

    @Override
    public void changeRoomAnnouncement(int type, String content, String link) {
        // Follows the same rule as the two-argument form, written as one condition: the request
        // goes out when the user is not an assistant, when no admin auth is loaded, or when notice
        // is granted. Otherwise it is dropped without any error.
        if (!isAssistant() || getAdminAuth() == null || getAdminAuth().notice) {
            liveRoomCore.getRoomServer().requestNoticeChange(type, content, link);
        }
    }

    @Override
    public boolean autoOnStage() {
        // Both conditions must hold: the room's autoOnStage flag must equal 1 and the current user
        // must be a teacher. A student in a room with the flag set still gets false.
        return liveRoomCore.getRoomInfo().autoOnStage == 1
                && liveRoomCore.getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
    }

    /**
     * 通过参加码启动
     */
    public void launchByJoinCode(LPJoinCodeEnterRoomModel joinEnter, LPLaunchListener launchListener) {
        // The join code is trimmed before it is stored, logged and tagged, so " abc " and "abc"
        // enter the same room. The room info starts empty here, so at this point only the code
        // identifies the room.
        String joinCode = joinEnter.joinCode.trim();
        LPRoomInfo roomInfo = new LPRoomInfo();
        liveRoomCore.setRoomInfo(roomInfo);

        LPUserModel user = new LPUserModel(joinEnter.userName, joinEnter.userAvatar, joinEnter.userType);
        user.customStr = joinEnter.customStr;
        // The join-code path passes an empty replace-user role, while the sign path passes the
        // model's replaceUserRole.
        liveRoomCore.initCurrentUser(user, "");
        liveRoomCore.setJoinCode(joinCode);
        // A teacher entering the room also fills the context's teacher slot with the current user
        // right away, so getTeacherUser has a value before the queue runs.
        if (joinEnter.userType == LPConstants.LPUserType.Teacher) {
            liveRoomCore.setTeacherUser(liveRoomCore.getCurrentUser());
        }


        // The log helper is configured and tagged with the code before launchRoom, so every log
        // line written during entry carries this room's settings.
        AliYunLogHelper.getInstance().setDefaultConfig(liveRoomCore.getContext(), liveRoomCore.isDualTeacher());
        AliYunLogHelper.getInstance().addDebugLog("参加码进房间：" + joinCode + ", 用户信息：" + liveRoomCore.getCurrentUser().toString());
        AliYunLogHelper.getInstance().setCode(joinCode);
        launchRoom(launchListener);
    }

    /**
     * 通过签名启动
     */
    public void launchBySign(LPSignEnterRoomModel enterRoomModel, LPLaunchListener launchListener) {
        // Unlike the join-code path, the room id is known up front from the model, and the sign
        // token is stored on the context for the entry tasks to use.
        LPRoomInfo roomInfo = new LPRoomInfo();
        roomInfo.roomId = enterRoomModel.roomId;
        liveRoomCore.setRoomInfo(roomInfo);
        liveRoomCore.setSignToken(enterRoomModel.sign);


        // The user model is filled from the sign model, including the number, group id and the
        // replace-user fields. The replace-user role goes to initCurrentUser rather than onto the
        // model.
        LPUserModel user = new LPUserModel(enterRoomModel.userName, enterRoomModel.userAvatar, enterRoomModel.userType);
        user.number = enterRoomModel.userNumber;
        user.groupId = enterRoomModel.groupId;
        user.replaceUserNumber = enterRoomModel.replaceUserNumber;
        user.customStr = enterRoomModel.customStr;
        liveRoomCore.initCurrentUser(user, enterRoomModel.replaceUserRole);
        if (enterRoomModel.userType == LPConstants.LPUserType.Teacher) {
            liveRoomCore.setTeacherUser(liveRoomCore.getCurrentUser());
        }
        AliYunLogHelper.getInstance().setDefaultConfig(liveRoomCore.getContext(), liveRoomCore.isDualTeacher());
        AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(enterRoomModel.roomId), enterRoomModel.sign, liveRoomCore.getCurrentUser());
        AliYunLogHelper.getInstance().addDebugLog("签名进房间：" + enterRoomModel.roomId + ", 用户信息：" + liveRoomCore.getCurrentUser().toString());
        launchRoom(launchListener);
    }

    private void launchRoom(LPLaunchListener launchListener) {
        // Turns on verbose RTC engine logging for this context before any entry task runs.
        LogUtil.init(liveRoomCore.getContext(), Log.VERBOSE, true, true);
        // The launch listener is stored on the context before the queue starts, so the progress,
        // error and success calls made through the context during entry reach it. It is cleared
        // once entry either finishes or gives up.
        liveRoomCore.setLaunchListener(launchListener);

        // The context builds the initial entry queue. This listener is asked after each task
        // whether the queue should pause: returning true holds it, and returning false lets the
        // next task run.
        taskQueue = liveRoomCore.createInitialTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            /**
             * 任务队列是否遇到错误
             */
            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem taskItem) {
                // The task's error alone decides success or failure of the step. The progress log
                // shows the task's index out of the total task count.
                boolean hasError = taskItem.getError() != null;
                AliYunLogHelper.getInstance().addDebugLog("当前任务=" + taskItem.getTaskName() + ". 进度 "
                        + taskQueue.getIndexOfTask(taskItem) + "/" + taskQueue.getTaskCount() + ", 是否出错=" + hasError);
                if (hasError) {
                    // Only failures raise the counter, and it is shared across all tasks, because
                    // any success below resets it to 0. This makes it a count of consecutive
                    // failures, not a total.
                    retryCount++;
                    if (retryCount > 3) {
                        // Once the count passes 3, the failing stage is reported to hubble:
                        // network-check and enter-room tasks report 0, the master-server task
                        // reports 1 and the room-server task reports 2. Other task types report
                        // nothing.
                        if (taskItem instanceof LiveRoomContextImpl.NetCheckTaskItem || taskItem instanceof LiveRoomContextImpl.EnterRoomWithCodeTaskItem || taskItem instanceof LiveRoomContextImpl.EnterRoomWithSignTaskItem) {
                            liveRoomCore.getHubbleManager().onUpLoadFail(0);
                        } else if (taskItem instanceof LiveRoomContextImpl.MasterServerTaskItem) {
                            liveRoomCore.getHubbleManager().onUpLoadFail(1);
                        } else if (taskItem instanceof LiveRoomContextImpl.RoomServerTaskItem) {
                            liveRoomCore.getHubbleManager().onUpLoadFail(2);
                        }

                    }

                    AliYunLogHelper.getInstance().addErrorLog("重连次数：" + retryCount + ". " +
                            "当前任务=" + taskItem.getTaskName() + ", 错误码=" + taskItem.getError().getCode()
                            + ", 错误信息=" + taskItem.getError().getMessage());
                    //重连三次，不重试
                    if (retryCount > 3 || isKickOutCode(taskItem.getError())) {
                        LPRxUtils.dispose(timerSubscription);
                        liveRoomCore.onLaunchError(taskItem.getError());
                        liveRoomCore.setLaunchListener(null);
                        taskQueue.stop();
                        return true;
                    }


                    //开始重连
                    timerSubscription = Observable.timer(retryCount, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> retryLaunch(aLong));

                    liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#进入教室出错");
                } else {
                    // On success, progress is reported as the task's index out of the task count,
                    // and the failure streak is reset, so a later failure starts again from a
                    // 1-second delay.
                    liveRoomCore.onLaunchSteps(taskQueue.getIndexOfTask(taskItem), taskQueue.getTaskCount());
                    retryCount = 0;
                }

                // True pauses the queue: either for the scheduled retry or, in the give-up branch
                // above, after it has already been stopped.
                return hasError;
            }

            /**
             * 任务队列执行完成
             */
            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                // The order is fixed: stop the queue, record the client-ready time and enter the
                // room in hubble, fetch the online user VM (its return value is unused), run the
                // global VM's launch hook, notify the listener, clear it, then run the post-launch
                // hook. The caller's success callback therefore runs between the two global VM
                // hooks.
                taskQueue.stop();
                liveRoomCore.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                liveRoomCore.getHubbleManager().enterRoom();
                getOnlineUserVM();
                liveRoomCore.getGlobalVM().onRoomLaunchSuccess();
                liveRoomCore.onLaunchSuccess(LiveRoomImpl.this);
                liveRoomCore.setLaunchListener(null);
                liveRoomCore.getGlobalVM().onPostRoomLaunchSuccess();

                // The kick-out handler is only registered after entry has fully succeeded, so a
                // kick-out code met during entry goes through the give-up branch instead of
                // quitRoom.
                refreshKickOutSubscription();

                //登录成功后刷新数据到阿里日志初始化的参数
                AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(liveRoomCore.getRoomInfo().roomId), liveRoomCore.getCurrentUser());
                AliYunLogHelper.getInstance().addDebugLog("进房间成功");
            }

            // Ignores the timer's tick value and retries the queue held in the field rather than
            // one passed in. The retry that gets logged is the current retryCount.
            private void retryLaunch(Long time) throws Exception {
                AliYunLogHelper.getInstance().addErrorLog("队列重试, 第 " + retryCount + "次");
                LiveRoomImpl.this.taskQueue.retry();
            }

            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
                // Only writes a timestamped debug line when the queue is about to start; it has no
                // effect on the flow.
                liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#尝试进入教室");
            }
        });
        // Starts the entry. Each task outcome then comes back through the listener above.
        taskQueue.start();

    }

    /**
     * Four error codes that end the initial launch at the first failure instead of being retried.
     * Any other code goes through the retry count.
     */
    private boolean isKickOutCode(LPError error) {
        return error.getCode() == -41L
                || error.getCode() == -65L
                || error.getCode() == -24L
                || error.getCode() == -23L;
    }

    /**
     * Runs on the main thread from the kick-out subscription. It logs the error code and message,
     * then tears down the whole room through quitRoom, after which isQuit is true and no room
     * listener remains.
     */
    private void onKickedOut(LPError error) throws Exception {
        AliYunLogHelper.getInstance().addDebugLog("被踢出房间，错误码=" + error.getCode() + ", 错误信息=" + error.getMessage());
        quitRoom();
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        // Guarded against a missing context, unlike most getters here. The online user and
        // speak-queue view models belong to the context and are not cached in this class.
        if (liveRoomCore == null) {
            return null;
        }
        return liveRoomCore.getOnlineUserVM();
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        if (liveRoomCore == null) {
            return null;
        }
        return liveRoomCore.getSpeakQueueVM();
    }

    @Override
    public boolean getForbidAllChatStatus() {
        // Reports only the group-wide forbid state; getForbidStatus lets the caller pick another
        // forbid type.
        return liveRoomCore.getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP);
    }

    @Override
    public boolean getForbidStatus(LPConstants.LPForbidChatType type) {
        return liveRoomCore.getGlobalVM().getForbidAllStatus(type);
    }

    @Override
    public boolean getAutoOpenCameraStatus() {
        // True only when the room's speakCameraTurnOn flag equals exactly 1.
        return liveRoomCore.getRoomInfo().speakCameraTurnOn == 1;
    }

    @Override
    public IUserModel getTeacherUser() {
        return liveRoomCore.getTeacherUser();
    }

    @Override
    public String getCustomizeTeacherLabel() {
        // Reads the teacher label straight from the partner config with no null check, unlike
        // isSyncPPTVideo, so it needs the partner config to be loaded.
        LPEnterRoomNative.LPPartnerConfig partnerConfig = liveRoomCore.getPartnerConfig();
        return partnerConfig.teacherLabel;
    }

    @Override
    public String getCustomizeAssistantLabel() {
        LPEnterRoomNative.LPPartnerConfig partnerConfig = liveRoomCore.getPartnerConfig();
        return partnerConfig.assistantLabel;
    }

    @Override
    public long getRoomStartTime() {
        return liveRoomCore.getRoomInfo().startTime;
    }

    @Override
    public long getRoomStartTimeTs() {
        return liveRoomCore.getRoomInfo().startTimets;
    }

    @Override
    public boolean hasStudentRaise() {
        // A webRTCType of 0 always allows student hand raising; any other type depends on the
        // room's hasStudentRaise flag.
        return liveRoomCore.getRoomInfo().webRTCType == 0 || liveRoomCore.getRoomInfo().hasStudentRaise;
    }

    @Override
    public boolean hasH5PPTAuth() {
        // Reads the last cached auth value. Null, meaning nothing has been pushed yet, counts as
        // false.
        Boolean hasAuth = liveRoomCore.getGlobalVM().getObservableOfH5PPTAuth().getValue();
        return hasAuth != null && hasAuth;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isGroupTeacherOrAssistant() {
        return liveRoomCore.isGroupTeacherOrAssistant();
    }

    @Override
    public boolean isLongTerm() {
        return liveRoomCore.getRoomInfo().isLongTerm;
    }

    @Override
    public boolean isDefaultWhiteBoard() {
        return liveRoomCore.getRoomInfo().isDefaultWhiteboard;
    }

    @Override
    public boolean isPushLive() {
        return liveRoomCore.isPushLive();
    }

    @Override
    public boolean isMockLive() {
        return liveRoomCore.isMockLive();
    }

    @Override
    public boolean isAudition() {
        return liveRoomCore.isAudition();
    }

    @Override
    public String[] getAuditionTip() {
        return liveRoomCore.getAuditionEndInfo();
    }

    @Override
    public boolean enableScreenShare() {
        // Screen sharing needs a webRTCType other than 0 or 1 and the partner switch turned on.
        // For example, type 2 with the switch on gives true, while type 1 gives false whatever the
        // switch says.
        return liveRoomCore.getRoomInfo().webRTCType != 0
                && liveRoomCore.getRoomInfo().webRTCType != 1
                && liveRoomCore.getPartnerConfig().enableUseScreenShare;
    }

    @Override
    public boolean isOrganizationUser() {
        return liveRoomCore.getEnterRoomConfig().userData.isOrganizationUser;
    }

    @Override
    public boolean enablePullAudioOnly() {
        // Audio-only pulling applies only to students, and only when the room flag equals 1.
        return liveRoomCore.getRoomInfo().enablePullAudioOnly == 1
                && liveRoomCore.getCurrentUser().getType() == LPConstants.LPUserType.Student;
    }

    @Override
    public boolean getForbidRaiseHandStatus() {
        // Teachers, assistants and group staff see only the global forbid state, and so do
        // students in a NewSmallGroup room. Students in other rooms also count as forbidden when
        // the partner config sets disableLiveSpeakRequest to 1.
        if (isTeacherOrAssistant() || isGroupTeacherOrAssistant()) {
            return liveRoomCore.getGlobalVM().getForbidRaiseHandStatus();
        } else {
            if (liveRoomCore.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
                return liveRoomCore.getGlobalVM().getForbidRaiseHandStatus();
            } else {
                return liveRoomCore.getGlobalVM().getForbidRaiseHandStatus()
                        || liveRoomCore.getPartnerConfig().disableLiveSpeakRequest == 1;
            }
        }
    }

    @Override
    public boolean getForbidAllAudioStatus() {
        return liveRoomCore.getGlobalVM().getForbidAllAudioStatus();
    }

    @Override
    public CustomColor getCustomColor() {
        return liveRoomCore.getRoomInfo().customColor;
    }

    @Override
    public CloudFileVM getCloudFileVM() {
        return liveRoomCore.getCloudFileVM();
    }

    @Override
    public QuizVM getQuizVM() {
        // Created on first request and reused until destroyViewModels clears the field. The next
        // call after a reconnect or room switch builds a fresh one on the new session state.
        if (quizVM == null) {
            quizVM = new LPQuizViewModel(liveRoomCore);
        }
        return quizVM;
    }

    @Override
    public ZXYBVM getZXYBVM() {
        if (zxybVM == null) {
            zxybVM = new LPZXYBViewModel(liveRoomCore);
        }
        return zxybVM;
    }

    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        // The first call creates the shape VM with its listener. Later calls, until the VM is
        // destroyed, add their listener to the same instance, so several receivers share one VM.
        // The cast holds because this method is the only place the field is assigned.
        if (shapeVM == null) {
            //新创建
            shapeVM = new LPShapeViewModel(liveRoomCore, listener);
        } else {
            //之前的，未被销毁就进行动态监听的添加，更新
            ((LPShapeViewModel) shapeVM).addShapeReceiver(listener);
        }
        return shapeVM;
    }

    @Override
    public DualTeacherVM getDualTeacherVM() {
        if (dualTeacherVM == null) {
            dualTeacherVM = new LPDualTeacherViewModel(liveRoomCore);
        }
        return dualTeacherVM;
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = new LPToolBoxViewModel(liveRoomCore);
        }
        return toolBoxVM;
    }

    @Override
    public LiveShowVM getLiveShowVM() {
        if (liveShowVM == null) {
            liveShowVM = new LPLiveShowViewModel(liveRoomCore);
        }
        return liveShowVM;
    }

    @Override
    public StudyRoomVM getStudyRoomVM() {
        if (studyRoomVM == null) {
            studyRoomVM = new LPStudyRoomViewModel(liveRoomCore);
        }
        return studyRoomVM;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        return liveRoomCore.getExpressions();
    }

    @Override
    public LPAwardConfig[] getAwardConfigs() {
        return liveRoomCore.getAwardConfigs();
    }

    @Override
    public LPRedPacketModel getRedPacketModel(String id) {
        // Returns the current red packet only when its id matches. TextUtils.equals treats two
        // null ids as equal, so a null id here matches a packet whose id is null.
        LPRedPacketModel redPacketModel = liveRoomCore.getGlobalVM().getRedPacket();
        return (redPacketModel != null && TextUtils.equals(redPacketModel.id, id)) ? redPacketModel : null;
    }

    /**
     * 通知广播消息
     */
    @Override
    public LPError sendBroadcast(String bkey, Object vo, boolean needCache) {
        // Hands the key, payload and cache flag to the global VM, and returns whatever error it
        // reports.
        return liveRoomCore.getGlobalVM().sendBroadCast(bkey, vo, needCache);
    }

    /**
     * 获得一个Observable当广播消息发生时
     */
    @Override
    public Observable<LPKVModel> getObservableOfBroadcast() {
        return liveRoomCore.getGlobalVM().getPublishSubjectForBroadcastRev();
    }

    /**
     * 获得一个Observable当缓存的广播消息到达时
     */
    @Override
    public Observable<LPKVModel> getObservableOfBroadcastCache() {
        return liveRoomCore.getGlobalVM().getPublishSubjectForBroadcastCacheRev();
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return liveRoomCore.getGlobalVM().getPublishSubjectOfDebugVideo();
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        return liveRoomCore.getGlobalVM().getPublishSubjectDebug();
    }

    @Override
    public void quickMuteAllStudentMic(boolean needMute) {
        // A room-wide mute request; the change arrives through
        // getObservableOfQuickMuteAllStudentMic.
        liveRoomCore.getGlobalVM().requestQuickMuteAllStudentMic(needMute);
    }

    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        liveRoomCore.getAVManager().setRemoteDefaultVideoStreamType(streamType);
    }

    @Override
    public void quitRoom() {
        // The quit flag is raised before anything is torn down, so isQuit already reads true while
        // the view models and context are being destroyed.
        quit = true;
        destroyViewModels();
        if (liveRoomCore != null) {
            // The error listener is removed before onDestroy, so errors raised during teardown are
            // not sent to the caller. The leave log includes the room and user ids only when room
            // info exists.
            liveRoomCore.setErrorListener(null);

            if (liveRoomCore.getRoomInfo() != null) {
                liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#" + liveRoomCore.getRoomInfo().roomId + "-" + liveRoomCore.getCurrentUser().getUserId() + "-离开教室");
            } else {
                liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#离开教室");
            }
            liveRoomCore.onDestroy();
        }

        // Without a listener, requestClassStart and requestClassEnd no longer deliver their
        // rejection errors.
        liveRoomListener = null;


        LPRxUtils.dispose(kickOutSubscription);
        LPRxUtils.dispose(timerSubscription);
        // These RTC publish timing fields are static, so resetting them affects the recorder class
        // as a whole and not just this room.
        LPRTCRecorderImpl.publishRequestTime = 0;
        LPRTCRecorderImpl.publishResultTime = 0;
        AliYunLogHelper.getInstance().addDebugLog("离开房间");
        // The log helper and crash handler are shut down last, after the leave message has been
        // written.
        AliYunLogHelper.getInstance().onDestroy();
        CrashHandler.getInstance().destroy();

    }

    /**
     * 重连
     */
    @Override
    public void reconnect(final LPLaunchListener launchListener) {
        // Cached view models are dropped before the context reconnects, so none of them outlives
        // the old session. The context builds the switch-room queue for the new entry.
        destroyViewModels();
        liveRoomCore.reconnect();

        liveRoomCore.setLaunchListener(launchListener);


        AliYunLogHelper.getInstance().addDebugLog("重连，重进房间");
        LPSDKTaskQueue chatTaskQueue = liveRoomCore.createSwitchRoomTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            /**
             * 任务队列是否遇到错误
             */
            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem taskItem) {
                AliYunLogHelper.getInstance().addDebugLog("当前任务=" + taskItem.getTaskName() + ". 进度 "
                        + taskQueue.getIndexOfTask(taskItem) + "/" + taskQueue.getTaskCount());
                boolean hasError = taskItem.getError() != null;
                // Unlike the initial launch, each failure is reported to hubble at once with the
                // same mapping (0, 1 or 2), and no retry is scheduled. With a listener, the error
                // goes directly to it and the queue stops. With a null listener, the queue is only
                // paused by returning true.
                if (hasError) {
                    if (taskItem instanceof LiveRoomContextImpl.NetCheckTaskItem
                            || taskItem instanceof LiveRoomContextImpl.EnterRoomWithCodeTaskItem
                            || taskItem instanceof LiveRoomContextImpl.EnterRoomWithSignTaskItem) {
                        liveRoomCore.getHubbleManager().onUpLoadFail(0);
                    } else if (taskItem instanceof LiveRoomContextImpl.MasterServerTaskItem) {
                        liveRoomCore.getHubbleManager().onUpLoadFail(1);
                    } else if (taskItem instanceof LiveRoomContextImpl.RoomServerTaskItem) {
                        liveRoomCore.getHubbleManager().onUpLoadFail(2);
                    }
                    AliYunLogHelper.getInstance().addErrorLog("当前任务=" + taskItem.getTaskName() + ", 错误码=" + taskItem.getError().getCode()
                            + ", 错误信息=" + taskItem.getError().getMessage());
                    //异常不进行任务的执行
                    if (launchListener != null) {
                        launchListener.onLaunchError(taskItem.getError());
                        liveRoomCore.setLaunchListener(null);
                        taskQueue.stop();
                        return true;
                    }

                } else {
                    // Successful steps report progress through the context, and there is no retry
                    // counter to reset here.
                    liveRoomCore.onLaunchSteps(taskQueue.getIndexOfTask(taskItem), taskQueue.getTaskCount());
                }
                return hasError;
            }

            /**
             * 任务队列执行完成
             */
            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                // Uses the same success order as the initial launch. It also renews the kick-out
                // subscription, because the earlier one belonged to the previous session.
                taskQueue.stop();
                liveRoomCore.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                liveRoomCore.getHubbleManager().enterRoom();
                getOnlineUserVM();
                liveRoomCore.getGlobalVM().onRoomLaunchSuccess();
                liveRoomCore.onLaunchSuccess(LiveRoomImpl.this);
                liveRoomCore.setLaunchListener(null);
                liveRoomCore.getGlobalVM().onPostRoomLaunchSuccess();

                refreshKickOutSubscription();

                //登录成功后刷新数据到阿里日志初始化的参数
                AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(liveRoomCore.getRoomInfo().roomId), liveRoomCore.getCurrentUser());
                AliYunLogHelper.getInstance().addDebugLog("重连成功");
            }


            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
                liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#尝试进入教室");
            }
        });
        chatTaskQueue.start();

    }

    /**
     * The old subscription is disposed first, so repeated launches, reconnects and switches never
     * stack kick-out handlers. Each kick-out error is handled on the main thread by onKickedOut.
     */
    private void refreshKickOutSubscription() {
        //注册被踢出
        LPRxUtils.dispose(kickOutSubscription);
        kickOutSubscription = getObservableOfKickOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onKickedOut);
    }

    /**
     * Each cached view model is destroyed and its field nulled, so the lazy getters build new ones
     * on next use. The dual-teacher VM is only dropped.
     */
    private void destroyViewModels() {
        if (chatVM != null) {
            chatVM.destroy();
            chatVM = null;
        }
        if (docListVM != null) {
            docListVM.destroy();
            docListVM = null;
        }
        if (cloudFileVM != null) {
            cloudFileVM.destroy();
            cloudFileVM = null;
        }
        if (quizVM != null) {
            quizVM.destroy();
            quizVM = null;
        }
        dualTeacherVM = null;
        if (toolBoxVM != null) {
            toolBoxVM.destroy();
            toolBoxVM = null;
        }
        if (liveShowVM != null) {
            liveShowVM.destroy();
            liveShowVM = null;
        }
        if (studyRoomVM != null) {
            studyRoomVM.destroy();
            studyRoomVM = null;
        }
        if (zxybVM != null) {
            zxybVM.destroy();
            zxybVM = null;
        }
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
    }

    /**
     * 申请单人禁言操作
     */
    @Override
    public LPError forbidChat(IUserModel userModel, long duration) {
        // Assistants need the forbid-and-kick permission, and a missing admin-auth model counts as
        // allowed. A denial returns -13, and null means the request went to the global VM.
        if (isAssistant()) {
            if (getAdminAuth() != null && !getAdminAuth().forbidAndKick) {
                return LPError.getNewError(-13);
            }
        }
        liveRoomCore.getGlobalVM().forbidSingleChat(userModel, duration);
        return null;
    }

    /**
     * 申请踢出用户
     */
    @Override
    public void requestKickOutUser(String userId, boolean toBlock) {
        // Passes false as the middle flag and lets the caller choose blocking. The one-argument
        // overload below always passes true for blocking.
        liveRoomCore.getGlobalVM().requestKickOutUser(userId, false, toBlock);
    }

    /**
     * 申请上课
     */
    @Override
    public void requestClassStart() {
        // A class that has already started is rejected: error -15 with a formatted hint goes to
        // the room listener if one is set, and nothing is sent.
        if (liveRoomCore.getGlobalVM().isClassStarted()) {
            if (liveRoomListener != null) {
                liveRoomListener.onError(LPError.getNewError(
                        -15,
                        getResources().getString(R.string.lp_class_already_start_hint, getResources().getString(R.string.lp_override_class_start))));
            }
            return;
        }

        // Maps the teacher's resolution to a code: LOW gives 0, HIGH gives 2, _720 gives 4 and
        // _1080 gives 6. Any other value leaves -1. The switch needs a non-null definition from
        // the recorder.
        int videoDefinition = -1;

        //老师的视频设置
        LPConstants.LPResolutionType teacherDefinitionType = getRecorder().getVideoDefinition();
        switch (teacherDefinitionType) {
            case LOW:
                videoDefinition = 0;
                break;
            case HIGH:
                videoDefinition = 2;
                break;
            case _720:
                videoDefinition = 4;
                break;
            case _1080:
                videoDefinition = 6;
                break;
        }

        // The first flag is true only in a new group class that is not in the group-teacher switch
        // role (switchRoomRole 2). The partner's large-class definition is sent along with the
        // teacher's code.
        liveRoomCore.getRoomServer().requestClassStart(liveRoomCore.isNewGroupClass() && !isGroupTeacherSwitchRoom(),
                0, videoDefinition, liveRoomCore.getPartnerConfig().largeClassDefinition);

        //这里以下发广播的形式告知真正的起始时间
        LPTSModel lptsModel = new LPTSModel();
        // After the start request, the current client time in milliseconds is broadcast under
        // classroom_real_start_time, with both broadcast flags set to true.
        lptsModel.ts = System.currentTimeMillis();
        liveRoomCore.getRoomServer().requestBroadcastSend("classroom_real_start_time", LPJsonUtils.toJsonObject(lptsModel), true, true);
    }

    /**
     * 申请云端录课暂停/开始
     */
    @Override
    public LPError requestCloudRecord(LPConstants.CloudRecordStatus status) {
        //不允许云录制
        if (!isCloudRecord()) {
            return LPError.getNewError(-13);
        } else if (isAssistant()) {
            if (getAdminAuth() != null && !getAdminAuth().cloudRecord) {
                return LPError.getNewError(-13);
            }
        }
        liveRoomCore.getGlobalVM().requestCloudRecord(status);
        return null;
    }

    @Override
    public Observable<LPShortResult> requestCloudRedPacketRankList(int redPacketId) {
        // Sends the room id, token and partner id with the packet id; the result arrives
        // asynchronously as a short result.
        return liveRoomCore.getWebServer().getRedPackageRankList(liveRoomCore.getRoomInfo().roomId, liveRoomCore.getRoomToken(), redPacketId,
                liveRoomCore.getPartnerId());
    }

    @Override
    public Observable<LPExpReportTaskModel> requestExpReportTask() {
        return liveRoomCore.getWebServer().getExpReportTask(getRoomId(), liveRoomCore.getRoomToken());
    }

    @Override
    public Observable<LPExpReportProgressModel> requestExpReportProgress() {
        // Each progress result passes through appendEmotionReportUrl, which adds a report link
        // only to finished results.
        return liveRoomCore.getWebServer()
                .getExpReportProgress(getRoomId(), liveRoomCore.getRoomToken())
                .map(this::appendEmotionReportUrl);
    }

    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed() {
        return liveRoomCore.getWebServer().checkRecordStatus(String.valueOf(liveRoomCore.getRoomInfo().roomId));
    }

    @Override
    public boolean isCloudRecord() {
        return liveRoomCore.getGlobalVM().canCloudRecord();
    }

    @Override
    public LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus() {
        // Falls back to a not-recording value when the context or its global VM is missing, so
        // callers always get a model.
        if (liveRoomCore == null || liveRoomCore.getGlobalVM() == null) {
            return new LPCloudRecordModel.LPRecordValueModel(false);
        }
        return liveRoomCore.getGlobalVM().getCloudRecordStatus();
    }

    @Override
    public Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus() {
        return liveRoomCore.getWebServer().getPlaybackStatus(String.valueOf(liveRoomCore.getRoomInfo().roomId));
    }

    @Override
    public Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus() {
        // Status updates pass only while the room can cloud-record at the moment of emission; the
        // item itself is not inspected.
        return liveRoomCore.getGlobalVM().getObservableOfCloudRecordStatus2().filter(this::isCloudRecordActive);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isGroupClass() {
        // Reads the room's own newGroupLive flag directly, while isNewGroupClass asks the context.
        return liveRoomCore.getRoomInfo().newGroupLive == 1;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isNewGroupClass() {
        return liveRoomCore.isNewGroupClass();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isTeacherOrAssistant() {
        return liveRoomCore.isTeacherOrAssistant();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isAllInParentRoom() {
        if (isTeacherOrAssistant()) {
            if (liveRoomCore.getParentRoomConfig() != null) {
                return isParentRoom();
            } else {
                return liveRoomCore.isAllInParentRoom();
            }
        }
        return isParentRoom();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isParentRoom() {
        return liveRoomCore.isParentRoom();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isTeacher() {
        return liveRoomCore.isTeacher();
    }

    public LPLoginModel getMasterInfo() {
        return this.liveRoomCore.getMasterInfo();
    }

    @Override
    public boolean isGenerateCourseReport() {
        return liveRoomCore.isGenerateCourseReport();
    }

    @Override
    public boolean isClassStarted() {
        return liveRoomCore.getGlobalVM().isClassStarted();
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener onLiveRoomListener) {
        // The listener is kept here for the class start and end rejections, and also installed on
        // the context as its error listener, so both paths reach the same object.
        this.liveRoomListener = onLiveRoomListener;
        liveRoomCore.setErrorListener(onLiveRoomListener);
    }

    @Override
    public void setRoomStatusListener(LPRoomStatusListener playStatusListener) {
        liveRoomCore.setRoomStatusListener(playStatusListener);
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return liveRoomCore.getRoomInfo();
    }

    @Override
    public long getRoomId() {
        return liveRoomCore.getRoomInfo().roomId;
    }

    @Override
    public String getRoomTitle() {
        return liveRoomCore.getRoomInfo().title;
    }

    @Override
    @Deprecated
    public LPConstants.LPRoomType getRoomType() {
        return liveRoomCore.getRoomInfo().roomType;
    }

    @Override
    public String getRoomBackgroundUrl() {
        return liveRoomCore.getRoomInfo().roomBackgroundUrl;
    }

    @Override
    public String getWhiteboardBackgroundUrl() {
        return liveRoomCore.getRoomInfo().whiteboardUrl;
    }

    private Resources getResources() {
        return liveRoomCore.getContext().getResources();
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType() {
        return liveRoomCore.getRoomInfo().mediaType;
    }

    @Override
    public IUserModel getPresenterUser() {
        return liveRoomCore.getPresenterUser();
    }

    @Override
    public LPConstants.TemplateType getTemplateType() {
        return liveRoomCore.getTemplateType();
    }

    @Override
    public int getMaxActiveUsers() {
        return liveRoomCore.getRoomInfo().maxActiveUsers;
    }

    @Override
    public int getMaxBackUpUsers() {
        return liveRoomCore.getRoomInfo().maxBackupUsers;
    }

    @Override
    public boolean isShowEvaluation() {
        // Needs both the room's end-of-class evaluation flag and the partner switch to equal 1.
        return liveRoomCore.getRoomInfo().hasClassEndEvaluation == 1
                && liveRoomCore.getPartnerConfig().classEndEvalutionSwitch == 1;
    }

    @Override
    public boolean isSyncPPTVideo() {
        // Null-safe: with no partner config loaded this answers false instead of throwing.
        return liveRoomCore.getPartnerConfig() != null && liveRoomCore.getPartnerConfig().liveSyncPPTVideoSwitch == 1;
    }

    @Override
    public void requestForbidList() {
        liveRoomCore.getGlobalVM().requestForbidList();
    }

    @Override
    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode mode) {
        liveRoomCore.getGlobalVM().requestRoomLayoutSwitch(mode);
    }

    @Override
    public Observable<String> requestStudyReport() {
        return liveRoomCore.getWebServer().createStudentReport(liveRoomCore.getRoomToken(), String.valueOf(liveRoomCore.getRoomInfo().roomId));
    }

    @Override
    public Observable<List<LPStudyReportModel>> getStudyReportList() {
        return liveRoomCore.getWebServer().getStudyReportList(String.valueOf(liveRoomCore.getRoomInfo().roomId), liveRoomCore.getRoomToken());
    }

    @Override
    public Observable<Integer> getTaskStateSegment(String taskId) {
        return liveRoomCore.getWebServer().getTaskStateSegment(taskId);
    }

    @Override
    public Observable<String> requestQuestionBeforeClass(String question) {
        String roomId;
        String token;
        // With a parent-room config, the question goes to the parent room using the parent user's
        // token; otherwise it uses this room's id and token.
        if (liveRoomCore.getParentRoomConfig() == null) {
            roomId = String.valueOf(liveRoomCore.getRoomInfo().roomId);
            token = liveRoomCore.getRoomToken();
        } else {
            roomId = String.valueOf(liveRoomCore.getParentRoomId());
            token = liveRoomCore.getParentRoomConfig().enterRoomParentUser.token;
        }
        return liveRoomCore.getWebServer().isNeedFill(roomId, question, token);
    }

    /**
     * 再次获取房间公告
     */
    @Override
    public void requestAnnouncement(int type) {
        liveRoomCore.getRoomServer().requestNotice(type);
    }

    @Override
    public void requestAnnouncement(boolean enable) {
        liveRoomCore.getRoomServer().requestNotice(enable);
    }

    @Override
    public void requestPPTVideoSwitch(boolean enable) {
        liveRoomCore.getGlobalVM().requestPPTVideoSwitch(enable);
    }

    /**
     * H5获取PPT控制权限
     */
    @Override
    public void requestH5PPTAuth(boolean enable) {
        liveRoomCore.getGlobalVM().requestH5PPTAuth(enable);
    }

    @Override
    public void requestMirrorMode(boolean mirror, boolean local) {
        // Applies mirroring to every stream through the speak-queue VM; the four-argument overload
        // targets a single user's stream.
        liveRoomCore.getSpeakQueueVM().requestMirrorModeAllSwitch(mirror, local);
    }

    /**
     * 申请房间全体禁言操作
     */
    @Override
    public void requestForbidAllChat(boolean disable) {
        // Assistants need the forbid-and-kick permission, and a missing admin-auth model counts as
        // allowed. A denied assistant gets no error and nothing is sent. Every other role sends
        // directly.
        if (isAssistant()) {
            if (getAdminAuth() == null || getAdminAuth().forbidAndKick) {
                liveRoomCore.getGlobalVM().requestForbidAllChat(disable);
                return;
            }
        } else {
            liveRoomCore.getGlobalVM().requestForbidAllChat(disable);
        }

    }

    @Override
    public void requestForbidAllAudio(boolean disable) {
        liveRoomCore.getGlobalVM().requestForbidAllAudio(disable);
    }

    @Override
    public void requestForbidRaiseHand(boolean disable) {
        liveRoomCore.getGlobalVM().requestForbidRaiseHand(disable);
    }

    @Override
    public void requestForbidStudentSwitchPPT(boolean forbid) {
        liveRoomCore.getGlobalVM().requestForbidStudentSwitchPPT(forbid);
    }

    @Override
    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return liveRoomCore.getGlobalVM().getObservableOfAdminAuth();
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfRoomReload() {
        return liveRoomCore.getRoomServer().getObservableOfRoomReload();
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfWebrtcChange() {
        return liveRoomCore.getRoomServer().getObservableOfWebrtcTypeChange();
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        // This stream and a few others are moved to the Android main thread here. Streams returned
        // without observeOn deliver on whichever thread the global VM emits from.
        return liveRoomCore.getGlobalVM().getPublishSubjectForbidChatSelf().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        // The map only widens each response model to its interface type; no data changes.
        return liveRoomCore.getGlobalVM().getPublishSubjectForbidChatUser().map(LiveRoomImpl::asForbidChatModel);
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return liveRoomCore.getGlobalVM().getPublishSubjectForbidList();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllAudioStatus() {
        return liveRoomCore.getGlobalVM().getObservableOfForbidAllAudioSubscribe().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return liveRoomCore.getGlobalVM().getObservableOfForbidRaiseHand();
    }

    @Override
    public boolean getStudentSwitchPPTState() {
        return liveRoomCore.getGlobalVM().getForbidStudentSwitchPPTState();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return liveRoomCore.getGlobalVM().getObservableOfForbidStudentSwitchPPT();
    }

    @Override
    public Observable<Boolean> getObservableOfH5PPTAuth() {
        return liveRoomCore.getGlobalVM().getObservableOfH5PPTAuth();
    }

    @Override
    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return liveRoomCore.getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public Observable<Boolean> getObservableOfQuickMuteAllStudentMic() {
        return liveRoomCore.getGlobalVM().getObservableOfQuickMute();
    }

    @Override
    public BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfH5PlayModeChange() {
        return liveRoomCore.getRoomServer().getObservableOfPlayMode();
    }

    @Override
    public Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo() {
        return liveRoomCore.getGlobalVM().getObservableOfDisableOtherStudentVideo();
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop() {
        return liveRoomCore.getGlobalVM().getObservableOfShareDesktop();
    }

    @Override
    public Observable<String> getObservableOfRedPacketFinish() {
        // Each finished packet id is logged once per subscriber for every emission, because the
        // logging is attached per subscription.
        return liveRoomCore.getGlobalVM().getObservableOfRedPacketFinish()
                .doOnNext(LiveRoomImpl::logRedPacketFinish);
    }

    @Override
    public Observable<Boolean> getObservableOfPPTVideoSwitch() {
        return liveRoomCore.getGlobalVM().getObservableOfPPTSwitch();
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return liveRoomCore.getGlobalVM().getObservableOfPlayMedia();
    }

    @Override
    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return liveRoomCore.getGlobalVM().getObservableOfAuthPaintColor();
    }

    @Override
    public Map<String, String> getAuthPaintColor() {
        return liveRoomCore.getGlobalVM().getAuthPaintColor();
    }

    @Override
    public Observable<Boolean> getObservableOfBroadcastEnable() {
        return liveRoomCore.getGlobalVM().getObservableOfBroadcastEnable();
    }

    /**
     * 申请广播指定RoomId
     */
    @Override
    public void requestBroadcastStart() {
        // Starts the broadcast for the broadcast room id held by the context; requestBroadcastEnd
        // ends the same id.
        liveRoomCore.getRoomServer().requestBroadcastStart(liveRoomCore.getBroadcastRoomId());
    }

    @Override
    public void requestBroadcastStatus() {
        liveRoomCore.getRoomServer().requestBroadcastStatus();
    }

    /**
     * 获得一个Observable当广播状态为开启时
     */
    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastStatus() {
        // Only models whose status is true pass, so subscribers see the broadcast turning on but
        // never turning off.
        return liveRoomCore.getRoomServer().getObservableOfBroadcastStatus()
                .filter(LiveRoomImpl::isBroadcastStatusOn);
    }

    /**
     * 申请广播指定RoomId结束
     */
    @Override
    public void requestBroadcastEnd() {
        liveRoomCore.getRoomServer().requestBroadcastEnd(liveRoomCore.getBroadcastRoomId());
    }

    @Override
    public LPError requestBroadcastCache(String cache) {
        return liveRoomCore.getGlobalVM().requestBroadcastCache(cache);
    }

    @Override
    public boolean isBroadcasting() {
        return liveRoomCore.isBroadcasting();
    }

    /**
     * 获得一个Observable当广播结束时，
     */
    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastEnd() {
        return liveRoomCore.getRoomServer().getObservableOfBroadcastEnd();
    }

    /**
     * 获得一个Observable当广播开始时，
     */
    @Override
    public Observable<LPBroadcastModel> getObservableOfBroadcastBegin() {
        return liveRoomCore.getRoomServer().getObservableOfBroadcastBegin();
    }

    @Override
    public void requestKickOutUser(String userId) {
        // Always blocks the kicked user; use the two-argument overload to kick without blocking.
        liveRoomCore.getGlobalVM().requestKickOutUser(userId, false, true);
    }

    @Override
    public Observable<LPError> getObservableOfKickOut() {
        return liveRoomCore.getGlobalVM().getObservableOfKickOut();
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return liveRoomCore.getGlobalVM().getObservableOfBlockedUser();
    }

    @Override
    public void requestMirrorMode(String serverUserNumber, String serverStreamId, boolean mirror, boolean local) {
        liveRoomCore.getSpeakQueueVM().requestMirrorModeSwitch(serverUserNumber, serverStreamId, mirror, local);
    }

    /**
     * 发送JS公共命令请求
     */
    @Override
    public void sendJSCommonRoomRequest(String cmdJsStr) {
        liveRoomCore.getRoomServer().sendCommonRequest(cmdJsStr);
    }

    /**
     * 申请下课
     */
    @Override
    public void requestClassEnd() {
        // A one-on-one template reached from self-study sends the plain end request for any role.
        // Otherwise students are refused with -13, and assistants lacking classStartEnd are
        // refused. Teachers, and permitted assistants including those with no admin auth loaded,
        // send the request with the group-class flag and the room's end operation.
        if (getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE && liveRoomCore.getRoomInfo().fromSelfStudyTeachOutside) {
            liveRoomCore.getRoomServer().requestClassEnd();
        } else if (liveRoomCore.getCurrentUser().type != LPConstants.LPUserType.Teacher &&
                liveRoomCore.getCurrentUser().type != LPConstants.LPUserType.Assistant) {
            if (liveRoomListener != null) {
                liveRoomListener.onError(new LPError(-13, getResources()
                        .getString(R.string.lp_class_end_hint,
                                getResources().getString(R.string.lp_override_role_teacher_or_assistant),
                                getResources().getString(R.string.lp_override_class_end))));
            }
        } else if (liveRoomCore.getCurrentUser().type == LPConstants.LPUserType.Assistant) {
            if (getAdminAuth() != null && !getAdminAuth().classStartEnd) {
                if (liveRoomListener != null) {
                    liveRoomListener
                            .onError(LPError
                                    .getNewError(-13, getResources()
                                            .getString(R.string.lp_class_start_deny)));
                }
            } else {
                liveRoomCore.getRoomServer().requestClassEnd(liveRoomCore.isNewGroupClass(), liveRoomCore.getRoomInfo().classEndOperation);
            }
        } else {
            liveRoomCore.getRoomServer().requestClassEnd(liveRoomCore.isNewGroupClass(), liveRoomCore.getRoomInfo().classEndOperation);

        }
    }

    @Override
    public void requestDivideGroup(LPDivideGroupModel divideGroupModel) {
        liveRoomCore.getGlobalVM().requestDivideGroup(divideGroupModel);
    }

    @Override
    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        return liveRoomCore.getGlobalVM().getObservableOfDivideGroup().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate() {
        return liveRoomCore.getGlobalVM().getPublishSubjectOfDocViewUpdate();
    }

    /**
     * 获得一个Observable当上课时<br/>
     */
    @Override
    public Observable<Integer> getObservableOfClassStart() {
        return liveRoomCore.getGlobalVM().getPublishSubjectClassStart();
    }

    /**
     * 获得一个Observable当上课结束时<br/>
     */
    @Override
    public Observable<Integer> getObservableOfClassEnd() {
        return liveRoomCore.getGlobalVM().getPublishSubjectClassEnd();
    }

    /**
     * 获得一个Observable当上课状态发生变化时<br/>
     */
    @Override
    public Observable<Integer> getObservableOfClassSwitchState() {
        return liveRoomCore.getGlobalVM().getPublishSubjectClassSwitchState();
    }

    /**
     * 获得一个Observable当上课状态发生变化时<br/>
     */
    @Override
    public Observable<Integer> getObservableOfClassSwitch() {
        return liveRoomCore.getGlobalVM().getPublishSubjectClassSwitch();
    }

    @Override
    public Observable<LPUserModel> getObservableOfUserUpdate() {
        // Delegates to the online user VM taken from the context.
        return getOnlineUserVM().getObservableOfUserUpdate();
    }

    @Override
    @Deprecated
    public Observable<IUserInModel> getObservableOfUserIn() {
        return liveRoomCore.getGlobalVM().getPublishSubjectUserIn().map(LiveRoomImpl::asUserInModel);
    }

    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        // Each conflict writes a timestamped debug line and is passed on unchanged.
        return liveRoomCore.getGlobalVM().getPublishSubjectOfLoginConflict().map(this::handleLoginConflict);
    }

    @Override
    public Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice() {
        return liveRoomCore.getGlobalVM().getObservableOfMainScreenNotice();
    }

    /**
     * 发送用户上下行丢包率.
     */
    @Override
    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel lProssRate) {
        liveRoomCore.getGlobalVM().sendPresenterUplinkLossRate(lProssRate);
    }

    /**
     * 申请云端录制开始处理，仅在允许云录制时下发结果
     */
    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        // Results pass only while the room can cloud-record at the moment they arrive.
        return liveRoomCore.getGlobalVM().requestCloudRecordStartProcessing().filter(this::isCloudRecordProcessingReady);
    }

    @Override
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String appID, String upToken, String key, String url, String type, String path, int quality, int interval, int seconds, String extra) {
        return liveRoomCore.getWebServer().uploadScreenshot(appID, upToken, key, url, type, path, quality, interval, seconds, extra);
    }

    @Override
    public void setOnWebrtcStreamStats(int streamType, OnWebrtcStreamStatsListener webrtcStatsInterface) {
        liveRoomCore.getAVManager().setOnWebrtcStreamStats(streamType, webrtcStatsInterface);
    }

    @Override
    public boolean isUseWebRTC() {
        return liveRoomCore.getAVManager().isUseWebRTC();
    }

    @Override
    public void uploadDeviceInfo(Map<String, String> map) {
        liveRoomCore.getWebServer().saveDeviceInfo(String.valueOf(liveRoomCore.getRoomInfo().roomId), liveRoomCore.getRoomToken(), liveRoomCore.getCurrentUser().number,
                liveRoomCore.getCurrentUser().name, String.valueOf(liveRoomCore.getCurrentUser().type.getType()), map);
    }

    public String getRoomToken() {
        return liveRoomCore.getRoomToken();
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return liveRoomCore.getPartnerConfig();
    }

    /**
     * 获得一个Observable当教室上课计时器开始后
     *
     * @return Observable
     */
    @Override
    public Observable<Long> getObservableOfRealStartTime() {
        return liveRoomCore.getGlobalVM().getPublishSubjectOfRealStartTime();
    }

    /**
     * 获得房间服务器的Socket连接类型，可以由此判断是否降级为WS，或走KCP
     */
    @Override
    public BJNetworkClientType getRoomServerConnectType() {
        return liveRoomCore.getRoomServer().getClientType();
    }

    @Override
    public void switchToWS() {
        // The force flag is set before the synthetic failure -69 is pushed into the room server's
        // failure subject, so anything that reacts to that failure synchronously already sees the
        // flag.
        liveRoomCore.setForceWebSocket(true);
        liveRoomCore.getRoomServer().getSubjectOfFailure().onNext(new LPError(-69, "主动断开KCP切换到WS"));
    }

    @Override
    public void sendRedPacketRankListBroadcast(JsonElement result) {
        // Broadcasts the given ranking result with the first flag false and the second true,
        // unlike the real-start-time broadcast, which sets both to true.
        liveRoomCore.getRoomServer().requestBroadcastSend("interaction_red_packet_ranking_list", result, false, true);
    }

    public LPResRoomLoginModel getRoomLoginModel() {
        return liveRoomCore.getRoomLoginModel();
    }

    @Override
    public boolean isQuit() {
        return quit;
    }

    /**
     * 发起大小班切换房间
     */
    @Override
    public void requestSwitchClass() {
        // Staff with a parent-room config send a switch request with false, the parent room id,
        // the group id and this room's id; staff without one send a quick switch with the
        // all-in-parent state. Students send true with the entry room id, the group id and the
        // parent room id.
        if (isTeacherOrAssistant()) {
            if (liveRoomCore.getParentRoomConfig() != null) {
                liveRoomCore.getRoomServer().requestSwitchClass(false,
                        liveRoomCore.getParentRoomId(),
                        liveRoomCore.getGroupId(), liveRoomCore.getRoomInfo().roomId);
            } else {
                liveRoomCore.getRoomServer().requestQuickSwitchClass(liveRoomCore.isAllInParentRoom(), liveRoomCore.getRoomInfo().roomId);
            }
        } else {
            //请求 大班 --》 大小班切换id
            liveRoomCore.getRoomServer().requestSwitchClass(true,
                    liveRoomCore.getEnterRoomConfig().roomInfo.roomId,
                    liveRoomCore.getGroupId(), liveRoomCore.getParentRoomId());
        }
    }

    /**
     * 大小班切换房间，最后通过 {@link LPLaunchListener} 回调
     */
    @Override
    public void switchRoom(final LPLaunchListener launchListener) {

        AliYunLogHelper.getInstance().addDebugLog("大小班切换");
        // Like reconnect, the cached view models are dropped and the context is prepared before
        // the room queue is built.
        destroyViewModels();
        liveRoomCore.prepareSwitchRoom();

        liveRoomCore.setLaunchListener(launchListener);

        LPSDKTaskQueue taskQueue = liveRoomCore.createRoomTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem taskItem) {

                // Writes a debug line for every task check, with the room and user ids when room
                // info is present.
                if (liveRoomCore.getRoomInfo() != null) {
                    liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#" + liveRoomCore.getRoomInfo().roomId + "-" + liveRoomCore.getCurrentUser().getUserId() + "-切换教室失败");
                    AliYunLogHelper.getInstance().addDebugLog(liveRoomCore.getRoomInfo().roomId + "-" + liveRoomCore.getCurrentUser().getUserId() + "-切换教室失败");
                } else {
                    liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#切换教室失败");
                    AliYunLogHelper.getInstance().addErrorLog("切换教室失败");
                }
                boolean hasError = taskItem.getError() != null;
                // Failures are reported to hubble with the same 0, 1 or 2 mapping. Returning true
                // only pauses the queue: no retry is scheduled and no error goes to the listener
                // from here.
                if (hasError) {
                    if (taskItem instanceof LiveRoomContextImpl.NetCheckTaskItem
                            || taskItem instanceof LiveRoomContextImpl.EnterRoomWithCodeTaskItem
                            || taskItem instanceof LiveRoomContextImpl.EnterRoomWithSignTaskItem) {
                        liveRoomCore.getHubbleManager().onUpLoadFail(0);
                    } else if (taskItem instanceof LiveRoomContextImpl.MasterServerTaskItem) {
                        liveRoomCore.getHubbleManager().onUpLoadFail(1);
                    } else if (taskItem instanceof LiveRoomContextImpl.RoomServerTaskItem) {
                        liveRoomCore.getHubbleManager().onUpLoadFail(2);
                    }
                }
                return hasError;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                // Success is sent directly to the launchListener passed in, not through the
                // context, so it must be non-null. The post-launch hook runs only after the
                // success log line is written.
                taskQueue.stop();
                liveRoomCore.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                liveRoomCore.getHubbleManager().enterRoom();
                getOnlineUserVM();
                liveRoomCore.getGlobalVM().onRoomLaunchSuccess();
                launchListener.onLaunchSuccess(LiveRoomImpl.this);
                liveRoomCore.setLaunchListener(null);

                if (liveRoomCore.getRoomInfo() != null) {
                    liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#" + liveRoomCore.getRoomInfo().roomId + "-" + liveRoomCore.getCurrentUser().getUserId() + "-切换教室成功");
                } else {
                    liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#切换教室成功");
                }
                liveRoomCore.getGlobalVM().onPostRoomLaunchSuccess();

                refreshKickOutSubscription();
                //切换教室成功后刷新数据到阿里日志初始化的参数
                AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(liveRoomCore.getRoomInfo().roomId), liveRoomCore.getCurrentUser());
                AliYunLogHelper.getInstance().addDebugLog("切换教室成功");
            }

            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {

            }
        });
        // Nothing happens before the queue starts, since onTaskQueueShouldStart is empty for room
        // switches.
        taskQueue.start();

    }

    @Override
    public Observable<LPShortResult> requestRedPacketStudent() {
        return liveRoomCore.getWebServer()
                .exportStudentScore(liveRoomCore.getRoomInfo().roomId,
                        liveRoomCore.getRoomToken(),
                        liveRoomCore.getCurrentUser().number,
                        liveRoomCore.getPartnerId());
    }

    @Override
    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        return liveRoomCore.getGlobalVM().getObservableOfRedPacket().doOnNext(LiveRoomImpl::logRedPacketStart);
    }

    @Override
    public Observable<RedPacketTopList> getObservableOfRedPacketRankList() {
        return liveRoomCore.getGlobalVM().getObservableOfRedPacketRankList();
    }

    @Override
    public Observable<LPShortResult> requestCloudRobRedPacket(int redPacketId) {
        // When the current packet matches the id, a uniform draw in [0, 1) above its sensitivity
        // fails with -61 and makes no network call. For example, with sensitivity 0.3, a draw of
        // 0.5 fails and 0.2 proceeds, so about 30% of attempts go through. A non-matching or
        // missing packet skips the draw.
        LPRedPacketModel redPacketModel = liveRoomCore.getGlobalVM().getRedPacket();

        if (redPacketModel != null && redPacketModel.id.equals(String.valueOf(redPacketId))) {
            final float sensitivity = redPacketModel.sensitivity;
            if (random.nextFloat() > sensitivity) {
                return Observable.error(new LPException(-61, "大于老师的红包灵敏度"));
            }
        }
        // The grab request identifies the current user by id, number, name and numeric type.
        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty("id", liveRoomCore.getCurrentUser().userId);
        jsonNode.addProperty("number", liveRoomCore.getCurrentUser().number);
        jsonNode.addProperty("name", liveRoomCore.getCurrentUser().name);
        jsonNode.addProperty("type", liveRoomCore.getCurrentUser().getType().getType());
        return liveRoomCore.getWebServer().addRedPackageRecord(liveRoomCore.getRoomInfo().roomId, liveRoomCore.getRoomToken(), redPacketId, jsonNode);

    }

    @Override
    public Observable<LPShortResult> requestPublishRedPacket(int minPrice, int maxPrice, int count) {
        // Checks run in this order and come back as Observable errors, not thrown exceptions: a
        // non-teacher gets -28, bad amounts get -6 and a disabled feature gets -13. For example,
        // minPrice 5 with maxPrice 3 gives -6, while a count of 0 passes.
        if (!isTeacher()) {
            return Observable.error(new LPException(-28, "仅老师可发布红包雨"));
        }
        if (minPrice < 0 || maxPrice < minPrice || count < 0) {
            return Observable.error(new LPException(-6, "参数错误"));
        }
        if (getPartnerConfig().enableRedPacket != 1) {
            return Observable.error(new LPException(-13, "未启用功能"));
        }

        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty("id", liveRoomCore.getCurrentUser().userId);
        jsonNode.addProperty("number", liveRoomCore.getCurrentUser().number);
        jsonNode.addProperty("name", liveRoomCore.getCurrentUser().name);
        jsonNode.addProperty("type", liveRoomCore.getCurrentUser().getType().getType());

        return liveRoomCore.getWebServer()
                .createRedPackage(liveRoomCore.getRoomInfo().roomId,
                        minPrice,
                        maxPrice,
                        liveRoomCore.getPartnerId(),
                        count,
                        liveRoomCore.getRoomToken(),
                        jsonNode);
    }

    @Override
    public void requestRedPacket(LPRedPacketModel model) {
        // Ignored without any error for non-teachers or a null model.
        if (isTeacher() && model != null) {
            liveRoomCore.getGlobalVM().requestRedPacket(model);
        }
    }

    public PublishSubject<String> getObservableOfJSCommandNotifier() {
        return liveRoomCore.getRoomServer().getObservableOfJSCommandNotifier();
    }

    public List<String> getBackupPicHosts() {
        return liveRoomCore.getBackupPicHosts();
    }

    public String getDefaultPicHost() {
        return liveRoomCore.getDefaultPicHost();
    }

    @Override
    public String getAVLogFilePath() {
        return liveRoomCore.getAVManager().getLivePlayer().getLogFilePath();
    }


    /**
     * A new PPT VM is built on each call, but all of them share the cached doc list VM, which is
     * created here if it is not yet present.
     */
    public PPTVM createPPTVM(PPTVM.LPPPTFragmentInterface pptFragmentInterface) {
        return new LPPPTViewModel(pptFragmentInterface, liveRoomCore, getDocListVM());
    }

    @Override
    public DocListVM getDocListVM() {
        if (docListVM == null) {
            docListVM = new LPDocListViewModel(liveRoomCore);
        }
        return docListVM;
    }

    /**
     * Runs once per subscriber for each emission, so several subscribers write several debug lines
     * for one conflict.
     */
    private ILoginConflictModel handleLoginConflict(LPResRoomLoginConflictModel model) throws Exception {
        liveRoomCore.updateDebugLog(System.currentTimeMillis() + "#登录冲突");
        return model;
    }

    @Override
    public IUserModel getCurrentUser() {
        return liveRoomCore.getCurrentUser();
    }

    @Override
    public LPConstants.RoomLayoutMode getCurrentRoomLayout() {
        return liveRoomCore.getGlobalVM().getRoomLayoutSwitchSubscribe();
    }

    @Override
    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return liveRoomCore.getGlobalVM().getObservableOfRoomLayoutSwitch();
    }

    @Override
    public ChatVM getChatVM() {
        if (chatVM == null) {
            chatVM = new LPChatViewModel(liveRoomCore);
        }
        return chatVM;
    }


    @Override
    public LPMediaVM getMediaVM() {
        return liveRoomCore.getMediaVM();
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        return liveRoomCore.getFeatureConfig();
    }

    @Override
    public LPRecorder getRecorder() {
        return liveRoomCore.getAVManager().getRecorder();
    }

    @Override
    public LPPlayer getPlayer() {
        return liveRoomCore.getAVManager().getPlayer();
    }

    @Override
    public void requestAward(String awardName, String pptId, HashMap<String, LPAwardUserInfo> studentList) {
        // The award is sent with the current user's number; the overload without pptId passes null
        // in its place.
        liveRoomCore.getRoomServer().requestAward(getCurrentUser().getNumber(), awardName, pptId, studentList);
    }

    @Override
    public void requestAward(String awardName, HashMap<String, LPAwardUserInfo> studentList) {
        liveRoomCore.getRoomServer().requestAward(getCurrentUser().getNumber(), awardName, null, studentList);
    }

    @Override
    public LPInteractionAwardModel getAwardValue() {
        return liveRoomCore.getGlobalVM().getSubjectValueOfAward();
    }

    /**
     * 得到抽奖的的状态推送
     */
    @Override
    public Observable<LPInteractionAwardModel> getObservableOfAward() {
        return liveRoomCore.getGlobalVM().getPublishSubjectOfAward();
    }


    /**
     * 获得房间公告推送
     */
    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        return liveRoomCore.getGlobalVM().getPublishSubjectAnnouncement().doOnNext(LiveRoomImpl::logAnnouncement);
    }

    @Override
    public Observable<LPRandomSelectValueModel> getObservableOfRandomSelect() {
        return liveRoomCore.getRoomServer().getObservableOfRandomSelect();
    }

    @Override
    public void requestTurntable(LPTurntableModel turntableModel) {
        liveRoomCore.getRoomServer().requestTurntable(turntableModel);
    }

    @Override
    public Observable<LPTurntableModel> getObservableOfTurntable() {
        return liveRoomCore.getGlobalVM().getObservableOfTurntable();
    }

    @Override
    public boolean enableFixChatPanel1v1() {
        // Needs both the one-on-one template and the partner's fixed-chat-panel switch.
        return (getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) && getPartnerConfig().enableFixChatPanel1v1;
    }

    @Override
    public LPConstants.SmallClassTemplateType getSmallClassTemplateType() {
        // Falls back to DEFAULT when room info or its template type is missing.
        if (liveRoomCore.getRoomInfo() != null && liveRoomCore.getRoomInfo().templateType != null)
            return liveRoomCore.getRoomInfo().templateType;
        return LPConstants.SmallClassTemplateType.DEFAULT;
    }

    @Override
    public boolean isVideoInMain() {
        return liveRoomCore.getGlobalVM().isVideoInMain();
    }

    @Deprecated
    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return liveRoomCore.getGlobalVM().getPublishSubjectOfSpeakInvite();
    }

    @Deprecated
    @Override
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() {
        return liveRoomCore.getRoomServer().getObservableOfSpeakInviteRes();
    }

    @Override
    public LPAdminAuthModel getAdminAuth() {
        return liveRoomCore.getGlobalVM().getAdminAuth();
    }

    @Override
    public LPDisableOtherStuVideoModel getDisableOtherStudentVideoData() {
        return liveRoomCore.getGlobalVM().getDisableOtherStudentVideo();
    }

    private boolean isSwitchClassAllowed() {
        // Allowed only when the room does not disable switching, is a new group class or has a
        // parent-room config, and the user is teacher, assistant or group staff.
        return !liveRoomCore.getRoomInfo().disableSwitchClass
                && (isNewGroupClass() || liveRoomCore.getParentRoomConfig() != null)
                && (isTeacherOrAssistant() || isGroupTeacherOrAssistant());
    }

    private boolean isAssistant() {
        return liveRoomCore.getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    private LPExpReportProgressModel appendEmotionReportUrl(LPExpReportProgressModel model) throws Exception {
        // Only results with status 1 get a link: the web host for the current deploy type plus the
        // report path with the room id and token. For example, room 123 with token t ends in
        // emotionReport?room_id=123&token=t.
        if (model.status == 1) {
            model.url = LPConstants.HOSTS_WEB[LiveSDK.getDeployType().getType()]
                    .concat("web/room/emotionReport?room_id=" + getRoomId() + "&token=" + liveRoomCore.getRoomToken());
        }
        return model;
    }

    @Override
    public boolean isGroupTeacherSwitchRoom() {
        // True only when the room's switchRoomRole equals 2.
        return liveRoomCore.getRoomInfo().switchRoomRole == 2;
    }

    @Override
    public boolean enableSwitchClass() {
        // When switching is allowed, the group-teacher role needs a parent-room config and every
        // other role needs none. For example, allowed with role 2 and no parent config gives
        // false.
        boolean allowed = isSwitchClassAllowed();
        if (allowed) {
            if (isGroupTeacherSwitchRoom()) {
                return liveRoomCore.getParentRoomConfig() != null;
            } else {
                return liveRoomCore.getParentRoomConfig() == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public void requestAuthPaintColor(Map<String, String> palette) {
        liveRoomCore.getGlobalVM().requestAuthPaintColor(palette);
    }


    /**
     * Method-reference helpers for the stream operators above: the casts only widen the type, and
     * the loggers run per emission.
     */
    private static IUserInModel asUserInModel(LPResRoomUserInModel model) throws Exception {
        return model;
    }

    private static boolean isBroadcastStatusOn(LPBroadcastModel model) throws Exception {
        return model.status;
    }

    private static void logAnnouncement(IAnnouncementModel model) throws Exception {
        AliYunLogHelper.getInstance().addDebugLog("公告：" + model.getContent() + "---" + model.getLink());
    }

    private static IForbidChatModel asForbidChatModel(LPRoomForbidChatModel model) throws Exception {
        return model;
    }

    private static void logRedPacketStart(LPRedPacketModel model) throws Exception {
        AliYunLogHelper.getInstance().addVerboseLog("红包雨开始：" + LPJsonUtils.toString(model));
    }

    private static void logRedPacketFinish(String id) throws Exception {
        AliYunLogHelper.getInstance().addVerboseLog("红包雨结束：" + id);
    }

    /**
     * Ignores the model and answers from the current cloud-record capability at the time of
     * filtering.
     */
    private boolean isCloudRecordProcessingReady(LPResRoomCloudRecordStartProcessingModel model) throws Exception {
        return isCloudRecord();
    }

    private boolean isCloudRecordActive(LPCloudRecordModel.LPRecordValueModel model) throws Exception {
        return isCloudRecord();
    }

    // The group-class host's QR code and study-room note.
    @Override
    public Observable<String> requestAsCameraEnterUrl() {
        // The enter URL is requested for the main-camera source, using the current user's number
        // and numeric type.
        IUserModel user = getCurrentUser();
        return liveRoomCore.getWebServer().getRoomEnterUrl(getRoomId(), liveRoomCore.getRoomToken(), user.getNumber(),
                LPConstants.MediaSourceType.MainCamera.getValue(), user.getType().getType());
    }

    @Override
    public Observable<com.baijiayun.livecore.models.LPStudyRoomNote> requestStudyRoomNote() {
        // Fetches the self-study tip for this room with the room token.
        return liveRoomCore.getWebServer().getSelfStudyTip(getRoomId(), liveRoomCore.getRoomToken());
    }
}
