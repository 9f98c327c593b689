/*
 * Central room view model that turns room-server, chat-server, web and network events into RxJava
 * subjects and observable-value holders for the UI, and sends teacher or assistant commands back
 * as broadcasts. The constructor calls subscribeObservers, which creates the subjects first and
 * then subscribes handler methods to room-server streams. onRoomLaunchSuccess and
 * onPostRoomLaunchSuccess then ask the server for cached broadcast state; those replies come back
 * through handleBroadcastCache, while live broadcasts come through handleBroadcast, and both share
 * parsing in handleBroadCastCommon. Forbid-chat, question-list, roll-call and class-start state
 * live in fields that handlers update and getters read. onDestroy disposes the subscriptions and
 * completes the subjects.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.content.res.Resources;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import com.baijiayun.livecore.ChatServerImpl;
import com.baijiayun.livecore.LiveRoomContextImpl;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.RoomServerImpl;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPPKStatusModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPQuestionForbidResModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPullListItem;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidAllModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyRoomStatusModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModelList;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassSwitchModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatAllModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomRollCallModel;
import com.baijiayun.livecore.utils.LPBroadcastWhiteListUtil;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

/**
 * Extends LPBaseViewModel, which supplies getLPSDKContext and compositeDisposable; every handler
 * reads room, user and partner config through that context, and the constructor already subscribes
 * to the context's room server, so that server must exist before construction.
 */
public class LPGlobalViewModel extends LPBaseViewModel {

    /**
     * Time windows for isRobot, in milliseconds, because they are compared with differences of
     * System.currentTimeMillis values: one second and sixty seconds.
     */
    private static final long _1second = 1000;
    private static final long _1minute = 60 * _1second;

    /**
     * Limits used by isRobot: while fewer than five sends sit in the last minute a send is always
     * accepted; otherwise a send is refused when more than five fall inside the last second, and
     * every send is refused once sixty sit in the last minute.
     */
    private static final long _1secondMaxSignal = 5;
    private static final long _1minuteMaxSignal = 60;

    /**
     * Key handled by both the live and the cached switch; each path pushes the parsed model into
     * its own replay subject, so live and cached snippet updates stay apart.
     */
    private static final String SNIPPET_VIEW_UPDATE = "snippet_view_update";
    /**
     * Timestamps of accepted custom sends, oldest first, pruned to the last minute on each check;
     * it is static, so every instance in the process shares one budget, and it is created lazily
     * inside the synchronized isRobot.
     */
    private static ArrayList<Long> frequencyControlList;

    /**
     * Receives roll-call prompts and timeouts; while it is null, handleRollCall drops the roll
     * call and starts no timeout timer, and onDestroy sets it back to null.
     */
    private OnPhoneRollCallListener rollCallListener;

    private PublishSubject<LPResRoomUserOutModel> publishSubjectUserOut;
    private PublishSubject<LPResRoomUserInModel> publishSubjectUserIn;
    private PublishSubject<IAnnouncementModel> publishSubjectAnnouncement;
    private PublishSubject<LPResRoomModel> publishSubjectPersonalSeek;
    private LPKVOSubject<String> subjectObjectOfPresenter;
    /**
     * A ReplaySubject replays every past self forbid-chat value to a late subscriber, in order, so
     * the newest state is the last item that subscriber sees.
     */
    private ReplaySubject<Boolean> publishSubjectForbidChatSelf;
    private PublishSubject<LPRoomForbidChatModel> publishSubjectForbidChatUser;
    private PublishSubject<LPKVModel> publishSubjectForBroadcastRev;
    private PublishSubject<LPKVModel> publishSubjectForBroadcastCacheRev;
    private PublishSubject<LPError> publishSubjectOfKickOut;
    private PublishSubject<Boolean> publishSubjectOfScreenStop;
    private PublishSubject<Boolean> publishSubjectOfPlayMedia;
    private PublishSubject<Boolean> publishSubjectOfShareDesktop;
    private PublishSubject<LPSpeakInviteModel> publishSubjectOfSpeakInvite;
    private PublishSubject<LPGroupAwardModel> subjectOfGroupAward;
    /**
     * BehaviorSubjects such as this one hand their latest value to each new subscriber, so a view
     * that subscribes after the reply still gets the current state.
     */
    private BehaviorSubject<LPGroupInfoAwardModel> subjectOfGroupInfoAward;
    private BehaviorSubject<LPCommandLotteryModel> subjectOfLotteryModelStart;
    private BehaviorSubject<Boolean> publishSubjectOfH5PPTAuth;
    /**
     * Award counts keyed by group number; handleGroupInfoAward replaces the whole content from a
     * snapshot and handleGroupAward adds one per award, and getAwardGroupMap returns this same
     * instance rather than a copy.
     */
    private Map<Integer, Integer> awardGroupMap;
    private PublishSubject<LPResRoomLoginConflictModel> publishSubjectOfLoginConflict;
    private LPKVOSubject<LPConstants.LPPPTShowWay> pptShowWay = new LPKVOSubject<>(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
    private PublishSubject<Integer> publishSubjectClassStart;
    private PublishSubject<Integer> publishSubjectClassEnd;
    private PublishSubject<LPResRoomDebugModel> publishSubjectDebug;
    private PublishSubject<Integer> publishSubjectClassSwitch;
    private PublishSubject<Integer> publishSubjectClassSwitchState;
    private PublishSubject<LPAnswerModel> publishSubjectOfAnswerStart;
    private PublishSubject<LPAnswerEndModel> publishSubjectOfAnswerEnd;
    private PublishSubject<LPAnswerModel> publishSubjectAnswerStart;
    private PublishSubject<LPAnswerEndModel> publishSubjectAnswerEnd;
    private PublishSubject<LPAnswerModel> publishSubjectAnswerUpdate;
    private PublishSubject<Map<Object, LPAnswerRecordModel>> publishSubjectAnswerPullRes;
    private LPKVOSubject<String> pageInfo = new LPKVOSubject<>("");
    /**
     * Replays every award to late subscribers; live awards and the delayed cached award both
     * arrive here, and getSubjectValueOfAward reads the most recent one.
     */
    private ReplaySubject<LPInteractionAwardModel> publishSubjectOfAward;
    private PublishSubject<LPDualTeacherInteractionModel> dualTeacherInteractionEffect;
    private Disposable subscriptionOfBroadcast;
    /**
     * Seeded from the login model in onRoomLaunchSuccess, set true by class_start and false by
     * class_end or setClassEnd; it gates the warm-up video switch and how a cached
     * ppt_video_switch is applied.
     */
    private boolean isClassStarted = false;
    /**
     * These two flags change only through setForbidAll, setForbidMe and sendSpeakInviteRes; the
     * forbid-all broadcasts and replies update isGroupForbidChat and isSuperGroupForbidChat
     * instead.
     */
    private boolean isForbidAll = false;
    private boolean isForbidMe = false;

    /**
     * Page indexes, computed as questionList.size() / 10, that have already been merged; a pull
     * reply arriving while questionPageLoaded is in this set re-emits the current list without
     * appending.
     */
    private HashSet<Integer> questionPages = new HashSet<>();
    /**
     * Broadcast keys whose otherwise unhandled live or cached broadcasts are forwarded to the
     * generic key-value subjects; built from LPBroadcastWhiteListUtil plus the partner's custom
     * keys and matched through LPKVModel equality in contains.
     */
    private Set<LPKVModel> whiteList;
    /**
     * Latest answer to whether video sits in the main area; it has no value until the first
     * emission, which isVideoInMain treats as false.
     */
    private BehaviorSubject<Boolean> subjectPPTSwitch;
    private BehaviorSubject<LPWarmingUpVideoModel> subjectOfWarmingUpVideo;
    private LPKVOSubject<String> messageContent = new LPKVOSubject<>("");
    private LPKVOSubject<LPMessageModel> mNewMessage = new LPKVOSubject<>(null);
    private Disposable subscriptionOfBlockedUser;
    /**
     * Every question merged from pull, send and publish replies, kept sorted by numeric id; the
     * same list instance is re-emitted to publishSubjectOfQuestionQueue after each change.
     */
    private List<LPQuestionPullResItem> questionList = new ArrayList<>();
    /**
     * Countdown timers for the three forbid-chat levels and the cached-award delay, plus the
     * question reply subscriptions; each timer is disposed before being replaced, so at most one
     * of each kind is pending.
     */
    private Disposable subscriptionOfGroupForbidChatTimer, subscriptionOfSuperGroupForbidChatTimer, subscriptionOfForbidChatTimer,
            subscriptionOfAwardCacheTimer, subscriptionOfQuestionPullRes, subscriptionOfQuestionSendRes, subscriptionOfQuestionPubRes,
            subscriptionOfQuestionForbidRes;
    /**
     * Last admin-auth model seen by handleAdminAuth; a new model that is not equal to this one is
     * what lets an assistant see the permission-update toast.
     */
    private LPAdminAuthModel lpAdminAuthModelCache;
    private Disposable disposableOfCloudRecordProcess;
    private LPKVOSubject<LPQuizCacheModel> lpQuizCacheModelLPKVOSubject = new LPKVOSubject<>();
    /**
     * Starts true, so isNetworkConnected reports connected until the first connectivity event;
     * handleNetworkState writes it on the main thread and the atomic lets other threads read it.
     */
    private AtomicBoolean isNetworkConnected = new AtomicBoolean(true);

    private PublishSubject<Boolean> publishSubjectOfSellUpdateProduct;
    /**
     * Mirrors the latest cloud_record state; when it is true, autoRequestCloudRecord asks to
     * record again, for instance on class start.
     */
    private boolean isCloudRecording = false;
    private BehaviorSubject<Boolean> subjectOfMixScreenChange;

    private LPKVOSubject<Boolean> forbidAllAudioSubscribe = new LPKVOSubject<>(false);
    private LPKVOSubject<LPCloudRecordModel.LPRecordValueModel> cloudRecordSubscribe = new LPKVOSubject<>(new LPCloudRecordModel.LPRecordValueModel());

    private LPKVOSubject<Boolean> forbidRaiseHandSubscribe = new LPKVOSubject<>(false);
    private LPKVOSubject<LPDivideGroupModel> divideGroupSubscribe = new LPKVOSubject<>();
    /**
     * Defaults to the board layout; onRoomLaunchSuccess switches it to gallery without notifying
     * for the video and live-wall templates, and room_layout broadcasts change it afterwards.
     */
    private final LPKVOSubject<LPConstants.RoomLayoutMode> roomLayoutSwitchSubscribe = new LPKVOSubject<>(LPConstants.RoomLayoutMode.BOARD);
    private LPKVOSubject<LPPlayerViewUpdateModel> playerViewUpdateSubscribe = new LPKVOSubject<>();
    private LPKVOSubject<Map<String, String>> authPaintColorSubscribe = new LPKVOSubject<>(new HashMap<>());
    private LPKVOSubject<LPWebPageInfoModel> webPageInfoSubscribe = new LPKVOSubject<>();
    private Disposable networkSubscription;
    private Disposable broadcastSubscription;
    private Disposable cacheBroadcastSubscription;
    private Disposable announcementSubscription;
    private LPKVOSubject<LPAllowUploadHomeworkModel> allowUploadHomeworkSubject = new LPKVOSubject<>(new LPAllowUploadHomeworkModel(false));
    private Disposable subscriptionOfUserOut;
    private Disposable subscriptionOfUserIn;
    private Disposable subscriptionOfForbidChat;
    private Disposable subscriptionOfUserStatus;
    private Disposable subscriptionOfRollCall;
    private Disposable subscriptionOfClassStart;
    private Disposable subscriptionOfClassEnd;
    private Disposable subscriptionOfDebug;
    private Disposable subscriptionOfLoginConflict;
    private Disposable subscriptionOfSpeakInvite;
    private Disposable subscriptionOfClassSwitch;
    private Disposable subscriptionOfForbidList;
    private PublishSubject<LPResRoomForbidListModel> publishSubjectGetForbidList;
    /**
     * One mutable instance handed out by getReusedKVModel; each call overwrites its key, so a
     * caller must not keep the returned object across calls.
     */
    private LPKVModel reusedModel;
    /**
     * Latest question-forbid flag from pull replies or forbid messages aimed at the current user;
     * sendQuestion refuses while it is true.
     */
    private boolean isQuestionForbidStatus = false;
    private LPKVOSubject<Boolean> forbidOfStudentSwitchPPT = new LPKVOSubject<>(false);
    private LPKVOSubject<LPDisableOtherStuVideoModel> disableOtherStudentVideo = new LPKVOSubject<>(new LPDisableOtherStuVideoModel(true, false));
    private PublishSubject<List<LPQuestionPullResItem>> publishSubjectOfQuestionQueue;
    private PublishSubject<LPQuestionPubModel> publishSubjectOfQuestionPub;
    private ReplaySubject<Boolean> publishSubjectOfQuestionForbidStatus;
    private PublishSubject<String> publishSubjectMuteAllMic;
    private PublishSubject<Boolean> publishSubjectQuickMute;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfDocViewUpdate;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfH5DocViewUpdate;
    /**
     * Group-level forbid flag; volatile because forbid timers built with Observable.timer fire on
     * RxJava's computation scheduler while the forbid handlers run on the main thread.
     */
    private volatile boolean isGroupForbidChat = false;
    private PublishSubject<LPRoomForbidChatResult> publishSubjectOfForbidAllChat;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdate;
    private ReplaySubject<LPDocViewUpdateModel> publishSubjectOfSnippetViewUpdateCache;

    private PublishSubject<LPPlayCloudVideoModel> publishSubjectOfPlayCloudVideo;

    private PublishSubject<LPBJTimerModel> publishSubjectBJTimer;
    private PublishSubject<LPDataUserModel> publishSubjectTimerRevoke;
    private PublishSubject<LPTimerModel> publishSubjectTimerStart;
    private PublishSubject<LPComponentDestroyModel> publishSubjectComponentDestroy;
    private LPKVOSubject<LPRedPacketModel> kvoOfRedPacket;
    private PublishSubject<String> publishSubjectOfRedPacketFinish;
    private PublishSubject<RedPacketTopList> publishSubjectOfRedPacketRankList;
    private PublishSubject<LPResRoomBlockedUserModel> publishSubjectBlockedUser;
    private BehaviorSubject<LPJsonModel> publishSubjectQuizRes;
    private BehaviorSubject<LPDualTeacherStarChangeModel> publishSubjectOfDualTeacherInteraction;
    private BehaviorSubject<Long> publishSubjectOfRealStartTime;

    /**
     * Room-wide forbid flag, written by the forbid handlers, by timer callbacks on the computation
     * scheduler and inside the synchronized handleSuperGroupForbidChatUI, hence volatile.
     */
    private volatile boolean isSuperGroupForbidChat = false;
    private PublishSubject<LPResRoomCloudRecordStartProcessingModel> publishSubjectOfCloudRecordProcess;
    private BehaviorSubject<Boolean> publishSubjectOfBroadcastEnable;
    private BehaviorSubject<LPDocViewUpdateModel> subjectOfWebpageUpdate;
    private BehaviorSubject<LPPKStatusModel> subjectOfPKStatus;
    private BehaviorSubject<Boolean> publishSubjectOfSwitchSpeechLayout;
    private BehaviorSubject<String> publishSubjectOfSetSpeechChair;
    private BehaviorSubject<List<LPStudyRoomTutorModel>> subjectOfStudyRoomGroup;
    private BehaviorSubject<List<LPStudyUserStatus>> subjectOfStudyActiveUserStatus;
    private PublishSubject<LPStudyRoomTutorAnswerModel> subjectOfTutorAnswer;
    private BehaviorSubject<LPConstants.StudyRoomMode> subjectOfStudyRoomMode;
    private BehaviorSubject<List<LPStudyUserStatus>> subjectOfStudyTimeRankList;
    private PublishSubject<Integer> publishSubjectOfSwitchGalleryLayout;

    private LPKVOSubject<List<LPMediaCoursewareModel>> kvoOfMediaCourseware;

    private PublishSubject<String> subjectOfTerminateExtraStream;
    private BehaviorSubject<LPAdminAuthModel> subjectAdminAuth;
    private PublishSubject<List<LPMainScreenNoticeModel>> publishSubjectOfMainScreenNotice;

    private PublishSubject<LPTurntableModel> publishSubjectOfTurntable;

    private LPKVOSubject<LPRoomRollCallResultModel> subjectOfRollCallResult;
    /**
     * True until the first roll-call result arrives; that first reply answers the request made
     * during launch and is stored without notifying, while later results notify subscribers.
     */
    private boolean isCacheRollCallResult = true;

    /**
     * Holds subscriptions from subscribeObservers and from later web requests such as the warm-up
     * and media document lists; it is created anew in subscribeObservers and disposed in
     * unSubscribeObservers.
     */
    private CompositeDisposable disposables;
    private LPDebugViewModel debugViewModel;

    /**
     * Upper bound on the JSON text length of a custom broadcast value; 1024 characters unless the
     * partner customerBroadcast config supplies maxLength during onRoomLaunchSuccess.
     */
    private int maxCustomBroadcastLength = 1024;
    /**
     * Question paging: questionPageLoaded is questionList.size() / 10 and maxQuestionPage is total
     * / 10 rounded up; with the starting values 0 and 1, isHasMoreQuestions reports more pages
     * before any pull.
     */
    private int questionPageLoaded = 0;
    private int maxQuestionPage = 1;

    /**
     * Builds the white list from the built-in keys before subscribing, so broadcasts that arrive
     * before onRoomLaunchSuccess already match; subscribeObservers then creates the subjects and
     * attaches the room-server handlers.
     */
    public LPGlobalViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        whiteList = new HashSet<>();
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        subscribeObservers();
    }

    public boolean enableWarmingUpVideo() {
        // All four conditions are read from the latest warm-up BehaviorSubject value and the room
        // info on every call, so the answer follows the most recent warm-up reply; a null model or
        // an empty list gives false.
        return getLPWarmingUpVideoModel() != null && getLPWarmingUpVideoModel().list != null && !getLPWarmingUpVideoModel().list.isEmpty() &&
                getLPSDKContext().getRoomInfo().webRTCType != 0;
    }

    /**
     * Runs once the room is entered: it sets layout and page-change defaults, then issues state
     * requests whose replies flow back into the handlers subscribed in subscribeObservers.
     */
    public void onRoomLaunchSuccess() {
        if (getLPSDKContext().getPartnerConfig().templateName == LPConstants.TemplateType.VIDEO || getLPSDKContext().getPartnerConfig().templateName == LPConstants.TemplateType.LIVE_WALL) {
            // Gallery becomes the starting layout for the video and live-wall templates without
            // notifying, so subscribers see it only through getRoomLayoutSwitchSubscribe until a
            // room_layout broadcast changes it.
            roomLayoutSwitchSubscribe.setParameterWithoutNotify(LPConstants.RoomLayoutMode.GALLERY);
        }
        // Partner default for stopping students from changing pages, where 1 means forbidden; a
        // cached is_student_can_change_ppt reply can override it afterwards.
        forbidOfStudentSwitchPPT.setParameter(getLPSDKContext().getPartnerConfig().liveStudentDisablePageChangeDefault == 1);

        // The user-state and forbid-all replies seed the self and room forbid-chat state through
        // handleUserState and handleForbidChatAll.
        getLPSDKContext().getRoomServer().requestUserState(getLPSDKContext().getCurrentUser().getNumber());
        getLPSDKContext().getRoomServer().requestForbidChatAll(getLPSDKContext().getCurrentUser().groupId);
        // The white list must hold the partner's custom keys before requestBroadcastCache runs,
        // because that method asks for the cache of each white-listed key.
        makeCustomBroadcastList();
        requestBroadcastCache();
        // Taken from the login reply; until a class_start arrives, handleClassStart cannot have
        // set it.
        isClassStarted = getLPSDKContext().getRoomLoginModel().started;

        // Only a teacher reports the scheduled start and end times from the room info to the room
        // server.
        if (getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher) {
            getLPSDKContext().getRoomServer().sendClassTime(getLPSDKContext().getRoomInfo().startTime, getLPSDKContext().getRoomInfo().endTime);
        }

        // The partner may shorten or lengthen the custom broadcast limit; without a
        // customerBroadcast config the default of 1024 stays.
        if (getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().customerBroadcast != null) {
            maxCustomBroadcastLength = getLPSDKContext().getPartnerConfig().customerBroadcast.maxLength;
        }
        // The debug view model exists only from here on; getPublishSubjectOfDebugVideo
        // dereferences it, so that getter needs this method to have run.
        debugViewModel = new LPDebugViewModel(getLPSDKContext());

        // Award and lottery snapshots; their replies rebuild awardGroupMap and feed the lottery
        // BehaviorSubject.
        getLPSDKContext().getRoomServer().requestGroupInfoAward();
        getLPSDKContext().getRoomServer().requestCommandLotteryStatus();
        // Class subtype 1 takes the study-room path: its status reply also carries the real start
        // time, so the classroom_real_start_time cache is requested only for other rooms, and
        // canCloudRecord is false for this subtype.
        if (getLPSDKContext().getRoomInfo().classSubType == 1) {
            getLPSDKContext().getRoomServer().requestStudyActiveUserStatus();
            getLPSDKContext().getRoomServer().requestStudyTimeRank();
            getLPSDKContext().getRoomServer().requestStudyRoomStatus();
            // The tutor group list is requested only when the partner enables quick tutoring in
            // self-study.
            if (getLPSDKContext().getPartnerConfig().selfStudyTeachQuickly == 1) {
                getLPSDKContext().getRoomServer().requestTutorGroup();
            }
        } else {
            getLPSDKContext().getRoomServer().requestBroadcastCache("classroom_real_start_time");
        }
        // The first roll-call result to arrive is treated as this launch reply and stored silently
        // by handleRollCallResult.
        getLPSDKContext().getRoomServer().requestRollCallResult(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getGroupId());
        // The warm-up list is fetched for every room type except NewSmallGroup; its reply reaches
        // handleWarmingUpVideo on the main thread and the subscription is tracked in disposables.
        if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
            //预热视频，小班课不拉取
            disposables.add(getLPSDKContext().getWebServer()
                    .getWarmingUpVideoList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleWarmingUpVideo));
        }
        // When the partner enables room broadcast, the web server's reply decides through
        // handleBroadcastEnable whether a linked broadcast room exists.
        if (getLPSDKContext().getPartnerConfig().liveRoomBroadcast) {
            subscriptionOfBroadcast = getLPSDKContext().getWebServer().getRoomBroadcast(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken())
                                                 .observeOn(AndroidSchedulers.mainThread())
                                                 .subscribe(this::handleBroadcastEnable);
        }
        if (getLPSDKContext().getPartnerConfig().enableLiveSellUserPublicButton) {
            getLPSDKContext().getRoomServer().requestMixScreenChange(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser());
        }
        // The PK reply reaches handlePKStatus through the PK stream, which drops any status equal
        // to PK_END.
        getLPSDKContext().getRoomServer().requestPKStatus(getLPSDKContext().getCurrentUser().getNumber());
    }

    private void handleBroadcastEnable(String broadcastRoomId) throws Exception {
        // An empty id or the string "0" both mean no linked broadcast room, so subscribers get
        // false; otherwise the id is stored on the context before the broadcast status is
        // requested, and subscribers get true.
        if (!TextUtils.isEmpty(broadcastRoomId) && !TextUtils.equals("0", broadcastRoomId)) {
            getLPSDKContext().setBroadcastRoomId(broadcastRoomId);
            getLPSDKContext().getRoomServer().requestBroadcastStatus();
            publishSubjectOfBroadcastEnable.onNext(true);
        } else {
            publishSubjectOfBroadcastEnable.onNext(false);
        }
    }

    public boolean isNetworkConnected() {
        return isNetworkConnected.get();
    }

    private void handleNetworkState(Connectivity event) throws Exception {
        // Runs on the main thread for each connectivity change: a connected event marks the
        // network up and, for types 0 and 4 only, still reports error -2 to the room error
        // listener.
        if (event.state() == NetworkInfo.State.CONNECTED) {
            isNetworkConnected.set(true);
            int type = event.type();
            if (type == 0 || type == 4) {
                getLPSDKContext().getRoomErrorListener()
                                 .onError(new LPError(-2));
            }
        } else {
            // Every state other than CONNECTED marks the network down, but only DISCONNECTED
            // reports error -1 with the network type name; intermediate states such as connecting
            // change the flag silently.
            isNetworkConnected.set(false);
            if (event.state() == NetworkInfo.State.DISCONNECTED) {
                getLPSDKContext().getRoomErrorListener()
                                 .onError(new LPError(-1,
                                                      getLPSDKContext().getContext()
                                                                       .getString(R.string.bjy_live_network_failure,
                                                                                  event.typeName())));
            }
        }
    }

    public void forbidSingleChat(IUserModel user, long duration) {
        // Allowed for room-wide teachers or assistants on anyone, and for group teachers or
        // assistants only on users in their own group; others get error -13 and nothing is sent.
        if ((getLPSDKContext().isGroupTeacherOrAssistant() &&
                     user.getGroup() == getLPSDKContext().getCurrentUser()
                                                         .getGroup()) ||
                getLPSDKContext().isTeacherOrAssistant()) {
            // The same forbid request goes to both the room server and the chat server, each with
            // a fresh LPUserModel built from the target.
            getLPSDKContext().getRoomServer().requestForbidChat(getLPSDKContext().getCurrentUser(), LPUserModel.newLPUserModel(user), duration);
            getLPSDKContext().getChatServer().requestForbidChat(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(), LPUserModel.newLPUserModel(user), duration);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_forbid_chat_hint,
                                                                           getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission))));
        }
    }

    /**
     * Second launch stage: requests that follow the first stage's state requests, ending with the
     * SDK usage report.
     */
    public void onPostRoomLaunchSuccess() {
        // Teachers and assistants skip the quiz request; for others the reply lands in the quiz
        // BehaviorSubject through handleQuizRes.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().sendQuizReq(getLPSDKContext().getCurrentUser().getNumber());
        }
        // These cache keys are requested only in this later stage, after the first batch from
        // onRoomLaunchSuccess; their replies go through handleBroadcastCache like the others.
        requestBroadcastCachePost();
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(false, new LPResRoomStudentPPTAuthModel());
        // Drawing authorization is requested only for NewSmallGroup rooms, while the PPT
        // authorization request above goes out for every room.
        if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            getLPSDKContext().getRoomServer().requestStudentDrawingAuth(false, new LPReRoomStudentAuthModel());
        }
        getLPSDKContext().getRoomServer().requestMirrorModeList();
        //上报sdk 使用情况
        requestSDKReport();
    }

    /**
     * Builds a usage report from the context, the room info and, when present, the current user,
     * then posts it only when the partner config names a report base URL.
     */
    private void requestSDKReport() {
        LPSDKReportModel sdkReport = new LPSDKReportModel(getLPSDKContext().getContext());
        sdkReport.sdkName = "BJLiveCore";
        sdkReport.sdkVersion = "3.16.0";
        sdkReport.partnerId = getLPSDKContext().getPartnerId();
        sdkReport.roomId = String.valueOf(getLPSDKContext().getRoomInfo().roomId);
        sdkReport.roomType = getLPSDKContext().getRoomInfo().roomType.getType();
        sdkReport.webrtcType = getLPSDKContext().getRoomInfo().webRTCType;
        LPUserModel lpUserModel = getLPSDKContext().getCurrentUser();
        if (lpUserModel != null) {
            sdkReport.userId = lpUserModel.userId;
            sdkReport.userNumber = lpUserModel.number;
            sdkReport.userRole = lpUserModel.type.getType();
            sdkReport.userGroup = lpUserModel.groupId;
        }
        String url = getLPSDKContext().getPartnerConfig().reportSDKUrl;
        // Any URL beginning with "http", which covers "https", gets "/sdkreport" appended
        // directly, so the configured base should not end with a slash; an empty or other URL
        // sends nothing.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            String reportUrl = url + "/sdkreport";
            getLPSDKContext().getWebServer().reportSdkInfo(reportUrl, sdkReport);
        }
    }

    private void requestBroadcastCache() {
        // The speech layout and speech chair keys are requested only for dual-teacher rooms; the
        // keys below are requested for every room.
        if (getLPSDKContext().isDualTeacher()) {
            getLPSDKContext().getRoomServer().requestBroadcastCache("switch_speech_layout");
            getLPSDKContext().getRoomServer().requestBroadcastCache("set_speech_chair");
        }
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_all_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("cloud_record");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_raise_hand_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("play_media");
        getLPSDKContext().getRoomServer().requestBroadcastCache("forbid_mic_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("answer_start");
        getLPSDKContext().getRoomServer().requestBroadcastCache("divide_group");
        getLPSDKContext().getRoomServer().requestBroadcastCache("room_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("interaction");
        getLPSDKContext().getRoomServer().requestBroadcastCache("user_star_change");
        getLPSDKContext().getRoomServer().requestBroadcastCache("paint_color");
        getLPSDKContext().getRoomServer().requestBroadcastCache("web_page_info");
        getLPSDKContext().getRoomServer().requestBroadcastCache("allow_upload_homework");
        getLPSDKContext().getRoomServer().requestBroadcastCache("quiz_cache_list");
        getLPSDKContext().getRoomServer().requestBroadcastCache("is_student_can_change_ppt");
        getLPSDKContext().getRoomServer().requestBroadcastCache("admin_auth");
        getLPSDKContext().getRoomServer().requestBroadcastCache("bjy_timer_countdown");
        getLPSDKContext().getRoomServer().requestBroadcastCache("study_room_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("switch_gallery_layout");
        getLPSDKContext().getRoomServer().requestBroadcastCache("main_screen_notice");
        // Also covers the partner's custom keys added by makeCustomBroadcastList; replies for keys
        // with no case of their own reach publishSubjectForBroadcastCacheRev through the default
        // branch.
        for (LPKVModel kvModel : whiteList) {
            getLPSDKContext().getRoomServer().requestBroadcastCache(kvModel.key);
        }
    }

    private void requestBroadcastCachePost() {
        // Player, document, PPT-video and snippet views are asked for only in the second launch
        // stage, so their cached replies arrive after the first batch has been requested.
        getLPSDKContext().getRoomServer().requestBroadcastCache("play_cloud_video");
        getLPSDKContext().getRoomServer().requestBroadcastCache("player_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("doc_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("ppt_video_switch");
        getLPSDKContext().getRoomServer().requestBroadcastCache("disable_other_student_video");
        getLPSDKContext().getRoomServer().requestBroadcastCache("h5_ppt_auth_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("snippet_view_update");
        getLPSDKContext().getRoomServer().requestBroadcastCache("webpage_view_update");
    }

    private void makeCustomBroadcastList() {
        // Rebuilds from the built-ins each time, then appends one entry per comma-separated custom
        // key; for example keys "a,b" add ("a","*") and ("b","*"). split does not trim, so "a, b"
        // adds " b". Empty or missing keys leave only the built-ins.
        whiteList.clear();
        whiteList.addAll(LPBroadcastWhiteListUtil.getList());
        if (getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().customerBroadcast != null) {
            if (TextUtils.isEmpty(getLPSDKContext().getPartnerConfig().customerBroadcast.keys)) {
                return;
            }
            for (String key : getLPSDKContext().getPartnerConfig().customerBroadcast.keys.split(",")) {
                whiteList.add(new LPKVModel(key, "*"));
            }
        }
    }

    /**
     * Picks the custom-cast channel for "h5_doc" always, and for every key when no custom keys are
     * configured; when custom keys exist, other keys use the ordinary broadcast channel.
     */
    private boolean shouldUseCustomCast(String key) {
        String keyStr = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        if (key.equals("h5_doc")) {
            return true;
        }
        return TextUtils.isEmpty(keyStr);
    }

    private void handleAnnouncement(LPResRoomNoticeModel announcementModel) throws Exception {
        // Only non-sticky notices reach here, because the subscription in subscribeObservers
        // filters sticky ones out.
        publishSubjectAnnouncement.onNext(announcementModel);
    }

    private void handleCloudRecordProcessing(LPResRoomCloudRecordStartProcessingModel model) throws Exception {
        publishSubjectOfCloudRecordProcess.onNext(model);
    }

    public PublishSubject<Integer> getPublishSubjectClassEnd() {
        return publishSubjectClassEnd;
    }

    public PublishSubject<Integer> getPublishSubjectClassStart() {
        return publishSubjectClassStart;
    }

    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return forbidRaiseHandSubscribe.newObservableOfParameterChanged()
                                       .toObservable();
    }

    public Observable<Boolean> getObservableOfForbidAllAudioSubscribe() {
        return forbidAllAudioSubscribe.newObservableOfParameterChanged()
                                      .toObservable();
    }

    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        return divideGroupSubscribe.newObservableOfParameterChanged()
                                   .toObservable();
    }

    public PublishSubject<Integer> getPublishSubjectClassSwitch() {
        return publishSubjectClassSwitch;
    }

    /**
     * Runs on the main thread 1.5 seconds after shouldHandleClassSwitch let the event through; it
     * resets the context and drops both server connections.
     */
    private void handleClassSwitch(LPResRoomClassSwitchModel model) throws Exception {
        long roomId = getLPSDKContext().getEnterRoomConfig().roomInfo.roomId;
        // When this context is the parent room and the event names a different class id, the
        // switch belongs to another room and is ignored; an empty class id always proceeds.
        if (!TextUtils.isEmpty(model.classId) && ((LiveRoomContextImpl) getLPSDKContext()).isParentRoom()
                && !String.valueOf(roomId).equals(model.classId)) {
            return;
        }
        ((LiveRoomContextImpl) getLPSDKContext()).resetForClassSwitch();
        ((RoomServerImpl) getLPSDKContext().getRoomServer()).disconnect();
        ((ChatServerImpl) getLPSDKContext().getChatServer()).disconnect();
        // Subscribers hear 0 only after the context reset and both disconnects have happened.
        publishSubjectClassSwitch.onNext(0);
    }

    public PublishSubject<Integer> getPublishSubjectClassSwitchState() {
        return publishSubjectClassSwitchState;
    }

    public PublishSubject<LPDataUserModel> getObservableOfTimerRevoke() {
        return publishSubjectTimerRevoke;
    }

    public PublishSubject<LPTimerModel> getObservableOfTimerStart() {
        return publishSubjectTimerStart;
    }

    public PublishSubject<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return publishSubjectComponentDestroy;
    }

    public PublishSubject<LPBJTimerModel> getObservableOfBJTimer() {
        return publishSubjectBJTimer;
    }

    /**
     * Returns null when the broadcast is accepted, else an LPError; checks run in order: key
     * allowed (-25), value length (-26), send rate (-27). Example: custom keys "quiz,vote" and key
     * "vote" uses requestBroadcastSend for a teacher or assistant.
     */
    public LPError sendBroadCast(String key, Object value, boolean save) {
        String keyStr = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        boolean result = shouldUseCustomCast(key);
        // A key is refused when it is not taken by the custom-cast channel and does not appear in
        // the raw keys string; contains is a substring test on the comma-joined text.
        if (!result && !keyStr.contains(key)) {
            return LPError.getNewError(-25);
        }

        // The length check uses the JSON text of the value and runs before isRobot, so an
        // oversized value does not use up a slot in the rate budget.
        if (LPJsonUtils.toString(value).length() > maxCustomBroadcastLength) {
            return LPError.getNewError(-26);
        }
        // isRobot records the send when it allows it, so each accepted call counts toward the
        // one-second and one-minute limits shared by every instance.
        if (isRobot()) {
            return LPError.getNewError(-27);
        }
        // The custom-cast path sends for any role; the broadcast path sends only for teachers and
        // assistants, and for other roles nothing is sent while null is still returned.
        if (result) {
            getLPSDKContext().getRoomServer().requestCustomCastSend(key, LPJsonUtils.toJsonObject(value), save, true);
        } else if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer()
                             .requestBroadcastSend(key, LPJsonUtils.toJsonObject(value), save, true);
        }
        return null;
    }

    /**
     * Sent without a role check and with save false, so the loss rate reaches current listeners
     * and is not stored for later cache requests.
     */
    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel lossRateModel) {
        JsonObject element = LPJsonUtils.toJsonObject(lossRateModel);
        getLPSDKContext().getRoomServer()
                         .requestBroadcastSend("presenter_uplink_loss_rate", element, false, true);
    }

    /**
     * Same key gate and rate limit as sendBroadCast, without the length check; the reply arrives
     * later through the custom-cast cache or the broadcast cache stream, and null only means the
     * request went out.
     */
    public LPError requestBroadcastCache(String key) {
        String keyStr = getLPSDKContext().getPartnerConfig().customerBroadcast == null ? "" : getLPSDKContext().getPartnerConfig().customerBroadcast.keys;
        boolean result = shouldUseCustomCast(key);
        if (!result && !keyStr.contains(key)) {
            return LPError.getNewError(-25);
        }
        if (isRobot()) {
            return LPError.getNewError(-27);
        }
        if (result) {
            getLPSDKContext().getRoomServer()
                             .requestCustomCastCache(key);
        } else {
            getLPSDKContext().getRoomServer()
                             .requestBroadcastCache(key);
        }
        return null;
    }

    public Observable<LPTurntableModel> getObservableOfTurntable() {
        return publishSubjectOfTurntable;
    }

    /**
     * Handles replies to cache requests: shared keys are parsed by handleBroadCastCommon with
     * isCache true, then cache-specific keys are handled here; any exception, including one from
     * the shared parser, is printed and stops this message.
     */
    private void handleBroadcastCache(LPJsonModel model) {
        try {
            // The shared parser runs first, so a key such as divide_group is applied there, and
            // the switch below then falls to its default branch for that key.
            handleBroadCastCommon(model, true);
            String key = model.data.get("key")
                                  .getAsString();
            switch (key) {
                case "interaction":
                    // A cached award is replayed only when its type is "award"; other interaction
                    // types are ignored on this path.
                    LPInteractionAwardModel awardModel = LPJsonUtils.gson.fromJson(model.data, LPInteractionAwardModel.class);
                    if ("award".equals(awardModel.value.type)) {
                        LPRxUtils.dispose(subscriptionOfAwardCacheTimer);
                        // The cached award is emitted after three seconds, and any earlier pending
                        // cached award timer is disposed first, so only the latest cached award is
                        // replayed.
                        subscriptionOfAwardCacheTimer = Observable.timer(3000, TimeUnit.MILLISECONDS)
                                                                  .subscribe(aLong -> emitAwardFromCache(awardModel, aLong));
                    }
                    break;
                case "admin_auth":
                    // Only assistants outside NewSmallGroup rooms apply admin permissions; other
                    // users ignore this key.
                    if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup &&
                            getLPSDKContext().getCurrentUser()
                                             .getType() == LPConstants.LPUserType.Assistant) {
                        boolean useDefaultAuth = false;
                        JsonElement jsonElement = model.data.get("value");
                        // Lookup order: the entry under the current user's number, then the
                        // "global" entry, then the room's assistantPermissionDetail; each result
                        // is marked isCache so handleAdminAuth shows no toast for it.
                        if (jsonElement != null && jsonElement.isJsonObject()) {
                            JsonObject jsonObject = (JsonObject) jsonElement;
                            JsonElement elementForNumber = jsonObject.get(getLPSDKContext().getCurrentUser()
                                                                                         .getNumber());
                            if (elementForNumber != null && !elementForNumber.isJsonNull()) {
                                if (elementForNumber.isJsonObject()) {
                                    LPAdminAuthModel authModel = LPJsonUtils.parseJsonObject((JsonObject) elementForNumber, LPAdminAuthModel.class);
                                    authModel.isCache = true;
                                    subjectAdminAuth.onNext(authModel);
                                } else {
                                    // An entry for this user that is neither null nor an object
                                    // does not fall back to "global"; it goes straight to the room
                                    // default.
                                    useDefaultAuth = true;
                                }
                            } else {
                                JsonElement globalElement = jsonObject.get("global");
                                if (globalElement != null && globalElement.isJsonObject()) {
                                    LPAdminAuthModel authModel = LPJsonUtils.parseJsonObject((JsonObject) globalElement, LPAdminAuthModel.class);
                                    authModel.isCache = true;
                                    subjectAdminAuth.onNext(authModel);
                                } else {
                                    useDefaultAuth = true;
                                }
                            }
                        } else {
                            useDefaultAuth = true;
                        }
                        // When the room default is null, no permission model is emitted at all.
                        LPAdminAuthModel lpAdminAuthModel = getLPSDKContext().getRoomInfo().assistantPermissionDetail;
                        if (useDefaultAuth && lpAdminAuthModel != null) {
                            lpAdminAuthModel.isCache = true;
                            subjectAdminAuth.onNext(lpAdminAuthModel);
                        }
                    }
                    break;
                case "bjy_timer_countdown":
                    // Cached countdown timers are marked isCache true, while the live path marks
                    // them false, so subscribers can tell a resumed timer from a fresh one.
                    JsonObject timerNode = model.data.get("value")
                                                     .getAsJsonObject();
                    LPBJTimerModel bjTimerModel = LPJsonUtils.gson.fromJson(timerNode, LPBJTimerModel.class);
                    bjTimerModel.isCache = true;
                    publishSubjectBJTimer.onNext(bjTimerModel);
                    break;
                case SNIPPET_VIEW_UPDATE:
                    LPDocViewUpdateModel snippetViewUpdateModelCache;
                    // A non-object value becomes an empty model with an empty list, still tagged
                    // with the sender's user_id, and goes to the cache-only replay subject.
                    if (model.data.get("value")
                                  .isJsonObject()) {
                        snippetViewUpdateModelCache = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                            .getAsJsonObject(),
                                                                                  LPDocViewUpdateModel.class);
                    } else {
                        snippetViewUpdateModelCache = new LPDocViewUpdateModel();
                        snippetViewUpdateModelCache.all = new ArrayList<>();
                    }
                    snippetViewUpdateModelCache.userId = model.data.get("user_id")
                                                                   .getAsString();
                    publishSubjectOfSnippetViewUpdateCache.onNext(snippetViewUpdateModelCache);
                    break;
                case "player_view_update":
                    // Unlike the live path, the cached player view update does not set the from
                    // field before storing it.
                    LPPlayerViewUpdateModel updateModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                                .getAsJsonObject(),
                                                                                      LPPlayerViewUpdateModel.class);
                    playerViewUpdateSubscribe.setParameter(updateModel);
                    break;
                case "play_cloud_video":
                    LPPlayCloudVideoModel cloudVideoModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                                  .getAsJsonObject(),
                                                                                        LPPlayCloudVideoModel.class);
                    // Flagged as coming from the cache, and skipped when the current user started
                    // the video, matching the live path.
                    cloudVideoModel.isFromBroadcastCache = true;
                    if (!cloudVideoModel.fromId.equals(getLPSDKContext().getCurrentUser().userId)) {
                        publishSubjectOfPlayCloudVideo.onNext(cloudVideoModel);
                    }
                    break;
                case "tool_timer_cache":
                    // Timer cache entries hold the start time in milliseconds and the duration in
                    // seconds, which requestTimerStart writes as start_time and the timer value.
                    LPTimerModel timerModel = LPJsonUtils.parseJsonObject(model.data, LPTimerModel.class);
                    LPTimerModel.ValueBean value = timerModel.value;
                    // Zero start time and zero duration mean the timer was revoked, so subscribers
                    // get a revoke; the empty object stored by requestTimerRevoke carries neither
                    // field.
                    if (value.startTime == 0 && value.duration == 0) {
                        publishSubjectTimerRevoke.onNext(timerModel);
                    } else {
                        // Remaining seconds are the duration minus the whole seconds elapsed since
                        // start, floored at 0; for example a 300-second timer started 120 000 ms
                        // ago resumes with 180 seconds.
                        value.duration = Math.max(0, value.duration - (System.currentTimeMillis() - timerModel.value.startTime) / 1000);
                        publishSubjectTimerStart.onNext(timerModel);
                    }
                    break;
                default:
                    // Unhandled cached keys are forwarded only when they match the white list,
                    // which includes the partner's custom keys.
                    JsonElement value1 = model.data.get("value");
                    LPKVModel kvModel = new LPKVModel(key, value1);
                    if (whiteList.contains(kvModel)) {
                        publishSubjectForBroadcastCacheRev.onNext(kvModel);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags the award as cached before emitting it, so subscribers can tell it from a live award;
     * aLong is the timer tick and is not used.
     */
    private void emitAwardFromCache(LPInteractionAwardModel awardModel, Long aLong) throws Exception {
        awardModel.isFromCache = true;
        publishSubjectOfAward.onNext(awardModel);
    }

    public PublishSubject<LPResRoomUserOutModel> getPublishSubjectUserOut() {
        return publishSubjectUserOut;
    }

    public PublishSubject<LPResRoomUserInModel> getPublishSubjectUserIn() {
        return publishSubjectUserIn;
    }

    public PublishSubject<IAnnouncementModel> getPublishSubjectAnnouncement() {
        return publishSubjectAnnouncement;
    }

    public PublishSubject<LPResRoomDebugModel> getPublishSubjectDebug() {
        return publishSubjectDebug;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastCacheRev() {
        return publishSubjectForBroadcastCacheRev;
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        return publishSubjectForBroadcastRev;
    }

    /**
     * A ReplaySubject, so a late subscriber receives every self forbid value emitted so far,
     * newest last.
     */
    public ReplaySubject<Boolean> getPublishSubjectForbidChatSelf() {
        return publishSubjectForbidChatSelf;
    }

    public PublishSubject<LPRoomForbidChatModel> getPublishSubjectForbidChatUser() {
        return publishSubjectForbidChatUser;
    }

    public PublishSubject<LPResRoomForbidListModel> getPublishSubjectForbidList() {
        return publishSubjectGetForbidList;
    }

    public PublishSubject<LPResRoomLoginConflictModel> getPublishSubjectOfLoginConflict() {
        return publishSubjectOfLoginConflict;
    }

    /**
     * Delegates to the debug view model, which is created in onRoomLaunchSuccess; calling this
     * before then dereferences null.
     */
    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return debugViewModel.getPublishSubjectOfDebugVideo();
    }

    /**
     * Replay subjects like this one give a new subscriber every document view update since
     * creation, live and cached alike, each carrying isFromCache.
     */
    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfDocViewUpdate() {
        return publishSubjectOfDocViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfH5DocViewUpdate() {
        return publishSubjectOfH5DocViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdate() {
        return publishSubjectOfSnippetViewUpdate;
    }

    public ReplaySubject<LPDocViewUpdateModel> getPublishSubjectOfSnippetViewUpdateCache() {
        return publishSubjectOfSnippetViewUpdateCache;
    }

    /**
     * Carries the real class start from the classroom_real_start_time broadcast, or from the
     * study-room status reply multiplied by 1000.
     */
    public Observable<Long> getPublishSubjectOfRealStartTime() {
        return publishSubjectOfRealStartTime;
    }

    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return webPageInfoSubscribe.newObservableOfParameterChanged()
                                   .toObservable();
    }

    public LPWebPageInfoModel getWebPageInfo() {
        return webPageInfoSubscribe.getParameter();
    }

    public Observable<String> getPublishSubjectMuteAllMic() {
        return publishSubjectMuteAllMic;
    }

    public Observable<Boolean> getObservableOfQuickMute() {
        return publishSubjectQuickMute;
    }

    public Observable<String> getObservableOfMessageContent() {
        return messageContent.newObservableOfParameterChanged()
                             .toObservable();
    }

    public Observable<LPMessageModel> getObservableOfNewMessage() {
        return mNewMessage.newObservableOfParameterChanged()
                          .toObservable();
    }

    public Observable<String> getObservableOfPageInfo() {
        return pageInfo.newObservableOfParameterChanged()
                       .toObservable();
    }

    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return publishSubjectOfSwitchSpeechLayout;
    }

    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return publishSubjectOfSwitchGalleryLayout;
    }

    public ReplaySubject<LPInteractionAwardModel> getPublishSubjectOfAward() {
        return publishSubjectOfAward;
    }

    /**
     * Reads the most recent value of the award replay subject, live or cached; null before any
     * award.
     */
    public LPInteractionAwardModel getSubjectValueOfAward() {
        return publishSubjectOfAward.getValue();
    }

    /**
     * Requests recording when recording is already on, the room auto-starts cloud recording, or
     * the partner uses secret cloud recording, but only for the presenter and only when
     * canCloudRecord allows it.
     */
    public void autoRequestCloudRecord() {
        if ((isCloudRecording || getLPSDKContext().getRoomInfo().autoStartCloudRecord == 1 || getLPSDKContext().getPartnerConfig().useSecretCloudRecord) &&
                getLPSDKContext().isPresenter() &&
                canCloudRecord()) {
            requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
        }
    }

    public boolean canCloudRecord() {
        // Cloud recording needs partner record type 1 and a room whose class subtype is not the
        // study-room subtype 1.
        return getLPSDKContext().getPartnerConfig().cloudRecordType == 1 && getLPSDKContext().getRoomInfo().classSubType != 1;
    }

    private void handleWarmingUpVideo(LPWarmingUpVideoModel model) throws Exception {
        // The model is stored first so enableWarmingUpVideo sees it; then, before class starts and
        // when video is not already in the main area, the PPT switch is pushed to true to put the
        // warm-up video there.
        subjectOfWarmingUpVideo.onNext(model);
        if (enableWarmingUpVideo() && !isClassStarted && !isVideoInMain()) {
            subjectPPTSwitch.onNext(true);
        }
    }

    private boolean shouldEmitWarmingUpVideo(LPWarmingUpVideoModel model) throws Exception {
        // Lets a warm-up model through only while warm-up is enabled and class has not started;
        // the argument is not read because enableWarmingUpVideo reads the BehaviorSubject's
        // current value.
        return enableWarmingUpVideo() && !isClassStarted;
    }

    private Boolean isWarmingUpVideoEnabled(LPWarmingUpVideoModel model) throws Exception {
        // Mapped after the filter, so it normally yields true; it re-reads the latest value rather
        // than the model passed in.
        return enableWarmingUpVideo();
    }

    public LPWarmingUpVideoModel getLPWarmingUpVideoModel() {
        return subjectOfWarmingUpVideo.getValue();
    }

    public Observable<Boolean> getObservableOfEnableWarmingUpVideo() {
        // Emits only for warm-up models that arrive while warm-up is usable before class; being a
        // BehaviorSubject, a new subscriber is first offered the latest model.
        return subjectOfWarmingUpVideo.filter(this::shouldEmitWarmingUpVideo)
                                      .map(this::isWarmingUpVideoEnabled);
    }

    public Observable<LPWarmingUpVideoModel> getObservableOfWarmingUpVideo() {
        return subjectOfWarmingUpVideo;
    }

    public Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus2() {
        return cloudRecordSubscribe.newObservableOfParameterChanged()
                                   .toObservable();
    }

    public LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus() {
        return cloudRecordSubscribe.getParameter();
    }

    public BehaviorSubject<Boolean> getObservableOfMixScreenChange() {
        return subjectOfMixScreenChange;
    }

    public BehaviorSubject<LPPKStatusModel> getObservableOfPKStatus() {
        return subjectOfPKStatus;
    }

    public LPRoomRollCallResultModel getCacheRollCallResult() {
        return subjectOfRollCallResult.getParameter();
    }

    public LPQuizCacheModel getLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.getParameter();
    }

    public Observable<LPQuizCacheModel> getObservableOfLPQuizCacheModel() {
        return lpQuizCacheModelLPKVOSubject.newObservableOfParameterChanged()
                                           .toObservable();
    }

    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return subjectOfRollCallResult.newObservableOfParameterChanged()
                                      .toObservable();
    }

    public BehaviorSubject<Boolean> getObservableOfH5PPTAuth() {
        return publishSubjectOfH5PPTAuth;
    }

    //自定义广播频率控制：1秒内超过5条或1分钟内达到60条视为过于频繁
    private synchronized boolean isRobot() {
        // Prunes timestamps older than one minute, then decides; the check and the append happen
        // under the same lock, so two concurrent sends cannot both slip past the limit.
        long now = System.currentTimeMillis();
        if (frequencyControlList == null) {
            frequencyControlList = new ArrayList<>();
        }
        Iterator<Long> iterator = frequencyControlList.iterator();

        while (iterator.hasNext()) {
            long item = iterator.next();
            long diff = now - item;
            if (diff > _1minute) {
                iterator.remove();
            }
        }
        // Fewer than five sends in the last minute: accept without looking at the one-second
        // window.
        if (frequencyControlList.size() < _1secondMaxSignal) {
            frequencyControlList.add(now);
            return false;
        }

        // Sixty or more accepted sends in the last minute refuse every further send until older
        // ones age out.
        if (frequencyControlList.size() >= _1minuteMaxSignal) {
            return true;
        }

        // Counts from the newest timestamp backwards while entries are less than one second old,
        // relying on timestamps being appended in time order; for example entries 100, 300, 500,
        // 700, 900 and 950 ms old give a count of six.
        int _1secondCount = 0;
        for (int i = frequencyControlList.size() - 1; i >= 0; i--) {
            long item = frequencyControlList.get(i);
            long diff = now - item;
            if (diff < _1second) {
                _1secondCount++;
            } else {
                break;
            }
        }
        // More than five in the last second refuses the send without recording it; refused sends
        // therefore never extend the window.
        if (_1secondCount > _1secondMaxSignal) {
            return true;
        }
        frequencyControlList.add(now);
        return false;
    }

    public void sendSpeakInviteRes(int allow) {
        // While forbid-all is on, accepting the invite (allow equal to 1) clears isForbidMe and
        // any other value sets it; with forbid-all off the flag is left alone.
        if (isForbidAll()) {
            setForbidMe(allow != 1 && isForbidAll());
        }
        getLPSDKContext().getRoomServer()
                         .sendSpeakInviteRes(allow);
    }

    public boolean submitAnswers(LPAnswerModel lpSubmitAnswerModel, long timeUsed) {
        // A null model returns false without sending; otherwise the chosen options and elapsed
        // time are sent back to the user who started the answer sheet, and true only means the
        // request was sent.
        if (lpSubmitAnswerModel == null) {
            return false;
        }
        LPReRoomAnswerSendModel lpReRoomAnswerSendModel = new LPReRoomAnswerSendModel();
        lpReRoomAnswerSendModel.commandType = "submit_answer";
        lpReRoomAnswerSendModel.toUserId = lpSubmitAnswerModel.userId;
        lpReRoomAnswerSendModel.answers = lpSubmitAnswerModel.options;
        lpReRoomAnswerSendModel.timeUsed = timeUsed;
        getLPSDKContext().getRoomServer()
                         .sendAnswerResponse(lpReRoomAnswerSendModel, getLPSDKContext().getCurrentUser()
                                                                                       .getUserId(), lpReRoomAnswerSendModel.toUserId);
        return true;
    }

    public void setOnRollCallListener(OnPhoneRollCallListener rollCallCallback) {
        this.rollCallListener = rollCallCallback;
    }

    public void requestForbidList() {
        // Room or group teachers and assistants may request the forbid list; the reply arrives
        // through publishSubjectGetForbidList, and other users get error -13 instead.
        if (!getLPSDKContext().isTeacherOrAssistant() && !getLPSDKContext().isGroupTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        } else {
            getLPSDKContext().getRoomServer()
                             .requestForbidList();
        }
    }

    public PublishSubject<LPAnswerEndModel> getPublishSubjectOfAnswerEnd() {
        return publishSubjectOfAnswerEnd;
    }

    public PublishSubject<LPAnswerModel> getPublishSubjectOfAnswerStart() {
        return publishSubjectOfAnswerStart;
    }

    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return publishSubjectAnswerEnd;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return publishSubjectAnswerStart;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return publishSubjectAnswerUpdate;
    }

    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        // Each subscriber gets a stream that drops answer records while the user is in audition
        // mode; the check runs at emission time, not at subscription.
        return publishSubjectAnswerPullRes.filter(this::shouldHandleAnswerPullRes);
    }

    private boolean shouldHandleAnswerPullRes(Map<Object, LPAnswerRecordModel> map) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return publishSubjectOfForbidAllChat;
    }

    private LPRoomForbidChatResult getForbidChatResult(boolean forbid, LPConstants.LPForbidChatType type) {
        LPRoomForbidChatResult result = new LPRoomForbidChatResult();
        result.isForbid = forbid;
        result.type = type;
        return result;
    }

    private Resources getResources() {
        return getLPSDKContext().getContext().getResources();
    }

    private LPKVModel getReusedKVModel(String key) {
        // Created lazily with value "*" fixed; only the key changes between calls.
        if (reusedModel == null) {
            reusedModel = new LPKVModel();
            reusedModel.value = "*";
        }
        reusedModel.key = key;
        return reusedModel;
    }

    public boolean getForbidAllStatus(LPConstants.LPForbidChatType type) {
        // Only a group query from a user whose group id is not 0 also considers the group flag;
        // for example a group forbid in group 3 reports true for TYPE_GROUP but false for TYPE_ALL
        // unless the room-wide forbid is also on.
        if (type == LPConstants.LPForbidChatType.TYPE_GROUP && getLPSDKContext().getGroupId() != 0) {
            return isGroupForbidChat || isSuperGroupForbidChat;
        }
        return isSuperGroupForbidChat;
    }

    public boolean isHasMoreQuestions() {
        // With 23 questions loaded and a total of 23, questionPageLoaded is 2 and maxQuestionPage
        // is 3, so more pages are reported.
        return maxQuestionPage > questionPageLoaded;
    }

    public Observable<LPQuestionPubModel> getObservableOfQuestionPublish() {
        return publishSubjectOfQuestionPub;
    }

    public Observable<List<LPQuestionPullResItem>> getObservableOfQuestionQueue() {
        return publishSubjectOfQuestionQueue;
    }

    public Observable<Boolean> getQuestionForbidStatus() {
        return publishSubjectOfQuestionForbidStatus;
    }

    public void onDestroy() {
        // Subscriptions are disposed and subjects completed before the debug view model is torn
        // down and the roll-call listener released.
        unSubscribeObservers();
        if (debugViewModel != null) {
            debugViewModel.onDestroy();
        }
        rollCallListener = null;
    }

    private void unSubscribeObservers() {
        // Each long-lived subscription is disposed individually because it is held in its own
        // field rather than in a composite.
        LPRxUtils.dispose(networkSubscription);
        LPRxUtils.dispose(subscriptionOfUserOut);
        LPRxUtils.dispose(subscriptionOfUserIn);
        LPRxUtils.dispose(broadcastSubscription);
        LPRxUtils.dispose(cacheBroadcastSubscription);
        LPRxUtils.dispose(announcementSubscription);
        LPRxUtils.dispose(subscriptionOfForbidChat);
        LPRxUtils.dispose(subscriptionOfUserStatus);
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfRollCall);
        LPRxUtils.dispose(subscriptionOfClassStart);
        LPRxUtils.dispose(subscriptionOfClassEnd);
        LPRxUtils.dispose(subscriptionOfDebug);
        LPRxUtils.dispose(subscriptionOfLoginConflict);
        LPRxUtils.dispose(subscriptionOfSpeakInvite);
        LPRxUtils.dispose(subscriptionOfClassSwitch);
        LPRxUtils.dispose(subscriptionOfForbidList);
        LPRxUtils.dispose(subscriptionOfBlockedUser);
        LPRxUtils.dispose(disposableOfCloudRecordProcess);
        LPRxUtils.dispose(subscriptionOfQuestionPullRes);
        LPRxUtils.dispose(subscriptionOfQuestionSendRes);
        LPRxUtils.dispose(subscriptionOfQuestionPubRes);
        LPRxUtils.dispose(subscriptionOfQuestionForbidRes);
        LPRxUtils.dispose(subscriptionOfSuperGroupForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
        LPRxUtils.dispose(subscriptionOfAwardCacheTimer);
        LPRxUtils.dispose(subscriptionOfBroadcast);

        // The base class composite holds the custom-cast live and cache subscriptions added in
        // subscribeObservers.
        compositeDisposable.dispose();

        // Completing a subject ends its subscribers' streams, and any later onNext on a completed
        // subject is ignored.
        publishSubjectUserOut.onComplete();
        publishSubjectUserIn.onComplete();
        publishSubjectAnnouncement.onComplete();
        publishSubjectPersonalSeek.onComplete();
        publishSubjectForbidChatUser.onComplete();
        publishSubjectForbidChatSelf.onComplete();
        publishSubjectForBroadcastRev.onComplete();
        publishSubjectForBroadcastCacheRev.onComplete();
        publishSubjectClassStart.onComplete();
        publishSubjectClassEnd.onComplete();
        publishSubjectDebug.onComplete();
        publishSubjectOfKickOut.onComplete();
        publishSubjectOfLoginConflict.onComplete();
        publishSubjectOfPlayMedia.onComplete();
        publishSubjectOfShareDesktop.onComplete();
        publishSubjectOfSpeakInvite.onComplete();
        publishSubjectClassSwitch.onComplete();
        publishSubjectClassSwitchState.onComplete();
        publishSubjectOfAnswerStart.onComplete();
        publishSubjectOfAnswerEnd.onComplete();
        publishSubjectTimerStart.onComplete();
        publishSubjectTimerRevoke.onComplete();
        publishSubjectBJTimer.onComplete();
        subjectPPTSwitch.onComplete();
        publishSubjectComponentDestroy.onComplete();
        publishSubjectAnswerStart.onComplete();
        publishSubjectAnswerEnd.onComplete();
        publishSubjectAnswerUpdate.onComplete();
        publishSubjectAnswerPullRes.onComplete();
        publishSubjectGetForbidList.onComplete();
        publishSubjectBlockedUser.onComplete();
        publishSubjectOfDocViewUpdate.onComplete();
        publishSubjectOfH5DocViewUpdate.onComplete();
        publishSubjectOfAward.onComplete();
        dualTeacherInteractionEffect.onComplete();
        publishSubjectMuteAllMic.onComplete();
        publishSubjectQuickMute.onComplete();
        publishSubjectOfDualTeacherInteraction.onComplete();
        publishSubjectOfQuestionQueue.onComplete();
        publishSubjectOfQuestionPub.onComplete();
        publishSubjectOfRealStartTime.onComplete();
        // These two are null-checked before completion, unlike the others in this list.
        if (publishSubjectOfQuestionForbidStatus != null) {
            publishSubjectOfQuestionForbidStatus.onComplete();
        }
        if (publishSubjectOfCloudRecordProcess != null) {
            publishSubjectOfCloudRecordProcess.onComplete();
        }
        publishSubjectOfRedPacketFinish.onComplete();
        publishSubjectOfRedPacketRankList.onComplete();
        // Disposes the subscriptions collected in disposables, including pending web requests such
        // as the media document list.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        publishSubjectOfSnippetViewUpdate.onComplete();
        publishSubjectOfSnippetViewUpdateCache.onComplete();
        publishSubjectOfForbidAllChat.onComplete();
        subjectOfGroupAward.onComplete();
        subjectOfGroupInfoAward.onComplete();
        publishSubjectOfH5PPTAuth.onComplete();
        publishSubjectOfSellUpdateProduct.onComplete();
        subjectOfStudyRoomMode.onComplete();
        subjectOfStudyRoomGroup.onComplete();
        subjectOfStudyTimeRankList.onComplete();
        subjectOfStudyActiveUserStatus.onComplete();
        publishSubjectOfSwitchGalleryLayout.onComplete();
        publishSubjectOfSwitchSpeechLayout.onComplete();
        publishSubjectOfSetSpeechChair.onComplete();
        subjectOfTutorAnswer.onComplete();
        publishSubjectOfMainScreenNotice.onComplete();
        subjectAdminAuth.onComplete();
        subjectOfWarmingUpVideo.onComplete();
        subjectOfTerminateExtraStream.onComplete();
        publishSubjectOfBroadcastEnable.onComplete();
        subjectOfWebpageUpdate.onComplete();
        subjectOfMixScreenChange.onComplete();
        publishSubjectOfTurntable.onComplete();
        subjectOfPKStatus.onComplete();
    }

    public boolean getForbidAllAudioStatus() {
        return forbidAllAudioSubscribe.getParameter();
    }

    public boolean getForbidRaiseHandStatus() {
        return forbidRaiseHandSubscribe.getParameter();
    }

    public boolean getForbidStudentSwitchPPTState() {
        return forbidOfStudentSwitchPPT.getParameter();
    }

    public Observable<String> getObservableOfSetSpeechChair() {
        return publishSubjectOfSetSpeechChair;
    }

    public Observable<LPConstants.LPPPTShowWay> getObservableOfPPTShowWay() {
        return pptShowWay.newObservableOfParameterChanged()
                         .toObservable();
    }

    public Observable<LPSpeakInviteModel> getPublishSubjectOfSpeakInvite() {
        return publishSubjectOfSpeakInvite;
    }

    public LPKVOSubject<String> getSubjectObjectOfPresenter() {
        return subjectObjectOfPresenter;
    }

    public BehaviorSubject<List<LPStudyUserStatus>> getSubjectOfStudyActiveUserStatus() {
        return subjectOfStudyActiveUserStatus;
    }

    public BehaviorSubject<List<LPStudyRoomTutorModel>> getSubjectOfStudyRoomGroup() {
        return subjectOfStudyRoomGroup;
    }

    public BehaviorSubject<LPConstants.StudyRoomMode> getSubjectOfStudyRoomSwitch() {
        return subjectOfStudyRoomMode;
    }

    public BehaviorSubject<List<LPStudyUserStatus>> getSubjectOfStudyTimeRankList() {
        return subjectOfStudyTimeRankList;
    }

    public PublishSubject<LPStudyRoomTutorAnswerModel> getSubjectOfTutorAnswer() {
        return subjectOfTutorAnswer;
    }

    public BehaviorSubject<LPDocViewUpdateModel> getSubjectOfWebpageUpdate() {
        return subjectOfWebpageUpdate;
    }

    private void handleRollCall(LPRoomRollCallModel roomRollCallModel) throws Exception {
        // Without a listener nobody could answer, so no timeout timer is started and the roll call
        // is dropped.
        if (rollCallListener == null) {
            return;
        }
        // The timeout fires on the main thread after the roll call's duration in seconds, unless
        // respondRollCall disposes it first.
        Disposable disposable = Observable.timer(roomRollCallModel.duration, TimeUnit.SECONDS)
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(this::handleRollCallTimeout);
        // The callback captures this roll call's own timer, so answering cancels only this roll
        // call's timeout.
        rollCallListener.onRollCall(roomRollCallModel.duration, () -> respondRollCall(disposable));
    }

    private boolean shouldHandleRollCall(LPRoomRollCallModel model) throws Exception {
        // Audition users never see roll calls; the filter runs on the main thread after observeOn.
        return !getLPSDKContext().isAudition();
    }

    private void respondRollCall(Disposable disposable) {
        // The response is sent before the timer is disposed; if the timer had already fired,
        // disposing it does nothing.
        getLPSDKContext().getRoomServer()
                         .responseRollCall();
        LPRxUtils.dispose(disposable);
    }

    public Observable<Boolean> getObservableOfPPTSwitch() {
        return subjectPPTSwitch;
    }

    public boolean isVideoInMain() {
        // No PPT switch value yet counts as the document, not the video, being in the main area.
        if (subjectPPTSwitch.getValue() == null) {
            return false;
        }
        return subjectPPTSwitch.getValue();
    }

    public void setClassEnd() {
        isClassStarted = false;
    }

    public boolean isClassStarted() {
        return isClassStarted;
    }

    private void handleRollCallTimeout(Long aLong) throws Exception {
        // Normally only room-wide teachers or assistants end the roll call; in new group live
        // rooms with assistant roll call enabled, group teachers or assistants end it for their
        // own group.
        boolean isTeacherOrAssistant = getLPSDKContext().isTeacherOrAssistant();
        if (getLPSDKContext().getRoomInfo().newGroupLive == 1 && getLPSDKContext().getPartnerConfig().enableAssistantRollCall) {
            isTeacherOrAssistant = getLPSDKContext().isGroupTeacherOrAssistant();
        }
        if (isTeacherOrAssistant) {
            getLPSDKContext().getRoomServer()
                             .endRollCall(getLPSDKContext().getGroupId());
        }
        // The listener is told of the timeout whether or not this user ended the roll call; it may
        // be null after onDestroy.
        if (rollCallListener != null) {
            rollCallListener.onRollCallTimeOut();
        }
    }

    public void setForbidAll(boolean forbidAll) {
        isForbidAll = forbidAll;
    }

    public void setForbidMe(boolean forbidMe) {
        isForbidMe = forbidMe;
    }

    public boolean isForbidMe() {
        return isForbidMe;
    }

    private boolean shouldHandleClassSwitch(LPResRoomClassSwitchModel model) throws Exception {
        // Runs on the room server's emitting thread, before the delay: a teacher or assistant in a
        // room without parent info flips or sets the all-in-parent flag, then the state subject
        // fires if that flag changed.
        boolean isSwitchToMain = ((LiveRoomContextImpl) getLPSDKContext()).isAllInParentRoom();
        boolean isAssistantOrTeacher = getLPSDKContext().isTeacherOrAssistant();

        if (isAssistantOrTeacher && getLPSDKContext().getEnterRoomConfig().parentRoomInfo == null) {
            // A class type of -1 toggles the flag; 0 sets it true and any other value false.
            if (model.classType != -1) {
                ((LiveRoomContextImpl) getLPSDKContext()).setAllInParentRoom(model.classType == 0);
            } else {
                ((LiveRoomContextImpl) getLPSDKContext()).toggleAllInParentRoom();
            }
        }
        if (isSwitchToMain != ((LiveRoomContextImpl) getLPSDKContext()).isAllInParentRoom()) {
            publishSubjectClassSwitchState.onNext(0);
        }

        // Only rooms that have parent room info let the switch through to handleClassSwitch; a
        // room without a parent handles it entirely in this filter.
        boolean isParentRoomHandleClassSwitch = getLPSDKContext().getEnterRoomConfig().parentRoomInfo == null;

        return !isParentRoomHandleClassSwitch;
    }

    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return subjectOfLotteryModelStart;
    }

    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        // Each call builds a new change stream that hides red packets from audition users.
        return kvoOfRedPacket.newObservableOfParameterChanged()
                             .toObservable()
                             .filter(this::shouldHandleRedPacket);
    }

    public LPRedPacketModel getRedPacket() {
        return kvoOfRedPacket.getParameter();
    }

    private boolean shouldHandleRedPacket(LPRedPacketModel model) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    public Observable<String> getObservableOfRedPacketFinish() {
        return publishSubjectOfRedPacketFinish.filter(this::shouldHandleRedPacketFinish);
    }

    private boolean shouldHandleRedPacketFinish(String s) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    public Observable<RedPacketTopList> getObservableOfRedPacketRankList() {
        return publishSubjectOfRedPacketRankList.filter(this::shouldHandleRedPacketRank);
    }

    private boolean shouldHandleRedPacketRank(RedPacketTopList topList) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    private void handleClassStart(LPResRoomClassStartModel classStartModel) throws Exception {
        // The flag is set before anyone is notified, so subscribers that call isClassStarted
        // already see true; the speak queue is told before the class-start subject fires.
        isClassStarted = true;
        if (getLPSDKContext().getSpeakQueueVM() != null) {
            ((LPSpeakQueueViewModel) getLPSDKContext().getSpeakQueueVM()).onClassStart();
        }
        publishSubjectClassStart.onNext(0);
        // Recording may restart here because isCloudRecording, the room auto-start setting or
        // secret recording can request it once class begins.
        autoRequestCloudRecord();
    }

    /** The room server's class_end: the class is no longer started, and getObservableOfClassEnd hears it. */
    private void handleClassEnd() {
        setClassEnd();
        publishSubjectClassEnd.onNext(0);
    }

    private void handleKickOutCommand(LPResRoomDebugModel model) throws Exception {
        // Runs in doOnNext before handleDebug, so every command still reaches the debug subject
        // afterwards; a null model, null data or missing command_type stops here.
        if (model == null || model.data == null) {
            return;
        }
        if (model.data.get("command_type") == null) {
            return;
        }
        String command = model.data.get("command_type")
                                       .getAsString();
        String liveLogout = getLPSDKContext().getContext()
                                             .getString(R.string.bjy_live_logout_kick_out);
        // For logout, the code picks the kick-out error: 6 gives -66, 7 gives -67 with the params
        // object, 3 gives -60, 2 gives -59, 4 gives -40 with audition text, and any other code
        // falls to the not_block rule.
        if ("logout".equals(command)) {
            if (model.data.has("code")) {
                int code = model.data.get("code")
                                     .getAsInt();
                switch (code) {
                    case 6:
                        publishSubjectOfKickOut.onNext(LPError.getNewError(-66,
                                                                           getLPSDKContext().getContext()
                                                                                            .getString(R.string.bjy_live_class_end_kick_out_tips)));
                        break;
                    case 7:
                        LPError error = LPError.getNewError(-67);
                        JsonObject errorMessageJsonObject = model.data.get("params")
                                                                    .getAsJsonObject();
                        error.setParams(errorMessageJsonObject);
                        publishSubjectOfKickOut.onNext(error);
                        break;
                    case 3:
                        publishSubjectOfKickOut.onNext(LPError.getNewError(-60,
                                                                           getLPSDKContext().getContext()
                                                                                            .getString(R.string.bjy_live_logout_presenter_leave)));
                        break;
                    case 2:
                        publishSubjectOfKickOut.onNext(LPError.getNewError(-59,
                                                                           getLPSDKContext().getContext()
                                                                                            .getString(R.string.bjy_live_logout_class_room_close)));
                        break;
                    case 4:
                        // Both entries of the audition end info are passed on, so that array must
                        // hold at least two strings.
                        String[] auditionEndInfo = getLPSDKContext().getAuditionEndInfo();
                        publishSubjectOfKickOut.onNext(LPError.getNewError(-40, auditionEndInfo[0], auditionEndInfo[1]));
                        break;
                    default:
                        // not_block equal to 1 gives error -62, any other value or a missing field
                        // gives -21, both with the logout text.
                        if (model.data.has("not_block")) {
                            if (model.data.get("not_block")
                                                 .getAsInt() == 1) {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(-62, liveLogout));
                            } else {
                                publishSubjectOfKickOut.onNext(LPError.getNewError(-21, liveLogout));
                            }
                        } else {
                            publishSubjectOfKickOut.onNext(LPError.getNewError(-21, liveLogout));
                        }
                        break;
                }
            } else if (model.data.has("not_block")) {
                if (model.data.get("not_block")
                                     .getAsInt() == 1) {
                    publishSubjectOfKickOut.onNext(LPError.getNewError(-62, liveLogout));
                } else {
                    publishSubjectOfKickOut.onNext(LPError.getNewError(-21, liveLogout));
                }
            } else {
                publishSubjectOfKickOut.onNext(LPError.getNewError(-21, liveLogout));
            }
        }
        if ("goback".equals(command)) {
            // goback applies only when the command targets the current user id and then follows
            // the same not_block rule as logout.
            if (model.to.equals(getLPSDKContext().getCurrentUser().userId)) {
                if (model.data.has("not_block")) {
                    if (model.data.get("not_block")
                                         .getAsInt() == 1) {
                        publishSubjectOfKickOut.onNext(LPError.getNewError(-62, liveLogout));
                    } else {
                        publishSubjectOfKickOut.onNext(LPError.getNewError(-21, liveLogout));
                    }
                } else {
                    publishSubjectOfKickOut.onNext(LPError.getNewError(-21, liveLogout));
                }
            }
        }
        if ("throw_screen_stop".equals(command)) {
            // A screen-stop command emits true on its own subject; nothing else in this class
            // reads it.
            publishSubjectOfScreenStop.onNext(true);
        }
        if ("coach_answer_question".equals(command)) {
            JsonElement jsonElement = model.data.get("value");
            // A tutor answer is emitted only when value is a JSON object; anything else is
            // ignored.
            if (jsonElement instanceof JsonObject) {
                JsonObject data = (JsonObject) jsonElement;
                LPStudyRoomTutorAnswerModel answerModel = LPJsonUtils.parseJsonObject(data, LPStudyRoomTutorAnswerModel.class);
                subjectOfTutorAnswer.onNext(answerModel);
            }
        }
    }

    private void handleDebug(LPResRoomDebugModel model) throws Exception {
        publishSubjectDebug.onNext(model);
    }

    private void handleCustomCast(LPJsonModel model) throws Exception {
        // The key is read outside the try, so a message without a key throws into the
        // subscription's error handler instead of being printed and skipped.
        String key = model.data.get("key")
                              .getAsString();
        try {
            LPKVModel kvModel = new LPKVModel(key, model.data.get("value"));
            publishSubjectForBroadcastRev.onNext(kvModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleForbidChatAll(LPRoomForbidChatAllModel chatAllModel) throws Exception {
        // Launch-time snapshot: both levels are set without announcing each, then one combined
        // result is emitted where the room-wide forbid wins over a group forbid, and neither gives
        // an unforbidden TYPE_ALL result.
        handleSuperGroupForbidChatWithTime(false, chatAllModel.superDuration);
        handleGroupForbidChatWithTime(false, chatAllModel.duration);
        LPRoomForbidChatResult result = isSuperGroupForbidChat ? getForbidChatResult(true, LPConstants.LPForbidChatType.TYPE_ALL) :
                                                isGroupForbidChat ? getForbidChatResult(true, LPConstants.LPForbidChatType.TYPE_GROUP) :
                                                        getForbidChatResult(false, LPConstants.LPForbidChatType.TYPE_ALL);
        publishSubjectOfForbidAllChat.onNext(result);
    }

    private void handleForbidAll(LPRoomForbidAllModel forbidAllModel) throws Exception {
        // Group 0 means the whole room: the group flag follows the same duration, any group timer
        // is cancelled, and the room-wide handler announces the result; a forbid for the user's
        // own group uses the group timer, and other groups are ignored.
        int group = forbidAllModel.group;
        if (group == 0) {
            isGroupForbidChat = forbidAllModel.duration > 0;
            LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
            handleSuperGroupForbidChatWithTime(true, forbidAllModel.duration);
        } else if (group == getLPSDKContext().getCurrentUser().groupId) {
            handleGroupForbidChatWithTime(true, forbidAllModel.duration);
        }
    }

    private void handleForbidChat(LPRoomForbidChatModel forbidChatModel) throws Exception {
        // Only a forbid aimed at the current user's number starts the self forbid timer, but every
        // forbid is passed on to subscribers so lists of forbidden users stay current.
        if (forbidChatModel.to.number.equals(getLPSDKContext().getCurrentUser().getNumber())) {
            handleSelfForbidChatWithTime(forbidChatModel.duration);
        }
        publishSubjectForbidChatUser.onNext(forbidChatModel);
    }

    private void handleUserState(LPResRoomUserStateModel resRoomUserStateModel) throws Exception {
        // A user state without a forbidSendMessage entry reports not forbidden; with one, its
        // duration decides and a positive duration starts the countdown.
        if (resRoomUserStateModel.userState != null && resRoomUserStateModel.userState.forbidSendMessage != null) {
            handleSelfForbidChatWithTime(resRoomUserStateModel.userState.forbidSendMessage.duration);
        } else {
            publishSubjectForbidChatSelf.onNext(false);
        }
    }

    private void handleUserIn(LPResRoomUserInModel userInModel) throws Exception {
        // When a teacher joins while one is already known, a synthetic user_out for the known
        // teacher is emitted first, so subscribers drop the old teacher before adding the new one;
        // this bypasses handleUserOut, so no tools are torn down.
        if (userInModel.getUser().getType() == LPConstants.LPUserType.Teacher && getLPSDKContext().getTeacherUser() != null) {
            LPResRoomUserOutModel userOutModel = new LPResRoomUserOutModel();
            if (getLPSDKContext().getRoomLoginModel() != null) {
                userOutModel.classId = getLPSDKContext().getRoomLoginModel().classId;
            }
            userOutModel.userId = getLPSDKContext().getTeacherUser().userId;
            userOutModel.messageType = "user_out";
            publishSubjectUserOut.onNext(userOutModel);
        }
        publishSubjectUserIn.onNext(userInModel);
    }

    private void handleUserOut(LPResRoomUserOutModel userOutModel) throws Exception {
        // When the departing user is the known teacher, the timer is revoked and the answer,
        // answer racer and timer tools are destroyed before the user_out is passed on.
        if (getLPSDKContext().getTeacherUser() != null
                && getLPSDKContext().getTeacherUser().getUserId().equals(userOutModel.userId)) {
            publishSubjectTimerRevoke.onNext(new LPDataUserModel());
            LPComponentDestroyModel componentDestroyModel = new LPComponentDestroyModel();
            LPComponentDestroyModel.ValueBean bean = new LPComponentDestroyModel.ValueBean();
            // One model instance is reused and mutated between emissions; PublishSubject delivers
            // each onNext synchronously, so each subscriber reads the component name current at
            // that moment.
            componentDestroyModel.value = bean;
            bean.component = "tool_answer";
            publishSubjectComponentDestroy.onNext(componentDestroyModel);
            bean.component = "tool_answer_racer";
            publishSubjectComponentDestroy.onNext(componentDestroyModel);
            bean.component = "tool_timer";
            publishSubjectComponentDestroy.onNext(componentDestroyModel);
        }
        if (userOutModel != null) {
            publishSubjectUserOut.onNext(userOutModel);
        }
    }

    private void handleSpeakInvite(LPSpeakInviteModel speakInviteModel) throws Exception {
        publishSubjectOfSpeakInvite.onNext(speakInviteModel);
    }

    private void handleForbidList(LPResRoomForbidListModel forbidListModel) throws Exception {
        publishSubjectGetForbidList.onNext(forbidListModel);
    }

    private void handleQuizRes(LPJsonModel model) throws Exception {
        publishSubjectQuizRes.onNext(model);
    }

    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return publishSubjectQuizRes;
    }

    private void handleRollCallResult(LPRoomRollCallResultModel model) throws Exception {
        // The first result after creation is the launch reply and is stored silently, only when it
        // has history; every later result replaces the value and notifies.
        if (subjectOfRollCallResult != null) {
            if (isCacheRollCallResult) {
                isCacheRollCallResult = false;
                if (model.hasHistory) {
                    subjectOfRollCallResult.setParameterWithoutNotify(model);
                }
            } else {
                subjectOfRollCallResult.setParameter(model);
            }
        }
    }

    private void handleStudyRoomStatus(LPStudyRoomStatusModel model) throws Exception {
        if (subjectOfStudyRoomMode != null) {
            subjectOfStudyRoomMode.onNext(model.status);
        }
        if (publishSubjectOfRealStartTime != null) {
            // The status start time is multiplied by 1000 before it joins the real start time
            // stream, so it shares the unit of the other values emitted there.
            publishSubjectOfRealStartTime.onNext(model.startTime * 1000);
        }
    }

    private void emitStudyRoomGroup(List<LPStudyRoomTutorModel> tutorModels) throws Exception {
        if (subjectOfStudyRoomGroup != null) {
            subjectOfStudyRoomGroup.onNext(tutorModels);
        }
    }

    private List<LPStudyRoomTutorModel> parseTutorGroupList(LPJsonModel model) throws Exception {
        // Reads tutor_group as a list with Gson; the upstream filter already requires the key, and
        // empty lists are dropped after this parse.
        JsonElement tutorGroupList = model.data.get("tutor_group");
        return LPJsonUtils.gson.fromJson(tutorGroupList, new TypeToken<List<LPStudyRoomTutorModel>>() {
        }.getType());
    }

    private void emitStudyActiveUserStatus(List<LPStudyUserStatus> activeUserStatusList) throws Exception {
        if (subjectOfStudyActiveUserStatus != null) {
            subjectOfStudyActiveUserStatus.onNext(activeUserStatusList);
        }
    }

    private List<LPStudyUserStatus> parseStudyActiveUsers(LPJsonModel model) throws Exception {
        // Reads user_list as a list; a missing key gives Gson a null element, which produces a
        // null list.
        JsonElement userList = model.data.get("user_list");
        return LPJsonUtils.gson.fromJson(userList, new TypeToken<List<LPStudyUserStatus>>() {
        }.getType());
    }

    private void handleStudyTimeRank(LPJsonModel model) throws Exception {
        JsonElement userList = model.data.get("user_list");
        List<LPStudyUserStatus> lpStudyUserStatuses = LPJsonUtils.gson.fromJson(userList, new TypeToken<List<LPStudyUserStatus>>() {
        }.getType());
        if (subjectOfStudyTimeRankList != null) {
            subjectOfStudyTimeRankList.onNext(lpStudyUserStatuses);
        }
    }

    private void emitStudyRoomMode(LPConstants.StudyRoomMode newMode) throws Exception {
        if (subjectOfStudyRoomMode != null) {
            subjectOfStudyRoomMode.onNext(newMode);
        }
    }

    private void handlePKStatus(LPPKStatusModel pkStatusModel) throws Exception {
        if (subjectOfPKStatus != null) {
            subjectOfPKStatus.onNext(pkStatusModel);
        }
    }

    private void handleGroupAward(LPGroupAwardModel awardModel) throws Exception {
        // Adds one to the group's count, starting from 0 when the group is new; for example two
        // awards to group 5 leave 5 mapped to 2.
        Integer count = 0;
        if (awardGroupMap.containsKey(awardModel.group)) {
            count = awardGroupMap.get(awardModel.group);
        }
        awardGroupMap.put(awardModel.group, count == null ? 1 : count + 1);
        subjectOfGroupAward.onNext(awardModel);
    }

    public Map<Integer, Integer> getAwardGroupMap() {
        return awardGroupMap;
    }

    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        // ofType casts the subject's items to the requested class and drops others.
        return subjectOfGroupAward.ofType(LPGroupAwardModel.class);
    }

    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        return subjectOfGroupInfoAward.ofType(LPGroupInfoAwardModel.class);
    }

    private void handleMixScreenChange(LPJsonModel model) throws Exception {
        // Emits true only when hide_none_main_screen_user equals "show", false for any other text,
        // and nothing when the field is absent.
        if (model.data.has("hide_none_main_screen_user")) {
            String value = model.data.get("hide_none_main_screen_user")
                                            .getAsString();
            subjectOfMixScreenChange.onNext("show".equals(value));
        }
    }

    private void handleGroupInfoAward(LPGroupInfoAwardModel groupInfoAwardModel) throws Exception {
        // The map is cleared first, so groups absent from the snapshot lose their counts.
        awardGroupMap.clear();
        for (LPGroupInfoAwardModel.GroupsBean bean : groupInfoAwardModel.groups) {
            awardGroupMap.put(bean.group, bean.count);
        }
        subjectOfGroupInfoAward.onNext(groupInfoAwardModel);
    }

    public boolean isForbidAll() {
        return isForbidAll;
    }

    private void handleGroupForbidChatWithTime(boolean toastNeedShow, long time) {
        //只要time大于0就为禁言状态
        boolean isForbid = time > 0;
        AliYunLogHelper.getInstance()
                       .addVerboseLog("handleGroupForbidChatWithTime 聊天禁言， 时长=" + time);
        isGroupForbidChat = isForbid;
        // The launch snapshot passes false so handleForbidChatAll can emit one combined result;
        // group forbid broadcasts pass true and emit right away.
        if (toastNeedShow) {
            publishSubjectOfForbidAllChat.onNext(getForbidChatResult(isForbid, LPConstants.LPForbidChatType.TYPE_GROUP));
        }
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
        if (isForbid) {
            // The end callback runs on RxJava's computation scheduler after the duration and emits
            // an unforbidden TYPE_GROUP result.
            subscriptionOfGroupForbidChatTimer = Observable.timer(time, TimeUnit.SECONDS)
                                                           .subscribe(this::onGroupForbidChatEnd);
        }
    }

    /**
     * Runs on the main thread when the same account logs in elsewhere: both servers disconnect,
     * publishing stops, every played user stream is closed, error -12 goes to the room error
     * listener, then subscribers get the conflict model.
     */
    private void handleLoginConflict(LPResRoomLoginConflictModel loginConflictModel) throws Exception {
        ((RoomServerImpl) getLPSDKContext().getRoomServer()).disconnect();
        ((ChatServerImpl) getLPSDKContext().getChatServer()).disconnect();
        if (getLPSDKContext().getAVManager()
                             .getRecorder()
                             .isPublishing()) {
            getLPSDKContext().getAVManager()
                             .getRecorder()
                             .stopPublishing();
        }
        for (String item : getLPSDKContext().getAVManager()
                                            .getPlayer()
                                            .getChmUserStream()
                                            .keySet()) {
            getLPSDKContext().getAVManager()
                             .getPlayer()
                             .playAVClose(item);
        }
        getLPSDKContext().getRoomErrorListener()
                         .onError(new LPError(-12, "login conflict"));
        publishSubjectOfLoginConflict.onNext(loginConflictModel);
    }

    private void handleAdminAuth(LPAdminAuthModel lpAdminAuthModel) throws Exception {
        // The toast shows only for an assistant, only when the model differs by equals from the
        // previous one, and never for cached models; the cache field is updated either way.
        boolean needToast = !lpAdminAuthModel.equals(lpAdminAuthModelCache) &&
                getLPSDKContext().getCurrentUser()
                                 .getType() == LPConstants.LPUserType.Assistant &&
                !lpAdminAuthModel.isCache;
        if (needToast) {
            ToastCompat.showToast(getLPSDKContext().getContext(),
                                  getLPSDKContext().getContext()
                                                   .getString(R.string.lp_class_assistant_permission_update),
                                  Toast.LENGTH_SHORT);
        }
        lpAdminAuthModelCache = lpAdminAuthModel;
    }

    public LPAdminAuthModel getAdminAuth() {
        // Before any admin permissions arrive, callers get a fresh default model instead of null.
        return subjectAdminAuth.getValue() == null ? new LPAdminAuthModel() : subjectAdminAuth.getValue();
    }

    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return subjectAdminAuth;
    }

    private void handleCommandLottery(LPCommandLotteryModel commandLotteryModel) throws Exception {
        subjectOfLotteryModelStart.onNext(commandLotteryModel);
    }

    private void handleBlockedUser(LPResRoomBlockedUserModel lpResRoomBlockedUserModel) throws Exception {
        publishSubjectBlockedUser.onNext(lpResRoomBlockedUserModel);
    }

    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return publishSubjectBlockedUser;
    }

    public Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList() {
        return kvoOfMediaCourseware.newObservableOfParameterChanged()
                                   .toObservable();
    }

    public List<LPMediaCoursewareModel> getMediaCoursewareList() {
        // Returns a new empty list while no media courseware has been loaded, so callers need not
        // check for null.
        return kvoOfMediaCourseware.getParameter() == null ? new ArrayList<>() : kvoOfMediaCourseware.getParameter();
    }

    private void updateMediaCoursewareList(List<LPMediaCoursewareModel> list) throws Exception {
        // Reached when a media_doc_update broadcast makes a NewSmallGroup teacher or assistant
        // reload the list.
        kvoOfMediaCourseware.setParameter(list);
    }

    private void setMediaCoursewareList(List<LPMediaCoursewareModel> list) throws Exception {
        // Reached from the initial list load in subscribeObservers for a NewSmallGroup teacher or
        // assistant.
        kvoOfMediaCourseware.setParameter(list);
    }

    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return forbidOfStudentSwitchPPT.newObservableOfParameterChanged()
                                       .toObservable();
    }

    private boolean shouldHandleQuestionPub(LPQuestionPubModel model) throws Exception {
        // A null publish model or an audition user is filtered out before handleQuestionPub.
        return !getLPSDKContext().isAudition() && model != null;
    }

    private boolean shouldHandleQuestionSend(LPQuestionSendModel model) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    private void handleQuestionPullRes(LPQuestionPullResModel model) throws Exception {
        // The forbid status is emitted before the list is checked, so even a reply without a list
        // updates whether questions are allowed.
        publishSubjectOfQuestionForbidStatus.onNext(model.forbidStatus);
        isQuestionForbidStatus = model.forbidStatus;
        List<LPQuestionPullResItem> list = model.list;
        if (list == null) {
            return;
        }
        // An empty page re-emits the current list unchanged, so subscribers still get a reply.
        if (list.isEmpty()) {
            publishSubjectOfQuestionQueue.onNext(questionList);
            return;
        }
        if (questionPages.contains(questionPageLoaded)) {
            publishSubjectOfQuestionQueue.onNext(questionList);
            return;
        }
        // The page is recorded before merging, then questionPageLoaded moves to the new page
        // count; for example 10 loaded plus 10 more gives 20 / 10 = 2.
        questionPages.add(questionPageLoaded);
        questionList.addAll(model.list);
        questionPageLoaded = questionList.size() / 10;
        // Sorts by the integer value of the id; an id that is not an integer makes parseInt throw.
        Collections.sort(questionList, (o1, o2) -> Integer.parseInt(o1.id) - Integer.parseInt(o2.id));
        // Page count rounds up: a total of 23 gives 3 pages and a total of 20 gives 2.
        int total = model.lpQuestionCategoryModel.total;
        if (total % 10 != 0) {
            maxQuestionPage = total / 10 + 1;
        } else {
            maxQuestionPage = total / 10;
        }
        publishSubjectOfQuestionQueue.onNext(questionList);
    }

    private void handleQuestionSend(LPQuestionSendModel model) throws Exception {
        // A sent question updates the page count from the server total, then is added as a
        // single-item entry and the sorted list is re-emitted before the page marker moves.
        int total = model.lpQuestionCategoryModel.total;
        if (total % 10 != 0) {
            maxQuestionPage = total / 10 + 1;
        } else {
            maxQuestionPage = total / 10;
        }
        LPQuestionPullResItem resItem = new LPQuestionPullResItem();
        resItem.id = model.id;
        resItem.status = model.status;
        LPQuestionPullListItem listItem = new LPQuestionPullListItem();
        listItem.content = model.content;
        listItem.from = model.from;
        listItem.time = model.time;
        List<LPQuestionPullListItem> itemList = new ArrayList<>();
        itemList.add(listItem);
        resItem.itemList = itemList;
        questionList.add(resItem);
        Collections.sort(questionList, (o1, o2) -> Integer.parseInt(o1.id) - Integer.parseInt(o2.id));
        publishSubjectOfQuestionQueue.onNext(questionList);
        // The page reached after adding is marked loaded, so a pull reply for that page is not
        // appended a second time.
        questionPageLoaded = questionList.size() / 10;
        questionPages.add(questionPageLoaded);
    }

    private void handleQuestionPub(LPQuestionPubModel model) throws Exception {
        LPQuestionPullResItem oldItem = null;
        Iterator<LPQuestionPullResItem> iterator = questionList.iterator();
        // The existing entry with the same id is removed and remembered; break ends the loop right
        // after removal, so the iterator is never advanced again.
        while (iterator.hasNext()) {
            LPQuestionPullResItem item = iterator.next();
            if (model.id.equals(item.id)) {
                oldItem = item;
                questionList.remove(item);
                break;
            }
        }
        LPQuestionPullResItem newItem = new LPQuestionPullResItem();
        newItem.id = model.id;
        newItem.status = model.status;
        List<LPQuestionPullListItem> content = model.content;
        // A publish without content keeps the old entry's items, or an empty list when the
        // question was not loaded.
        if (content != null && !content.isEmpty()) {
            newItem.itemList = model.content;
        } else {
            newItem.itemList = oldItem != null ? oldItem.itemList : new ArrayList<>();
        }
        questionList.add(newItem);
        Collections.sort(questionList, (o1, o2) -> Integer.parseInt(o1.id) - Integer.parseInt(o2.id));
        int total = model.categoryModel.total;
        if (total % 10 != 0) {
            maxQuestionPage = total / 10 + 1;
        } else {
            maxQuestionPage = total / 10;
        }
        // The current page is marked loaded, so a later pull for it re-emits rather than
        // duplicates; the publish model is emitted before the updated list.
        questionPages.add(questionPageLoaded);
        publishSubjectOfQuestionPub.onNext(model);
        publishSubjectOfQuestionQueue.onNext(questionList);
    }

    private void handleQuestionForbid(LPQuestionForbidResModel model) throws Exception {
        // Applies when the target matches the current user by id or by number; other users' forbid
        // messages are ignored.
        if (getLPSDKContext().getCurrentUser().getUserId().equals(model.to.getUserId())
                || getLPSDKContext().getCurrentUser().getNumber().equals(model.to.getNumber())) {
            publishSubjectOfQuestionForbidStatus.onNext(model.isForbid);
            isQuestionForbidStatus = model.isForbid;
        }
    }

    private boolean shouldHandleAnswerStart(LPAnswerModel model) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    private void handleAnswerStart(LPAnswerModel model) throws Exception {
        publishSubjectAnswerStart.onNext(model);
    }

    private boolean shouldHandleAnswerEnd(LPAnswerEndModel model) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    private void handleAnswerEnd(LPAnswerEndModel model) throws Exception {
        publishSubjectAnswerEnd.onNext(model);
    }

    private void handleAnswerUpdate(LPAnswerModel model) throws Exception {
        publishSubjectAnswerUpdate.onNext(model);
    }

    private void handleAnswerPullRes(LPJsonModel model) throws Exception {
        // The record object is read as a map keyed by strings, so the keys of the Object-keyed map
        // are strings.
        JsonObject record = model.data.get("record")
                                      .getAsJsonObject();
        Type type = new TypeToken<Map<String, LPAnswerRecordModel>>() {
        }.getType();
        Map<Object, LPAnswerRecordModel> recordMap = LPJsonUtils.gson.fromJson(record, type);
        publishSubjectAnswerPullRes.onNext(recordMap);
    }

    public LPError sendQuestion(String content) {
        // Sending needs questions not forbidden for this user and question answering enabled by
        // the partner; audition users get error -36 with their own message, and every other
        // refusal reports the forbidden message.
        if (!isQuestionForbidStatus && getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer == 1) {
            if (getLPSDKContext().isAudition()) {
                return new LPError(-36, "试听不支持该功能");
            }
            getLPSDKContext().getRoomServer().requestQuestionSend(content);
            return null;
        }
        return new LPError(-36, "已被老师禁止提问");
    }

    public Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo() {
        return disableOtherStudentVideo.newObservableOfParameterChanged()
                                       .toObservable();
    }

    public LPDisableOtherStuVideoModel getDisableOtherStudentVideo() {
        return disableOtherStudentVideo.getParameter();
    }

    public PublishSubject<LPPlayCloudVideoModel> getObservableOfPlayCloudVideo() {
        return publishSubjectOfPlayCloudVideo;
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        return publishSubjectOfPlayMedia;
    }

    public Observable<Boolean> getObservableOfShareDesktop() {
        return publishSubjectOfShareDesktop;
    }

    public PublishSubject<Boolean> getObservableOfScreenStop() {
        return publishSubjectOfScreenStop;
    }

    public PublishSubject<Boolean> getObservableOfSellUpdate() {
        return publishSubjectOfSellUpdateProduct;
    }

    public Observable<LPError> getObservableOfKickOut() {
        return publishSubjectOfKickOut;
    }

    public Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice() {
        return publishSubjectOfMainScreenNotice;
    }

    public Observable<String> getObservableOfTerminateExtraStream() {
        return subjectOfTerminateExtraStream;
    }

    public Observable<Boolean> getObservableOfBroadcastEnable() {
        return publishSubjectOfBroadcastEnable;
    }

    public Observable<LPDualTeacherStarChangeModel> getDualTeacherInteraction() {
        return publishSubjectOfDualTeacherInteraction;
    }

    public Observable<LPDualTeacherInteractionModel> getObservableOfDualTeacherInteractionEffect() {
        return dualTeacherInteractionEffect;
    }

    public Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUpload() {
        return allowUploadHomeworkSubject.newObservableOfParameterChanged()
                                         .toObservable();
    }

    public LPAllowUploadHomeworkModel getAllowUpload() {
        return allowUploadHomeworkSubject.getParameter();
    }

    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return authPaintColorSubscribe.newObservableOfParameterChanged()
                                      .toObservable();
    }

    public Map<String, String> getAuthPaintColor() {
        return authPaintColorSubscribe.getParameter();
    }

    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return playerViewUpdateSubscribe.newObservableOfParameterChanged()
                                        .toObservable();
    }

    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return playerViewUpdateSubscribe.getParameter();
    }

    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return roomLayoutSwitchSubscribe.newObservableOfParameterChanged()
                                        .toObservable();
    }

    public LPConstants.RoomLayoutMode getRoomLayoutSwitchSubscribe() {
        return roomLayoutSwitchSubscribe.getParameter();
    }

    public LPDebugViewModel getDebugViewModel() {
        return debugViewModel;
    }

    public void requestForbidAllChat(boolean needForbid) {
        // Room-wide roles also store a forbid_all_change broadcast, which is what the launch cache
        // request reads back; group roles only forbid their own group.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbidAll:" + (needForbid ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_all_change", jsonElement, true, true);
            // 86400 is sent when forbidding and -1 when lifting; the forbid handlers here treat
            // any duration above zero as forbidden.
            int duration = needForbid ? 86400 : -1;
            getLPSDKContext().getRoomServer().requestForbidAll(getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), duration);
            getLPSDKContext().getChatServer().requestForbidAll(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), duration);
        } else if (getLPSDKContext().isGroupTeacherOrAssistant()) {
            int duration = needForbid ? 86400 : -1;
            getLPSDKContext().getRoomServer().requestForbidAll(getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), duration);
            getLPSDKContext().getChatServer().requestForbidAll(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getCurrentUser(), getLPSDKContext().getGroupId(), duration);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(
                                     new LPError(-13,
                                                 getResources().getString(R.string.lp_forbid_chat_hint,
                                                                          getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission))));
        }
    }

    public void requestAnswerSheetEnd() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // An empty JSON object is enough; receivers of answer_end only need the key, and save
            // false keeps it out of the broadcast cache.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(new Object());
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_end", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestAnswerSheetStart(LPAnswerSheetModel answerSheetModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sent with save false, although answer_start is among the keys requested from cache
            // at launch.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(answerSheetModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("answer_start", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestAuthPaintColor(Map<String, String> colorMap) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(colorMap);
            // Saved, so the color map returns through the paint_color cache request at launch and
            // is parsed by handleBroadCastCommon.
            getLPSDKContext().getRoomServer().requestBroadcastSend("paint_color", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestBJTimer(LPBJTimerModel bjTimerModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(bjTimerModel);
            // Saved so late joiners get the countdown through the cache, where
            // handleBroadcastCache marks it isCache.
            getLPSDKContext().getRoomServer().requestBroadcastSend("bjy_timer_countdown", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    /**
     * Both overloads send the room's webRTC type and record signal with the request; only teachers
     * and assistants may record.
     */
    public void requestCloudRecord(boolean isRecording) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Map<String, Object> params = new HashMap<>();
            params.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            params.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            getLPSDKContext().getRoomServer().requestRecordCourse(isRecording, getLPSDKContext().getCurrentUser().type, params);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_recorder_hint,
                                                                           getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission),
                                                                           getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    public void requestCloudRecord(LPConstants.CloudRecordStatus status) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Map<String, Object> params = new HashMap<>();
            params.put("webrtc_type", getLPSDKContext().getRoomInfo().webRTCType);
            params.put("record_signal", getLPSDKContext().getRoomInfo().recordSignal);
            // Recording sends no trigger; Stopped sends "end" and any other non-recording status
            // sends "pause".
            if (status != LPConstants.CloudRecordStatus.Recording) {
                params.put("trigger", status == LPConstants.CloudRecordStatus.Stopped ? "end" : "pause");
            }
            getLPSDKContext().getRoomServer().requestRecordCourse(status, getLPSDKContext().getCurrentUser().type, params);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_recorder_hint,
                                                                           getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission),
                                                                           getResources().getString(R.string.lp_override_cloud_record))));
        }
    }

    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        // The returned subject receives the reply one second after the room server emits it, so
        // callers should subscribe at once; when recording is not allowed nothing is requested and
        // the subject may never emit.
        if (canCloudRecord()) {
            // NewSmallGroup rooms skip the shape clean and only request start processing.
            if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup) {
                getLPSDKContext().getRoomServer()
                                 .requestCloudRecordShapeClean(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                                                               getLPSDKContext().getCurrentUser().userId);
            }
            getLPSDKContext().getRoomServer().requestCloudRecordStartProcessing();
        }
        return publishSubjectOfCloudRecordProcess;
    }

    public void requestComponentDestroy(LPConstants.ComponentType type) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPComponentDestroyModel.ValueBean bean = new LPComponentDestroyModel.ValueBean();
            // The component name comes from the enum, such as the names handleUserOut destroys;
            // save is false, so a late joiner does not replay the destroy.
            bean.component = type.getComponentType();
            JsonObject jsonObject = LPJsonUtils.toJsonObject(bean);
            getLPSDKContext().getRoomServer().requestBroadcastSend("component_destroy", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestDivideGroup(LPDivideGroupModel divideGroupModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // The model is round-tripped through JSON text to obtain a generic JsonElement to
            // broadcast; receivers read divide_group in handleBroadCastCommon.
            String json = LPJsonUtils.gson.toJson(divideGroupModel);
            JsonElement jsonElement = LPJsonUtils.gson.fromJson(json, JsonElement.class);
            getLPSDKContext().getRoomServer().requestBroadcastSend("divide_group", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestForbidAllAudio(boolean forbid) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // This key carries a boolean forbid, unlike raise-hand and page-change, which send 1
            // or 0; the forbid_mic_change handler reads an int first and falls back to a boolean,
            // so both forms are accepted.
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbid:" + forbid + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_mic_change", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13));
        }
    }

    public void requestForbidRaiseHand(boolean forbid) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbid:" + (forbid ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("forbid_raise_hand_change", jsonElement, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13));
        }
    }

    public void requestForbidStudentSwitchPPT(boolean forbid) {
        // Group teachers and assistants may also lock page changes, unlike raise-hand and
        // microphone locks, which need a room-wide role.
        if (!getLPSDKContext().isTeacherOrAssistant() && !getLPSDKContext().isGroupTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-13));
        } else {
            JsonElement jsonElement = LPJsonUtils.jsonParser.parse("{forbid:" + (forbid ? 1 : 0) + "}");
            getLPSDKContext().getRoomServer().requestBroadcastSend("is_student_can_change_ppt", jsonElement, true, true);
        }
    }

    public void requestH5PPTAuth(boolean canOperate) {
        // Group teachers and assistants may also change H5 PPT authorization; the saved value is
        // requested again in the second launch stage.
        if (!getLPSDKContext().isTeacherOrAssistant() && !getLPSDKContext().isGroupTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("can_operate", canOperate);
            getLPSDKContext().getRoomServer().requestBroadcastSend("h5_ppt_auth_update", jsonObject, true, true);
        }
    }

    public void requestKickOutUser(String userId, boolean isBlock, boolean isNotBlock) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Block and not-block flags go to the room server as given; the target later receives
            // a logout or goback command, read by handleKickOutCommand.
            getLPSDKContext().getRoomServer().requestKickOutUser(userId, isBlock, isNotBlock);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestOpenWebPage(LPWebPageInfoModel webPageInfoModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(webPageInfoModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("web_page_info", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    /**
     * Receivers read isVideoInMain in handleBroadCastCommon; a cached copy may be overridden while
     * the warm-up video plays before class.
     */
    public void requestPPTVideoSwitch(boolean isVideoInMain) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("isVideoInMain", isVideoInMain);
            getLPSDKContext().getRoomServer().requestBroadcastSend("ppt_video_switch", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerViewUpdateModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(playerViewUpdateModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("player_view_update", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestQuickMuteAllStudentMic(boolean mute) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Not saved: a live mute reaches current students only, and handleBroadcast emits the
            // mute-all signal when mute is true.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mute", mute);
            getLPSDKContext().getRoomServer().requestBroadcastSend("mute_all_mic", jsonObject, false, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestRedPacket(LPRedPacketModel redPacketModel) {
        // Sent for any role, with save true.
        getLPSDKContext().getRoomServer()
                         .requestBroadcastSend("interaction_red_packet", LPJsonUtils.toJsonObject(redPacketModel), true, true);
    }

    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode mode) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Sent as a bare integer; the room_layout handler reads an integer first and falls
            // back to parsing a string.
            JsonPrimitive jsonPrimitive = new JsonPrimitive(mode.getLayoutMode());
            getLPSDKContext().getRoomServer().requestBroadcastSend("room_layout", jsonPrimitive, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestTimerRevoke() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Live revoke first, then the saved timer cache is overwritten with an empty object,
            // which cached readers treat as a revoked timer.
            JsonObject jsonObject = LPJsonUtils.toJsonObject(new Object());
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_revoke", jsonObject, false, true);
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_cache", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestTimerStart(LPTimerModel timerModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(timerModel.value);
            // The live start goes out without a start time; start_time is added to the same object
            // afterwards, so only the cached copy carries the wall-clock start that the
            // tool_timer_cache handling subtracts from.
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_start", jsonObject, false, true);
            jsonObject.addProperty("start_time", System.currentTimeMillis());
            getLPSDKContext().getRoomServer().requestBroadcastSend("tool_timer_cache", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    public void requestUpdateAllowUploadHomeWork(LPAllowUploadHomeworkModel allowUploadHomeworkModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject jsonObject = LPJsonUtils.toJsonObject(allowUploadHomeworkModel);
            getLPSDKContext().getRoomServer().requestBroadcastSend("allow_upload_homework", jsonObject, true, true);
        } else {
            getLPSDKContext().getRoomErrorListener()
                             .onError(new LPError(-13,
                                                  getResources().getString(R.string.lp_override_role_teacher_or_assistant_has_permission)));
        }
    }

    private void handleSelfForbidChatWithTime(long time) {
        //只要time大于0就为禁言状态
        boolean isForbid = time > 0;
        AliYunLogHelper.getInstance()
                       .addDebugLog("handleSelfForbidChatWithTime 聊天禁言 isForbid=" + isForbid);
        // The new state is emitted before the old countdown is cancelled and a new one started, so
        // a re-forbid restarts the full duration.
        publishSubjectForbidChatSelf.onNext(isForbid);
        LPRxUtils.dispose(subscriptionOfForbidChatTimer);
        if (isForbid) {
            subscriptionOfForbidChatTimer = Observable.timer(time, TimeUnit.SECONDS)
                                                      .subscribe(this::onSelfForbidChatEnd);
        }
    }

    private void onSelfForbidChatEnd(Long aLong) throws Exception {
        // Runs on the computation scheduler when the countdown ends and lifts the self forbid;
        // aLong is the timer tick.
        publishSubjectForbidChatSelf.onNext(false);
        AliYunLogHelper.getInstance()
                       .addDebugLog("聊天禁言结束");
    }

    private void handleSuperGroupForbidChatWithTime(boolean toastNeedShow, long time) {
        //只要time大于0就为禁言状态
        boolean isForbid = time > 0;
        AliYunLogHelper.getInstance()
                       .addVerboseLog("handleSuperGroupForbidChatWithTime 聊天禁言 isForbid=" + isForbid);
        // A live group-0 forbid announces through the synchronized UI method; the launch snapshot
        // only sets the flag so handleForbidChatAll can emit once.
        if (toastNeedShow) {
            handleSuperGroupForbidChatUI(isForbid);
        } else {
            isSuperGroupForbidChat = isForbid;
        }
        LPRxUtils.dispose(subscriptionOfSuperGroupForbidChatTimer);
        if (isForbid) {
            // When the room-wide countdown ends, onSuperGroupForbidChatEnd lifts both levels.
            subscriptionOfSuperGroupForbidChatTimer = Observable.timer(time, TimeUnit.SECONDS)
                                                                .subscribe(this::onSuperGroupForbidChatEnd);
        }
    }

    private void onSuperGroupForbidChatEnd(Long aLong) throws Exception {
        // The group flag and its timer are cleared too, so after a room-wide forbid expires no
        // group forbid remains; only one TYPE_ALL result is emitted.
        isGroupForbidChat = false;
        LPRxUtils.dispose(subscriptionOfGroupForbidChatTimer);
        handleSuperGroupForbidChatUI(false);
        AliYunLogHelper.getInstance()
                       .addVerboseLog("聊天禁言结束");
    }

    private synchronized void handleSuperGroupForbidChatUI(boolean isForbid) {
        // Synchronized because forbid_all_change broadcasts, forbid-all replies and timer
        // callbacks on the computation scheduler can all call this.
        isSuperGroupForbidChat = isForbid;
        publishSubjectOfForbidAllChat.onNext(getForbidChatResult(isForbid, LPConstants.LPForbidChatType.TYPE_ALL));
    }

    private void onGroupForbidChatEnd(Long aLong) throws Exception {
        // The room-wide flag is untouched, so getForbidAllStatus can still report true for a group
        // query while the room-wide forbid lasts.
        isGroupForbidChat = false;
        publishSubjectOfForbidAllChat.onNext(getForbidChatResult(false, LPConstants.LPForbidChatType.TYPE_GROUP));
        AliYunLogHelper.getInstance()
                       .addDebugLog("聊天禁言结束");
    }

    private void handleCustomCastCache(LPJsonModel model) throws Exception {
        // Cached custom casts are forwarded for any key, without the white-list check used for
        // ordinary cached broadcasts.
        String key = model.data.get("key")
                              .getAsString();
        try {
            LPKVModel kvModel = new LPKVModel(key, model.data.get("value"));
            publishSubjectForBroadcastCacheRev.onNext(kvModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles live broadcasts on the thread the room server emits on, since this subscription has
     * no observeOn; shared keys go through handleBroadCastCommon, then live-only keys here, and
     * any exception is printed and ends this message.
     */
    private void handleBroadcast(LPJsonModel model) {
        try {
            handleBroadCastCommon(model, false);
            String key = model.data.get("key")
                                  .getAsString();
            switch (key) {
                case "share_desktop":
                    // Missing value, value.sharing or a non-boolean sharing throws and is caught,
                    // so nothing is emitted.
                    boolean isDataSharingCTrue = model.data.get("value")
                                                           .getAsJsonObject()
                                                           .get("sharing")
                                                           .getAsBoolean();
                    publishSubjectOfShareDesktop.onNext(isDataSharingCTrue);
                    break;
                case "answer_start":
                    JsonArray options = model.data.get("value")
                                                         .getAsJsonObject()
                                                         .get("options")
                                                         .getAsJsonArray();
                    LPAnswerModel answerModel = new LPAnswerModel();
                    List<LPAnswerSheetOptionModel> optionModels = new ArrayList<>();
                    // Each option needs isRight and text; isRight fills both isRight and isCorrect
                    // on the option model.
                    for (JsonElement option : options) {
                        LPAnswerSheetOptionModel item = new LPAnswerSheetOptionModel();
                        item.isRight = item.isCorrect = option.getAsJsonObject()
                                                              .get("isRight")
                                                              .getAsBoolean();
                        item.text = option.getAsJsonObject()
                                          .get("text")
                                          .getAsString();
                        optionModels.add(item);
                    }
                    answerModel.options = optionModels;
                    // isJudgement, countDownTime, startCountDownTime and description must all be
                    // present; any missing field aborts the whole message without emitting.
                    answerModel.setType(model.data.get("value")
                                                  .getAsJsonObject()
                                                  .get("isJudgement")
                                                  .getAsBoolean());
                    answerModel.duration = model.data.get("value")
                                                     .getAsJsonObject()
                                                     .get("countDownTime")
                                                     .getAsLong();
                    answerModel.timeStart = model.data.get("value")
                                                      .getAsJsonObject()
                                                      .get("startCountDownTime")
                                                      .getAsLong();
                    answerModel.userId = model.data.get("user_id")
                                                   .getAsString();
                    answerModel.setDescription(model.data.get("value")
                                                         .getAsJsonObject()
                                                         .get("description")
                                                         .getAsString());
                    publishSubjectOfAnswerStart.onNext(answerModel);
                    break;
                case "answer_end":
                    LPAnswerEndModel answerEndModel = new LPAnswerEndModel();
                    // A live answer_end is always a normal end, never a revoke.
                    answerEndModel.isRevoke = false;
                    publishSubjectOfAnswerEnd.onNext(answerEndModel);
                    break;
                case "tool_timer_start":
                    // The whole message, including key and user fields, is parsed into the timer
                    // models, unlike the cache path, which adjusts the remaining duration.
                    publishSubjectTimerStart.onNext(LPJsonUtils.gson.fromJson(model.data, LPTimerModel.class));
                    break;
                case "tool_timer_revoke":
                    publishSubjectTimerRevoke.onNext(LPJsonUtils.gson.fromJson(model.data, LPDataUserModel.class));
                    break;
                case "bjy_timer_countdown":
                    JsonObject timerNode = model.data.get("value")
                                                     .getAsJsonObject();
                    LPBJTimerModel bjTimerModel = LPJsonUtils.gson.fromJson(timerNode, LPBJTimerModel.class);
                    bjTimerModel.isCache = false;
                    publishSubjectBJTimer.onNext(bjTimerModel);
                    break;
                case "component_destroy":
                    LPComponentDestroyModel componentDestroyModel = LPJsonUtils.gson.fromJson(model.data, LPComponentDestroyModel.class);
                    publishSubjectComponentDestroy.onNext(componentDestroyModel);
                    break;
                case "interaction":
                    LPInteractionAwardModel interactionAwardModel = LPJsonUtils.gson.fromJson(model.data, LPInteractionAwardModel.class);
                    // Non-award interaction types are ignored; awards reach the replay subject
                    // immediately, unlike the three-second delay for cached awards.
                    if ("award".equals(interactionAwardModel.value.type)) {
                        publishSubjectOfAward.onNext(interactionAwardModel);
                    }
                    break;
                case "mute_all_mic":
                    boolean isDataMuteCTrue = false;
                    try {
                        // mute may arrive as a boolean or as a number; a number other than 0
                        // counts as muted, and if both reads fail the value stays false.
                        isDataMuteCTrue = model.data.get("value")
                                                    .getAsJsonObject()
                                                    .get("mute")
                                                    .getAsBoolean();
                    } catch (Exception e1) {
                        try {
                            if (model.data.get("value")
                                          .getAsJsonObject()
                                          .get("mute")
                                          .getAsInt() != 0) {
                                isDataMuteCTrue = true;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Only a mute emits on the mute-all subject, with an empty string, while the
                    // quick-mute subject gets both mute and unmute.
                    if (isDataMuteCTrue) {
                        publishSubjectMuteAllMic.onNext("");
                    }
                    publishSubjectQuickMute.onNext(isDataMuteCTrue);
                    break;
                case "interaction_red_packet":
                    // A non-object or missing value is ignored, leaving the last red packet in
                    // place.
                    if (model.data.get("value") != null && model.data.get("value")
                                                                   .isJsonObject()) {
                        LPRedPacketModel redPacketModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"),
                                                                                      LPRedPacketModel.class);
                        kvoOfRedPacket.setParameter(redPacketModel);
                    }
                    break;
                case "interaction_red_packet_finish":
                    JsonObject node = model.data.get("value")
                                                .getAsJsonObject();
                    publishSubjectOfRedPacketFinish.onNext(node.get("id")
                                                               .getAsString());
                    break;
                case "interaction_red_packet_ranking_list":
                    RedPacketTopList redPacketTopList = LPJsonUtils.parseJsonObject((JsonObject) model.data.get("value"),
                                                                                    RedPacketTopList.class);
                    publishSubjectOfRedPacketRankList.onNext(redPacketTopList);
                    break;
                case "admin_auth":
                    // Live admin permissions are read only from the current user's number entry,
                    // without the global or room-default fallbacks of the cache path.
                    if (getLPSDKContext().getRoomInfo().roomType != LPConstants.LPRoomType.NewSmallGroup &&
                            getLPSDKContext().getCurrentUser()
                                             .getType() == LPConstants.LPUserType.Assistant) {
                        LPAdminAuthModel adminAuthModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                                .getAsJsonObject()
                                                                                                .getAsJsonObject(getLPSDKContext().getCurrentUser()
                                                                                                                    .getNumber()),
                                                                                      LPAdminAuthModel.class);
                        subjectAdminAuth.onNext(adminAuthModel);
                    }
                    break;
                case SNIPPET_VIEW_UPDATE:
                    LPDocViewUpdateModel snippetViewUpdateModel;
                    if (model.data.get("value")
                                  .isJsonObject()) {
                        snippetViewUpdateModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                       .getAsJsonObject(),
                                                                             LPDocViewUpdateModel.class);
                    } else {
                        snippetViewUpdateModel = new LPDocViewUpdateModel();
                        snippetViewUpdateModel.all = new ArrayList<>();
                    }
                    snippetViewUpdateModel.userId = model.data.get("user_id")
                                                             .getAsString();
                    publishSubjectOfSnippetViewUpdate.onNext(snippetViewUpdateModel);
                    break;
                case "player_view_update":
                    LPPlayerViewUpdateModel updateModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                                .getAsJsonObject(),
                                                                                      LPPlayerViewUpdateModel.class);
                    // The live update records the sender id in from, which the cached update
                    // lacks.
                    updateModel.from = model.data.get("user_id")
                                                 .getAsString();
                    playerViewUpdateSubscribe.setParameter(updateModel);
                    break;
                case "play_cloud_video":
                    LPPlayCloudVideoModel cloudVideoModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                                  .getAsJsonObject(),
                                                                                        LPPlayCloudVideoModel.class);
                    //自己播放不处理
                    if (!cloudVideoModel.fromId.equals(getLPSDKContext().getCurrentUser().userId)) {
                        publishSubjectOfPlayCloudVideo.onNext(cloudVideoModel);
                    }
                    break;
                case "sale_goods_update":
                    String class_id = model.data.get("class_id")
                                                 .getAsString();
                    // Only updates whose class id equals this room's id notify; a missing class_id
                    // throws and is caught.
                    if (class_id != null && class_id.equals(String.valueOf(getLPSDKContext().getRoomInfo().roomId))) {
                        publishSubjectOfSellUpdateProduct.onNext(true);
                    }
                    break;
                case "media_doc_update":
                    // Only NewSmallGroup teachers and assistants reload the media list; fetch
                    // errors are swallowed by the empty error handler.
                    if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
                        disposables.add(getLPSDKContext().getWebServer()
                                                         .getVideoDocList(String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                                                         .observeOn(AndroidSchedulers.mainThread())
                                                         .subscribe(this::updateMediaCoursewareList,
                                                                    e -> {
                                                                    }));
                    }
                    break;
                case "terminate_extra_stream":
                    // Commands sent by the current user are ignored; others emit the stream type
                    // to terminate.
                    if (!getLPSDKContext().getCurrentUser()
                                          .getUserId()
                                          .equals(model.data.get("signal_send_by")
                                                                 .getAsJsonObject()
                                                                 .get("id")
                                                                 .getAsString())) {
                        String type = model.data.get("value")
                                                         .getAsJsonObject()
                                                         .get("type")
                                                         .getAsString();
                        subjectOfTerminateExtraStream.onNext(type);
                    }
                    break;
                default:
                    JsonElement value1 = model.data.get("value");
                    LPKVModel kvModel1 = new LPKVModel(key, value1);
                    // Unhandled live keys are forwarded only when white-listed, including the
                    // partner's custom keys.
                    if (whiteList.contains(kvModel1)) {
                        publishSubjectForBroadcastRev.onNext(kvModel1);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses keys that behave the same for live and cached broadcasts; isCache marks models that
     * care and decides the cached ppt_video_switch case. Keys not listed fall through untouched
     * for the caller's own switch.
     */
    private void handleBroadCastCommon(LPJsonModel model, boolean isCache) {
        LPDocViewUpdateModel docViewUpdateModel;
        String key = model.data.get("key")
                              .getAsString();

        switch (key) {
            case "main_screen_notice":
                // The value must be an object holding the notice list; parse failures propagate to
                // the caller's catch.
                LPMainScreenNoticeModelList lpMainScreenNoticeModelList = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                                                .getAsJsonObject(),
                                                                                                      LPMainScreenNoticeModelList.class);
                publishSubjectOfMainScreenNotice.onNext(lpMainScreenNoticeModelList.noticeModelList);
                break;
            case "divide_group":
                JsonObject valueNode = model.data.get("value")
                                                 .getAsJsonObject();
                LPDivideGroupModel divideGroupModel = LPJsonUtils.gson.fromJson(valueNode, LPDivideGroupModel.class);
                divideGroupSubscribe.setParameter(divideGroupModel);
                break;
            case "quiz_cache_list":
                // The quiz cache model replaces the stored one and notifies subscribers.
                LPQuizCacheModel lpQuizCacheModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"),
                                                                                LPQuizCacheModel.class);
                lpQuizCacheModelLPKVOSubject.setParameter(lpQuizCacheModel);
                break;
            case "webpage_view_update":
                try {
                    // Parse errors here are caught locally, so a bad webpage update does not stop
                    // the caller's own switch from running.
                    if (model.data.get("value")
                                  .isJsonObject()) {
                        docViewUpdateModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                   .getAsJsonObject(),
                                                                         LPDocViewUpdateModel.class);
                    } else {
                        docViewUpdateModel = new LPDocViewUpdateModel();
                        docViewUpdateModel.action = "";
                        docViewUpdateModel.all = new ArrayList<>();
                    }
                    docViewUpdateModel.userId = model.data.get("user_id")
                                                           .getAsString();
                    docViewUpdateModel.isFromCache = isCache;
                    subjectOfWebpageUpdate.onNext(docViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "turntable_publish":
                LPTurntableModel turntableModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                        .getAsJsonObject(),
                                                                              LPTurntableModel.class);
                publishSubjectOfTurntable.onNext(turntableModel);
                break;
            case "forbid_all_change":
                try {
                    // forbidAll may be 1 or 0, or a boolean; the int read runs first and a failure
                    // falls back to the boolean read.
                    boolean isMuteCTrue = model.data.get("value")
                                                    .getAsJsonObject()
                                                    .get("forbidAll")
                                                    .getAsInt() == 1;
                    handleSuperGroupForbidChatUI(isMuteCTrue);
                } catch (Exception e1) {
                    // return leaves only this shared parser; the caller still runs its own switch
                    // for the key.
                    if (model.data.get("value") == null) {
                        return;
                    }
                    boolean isMuteCTrue = model.data.get("value")
                                                    .getAsJsonObject()
                                                    .get("forbidAll")
                                                    .getAsBoolean();
                    handleSuperGroupForbidChatUI(isMuteCTrue);
                }
                break;
            case "web_page_info":
                LPWebPageInfoModel webPageInfoModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"),
                                                                                  LPWebPageInfoModel.class);
                // The sender id is copied from the message so subscribers know who opened the
                // page; a missing user_id throws to the caller.
                webPageInfoModel.userId = model.data.get("user_id")
                                                     .getAsString();
                webPageInfoSubscribe.setParameter(webPageInfoModel);
                break;
            case "paint_color":
                // Parsed into a raw Map, so value types are whatever Gson picks for the JSON, not
                // checked as strings.
                Map<String, String> colorMap = LPJsonUtils.gson.fromJson(model.data.get("value")
                                                                            .getAsJsonObject(),
                                                                  Map.class);
                authPaintColorSubscribe.setParameter(colorMap);
                break;
            case "interaction_effect":
                LPDualTeacherInteractionModel dualTeacherInteractionModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                                                  .getAsJsonObject(),
                                                                                                        LPDualTeacherInteractionModel.class);
                dualTeacherInteractionEffect.onNext(dualTeacherInteractionModel);
                break;
            case "disable_other_student_video":
                try {
                    int disable = model.data.get("value")
                                            .getAsJsonObject()
                                            .get("disable")
                                            .getAsInt();
                    // On success the first argument is isCache and the second is disable equal to
                    // 1; on any failure the model falls back to true and the room's audio-only
                    // pull setting.
                    disableOtherStudentVideo.setParameter(new LPDisableOtherStuVideoModel(isCache, disable == 1));
                } catch (Exception e) {
                    LPDisableOtherStuVideoModel disableOtherStuVideoModel = new LPDisableOtherStuVideoModel(true, getLPSDKContext().getRoomInfo().enablePullAudioOnly == 1);
                    disableOtherStudentVideo.setParameter(disableOtherStuVideoModel);
                    e.printStackTrace();
                }
                break;
            case "forbid_mic_change":
                try {
                    // Integer form first, where 1 means forbidden, then the boolean form; a null
                    // value returns from this parser.
                    int forbid = model.data.get("value")
                                           .getAsJsonObject()
                                           .get("forbid")
                                           .getAsInt();
                    forbidAllAudioSubscribe.setParameter(forbid == 1);
                } catch (Exception e) {
                    if (model.data.get("value") == null) {
                        return;
                    }
                    boolean isForbid = model.data.get("value")
                                                 .getAsJsonObject()
                                                 .get("forbid")
                                                 .getAsBoolean();
                    forbidAllAudioSubscribe.setParameter(isForbid);
                }
                break;
            case "is_student_can_change_ppt":
                try {
                    // Same two-step read as the microphone lock, with the fallback also wrapped so
                    // a bad value is printed instead of propagating.
                    int forbid = model.data.get("value")
                                           .getAsJsonObject()
                                           .get("forbid")
                                           .getAsInt();
                    forbidOfStudentSwitchPPT.setParameter(forbid == 1);
                } catch (Exception e) {
                    try {
                        if (model.data.get("value") == null) {
                            return;
                        }
                        boolean isForbid = model.data.get("value")
                                                     .getAsJsonObject()
                                                     .get("forbid")
                                                     .getAsBoolean();
                        forbidOfStudentSwitchPPT.setParameter(isForbid);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "ppt_video_switch":
                // The default comes from the partner config, where 1 means video in main; an
                // object value with isVideoInMain overrides it.
                boolean videoInMain = getLPSDKContext().getPartnerConfig().isVideoMain == 1;
                boolean showVideoInMain = true;
                if (model.data.has("value")) {
                    if (model.data.get("value")
                                  .isJsonObject()) {
                        JsonObject jsonObject = model.data.get("value")
                                                          .getAsJsonObject();
                        if (jsonObject.has("isVideoInMain")) {
                            videoInMain = jsonObject.get("isVideoInMain")
                                                    .getAsBoolean();
                        }
                    }
                    //缓存中且暖场视频播放期间保持视频在主屏
                    if (!enableWarmingUpVideo() || isClassStarted || !isCache) {
                        showVideoInMain = videoInMain;
                    }
                } else {
                    showVideoInMain = videoInMain;
                }
                // With no value the config default is used; the cached case during warm-up before
                // class keeps true.
                subjectPPTSwitch.onNext(showVideoInMain);
                break;
            case "classroom_real_start_time":
                JsonElement value = model.data.get("value");
                // An object with start_time emits that value; anything else emits the room's
                // startTimets instead. A missing value throws to the caller.
                if (value.isJsonObject() && value.getAsJsonObject()
                                      .has("start_time")) {
                    publishSubjectOfRealStartTime.onNext(model.data.get("value")
                                                                   .getAsJsonObject()
                                                                   .get("start_time")
                                                                   .getAsLong());
                } else {
                    publishSubjectOfRealStartTime.onNext(getLPSDKContext().getRoomInfo().startTimets);
                }
                break;
            case "forbid_raise_hand_change":
                try {
                    // Integer form first, where 1 means forbidden, then the boolean form; if both
                    // fail the stored state is unchanged.
                    int forbid = model.data.get("value")
                                           .getAsJsonObject()
                                           .get("forbid")
                                           .getAsInt();
                    forbidRaiseHandSubscribe.setParameter(forbid == 1);
                } catch (Exception e) {
                    try {
                        boolean isForbid = model.data.get("value")
                                                     .getAsJsonObject()
                                                     .get("forbid")
                                                     .getAsBoolean();
                        forbidRaiseHandSubscribe.setParameter(isForbid);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "switch_speech_layout":
                JsonElement layoutStatusJson = model.data.get("value");
                // A non-object value is ignored; an object must hold isSpeech.
                if (layoutStatusJson.isJsonObject()) {
                    boolean isSpeechStatus = layoutStatusJson.getAsJsonObject()
                                                             .get("isSpeech")
                                                             .getAsBoolean();
                    publishSubjectOfSwitchSpeechLayout.onNext(isSpeechStatus);
                }
                break;
            case "user_star_change":
                // A non-object value makes getAsJsonObject throw, which the caller catches.
                LPDualTeacherStarChangeModel starChangeModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"), LPDualTeacherStarChangeModel.class);
                publishSubjectOfDualTeacherInteraction.onNext(starChangeModel);
                break;
            case "room_layout":
                try {
                    // The layout may be a bare number or numeric text; empty text is ignored, and
                    // text that is not a number is printed and skipped.
                    int roomLayout = model.data.get("value")
                                               .getAsInt();
                    roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(roomLayout));
                } catch (Exception e) {
                    try {
                        String layoutMode = model.data.get("value")
                                                      .getAsString();
                        if (TextUtils.isEmpty(layoutMode)) {
                            return;
                        }
                        roomLayoutSwitchSubscribe.setParameter(LPConstants.RoomLayoutMode.from(Integer.parseInt(layoutMode)));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case "switch_gallery_layout":
                JsonElement galleryStatusJson = model.data.get("value");
                // A non-object value is ignored; an object must hold blocks, the number of gallery
                // blocks passed on.
                if (galleryStatusJson.isJsonObject()) {
                    int blocks = galleryStatusJson.getAsJsonObject()
                                                  .get("blocks")
                                                  .getAsInt();
                    publishSubjectOfSwitchGalleryLayout.onNext(blocks);
                }
                break;
            case "doc_view_update":
                try {
                    // A non-object value becomes an empty update with an empty action and list,
                    // still tagged with sender and cache origin, and parse errors are caught here.
                    if (model.data.get("value")
                                  .isJsonObject()) {
                        docViewUpdateModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                   .getAsJsonObject(),
                                                                         LPDocViewUpdateModel.class);
                    } else {
                        docViewUpdateModel = new LPDocViewUpdateModel();
                        docViewUpdateModel.action = "";
                        docViewUpdateModel.all = new ArrayList<>();
                    }
                    docViewUpdateModel.userId = model.data.get("user_id")
                                                           .getAsString();
                    docViewUpdateModel.isFromCache = isCache;
                    publishSubjectOfDocViewUpdate.onNext(docViewUpdateModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "h5_ppt_auth_update":
                JsonElement h5PPTAuth = model.data.get("value");
                // A non-object value is ignored; the object's can_operate is pushed to a
                // BehaviorSubject, so late subscribers get the latest permission.
                if (h5PPTAuth.isJsonObject()) {
                    boolean canOperate = h5PPTAuth.getAsJsonObject()
                                                  .get("can_operate")
                                                  .getAsBoolean();
                    publishSubjectOfH5PPTAuth.onNext(canOperate);
                }
                break;
            case "allow_upload_homework":
                // The model replaces the stored homework permission and notifies subscribers.
                LPAllowUploadHomeworkModel allowUploadHomeworkModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"),
                                                                                                  LPAllowUploadHomeworkModel.class);
                allowUploadHomeworkSubject.setParameter(allowUploadHomeworkModel);
                break;
            case "h5_doc_play_mode":
                // The whole message data, not its value, is parsed and pushed straight into the
                // room server's play-mode subject.
                if (model.data.isJsonObject()) {
                    LPResH5PlayModeChangeModel playModeChangeModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject(),
                                                                                                 LPResH5PlayModeChangeModel.class);
                    getLPSDKContext().getRoomServer().getObservableOfPlayMode().onNext(playModeChangeModel);
                }
                break;
            case "set_speech_chair":
                JsonElement speechChairJson = model.data.get("value");
                // A non-object value is ignored; the chair id is kept in a BehaviorSubject for
                // late subscribers.
                if (speechChairJson.isJsonObject()) {
                    String id = speechChairJson.getAsJsonObject()
                                               .get("id")
                                               .getAsString();
                    publishSubjectOfSetSpeechChair.onNext(id);
                }
                break;
            case "h5_doc_view_update":
                LPDocViewUpdateModel h5DocViewUpdateModel;
                // Like the snippet case, a non-object value becomes an empty update; parse errors
                // here propagate to the caller.
                if (model.data.get("value")
                              .isJsonObject()) {
                    h5DocViewUpdateModel = LPJsonUtils.parseJsonObject(model.data.get("value")
                                                                                 .getAsJsonObject(),
                                                                       LPDocViewUpdateModel.class);
                } else {
                    h5DocViewUpdateModel = new LPDocViewUpdateModel();
                    h5DocViewUpdateModel.all = new ArrayList<>();
                }
                h5DocViewUpdateModel.userId = model.data.get("user_id")
                                                        .getAsString();
                publishSubjectOfH5DocViewUpdate.onNext(h5DocViewUpdateModel);
                break;
            case "play_media":
                // A missing playing field throws to the caller, so nothing is emitted.
                boolean isDataPlayingCTrue = model.data.get("value")
                                                       .getAsJsonObject()
                                                       .get("playing")
                                                       .getAsBoolean();
                publishSubjectOfPlayMedia.onNext(isDataPlayingCTrue);
                break;
            case "cloud_record":
                LPCloudRecordModel.LPRecordValueModel lpRecordValueModel;
                try {
                    // An object with a numeric status is the usual form, where 1 means recording;
                    // a boolean status is read on failure, and isCloudRecording follows whichever
                    // form succeeded.
                    lpRecordValueModel = LPJsonUtils.parseJsonObject(model.data.getAsJsonObject("value"),
                                                                     LPCloudRecordModel.LPRecordValueModel.class);
                    isCloudRecording = lpRecordValueModel.status == 1;
                    cloudRecordSubscribe.setParameter(lpRecordValueModel);
                } catch (Exception e) {
                    try {
                        if (model.data.get("value") == null) {
                            return;
                        }
                        boolean isRecording = model.data.get("value")
                                                        .getAsJsonObject()
                                                        .get("status")
                                                        .getAsBoolean();
                        lpRecordValueModel = new LPCloudRecordModel.LPRecordValueModel(isRecording);
                        cloudRecordSubscribe.setParameter(lpRecordValueModel);
                        isCloudRecording = isRecording;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates every subject before attaching any subscription, because handlers emit into these
     * subjects as soon as events flow; it also recreates disposables, so it must run before
     * onRoomLaunchSuccess adds to them.
     */
    public void subscribeObservers() {
        disposables = new CompositeDisposable();
        publishSubjectUserOut = PublishSubject.create();
        publishSubjectUserIn = PublishSubject.create();
        publishSubjectAnnouncement = PublishSubject.create();
        publishSubjectForbidChatSelf = ReplaySubject.create();
        publishSubjectForbidChatUser = PublishSubject.create();
        publishSubjectForBroadcastRev = PublishSubject.create();
        publishSubjectForBroadcastCacheRev = PublishSubject.create();
        publishSubjectClassStart = PublishSubject.create();
        publishSubjectClassEnd = PublishSubject.create();
        publishSubjectDebug = PublishSubject.create();
        publishSubjectOfKickOut = PublishSubject.create();
        publishSubjectOfScreenStop = PublishSubject.create();
        publishSubjectOfLoginConflict = PublishSubject.create();
        publishSubjectOfShareDesktop = PublishSubject.create();
        publishSubjectOfPlayMedia = PublishSubject.create();
        publishSubjectOfSpeakInvite = PublishSubject.create();
        publishSubjectClassSwitch = PublishSubject.create();
        publishSubjectClassSwitchState = PublishSubject.create();
        publishSubjectPersonalSeek = PublishSubject.create();
        publishSubjectOfAnswerStart = PublishSubject.create();
        publishSubjectOfAnswerEnd = PublishSubject.create();
        publishSubjectTimerStart = PublishSubject.create();
        publishSubjectTimerRevoke = PublishSubject.create();
        publishSubjectBJTimer = PublishSubject.create();
        subjectPPTSwitch = BehaviorSubject.create();
        publishSubjectComponentDestroy = PublishSubject.create();
        publishSubjectAnswerStart = PublishSubject.create();
        publishSubjectAnswerEnd = PublishSubject.create();
        publishSubjectAnswerUpdate = PublishSubject.create();
        publishSubjectAnswerPullRes = PublishSubject.create();
        publishSubjectGetForbidList = PublishSubject.create();
        publishSubjectBlockedUser = PublishSubject.create();
        publishSubjectOfDocViewUpdate = ReplaySubject.create();
        publishSubjectOfH5DocViewUpdate = ReplaySubject.create();
        publishSubjectOfSnippetViewUpdate = ReplaySubject.create();
        publishSubjectOfSnippetViewUpdateCache = ReplaySubject.create();
        publishSubjectOfAward = ReplaySubject.create();
        publishSubjectOfCloudRecordProcess = PublishSubject.create();
        dualTeacherInteractionEffect = PublishSubject.create();
        publishSubjectMuteAllMic = PublishSubject.create();
        publishSubjectQuickMute = PublishSubject.create();
        publishSubjectOfDualTeacherInteraction = BehaviorSubject.create();
        publishSubjectOfQuestionQueue = PublishSubject.create();
        publishSubjectOfQuestionForbidStatus = ReplaySubject.create();
        publishSubjectOfQuestionPub = PublishSubject.create();
        publishSubjectOfRealStartTime = BehaviorSubject.create();
        kvoOfRedPacket = new LPKVOSubject<>();
        publishSubjectOfRedPacketFinish = PublishSubject.create();
        publishSubjectOfRedPacketRankList = PublishSubject.create();
        publishSubjectOfForbidAllChat = PublishSubject.create();
        subjectObjectOfPresenter = new LPKVOSubject<>("");
        publishSubjectQuizRes = BehaviorSubject.create();
        subjectOfGroupAward = PublishSubject.create();
        subjectOfGroupInfoAward = BehaviorSubject.create();
        subjectOfLotteryModelStart = BehaviorSubject.create();
        publishSubjectOfPlayCloudVideo = PublishSubject.create();
        publishSubjectOfH5PPTAuth = BehaviorSubject.create();
        awardGroupMap = new HashMap<>();
        publishSubjectOfSellUpdateProduct = PublishSubject.create();
        subjectOfStudyRoomMode = BehaviorSubject.create();
        subjectOfStudyTimeRankList = BehaviorSubject.create();
        subjectOfStudyActiveUserStatus = BehaviorSubject.create();
        publishSubjectOfSwitchGalleryLayout = PublishSubject.create();
        publishSubjectOfSwitchSpeechLayout = BehaviorSubject.create();
        publishSubjectOfSetSpeechChair = BehaviorSubject.create();
        subjectOfStudyRoomGroup = BehaviorSubject.create();
        subjectOfRollCallResult = new LPKVOSubject<>();
        subjectOfTutorAnswer = PublishSubject.create();
        publishSubjectOfMainScreenNotice = PublishSubject.create();
        subjectAdminAuth = BehaviorSubject.create();
        subjectOfWarmingUpVideo = BehaviorSubject.create();
        kvoOfMediaCourseware = new LPKVOSubject<>();
        subjectOfTerminateExtraStream = PublishSubject.create();
        publishSubjectOfBroadcastEnable = BehaviorSubject.create();
        subjectOfWebpageUpdate = BehaviorSubject.create();
        subjectOfMixScreenChange = BehaviorSubject.create();
        publishSubjectOfTurntable = PublishSubject.create();
        subjectOfPKStatus = BehaviorSubject.create();
        try {
            // An IllegalArgumentException from the connectivity library is printed, and the room
            // then runs without network monitoring, leaving isNetworkConnected true.
            networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getLPSDKContext().getContext())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(this::handleNetworkState);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Live and cached broadcasts are handled on the room server's own thread with errors
        // printed; user, forbid and class events below are moved to the main thread.
        Flowable<LPJsonModel> observableOfBroadcastReceive = getLPSDKContext().getRoomServer()
                                                                            .getObservableOfBroadcastReceive();
        Consumer<LPJsonModel> onBroadcastReceive = this::handleBroadcast;
        Consumer<Throwable> onError = Throwable::printStackTrace;
        broadcastSubscription = observableOfBroadcastReceive.subscribe(onBroadcastReceive, onError);
        cacheBroadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastCache()
                                                      .subscribe(this::handleBroadcastCache, onError);
        // Custom-cast streams go into the base class composite, which unSubscribeObservers
        // disposes.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfCustomCastReceive()
                                               .subscribe(this::handleCustomCast, onError));
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfCustomCastCache()
                                               .subscribe(this::handleCustomCastCache, onError));
        subscriptionOfUserIn = getLPSDKContext().getRoomServer().getObservableOfUserIn().observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(this::handleUserIn);
        subscriptionOfUserOut = getLPSDKContext().getRoomServer().getObservableOfUserOut().observeOn(AndroidSchedulers.mainThread())
                                                 .subscribe(this::handleUserOut);
        // Notice changes and notices are merged, sticky ones dropped, and the rest delivered on
        // the main thread.
        announcementSubscription = getLPSDKContext().getRoomServer().getObservableOfNoticeChange()
                                                    .mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .filter(noticeModel -> !noticeModel.isSticky)
                                                    .subscribe(this::handleAnnouncement);
        // This class subscribes to its own admin-auth subject, so every emitted model, cached or
        // live, passes through handleAdminAuth for the toast decision.
        disposables.add(getObservableOfAdminAuth().observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleAdminAuth));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfQuizRes().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleQuizRes));
        subscriptionOfForbidChat = getLPSDKContext().getRoomServer().getObservableOfForbidChat().observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(this::handleForbidChat);
        subscriptionOfUserStatus = getLPSDKContext().getRoomServer().getObservableOfUserState().observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(this::handleUserState);
        // The audition filter runs after the hop to the main thread, so roll calls are never shown
        // to audition users.
        subscriptionOfRollCall = getLPSDKContext().getRoomServer().getObservableOfRollCall().observeOn(AndroidSchedulers.mainThread())
                                                  .filter(this::shouldHandleRollCall)
                                                  .subscribe(this::handleRollCall);
        subscriptionOfClassStart = getLPSDKContext().getRoomServer().getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(this::handleClassStart);
        // The class-end payload is ignored; only the event matters.
        subscriptionOfClassEnd = getLPSDKContext().getRoomServer().getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread())
                                                  .subscribe(model -> handleClassEnd());
        // Each command goes through the kick-out handling before being emitted on the debug
        // subject.
        subscriptionOfDebug = getLPSDKContext().getRoomServer().getObservableOfCommandReceive().observeOn(AndroidSchedulers.mainThread())
                                               .doOnNext(this::handleKickOutCommand)
                                               .subscribe(this::handleDebug);
        subscriptionOfLoginConflict = getLPSDKContext().getRoomServer().getObservableOfLoginConfict()
                                                       .observeOn(AndroidSchedulers.mainThread())
                                                       .subscribe(this::handleLoginConflict);
        subscriptionOfSpeakInvite = getLPSDKContext().getRoomServer().getObservableOfSpeakInvite().observeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(this::handleSpeakInvite);
        // The filter runs immediately on the emitting thread and updates parent-room state; only
        // events it passes are delayed 1.5 seconds and handled on the main thread.
        subscriptionOfClassSwitch = getLPSDKContext().getRoomServer().getObservableOfClassSwitch()
                                                     .filter(this::shouldHandleClassSwitch)
                                                     .delay(1500, TimeUnit.MILLISECONDS)
                                                     .observeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(this::handleClassSwitch);
        subscriptionOfForbidList = getLPSDKContext().getRoomServer().getObservableOfForbidList().observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(this::handleForbidList);
        subscriptionOfBlockedUser = getLPSDKContext().getRoomServer().getObservableOfBlockedUser().observeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(this::handleBlockedUser);
        subscriptionOfQuestionPullRes = getLPSDKContext().getRoomServer().getObservableOfQuestionPullRes()
                                                         .observeOn(AndroidSchedulers.mainThread())
                                                         .subscribe(this::handleQuestionPullRes);
        subscriptionOfQuestionSendRes = getLPSDKContext().getRoomServer().getObservableOfQuestionSendRes()
                                                         .observeOn(AndroidSchedulers.mainThread())
                                                         .filter(this::shouldHandleQuestionSend)
                                                         .subscribe(this::handleQuestionSend);
        subscriptionOfQuestionPubRes = getLPSDKContext().getRoomServer().getObservableOfQuestionPub()
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .filter(this::shouldHandleQuestionPub)
                                                        .subscribe(this::handleQuestionPub);
        subscriptionOfQuestionForbidRes = getLPSDKContext().getRoomServer().getObservableOfQuestionForbidRes()
                                                           .observeOn(AndroidSchedulers.mainThread())
                                                           .subscribe(this::handleQuestionForbid);
        // Processing replies are delayed one second before reaching the subject returned by
        // requestCloudRecordStartProcessing.
        disposableOfCloudRecordProcess = getLPSDKContext().getRoomServer().getObservableOfCloudRecordStartProcessing()
                                                          .delay(1, TimeUnit.SECONDS)
                                                          .observeOn(AndroidSchedulers.mainThread())
                                                          .subscribe(this::handleCloudRecordProcessing);
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerStart().observeOn(AndroidSchedulers.mainThread())
                                       .filter(this::shouldHandleAnswerStart)
                                       .subscribe(this::handleAnswerStart));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerEnd().observeOn(AndroidSchedulers.mainThread())
                                       .filter(this::shouldHandleAnswerEnd)
                                       .subscribe(this::handleAnswerEnd));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerUpdate().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleAnswerUpdate));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfAnswerPullRes().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleAnswerPullRes, Throwable::printStackTrace));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfForbidChatAll().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleForbidChatAll));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfForbidAll().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleForbidAll));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfGroupAward().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleGroupAward));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfGroupInfoAward().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleGroupInfoAward));
        // Status replies count only while a lottery is running, with positive duration and begin
        // time; start events always pass, and each is logged before reaching the BehaviorSubject.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfCommandLotteryStatus()
                                       .filter(lotteryModel -> lotteryModel.duration > 0 && lotteryModel.beginTime > 0)
                                       .mergeWith(getLPSDKContext().getRoomServer().getObservableOfCommandLotteryStart())
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .doOnNext(lotteryModel -> AliYunLogHelper.getInstance()
                                                                                .addVerboseLog("口令抽奖开始:" + lotteryModel.command + "--剩余时间:"
                                                                                        + lotteryModel.duration))
                                       .subscribe(this::handleCommandLottery));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyTimeRank().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleStudyTimeRank));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyActiveUserStatus().observeOn(AndroidSchedulers.mainThread())
                                       .map(this::parseStudyActiveUsers)
                                       .subscribe(this::emitStudyActiveUserStatus));
        // Only the mode is kept from a switch message, while a status reply also feeds the real
        // start time through handleStudyRoomStatus.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomSwitch().observeOn(AndroidSchedulers.mainThread())
                                       .map(jsonModel -> LPJsonUtils.parseJsonObject(jsonModel.data, LPStudyRoomStatusModel.class).status)
                                       .subscribe(this::emitStudyRoomMode));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomStatus().observeOn(AndroidSchedulers.mainThread())
                                       .map(jsonModel -> LPJsonUtils.parseJsonObject(jsonModel.data, LPStudyRoomStatusModel.class))
                                       .subscribe(this::handleStudyRoomStatus));
        // Messages without tutor_group and empty tutor lists are dropped before the main thread,
        // so subscribers never see an empty group list.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorGroup()
                                       .filter(jsonModel -> jsonModel.data.has("tutor_group"))
                                       .map(this::parseTutorGroupList)
                                       .filter(list -> !list.isEmpty())
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::emitStudyRoomGroup));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfRollCallResult().observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleRollCallResult));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfMixScreenChange()
                                       .mergeWith(getLPSDKContext().getRoomServer().getObservableOfMixScreenChangeRes())
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handleMixScreenChange));
        // Only NewSmallGroup teachers and assistants load media courseware; fetch errors are
        // swallowed.
        if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            disposables.add(getLPSDKContext().getWebServer()
                                           .getVideoDocList(String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(this::setMediaCoursewareList, e -> {
                                           }));
        }
        // PK status replies that report the end are dropped, while PK start events always pass to
        // handlePKStatus.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfPKStatus()
                                       .filter(pkStatusModel -> pkStatusModel.status != LPConstants.LPPKStatus.PK_END)
                                       .mergeWith(getLPSDKContext().getRoomServer().getObservableOfPKStart())
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(this::handlePKStatus));
    }
}
