/*
 * Drives a recorded class playback room. It loads room info, emoji expressions and signal files,
 * feeds them to the signal engine, binds a main video player and an optional cloud-video player,
 * and reports launch progress to an LPLaunchListener. A room is built in one of three modes:
 * online by room id and token, offline from two download models, or merged from room and session
 * codes that expand into one to three sub-playbacks laid end to end on one timeline. Each mode
 * prepares an RxJava chain whose steps move between IO and main threads, and enterRoom subscribes
 * to the chain that matches the constructor used. Shared fields such as roomData, currentIndex,
 * roomDataList and roomFolders link the launch chains to the later player callbacks, which switch
 * merged sub-playbacks, sync cloud video and track presenter video state. quitRoom tears
 * everything down and trims the offline signal cache.
 */
package com.baijiayun.playback.mocklive;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.ExpressionBean;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.PBSDKReportModel;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.mixplayback.PBSubInfoModel;
import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPPlayCloudVideoModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.OnlineUserVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.ToolBoxVM;
import com.baijiayun.videoplayer.BJYVideoPlayerMixedImpl;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.ChatViewModel;
import com.baijiayun.videoplayer.DocListViewModel;
import com.baijiayun.videoplayer.PlayerDataLoader;
import com.baijiayun.videoplayer.OnlineUserViewModelImpl;
import com.baijiayun.videoplayer.SignalFileLoader;
import com.baijiayun.videoplayer.ShapeViewModelImpl;
import com.baijiayun.videoplayer.OfflineSignalUnpacker;
import com.baijiayun.videoplayer.QuizQuestionVM;
import com.baijiayun.videoplayer.PlaybackContext;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.listeners.OnSwitchPlaybackListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.SdkReporter;
import com.tencent.mmkv.MMKV;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Serves both as the public room and as the room listener given to the SDK context, so the context
 * calls back into the same instance that owns it.
 */
public class PBRoomImpl implements PBRoom, OnLiveRoomListener {
    /**
     * Current room data. It is set when the signal download or offline unpacking finishes, and
     * replaced by the active sub-playback when merged playback switches. Many getters return
     * defaults while it is null.
     */
    public PBRoomData roomData;
    public LPSDKContext sdkContext;
    public SAEngine signalEngine;
    public ChatVM chatVM;
    public DocListVM docListVM;
    public ToolBoxVM toolBoxVM;
    public OnlineUserVM onlineUserVM;
    public IBJYVideoPlayer player;
    public LPLaunchListener launchListener;
    public io.reactivex.disposables.Disposable signalSubscription;
    public PlayerDataLoader signalDownloader;
    public Observable<PBRoomData> roomStream;
    /**
     * In merged mode, roomId, sessionId and roomToken are overwritten by initMixedRoom and
     * switchPlayback so that they name the selected sub-playback.
     */
    public long roomId;
    public long sessionId;
    public String roomToken;
    /**
     * Scratch folder named by a timestamp, used for online signal downloads and deleted in
     * quitRoom.
     */
    public File roomDir;
    public PBMixedInfoModel mixedInfo;
    /**
     * Index of the playing sub-playback. It indexes roomDataList, mixedInfo.subInfo and
     * roomFolders together, so all three must keep the same order.
     */
    public int currentIndex;
    /**
     * Empty for plain online, offline and single-entry merged rooms. When it holds two or three
     * entries, hasMixedVideos turns on merged-timeline handling.
     */
    public final List<PBRoomData> roomDataList = new ArrayList<>();
    /**
     * Prevents a second preload download from starting while one is running; it is cleared when
     * the preload succeeds or fails.
     */
    public boolean preloadingNext;
    public boolean playbackOffline;
    public SignalFileLoader roomDataLoader;
    public Observable<PBRoomData> offlineStream;
    /**
     * Lets whichever of the room-info and emoji requests finishes first report launch step 1, and
     * stops the other from reporting it again.
     */
    public boolean launchStarted;
    public File offlineDir;
    /**
     * Offline cache records, most recently opened first. They are saved as JSON in prefs and
     * trimmed from the tail in quitRoom.
     */
    public LinkedList<OfflineEntry> offlineEntries = new LinkedList<>();
    public SharedPreferences prefs;
    /**
     * MMKV store that persists the log endpoint and level read from the partner config.
     */
    public MMKV logStore = MMKV.mmkvWithID("aliLog");
    public String roomCode;
    public String sessionCode;
    /**
     * Picture hosts taken from the partner config when room info arrives; null until then.
     */
    public List<String> backupPicHosts;
    public String defaultPicHost;

    /**
     * One download folder per merged sub-playback. computeMixedTimes appends them in roomDataList
     * order, and quitRoom deletes them.
     */
    public final List<File> roomFolders = new ArrayList<>();

    /**
     * Created lazily by getObservableOfVideoStatus. Until then, video state changes update the
     * flags but nothing is emitted.
     */
    public PublishSubject<Boolean> videoStatusSubject;
    /**
     * Latest videoOn flag for each user id, taken from media events. It is a concurrent map
     * because the media chain writes it before switching to the main thread.
     */
    public Map<String, Boolean> presenterVideoMap;
    /**
     * Empty until a presenter-change event arrives. While it is empty, teacher media counts as
     * presenter media.
     */
    public String presenterId = "";
    /**
     * localVideoOn follows the presenter's media events and remoteVideoOn follows media-ext
     * events; the video-status stream emits their OR.
     */
    public boolean localVideoOn;
    public boolean remoteVideoOn;

    /**
     * Fid of the cloud video last set up. Sync events are compared against it to tell a position
     * update from a new video.
     */
    public String cloudVideoFid;

    public IBJYVideoPlayer cloudPlayer;

    /**
     * Holds the subscriptions the room starts. quitRoom disposes it, and after that RxJava
     * disposes anything added to it immediately.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public OnSwitchPlaybackListener switchPlaybackListener;

    /**
     * Online room without a session; passes 0 as the session id.
     */
    public PBRoomImpl(Context context, long roomId, String roomToken) {
        this(context, roomId, 0, roomToken);
    }

    /**
     * Passes -1 as the type, the same value parseVersionParam returns when a play URL has no
     * version.
     */
    public PBRoomImpl(Context context, long roomId, long sessionId, String roomToken) {
        this(context, roomId, sessionId, -1, roomToken);
    }

    /**
     * Builds the online launch chain without starting it. Room info and expressions are requested
     * in parallel on IO threads, and each reports progress on the main thread. zip waits for both,
     * then the signal is downloaded into roomDir and loaded into the signal engine. Nothing runs
     * until enterRoom subscribes.
     */
    public PBRoomImpl(Context context, long roomId, long sessionId, int type, String roomToken) {
        this.roomToken = roomToken;
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.playbackOffline = false;
        signalEngine = new SAEngine();
        sdkContext = new PlaybackContext(context, signalEngine);
        sdkContext.setRoomListener(this);
        signalDownloader = new PlayerDataLoader(PBUtils.getUAString(context));
        presenterVideoMap = new ConcurrentHashMap<>();
        // Each instance gets a new folder named by the current millisecond time, so rooms opened
        // at different times write to different folders.
        roomDir = new File(context.getFilesDir() + File.separator + "baijiacloud/" + System.currentTimeMillis());
        roomDir.mkdirs();
        LogReporter.getInstance().setClassInfo(String.valueOf(roomId), roomToken, String.valueOf(sessionId), type).setTopic("回放");

        final SignalFileLoader roomLoader = new SignalFileLoader(signalEngine);
        this.launchStarted = false;

        // The event subscriptions are set up in every constructor, before enterRoom, so they are
        // in place before the signal engine receives data.
        subscribeRoomEvents();

        // The zip combiner runs once both requests have emitted. The last flatMap loads
        // this.roomData rather than the file it receives; onSignalDownloaded set that field on the
        // main thread just before.
        roomStream = Observable.zip(
                signalDownloader.fetchRoomData(String.valueOf(this.roomId), this.sessionId, type, roomToken)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onPlaybackInfoReady),
                signalDownloader.fetchExpression(String.valueOf(this.roomId))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onEmojiInfoRequested),
                this::setExpressionsAndProgress)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(this::fetchSignalWithDownload)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(file -> this.loadRoomSignal(roomLoader, file));
    }

    /**
     * Offline room built from a video download model and a second model whose target folder and
     * name locate the packed signal file. Unpacking runs on IO inside Observable.create, followed
     * by progress step 1, loading on IO, and progress step 2. enterRoom subscribes and finishes
     * with step 3 of 3.
     */
    public PBRoomImpl(Context context, DownloadModel downloadModel, DownloadModel otherModel) {
        this.playbackOffline = true;
        signalEngine = new SAEngine();
        sdkContext = new PlaybackContext(context, signalEngine);
        sdkContext.setRoomListener(this);
        presenterVideoMap = new ConcurrentHashMap<>();

        subscribeRoomEvents();

        offlineDir = new File(context.getFilesDir() + File.separator + "baijiayun/playback/offline");
        boolean dirsCreated = offlineDir.mkdirs();
        BJLog.v("offlinePlaybackDir isCreated="+dirsCreated+", isExist="+offlineDir.exists());

        this.roomId = downloadModel.roomId;
        this.sessionId = downloadModel.sessionId;

        // Joins the folder and name with exactly one separator. For example, folder "/data/dl"
        // with name "sig" gives "/data/dl/sig", and folder "/data/dl/" gives the same result.
        String signalFilePath = otherModel.targetFolder;
        if (!signalFilePath.endsWith(File.separator)) {
            signalFilePath += File.separator;
        }
        signalFilePath += otherModel.targetName;
        final String folder = signalFilePath;

        LogReporter.getInstance().setClassInfo(String.valueOf(roomId), "", String.valueOf(sessionId)).setTopic("回放");
        // findOrCreateOfflineEntry reads prefs, so prefs must be set before the call on the next
        // line.
        prefs = context.getSharedPreferences("playback_offline_record", Context.MODE_PRIVATE);
        final OfflineEntry currentEntry = findOrCreateOfflineEntry(roomId, sessionId);
        this.offlineStream = Observable.<PBRoomData>create(em -> unzipOfflineSignal(folder, downloadModel, currentEntry, em))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onOfflineUnzipping)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(room -> this.loadOfflineRoomData(downloadModel, room))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onOfflineProcessing);
    }

    /**
     * Merged-playback room built from room and session codes. No chain is built here, because the
     * list of sub-playbacks is known only after enterRoom fetches the mixed info. signalDownloader
     * and roomDataLoader are reused by every later switch.
     */
    public PBRoomImpl(Context context, String roomCode, String sessionCode) {
        this.roomCode = roomCode;
        this.sessionCode = sessionCode;
        this.playbackOffline = false;
        signalEngine = new SAEngine();
        sdkContext = new PlaybackContext(context, signalEngine);
        sdkContext.setRoomListener(this);
        signalDownloader = new PlayerDataLoader(PBUtils.getUAString(context));
        presenterVideoMap = new ConcurrentHashMap<>();

        this.roomDataLoader = new SignalFileLoader(signalEngine);
        this.launchStarted = false;

        subscribeRoomEvents();
    }

    public String getSessionIdString() {
        return String.valueOf(sessionId);
    }

    /**
     * Registers four listeners on the main player. They drive the signal position, mirror state
     * onto the cloud player, set slice ranges after seeks and switch merged sub-playbacks. Call
     * this before enterRoom, because launch success calls setup on player.
     */
    @Override
    public void bindPlayer(IBJYVideoPlayer player) {
        this.player = player;
        this.player.addOnPlayingTimeChangeListener(this::onPlayingTimeChanged);
        this.player.addOnPlayerStatusChangeListener(status -> this.onPlayerStatusChanged(player, status));
        this.player.addOnSeekCompleteListener(this::onSeekCompleted);
        this.player.addOnSeekSwitchVideoListener((origin, seek) -> this.onSeekSwitch(player, origin, seek));
    }

    /**
     * Only stores the cloud player; playCloudVideo attaches its status listener.
     */
    @Override
    public void bindCloudVideoPlayer(IBJYVideoPlayer player) {
        this.cloudPlayer = player;

    }

    /**
     * These flags return false before room data exists. Question-answer is on only when the config
     * value equals 1.
     */
    @Override
    public boolean enablePlaybackQuestionAnswer() {
        return getPartnerConfig() == null ? false : getPartnerConfig().enablePlaybackQuestionAnswer == 1;
    }

    @Override
    public boolean enablePlaybackQuizAndAnswer() {
        return getPartnerConfig() == null ? false : getPartnerConfig().isEnablePlaybackQuizAndAnswer();
    }

    @Override
    public boolean enablePreventScreenCapture() {
        return getPartnerConfig() == null ? false : getPartnerConfig().enablePreventScreenCapture;
    }

    /**
     * Chooses the launch path. Non-empty codes take priority over the offline flag, and any other
     * case subscribes the prebuilt online stream. Every subscription goes into disposables so
     * quitRoom can cancel it.
     */
    @Override
    public void enterRoom(LPLaunchListener lpLaunchListener) {
        this.launchListener = lpLaunchListener;
        if (!TextUtils.isEmpty(roomCode) && !TextUtils.isEmpty(sessionCode)) {
            // Mixed info with an empty sub-playback list is filtered out, so in that case the
            // launch listener receives neither success nor error.
            disposables.add(
                    signalDownloader.fetchMixedInfo(roomCode, sessionCode)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .filter(model -> !model.subInfo.isEmpty())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::initMixedRoom, this::onPlaybackMergeError)
            );
        } else if (this.playbackOffline) {
            disposables.add(
                    this.offlineStream.subscribe(this::onOfflineDataReady, this::reportOfflineEnterError)
            );
        } else {
            // onTerminateDetach drops the upstream and downstream references when the stream ends,
            // so the finished chain does not keep this room reachable.
            disposables.add(
                    this.roomStream.onTerminateDetach()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::startOnlineRoom, this::reportEnterRoomError)
            );
        }
    }

    @Override
    public List<String> getBackupPicHosts() {
        return backupPicHosts;
    }

    @Override
    public String getDefaultPicHost() {
        return defaultPicHost;
    }

    @Override
    public String getAudioUrl() {
        return roomData == null ? null : roomData.audioUrl;
    }

    @Override
    public boolean isPlaybackOffline() {
        return playbackOffline;
    }

    @Override
    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    /**
     * Returns DOUBLE_CAMERA before data arrives. Otherwise offline rooms read the download model
     * and online rooms read the room data, the same split the getters below use.
     */
    @Override
    public PBConstants.TemplateType getTemplateType() {
        if (roomData == null) {
            return PBConstants.TemplateType.DOUBLE_CAMERA;
        }
        return playbackOffline ? roomData.videoDownloadModel.templateName : roomData.templateName;
    }

    /**
     * True only when recordType is 2 and smallCourseRecordType is 1; for example, 2 and 0 gives
     * false.
     */
    @Override
    public boolean isSmallCourseSignalPlayback() {
        if (roomData == null) {
            return false;
        }
        return playbackOffline
                ? roomData.videoDownloadModel.recordType == 2 && roomData.videoDownloadModel.smallCourseRecordType == 1
                : roomData.recordType == 2 && roomData.smallCourseRecordType == 1;
    }

    @Override
    public int getSmallCourseRecordType() {
        if (roomData == null) {
            return 0;
        }
        return playbackOffline ? roomData.videoDownloadModel.smallCourseRecordType : roomData.smallCourseRecordType;
    }

    @Override
    public int getSmallCourseBlackboardPage() {
        if (roomData == null) {
            return 0;
        }
        return playbackOffline ? roomData.videoDownloadModel.live1v1BlackboardPages : roomData.live1v1BlackboardPages;
    }

    /**
     * Returns -1 before room data exists, while the small-course getters above return 0.
     */
    @Override
    public int getRecordType() {
        if (roomData == null) {
            return -1;
        }
        return playbackOffline ? roomData.videoDownloadModel.recordType : roomData.recordType;
    }

    @Override
    public long getRoomId() {
        return roomId;
    }

    /**
     * Null when either the room data or its package signal is missing.
     */
    @Override
    public String getPackageSignalFile() {
        return roomData != null && roomData.packageSignal != null ? roomData.packageSignal.packageUrl : null;
    }

    @Override
    public String getRoomToken() {
        return roomToken;
    }

    @Override
    public String getWhiteboardUrl() {
        if (roomData == null) {
            return null;
        }
        return playbackOffline ? roomData.videoDownloadModel.whiteboardUrl : roomData.whiteboardUrl;
    }

    /**
     * Reads roomData without a null check, so call it only after launch success.
     */
    @Override
    public HashMap<String, String> tryLocalPPTFile() {
        return roomData.pptFiles;
    }

    @Override
    public IUserModel getCurrentUser() {
        return sdkContext.getCurrentUser();
    }

    @Override
    public IUserModel getTeacherUser() {
        return sdkContext.getTeacherUser();
    }

    /**
     * Passes a notice on only when it differs, by equals, from the previous one. The map widens
     * the element type to IAnnouncementModel.
     */
    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        return sdkContext.getRoomServer().getObservableOfNoticeChange()
                .distinctUntilChanged((lpResRoomNoticeModel, lpResRoomNoticeModel2) -> lpResRoomNoticeModel.equals(lpResRoomNoticeModel2))
                .map(iAnnouncementModel -> iAnnouncementModel);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfCustomBroadcast() {
        return sdkContext.getGlobalVM().getJsonObservable();
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return sdkContext.getGlobalVM().getPlayingObservable();
    }

    /**
     * throttleLast emits the last value seen in each 500 ms window, so a quick off-then-on toggle
     * reaches subscribers as a single true. Each call wraps the same subject in a new throttled
     * stream.
     */
    @Override
    public Observable<Boolean> getObservableOfVideoStatus() {
        if (videoStatusSubject == null)
            videoStatusSubject = PublishSubject.create();
        return videoStatusSubject.throttleLast(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Created on first use and reused afterwards. initPartnerConfig calls this, so
     * handleOutlineList finds the view model already in place.
     */
    @Override
    public DocListVM getDocListVM() {
        if (docListVM == null) {
            docListVM = new DocListViewModel(sdkContext);
        }
        return docListVM;
    }

    @Override
    public ChatVM getChatVM() {
        if (chatVM == null) {
            chatVM = new ChatViewModel(sdkContext);
        }
        return chatVM;
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = new QuizQuestionVM(sdkContext);
        }
        return toolBoxVM;
    }

    /**
     * Reads roomData without a null check, so call it only after launch success.
     */
    @Override
    public Map<String, PBRoomData.UserVideo> getUserVideoInfo() {
        return roomData.userVideoMap;
    }

    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        return new ShapeViewModelImpl(sdkContext, listener);
    }

    /**
     * Null before data arrives; the enable flags above depend on that check.
     */
    @Override
    public PartnerConfig getPartnerConfig() {
        if (roomData == null) {
            return null;
        }
        return playbackOffline ? roomData.videoDownloadModel.partnerConfig : roomData.partnerConfig;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) {
            onlineUserVM = new OnlineUserViewModelImpl(sdkContext, sdkContext.getGlobalVM());
        }
        return onlineUserVM;
    }

    @Override
    public void requestAnnouncement() {
        sdkContext.getRoomServer().requestNotice();
    }

    /**
     * Releases resources in this order: view models, SDK context, signal engine, both players, the
     * downloader and subscriptions, then local files. The file step runs inside a try, so a
     * failure while deleting or writing prefs is printed instead of thrown.
     */
    @Override
    public void quitRoom() {
        if (null != chatVM) {
            chatVM.destroy();
        }
        if (null != docListVM) {
            docListVM.destroy();
        }
        if (null != toolBoxVM) {
            toolBoxVM.destroy();
        }
        if (null != onlineUserVM) {
            onlineUserVM.destroy();
        }
        if (sdkContext != null) {
            sdkContext.onDestroy();
        }
        if (this.signalEngine != null) {
            this.signalEngine.release();
        }
        if (null != player) {
            player.release();
            player = null;
        }
        if (null != cloudPlayer) {
            cloudPlayer.release();
            cloudPlayer = null;
        }
        if (null != launchListener) {
            launchListener = null;
        }
        if (null != signalDownloader) {
            signalDownloader.cancelRequests();
            signalDownloader = null;
        }
        // After this the room cannot be entered again, because RxJava disposes anything added
        // later to a disposed CompositeDisposable at once.
        disposables.dispose();
        if (signalSubscription != null) {
            signalSubscription.dispose();
        }

        try {
            FileUtils.safeDeleteFile(roomDir);
            for (File folder : roomFolders) {
                FileUtils.safeDeleteFile(folder);
            }

            // Only offline rooms set offlineDir and prefs, so online rooms skip the cache
            // bookkeeping.
            if (offlineDir != null) {
                long size = 0;
                // Adds up the recorded signal sizes of all cached rooms; for example, 300 MB plus
                // 250 MB gives 550 MB.
                for (OfflineEntry entry : offlineEntries) {
                    size += entry.signalSize;
                }
                // offline signal cache is capped at 500 MB; drop the oldest entry beyond that
                if (size > 500 << 20) {
                    // Entries are stored most recent first, so removeLast drops the least recently
                    // opened room and deletes its folder, named by the entry key. At most one
                    // entry is removed per quit; for example, 550 MB against the 524,288,000-byte
                    // limit removes one.
                    OfflineEntry removedEntry = offlineEntries.removeLast();
                    FileUtils.safeDeleteFile(new File(offlineDir, removedEntry.key));
                }
                // The list is saved even when nothing was removed, so the move-to-front done when
                // the room opened is kept.
                prefs.edit().putString("playback_record", PBJsonUtils.gson.toJson(offlineEntries)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogReporter.getInstance().logInfo("退出房间");
    }

    @Override
    public void setOnSwitchPlaybackListener(OnSwitchPlaybackListener listener) {
        switchPlaybackListener = listener;
    }

    /**
     * Passes the flag to the signal engine's setPaused; does nothing if the engine is gone.
     */
    @Override
    public void setMessageModeTAOnly(boolean enable) {
        if (signalEngine != null) {
            signalEngine.setPaused(enable);
        }
    }

    /**
     * Passes the group to the engine's selectSlice; does nothing if the engine is gone.
     */
    @Override
    public void setMessageGroup(int group) {
        if (signalEngine != null) {
            signalEngine.selectSlice(group);
        }
    }

    /**
     * Completes an online launch. Once the signal engine reports ready, it requests cloud-video
     * info for each signal name and then the course outline on IO. The video setup and the step-4
     * and success reports happen right away, without waiting for that.
     */
    private void startOnlineRoom(PBRoomData roomData) throws Exception {
        disposables.add(
                signalEngine.getReadyObservable()
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .flatMap(this::loadSignalForEachRoom)
                        .subscribe(this::handleOutlineList, error -> LogReporter.getInstance().logError("请求课件大纲出错，出错信息：" + error.getMessage()))
        );
        // player must already be set; bindPlayer is the only method that sets it.
        player.setupOnlineVideoWithVideoItem(roomData);

        launchListener.onLaunchSteps(4, 4);
        launchListener.onLaunchSuccess(this);
        LogReporter.getInstance().logInfo("在线进入房间成功");
        reportPlayback();
    }

    /**
     * Runs on the main thread when room info arrives, before the zip. initPartnerConfig also
     * creates the doc list view model that handleOutlineList needs later.
     */
    private void onPlaybackInfoReady(PBRoomData it) throws Exception {
        initPartnerConfig(it);
        LogReporter.getInstance().logInfo("请求回放房间信息，进度25%");
        if (!launchStarted) {
            launchListener.onLaunchSteps(1, 4);
            launchStarted = true;
        }
        PartnerConfig partnerConfig = it.partnerConfig;
        if (null != partnerConfig) {
            // CDN fallback hosts
            this.backupPicHosts = partnerConfig.cdnHostFallbacks;
            this.defaultPicHost = partnerConfig.cdnHostDefault;
        }
    }

    private void onEmojiInfoRequested(ExpressionBean expressionBean) throws Exception {
        LogReporter.getInstance().logInfo("请求emoji信息，进度25%");

        if (!launchStarted) {
            launchListener.onLaunchSteps(1, 4);
            launchStarted = true;
        }
    }

    /**
     * Zip combiner. It reports step 2, installs the emoji list (or an empty list when the response
     * has no data) and passes the room data on unchanged.
     */
    private PBRoomData setExpressionsAndProgress(PBRoomData pbRoomData, ExpressionBean expressionBean) throws Exception {
        launchListener.onLaunchSteps(2, 4);

        if (expressionBean.data != null) {
            getChatVM().setExpressions(expressionBean.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        LogReporter.getInstance().logInfo("进房间进度50%");
        return pbRoomData;
    }

    /**
     * Downloads the room's signal into roomDir. For each downloaded file, step 3 is reported and
     * roomData is set on the main thread before loadRoomSignal reads it.
     */
    private ObservableSource<File> fetchSignalWithDownload(PBRoomData pbRoomData) throws Exception {
        return this.signalDownloader.downloadSignalFiles(pbRoomData.signal, this.roomDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> this.onSignalDownloaded(pbRoomData, file));
    }

    /**
     * Uses the loader passed from the constructor together with the roomData field; the file
     * argument is not used.
     */
    private ObservableSource<PBRoomData> loadRoomSignal(SignalFileLoader loader, File file) throws Exception {
        return loader.loadRoomData(this.roomData);
    }

    private void onSignalDownloaded(PBRoomData pbRoomData, File file) throws Exception {
        LogReporter.getInstance().logInfo("下载信令，进度75%");
        launchListener.onLaunchSteps(3, 4);
        this.roomData = pbRoomData;
    }

    /**
     * Launch success for merged rooms. Unlike startOnlineRoom, it does not wait for engine
     * readiness and does not request outlines.
     */
    private void onRoomDataReady(PBRoomData pbRoomData) throws Exception {
        this.player.setupOnlineVideoWithVideoItem(pbRoomData);

        launchListener.onLaunchSteps(4, 4);
        launchListener.onLaunchSuccess(this);
        LogReporter.getInstance().logInfo("在线进入房间成功");
        reportPlayback();
    }

    /**
     * Reads roomData.videoInfo and roomData.partnerConfig without checks, so both must be set; it
     * is called only after launch success. It builds the report from the current room ids and
     * sends it to the partner config's report URL followed by "/sdkreport".
     */
    public final void reportPlayback() {
        PBSDKReportModel model = new PBSDKReportModel(sdkContext.getContext());
        model.sdkName = "BJVideoPlayerCore";
        model.sdkVersion = "3.16.0";
        model.appBuildVersion = "release-" + model.appVersion;
        model.partnerId = String.valueOf(this.roomData.videoInfo.partnerId);
        model.videoId = String.valueOf(this.roomData.videoInfo.videoId);
        model.roomId = String.valueOf(this.roomId);
        model.sessionId = String.valueOf(this.sessionId);
        model.clipVersion = this.roomData.version;
        model.roomType = this.roomData.partnerConfig.roomType;
        SdkReporter.getInstance().report(roomData.partnerConfig.reportSDKUrl + "/sdkreport", model, true);
    }

    /**
     * Used when there are two merged sub-playbacks. It downloads the first one's signal into
     * roomFolders[0], which computeMixedTimes filled, and marks it loaded so a later switch back
     * skips the download.
     */
    private ObservableSource<File> fetchFirstSignalFile(PBRoomData pbRoomData) throws Exception {
        return signalDownloader.downloadSignalFiles(pbRoomData.signal, roomFolders.get(0))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> this.onOfflineSignalLoaded(pbRoomData, file));
    }

    /**
     * Does the same for the three-entry case, also downloading into the first entry's folder.
     */
    private ObservableSource<File> fetchSignalAndPrepare(PBRoomData pbRoomData) throws Exception {
        return signalDownloader.downloadSignalFiles(pbRoomData.signal, roomFolders.get(0))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> this.onOfflineSignalDownloaded(pbRoomData, file));
    }

    /**
     * Loads this.roomData, which the doOnNext above set to the first sub-playback.
     */
    private ObservableSource<PBRoomData> onNextSignalPreloadedAlias(File file) throws Exception {
        return roomDataLoader.loadRoomData(roomData);
    }

    /**
     * Converts any error to LPError and passes it to the launch listener, or only logs it when the
     * listener is gone, as after quitRoom. The next two handlers differ only in their log text.
     */
    private void reportEnterRoomError(Throwable error) throws Exception {
        LPError lpError = PBUtils.convertException(error);
        if (null != launchListener) {
            launchListener.onLaunchError(lpError);
        } else {
            LogReporter.getInstance().logError("lpLaunchListener == null");
        }
        LogReporter.getInstance().logError("进入房间失败,code:" + lpError.getCode() + " msg:" + lpError.getMessage());
    }

    private void reportEnterRoomFailure(Throwable error) throws Exception {
        LPError lpError = PBUtils.convertException(error);
        if (null != launchListener) {
            launchListener.onLaunchError(lpError);
        } else {
            LogReporter.getInstance().logError("lpLaunchListener == null");
        }
        LogReporter.getInstance().logError("进入房间失败,code:" + lpError.getCode() + " msg:" + lpError.getMessage());
    }

    private void reportOfflineEnterError(Throwable error) throws Exception {
        LPError lpError = PBUtils.convertException(error);
        if (null != launchListener) {
            launchListener.onLaunchError(lpError);
        } else {
            LogReporter.getInstance().logError("lpLaunchListener == null");
        }
        LogReporter.getInstance().logError("离线回放进房间失败,code:" + lpError.getCode() + " msg:" + lpError.getMessage());
    }

    /**
     * Final offline step. It stores the room data, sets up local video only when a download model
     * is present, installs emojis read from the unpacked files and reports step 3 of 3.
     */
    private void onOfflineDataReady(PBRoomData pbRoomData) throws Exception {
        this.roomData = pbRoomData;

        DownloadModel model = pbRoomData.videoDownloadModel;
        if (model != null) {
            player.setupLocalVideoWithDownloadModel(model);
        }

        // Offline rooms make no emoji request, so parseExpressions builds the list from local
        // files.
        getChatVM().setExpressions(this.parseExpressions(pbRoomData));

        launchListener.onLaunchSteps(3, 3);
        launchListener.onLaunchSuccess(this);
        LogReporter.getInstance().logInfo("离线回放，进房间成功100%");
    }

    private void onOfflineUnzipping(PBRoomData pbRoomData) throws Exception {
        launchListener.onLaunchSteps(1, 3);
        LogReporter.getInstance().logInfo("离线回放，解压信令33%");
    }

    private void onOfflineProcessing(PBRoomData pbRoomData) throws Exception {
        launchListener.onLaunchSteps(2, 3);
        LogReporter.getInstance().logInfo("离线回放，处理信令66%");
    }

    /**
     * Handles presenter media events after throttling. It emits only once someone has requested
     * the video-status stream.
     */
    private void onMediaChanged(LPMediaModel it) throws Exception {
        localVideoOn = it.videoOn;
        if (videoStatusSubject != null)
            videoStatusSubject.onNext(localVideoOn || remoteVideoOn);
    }

    /**
     * True once two or three sub-playbacks are loaded; a single merged entry leaves the list
     * empty.
     */
    public final boolean hasMixedVideos() {
        return !roomDataList.isEmpty();
    }

    /**
     * Marks the first sub-playback's signal as present, so switching back to it loads from disk.
     */
    private void onOfflineSignalDownloaded(PBRoomData data, File file) throws Exception {
        LogReporter.getInstance().logInfo("下载信令，进度75%");
        launchListener.onLaunchSteps(3, 4);
        data.isSignalLoadSuccess = true;
        this.roomData = data;
    }

    private void onOfflineSignalLoaded(PBRoomData pbRoomData, File file) throws Exception {
        LogReporter.getInstance().logInfo("downloadSignal enterRoom 3/4");
        launchListener.onLaunchSteps(3, 4);
        pbRoomData.isSignalLoadSuccess = true;
        this.roomData = pbRoomData;
    }

    /**
     * Preload finished. The next switch into this entry reuses its folder without downloading, and
     * preloadingNext is cleared so another entry can preload later.
     */
    private void onNextSignalPreloaded(int index, PBRoomData pbRoomData, File file) throws Exception {
        Log.d("PBRoom", "预加载下一个回放完成:" + roomFolders.get(index).getName());
        pbRoomData.isSignalLoadSuccess = true;
        preloadingNext = false;
    }

    /**
     * OfflineSignalUnpacker feeds the emitter and receives the entry created in the constructor.
     */
    private void unzipOfflineSignal(String targetFile, DownloadModel model, OfflineEntry entry, ObservableEmitter<PBRoomData> emitter) throws Exception {
        OfflineSignalUnpacker signalUnpacker = new OfflineSignalUnpacker(targetFile, offlineDir, roomId, sessionId, model.version, entry);
        signalUnpacker.loadSignal(emitter);
    }

    /**
     * Last step of a switch. It releases the doc and chat state of the previous sub-playback,
     * prepares a mixed player for the change and loads the new video. It then notifies the
     * per-switch callback before the public listener.
     */
    public final void applySwitchedRoom(PBRoomData room, SwitchPlaybackCallback callback) {
        if (docListVM != null) {
            docListVM.release();
        }
        if (chatVM != null) {
            chatVM.release();
        }
        room.isSignalLoadSuccess = true;
        if (player instanceof BJYVideoPlayerMixedImpl) {
            ((BJYVideoPlayerMixedImpl) player).prepareSwitch();
        }
        player.setupOnlineVideoWithVideoItem(room);
        if (callback != null) {
            callback.onSwitchPlaybackSuccess();
        }
        if (switchPlaybackListener != null) {
            switchPlaybackListener.onSwitchPlaybackSuccess();
        }
    }

    /**
     * Handles time updates on the merged timeline. The engine position moves only when the time
     * falls inside the current sub-playback, so ticks that belong to another entry do not reach
     * the engine.
     */
    private void onPlayingTimeChanged(int origin, int duration) {
        if (hasMixedVideos()) {
            int index = findIndexByTime(origin);
            if (index == currentIndex) {
                // Wraps around; with three entries, the entry after index 2 is index 0.
                int nextIdx = (currentIndex + 1) % roomDataList.size();
                PBRoomData current = roomDataList.get(currentIndex);
                PBRoomData next = roomDataList.get(nextIdx);

                // preload the next playback's signal during the last minute of the current one
                if (!preloadingNext && !next.isSignalLoadSuccess && (current.mixedEndTime - origin) <= 60) {
                    // Set before subscribing, so that later ticks, for example 546 when the end is
                    // 600 and the gap is 54, do not start a duplicate download; at 530 the gap is
                    // 70 and no preload starts yet.
                    preloadingNext = true;
                    this.disposables.add(
                            signalDownloader.downloadSignalFiles(next.signal, roomFolders.get(nextIdx))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(file -> this.onNextSignalPreloaded(nextIdx, next, file), error -> preloadingNext = false)
                    );
                }

                // The engine works in the sub-playback's own time; for example, origin 700 in an
                // entry starting at 600 gives 100.
                signalEngine.updatePosition(toLocalTime(origin));
            }
        } else {
            // For a single playback, player time and signal time are the same.
            signalEngine.updatePosition(origin);
        }
    }

    /**
     * Starts a cloud video. It looks up the item by fid and returns quietly when the fid is
     * unknown, then applies the setup, rate and position from the sync event and remembers the
     * fid. The added status listener pauses the cloud player if it starts while the main player is
     * not playing.
     */
    public final void playCloudVideo(LPPlayCloudVideoModel it) {
        VideoItem cloudVideoItem = sdkContext.getCloudVideoInfo(it.fid);
        if (cloudVideoItem == null) {
            return;
        }
        cloudPlayer.setupOnlineVideoWithVideoItem(cloudVideoItem);
        cloudPlayer.setPlayRate(it.playbackRate);
        cloudPlayer.seek(it.currentTime);
        cloudVideoFid = it.fid;
        cloudPlayer.addOnPlayerStatusChangeListener(this::pauseCloudOnStart);
    }

    /**
     * Resets the remote flag on a cache-clear event without emitting, so the next media or
     * presenter event sets the combined state.
     */
    private void clearVideoFlag(LPMockClearCacheModel it) throws Exception {
        remoteVideoOn = false;
    }

    /**
     * Scans linearly with inclusive bounds, so a shared boundary belongs to the earlier entry;
     * with ranges 0–600 and 600–1500, time 600 maps to index 0. A time outside every range is
     * logged and mapped to 0.
     */
    public final int findIndexByTime(int originTime) {
        for (int i = 0; i < roomDataList.size(); i++) {
            PBRoomData room = roomDataList.get(i);
            if (originTime >= room.mixedStartTime && originTime <= room.mixedEndTime) {
                return i;
            }
        }
        LogReporter.getInstance().logError("没找到对应的回放");
        return 0;
    }

    /**
     * Mirrors main-player state onto the cloud player and moves merged playback to the next entry
     * when a sub-playback ends.
     */
    private void onPlayerStatusChanged(IBJYVideoPlayer player, PlayerStatus status) {
        switch (status) {
            case STATE_PAUSED:
                if (cloudPlayer != null && cloudPlayer.isPlaying()) {
                    cloudPlayer.pause();
                }
                break;
            case STATE_STARTED:
                if (cloudPlayer != null && cloudPlayer.getPlayerStatus() == PlayerStatus.STATE_PAUSED) {
                    cloudPlayer.play();
                }
                break;
            case STATE_ERROR:
                if (cloudPlayer != null) {
                    cloudPlayer.stop();
                }
                break;
            // When a merged sub-playback completes, playback moves to the next entry (wrapping
            // after the last) and switches. A single playback instead resets the engine slice
            // range with -1, -1.
            case STATE_PLAYBACK_COMPLETED: {
                if (cloudPlayer != null) {
                    cloudPlayer.stop();
                }
                if (hasMixedVideos()) {
                    int size = roomDataList.size();
                    // Both values are captured before the index moves, because resumePlayback runs
                    // later in a callback after the asynchronous switch.
                    final boolean wasLastVideo = (currentIndex == size - 1);
                    final boolean wasPlaying = player.isPlaying();

                    // For example, size 3 and index 2 give index 0, with wasLastVideo true.
                    currentIndex = (currentIndex + 1) % size;

                    switchPlayback(() -> resumePlayback(wasLastVideo, player, wasPlaying));
                } else {
                    signalEngine.setSliceRange(-1, -1);
                }
                break;
            }
        }
    }

    /**
     * Keeps the cloud video paused when it starts while the main player is not playing.
     */
    private void pauseCloudOnStart(PlayerStatus status) {
        if (status == PlayerStatus.STATE_STARTED && !player.isPlaying()) {
            cloudPlayer.pause();
        }
    }

    /**
     * targetTime receives the listener's origin and nowTime its seek target; the seek target
     * decides which entry plays. A target inside the current entry returns at once. Otherwise the
     * method switches entries and seeks once the switch is done.
     */
    private void onSeekSwitch(IBJYVideoPlayer player, int targetTime, int nowTime) {
        int index = findIndexByTime(nowTime);
        if (index == currentIndex) {
            return;
        }

        currentIndex = index;

        // The playing state is captured now, because the switch releases and reloads everything
        // before the callback runs.
        final boolean wasPlaying = player.isPlaying();
        switchPlayback(() -> seekAndPlay(player, nowTime, wasPlaying, targetTime));
    }

    /**
     * Because onSeekSwitch passes the values in that order, targetTime here is the seek target and
     * nowTime is the time before the seek.
     */
    private void seekAndPlay(IBJYVideoPlayer player, int targetTime, boolean wasPlaying, int nowTime) {
        player.seek(targetTime);

        if (!wasPlaying) {
            player.pause();
        }

        // Both times are converted using the start of the newly selected entry, giving the same
        // kind of range onSeekCompleted sets for seeks within an entry.
        signalEngine.setSliceRange(toLocalTime(nowTime), toLocalTime(targetTime));
    }

    /**
     * Converts a merged-timeline time to the current entry's own time by subtracting its
     * mixedStartTime; for example, start 600 and time 750 give 150. Without merged videos the time
     * is returned unchanged.
     */
    public final int toLocalTime(int time) {
        if (hasMixedVideos()) {
            return (int) (time - roomDataList.get(currentIndex).mixedStartTime);
        }
        return time;
    }

    /**
     * Switches to roomDataList[currentIndex], so the caller must set currentIndex first. It
     * releases the signal engine and takes the ids and token from the matching subInfo. The signal
     * is then loaded from the entry's folder if already downloaded, or downloaded there first.
     * callback runs on the main thread inside applySwitchedRoom, after the video setup.
     */
    public final void switchPlayback(SwitchPlaybackCallback callback) {
        signalEngine.release();
        if (switchPlaybackListener != null) {
            switchPlaybackListener.onSwitchPlaybackReady();
        }
        roomData = roomDataList.get(currentIndex);
        PBSubInfoModel subInfo = mixedInfo.subInfo.get(currentIndex);
        roomToken = subInfo.token;
        roomId = Long.parseLong(subInfo.roomId);
        sessionId = Long.parseLong(subInfo.sessionId);
        PBRoomData room = roomData;
        // The flag is set by the first-entry download, by preloading and by earlier switches, so
        // returning to an entry does not hit the network again.
        if (room.isSignalLoadSuccess) {
            signalSubscription = roomDataLoader.loadRoomData(room)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> onSwitchRoomDataLoaded(callback, data),
                            error -> LogReporter.getInstance().logError("切换回放出错:" + error.getMessage()));
        } else {
            // loadRoomSignalFile reads this.roomData, which was set to this entry a few lines
            // above.
            disposables.add(
                    signalDownloader.downloadSignalFiles(room.signal, roomFolders.get(currentIndex))
                            .flatMap(this::loadRoomSignalFile)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(data -> onSwitchSignalLoaded(callback, data),
                                    error -> LogReporter.getInstance().logError("切换回放出错:" + error.getMessage()))
            );
        }
    }

    private void onSwitchSignalLoaded(SwitchPlaybackCallback callback, PBRoomData data) throws Exception {
        data.isSignalLoadSuccess = true;
        applySwitchedRoom(data, callback);
    }

    private void onSwitchRoomDataLoaded(SwitchPlaybackCallback callback, PBRoomData data) throws Exception {
        applySwitchedRoom(data, callback);
    }

    /**
     * Runs after a switch caused by completion. If the finished entry was the last, the player
     * either loops from the first entry's start or pauses; otherwise it seeks to the new entry's
     * mixedStartTime. Afterwards it pauses if the player was not playing, and clears the engine
     * slice range.
     */
    private void resumePlayback(boolean wasLastVideo, IBJYVideoPlayer player, boolean wasPlaying) {
        if (wasLastVideo) {
            if (player.getSupportLooping()) {
                player.play((int) roomDataList.get(currentIndex).mixedStartTime);
            } else {
                player.pause();
            }
        } else {
            player.seek((int) roomDataList.get(currentIndex).mixedStartTime);
        }

        if (!wasPlaying) {
            player.pause();
        }

        signalEngine.setSliceRange(-1, -1);
    }

    /**
     * Sets the range from the time before the seek to the seek target, both in the current entry's
     * time.
     */
    private void onSeekCompleted(int origin, int seek) {
        signalEngine.setSliceRange(toLocalTime(origin), toLocalTime(seek));
    }

    /**
     * Errors while loading mixed info reach the launch listener like other launch failures; the
     * log also records the raw message and the throwable.
     */
    private void onPlaybackMergeError(Throwable throwable) throws Exception {
        LPError lpError = PBUtils.convertException(throwable);
        if (null != launchListener) {
            launchListener.onLaunchError(lpError);
        } else {
            LogReporter.getInstance().logError("lpLaunchListener == null");
        }
        LogReporter.getInstance().logError("获取回放合并出错:" + throwable.getMessage() + throwable);
    }

    /**
     * Sets ids and token from the first sub-playback and builds a launch chain based on the entry
     * count. One entry behaves like a plain online room with roomDataList empty. Two or three
     * entries fetch every room's info in parallel, compute the merged timeline and download only
     * the first signal. Any other count is logged and thrown. The chain is subscribed here, and
     * success ends in onRoomDataReady.
     */
    public final void initMixedRoom(PBMixedInfoModel mixedInfoModel) {
        mixedInfo = mixedInfoModel;
        PBSubInfoModel first = mixedInfoModel.subInfo.get(0);
        this.roomToken = first.token;
        this.roomId = Long.parseLong(first.roomId);
        this.sessionId = Long.parseLong(first.sessionId);

        // parseVersionParam turns the play URL's version query into the type argument, or -1 when
        // it is absent.
        LogReporter.getInstance().setClassInfo(String.valueOf(roomId), roomToken, String.valueOf(sessionId), parseVersionParam(first.playUrl)).setTopic("回放");
        Observable<PBRoomData> roomDataObservable = signalDownloader.fetchRoomData(String.valueOf(roomId), sessionId, parseVersionParam(first.playUrl), roomToken)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onRoomDataLoaded);
        Observable<ExpressionBean> expressionBean = signalDownloader.fetchExpression(String.valueOf(roomId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onEmojiInfoLoaded);
        if (mixedInfo.subInfo.size() == 1) {
            this.roomStream = Observable.zip(roomDataObservable,
                    expressionBean,
                    this::applyExpressionsAndClear)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(this::fetchSignalFile)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(this::loadSignalFile);
        } else if (mixedInfo.subInfo.size() == 2) {
            // Only the first room's info passes through onRoomDataLoaded, so the partner config
            // and picture hosts come from the first sub-playback.
            PBSubInfoModel second = mixedInfo.subInfo.get(1);
            this.roomStream = Observable.zip(roomDataObservable,
                    signalDownloader.fetchRoomData(String.valueOf(second.roomId), Long.parseLong(second.sessionId), parseVersionParam(second.playUrl), second.token)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    expressionBean,
                    this::applyTwoRoomsExpressions)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(this::fetchFirstSignalFile)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(this::onNextSignalPreloadedAlias);
        } else if (mixedInfo.subInfo.size() == 3) {
            PBSubInfoModel second = mixedInfo.subInfo.get(1);
            PBSubInfoModel third = mixedInfo.subInfo.get(2);
            this.roomStream = Observable.zip(roomDataObservable,
                    signalDownloader.fetchRoomData(String.valueOf(second.roomId), Long.parseLong(second.sessionId), parseVersionParam(second.playUrl), second.token)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    signalDownloader.fetchRoomData(String.valueOf(third.roomId), Long.parseLong(third.sessionId), parseVersionParam(third.playUrl), third.token)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    expressionBean,
                    this::applyThreeRoomsExpressions)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(this::fetchSignalAndPrepare)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(this::loadCurrentRoomSignal);
        } else {
            LogReporter.getInstance().logError("合并回放数量出错");
            throw new RuntimeException("合并回放数量出错");
        }

        // Uses onTerminateDetach for the same reason as in enterRoom.
        disposables.add(this.roomStream.onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomDataReady, this::reportEnterRoomFailure));
    }

    private ObservableSource<PBRoomData> loadCurrentRoomSignal(File file) throws Exception {
        return this.roomDataLoader.loadRoomData(this.roomData);
    }

    /**
     * Main-thread handler for the first room's info. It does the same work as onPlaybackInfoReady,
     * with different log text.
     */
    private void onRoomDataLoaded(PBRoomData data) throws Exception {
        initPartnerConfig(data);
        LogReporter.getInstance().logInfo("getRoomInfo success,enterRoom 1/4");
        if (!launchStarted) {
            launchListener.onLaunchSteps(1, 4);
            launchStarted = true;
        }

        PartnerConfig config = data.partnerConfig;
        if (config != null) {
            // CDN fallback hosts
            backupPicHosts = config.cdnHostFallbacks;
            defaultPicHost = config.cdnHostDefault;
        }
    }

    private void onEmojiInfoLoaded(ExpressionBean expressionBean) throws Exception {
        LogReporter.getInstance().logInfo("getEmojiInfo success,enterRoom 1/4");
        if (!launchStarted) {
            launchListener.onLaunchSteps(1, 4);
            launchStarted = true;
        }
    }

    /**
     * Combiner for a single entry. It installs emojis, empties roomDataList so hasMixedVideos
     * stays false, and creates a new roomDir named by the current timestamp for the download.
     */
    private PBRoomData applyExpressionsAndClear(PBRoomData pbRoomData, ExpressionBean expressionBean) throws Exception {
        launchListener.onLaunchSteps(2, 4);

        if (expressionBean.data != null) {
            getChatVM().setExpressions(expressionBean.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }

        roomDataList.clear();
        roomDir = new File(sdkContext.getContext().getFilesDir() + File.separator + "baijiacloud/" + System.currentTimeMillis());
        roomDir.mkdirs();
        return pbRoomData;
    }

    private ObservableSource<PBRoomData> loadSignalFile(File file) throws Exception {
        return this.roomDataLoader.loadRoomData(this.roomData);
    }

    private void onSignalDownloadedAndPlay(PBRoomData data, File file) throws Exception {
        LogReporter.getInstance().logInfo("downloadSignal enterRoom 3/4");
        launchListener.onLaunchSteps(3, 4);
        data.isSignalLoadSuccess = true;
        this.roomData = data;
    }

    private ObservableSource<File> fetchSignalFile(PBRoomData pbRoomData) throws Exception {
        return signalDownloader.downloadSignalFiles(pbRoomData.signal, roomDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onSignalDownloadedAndPlay(pbRoomData, file));
    }

    /**
     * Combiner for two entries. It installs emojis, stores both rooms in play order and lays them
     * out on the merged timeline; the first room's data continues down the chain.
     */
    private PBRoomData applyTwoRoomsExpressions(PBRoomData data, PBRoomData second, ExpressionBean expressionBean) throws Exception {
        launchListener.onLaunchSteps(2, 4);

        if (expressionBean.data != null) {
            getChatVM().setExpressions(expressionBean.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }

        roomDataList.clear();
        roomDataList.add(data);
        roomDataList.add(second);
        computeMixedTimes(sdkContext.getContext());
        return data;
    }

    /**
     * Lays sub-playbacks end to end. Each gets the merged id, the total duration and a start/end
     * pair; for example, durations 600 and 900 give 0–600 and 600–1500 with a total of 1500. It
     * also creates one folder per entry under filesDir, named by videoId, and appends it to
     * roomFolders in the same order.
     */
    public final void computeMixedTimes(Context context) {
        long mixedId = 0;
        // A non-numeric mixed id is printed and left as 0.
        try {
            mixedId = Long.parseLong(mixedInfo.id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The first pass adds up the durations and copies the merged title into each entry's video
        // info, so the second pass can store the total.
        long duration = 0;
        for (PBRoomData data : roomDataList) {
            data.videoInfo.title = mixedInfo.title;
            duration += data.duration;
        }
        long startTime = 0;
        for (PBRoomData data : roomDataList) {
            data.mixedId = mixedId;
            data.mixedDuration = duration;
            data.mixedStartTime = startTime;
            startTime += data.duration;
            data.mixedEndTime = startTime;

            File folder = new File(context.getFilesDir() + File.separator + "baijiacloud/" + data.videoId);
            folder.mkdirs();
            roomFolders.add(folder);
        }
    }

    /**
     * Combiner for three entries; does the same as the two-entry version and also logs the 50%
     * step.
     */
    private PBRoomData applyThreeRoomsExpressions(PBRoomData data, PBRoomData second, PBRoomData third, ExpressionBean expressionBean) throws Exception {
        launchListener.onLaunchSteps(2, 4);

        if (expressionBean.data != null) {
            getChatVM().setExpressions(expressionBean.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }

        roomDataList.clear();
        roomDataList.add(data);
        roomDataList.add(second);
        roomDataList.add(third);
        computeMixedTimes(sdkContext.getContext());

        LogReporter.getInstance().logInfo("进房间进度50%");
        return data;
    }

    /**
     * Connects room events to the video-status state. Media and republish events record each
     * user's video flag, pass on only the presenter's and update localVideoOn. Media-ext events
     * update remoteVideoOn, and cache clearing resets it. Presenter changes re-emit the stored
     * state, and cloud-video events drive the cloud player.
     */
    public final void subscribeRoomEvents() {
        disposables.add(
                sdkContext.getRoomServer()
                        .getObservableOfMedia()
                        .mergeWith(sdkContext.getRoomServer().getObservableOfMediaRepublish())
                        .map(this::recordUserVideoState)
                        .filter(this::isPresenterMedia)
                        .throttleLast(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMediaChanged)
        );
        disposables.add(
                sdkContext.getRoomServer().getObservableOfMediaExt()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMediaVideoChanged)
        );
        disposables.add(
                sdkContext.getGlobalVM().getClearCacheObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::clearVideoFlag)
        );
        disposables.add(
                sdkContext.getRoomServer().getObservableOfPresenterChange()
                        .throttleLast(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::updatePresenterId)
                        .filter(this::isPresenterStream)
                        .subscribe(this::onPresenterChanged)
        );
        disposables.add(
                sdkContext.getGlobalVM().getCloudVideoObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onCloudVideoSync)
        );
    }

    private void onMediaVideoChanged(LPMediaModel it) throws Exception {
        remoteVideoOn = it.videoOn;
        if (videoStatusSubject != null)
            videoStatusSubject.onNext(localVideoOn || remoteVideoOn);
    }

    private LPMediaModel recordUserVideoState(LPMediaModel it) throws Exception {
        presenterVideoMap.put(it.getUser().getUserId(), it.videoOn);
        return it;
    }

    /**
     * && binds tighter than ||, so with no presenter a teacher's media passes, and once a
     * presenter is known only that user's media passes.
     */
    private boolean isPresenterMedia(LPMediaModel it) throws Exception {
        return TextUtils.isEmpty(presenterId) && PBConstants.LPUserType.Teacher == it.getUser().getType() ||
                presenterId.equals(it.getUser().getUserId());
    }

    /**
     * Runs before the filter below, so the presenter id is updated even when the change is then
     * dropped.
     */
    private LPPresenterChangeModel updatePresenterId(LPPresenterChangeModel lpPresenterChangeModel) throws Exception {
        presenterId = lpPresenterChangeModel.presenterId;
        return lpPresenterChangeModel;
    }

    /**
     * Drops presenter changes for users with no recorded media, leaving the status unchanged.
     */
    private boolean isPresenterStream(LPPresenterChangeModel it) throws Exception {
        return presenterVideoMap.containsKey(it.presenterId);
    }

    /**
     * Emits the new presenter's stored video flag ORed with remoteVideoOn.
     */
    private void onPresenterChanged(LPPresenterChangeModel it) throws Exception {
        if (videoStatusSubject != null) {
            Boolean presenterOnStage = presenterVideoMap.get(presenterId);
            if (presenterOnStage != null)
                videoStatusSubject.onNext(presenterOnStage || remoteVideoOn);
        }
    }

    /**
     * Applies a cloud-video sync event: status 0 stops, 1 plays or resyncs, and 2 pauses. Statuses
     * 0 and 1 call cloudPlayer without a null check, so a cloud player must be bound before such
     * events arrive.
     */
    private void onCloudVideoSync(LPPlayCloudVideoModel it) throws Exception {
        switch (it.status) {
            case 0: {
                cloudPlayer.stop();
                break;
            }
            case 1: {
                if (it.fid.equals(this.cloudVideoFid)) {
                    if (cloudPlayer.isPlaying()) {
                        // Resyncs only when the drift is more than 5. For example, with the player
                        // at 100, an event at 103 is ignored and an event at 106 triggers a seek.
                        if (Math.abs(cloudPlayer.getCurrentPosition() - it.currentTime) > 5) {
                            cloudPlayer.seek(it.currentTime);
                        }
                        if (cloudPlayer.getPlayRate() != it.playbackRate) {
                            cloudPlayer.setPlayRate(it.playbackRate);
                        }
                    } else {
                        // A paused player resumes at the event's time; a player in any other state
                        // gets a full setup through playCloudVideo.
                        if (cloudPlayer.getPlayerStatus() == PlayerStatus.STATE_PAUSED) {
                            cloudPlayer.play(it.currentTime);
                            cloudPlayer.setPlayRate(it.playbackRate);
                        } else {
                            playCloudVideo(it);
                        }
                    }
                } else {
                    // A different fid stops the old video before the new one starts.
                    cloudPlayer.stop();
                    playCloudVideo(it);
                }
                break;
            }
            case 2: {
                if (cloudPlayer != null) {
                    cloudPlayer.pause();
                }
                break;
            }
        }
    }

    /**
     * Runs once the engine is ready. It starts a separate cloud-video info request for each signal
     * name, each adding its result to the SDK context, and returns the outline request whose list
     * goes to handleOutlineList.
     */
    private ObservableSource<? extends List> loadSignalForEachRoom(Boolean aBoolean) throws Exception {
        for (String fid : this.signalEngine.getSignalNames()) {
            this.disposables.add(
                    this.signalDownloader.fetchCloudVideoItem(String.valueOf(this.roomId), fid, this.roomToken)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::addCloudVideo, error -> LogReporter.getInstance().logError("请求云录制视频信息出错:" + error.getMessage()))
            );
        }

        return this.signalDownloader.fetchRoomOutline(this.roomId, this.roomToken, this.signalEngine.getPlaybackId());
    }

    private void addCloudVideo(CloudVideoItem item) throws Exception {
        sdkContext.addCloudVideoInfo(item);
    }

    /**
     * Relies on docListVM having been created by initPartnerConfig.
     */
    private void handleOutlineList(List outlineList) throws Exception {
        docListVM.handleRoomOutlineList(outlineList);
    }

    private ObservableSource<PBRoomData> loadRoomSignalFile(File file) throws Exception {
        return this.roomDataLoader.loadRoomData(this.roomData);
    }

    /**
     * The offline room data takes its video download model and partner config from the download
     * model, which the getters read in offline mode. A new loader feeds the shared signal engine.
     */
    private ObservableSource<PBRoomData> loadOfflineRoomData(DownloadModel model, PBRoomData pbRoomData) throws Exception {
        pbRoomData.videoDownloadModel = model;
        pbRoomData.partnerConfig = model.partnerConfig;
        SignalFileLoader signalFileLoader = new SignalFileLoader(this.signalEngine);
        return signalFileLoader.loadRoomData(pbRoomData);
    }

    /**
     * Reads the version query parameter as an int; for example, "...?version=3" gives 3. An empty
     * URL, a missing parameter or a non-number gives -1.
     */
    public final int parseVersionParam(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        String version = Uri.parse(playUrl).getQueryParameter("version");
        if (TextUtils.isEmpty(version)) {
            return -1;
        }

        int iVersion = -1;
        try {
            iVersion = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return iVersion;
    }

    /**
     * Merges the partner config, points the log reporter at the configured URL and level, stores
     * both in logStore and creates the doc list view model. The room's partnerConfig must not be
     * null.
     */
    public final void initPartnerConfig(PBRoomData pbRoomData) {
        pbRoomData.partnerConfig.mergeConfig();

        LogReporter.getInstance().setReportUrl(pbRoomData.partnerConfig.getStringConfig("ali_log_url"), pbRoomData.partnerConfig.getIntConfig("ali_log_level"));
        logStore.encode("ali_log_url", pbRoomData.partnerConfig.getStringConfig("ali_log_url"));
        logStore.encode("ali_log_level", pbRoomData.partnerConfig.getIntConfig("ali_log_level"));

        this.getDocListVM();
    }

    /**
     * Reads the emoji list from the room's local expression file. Returns an empty list when there
     * is no expression entry or the file reads as empty.
     */
    public final List<LPExpressionModel> parseExpressions(PBRoomData pbRoomData) {
        List<LPExpressionModel> list = new ArrayList<>();
        if (pbRoomData.signal.expression == null) {
            return list;
        }

        String json = PBJsonUtils.getJsonFileAsString(pbRoomData.signal.expression.localFile);
        if (!TextUtils.isEmpty(json)) {
            ExpressionBean expressionBean = PBJsonUtils.parseString(json, ExpressionBean.class);
            list = expressionBean.data.expression;

            if (playbackOffline) {
                String path = pbRoomData.signal.expressionDir.localFile + File.separator;

                for (LPExpressionModel model : list) {
                    String url = model.url;
                    if (url.length() > 3) {
                        String sub = url.substring(url.length() - 4);
                        model.url = "file:" + File.separator + File.separator + path + model.key + sub;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Loads the saved list from prefs, replacing the one in memory, then puts this room's record
     * at the front as a new entry with size 0 and returns that entry. The key is the room id, plus
     * "_" and the session id when the session id is above 0; for example, 123 and 45 give
     * "123_45", and 123 and 0 give "123".
     */
    public final OfflineEntry findOrCreateOfflineEntry(long roomId, long sessionId) {
        offlineEntries.clear();
        String offlineEntriesJson = prefs.getString("playback_record", "");
        if (!TextUtils.isEmpty(offlineEntriesJson)) {
            offlineEntries = PBJsonUtils.gson.fromJson(offlineEntriesJson, new com.google.gson.reflect.TypeToken<LinkedList<OfflineEntry>>() {
            }.getType());
        }
        String key = String.valueOf(roomId);
        if (sessionId > 0) {
            key += "_" + sessionId;
        }
        OfflineEntry currentEntry = new OfflineEntry(key, 0);
        // indexOf relies on OfflineEntry.equals comparing keys only, so the stored record is found
        // whatever its size.
        int index = offlineEntries.indexOf(currentEntry);
        if (index != -1) {
            offlineEntries.remove(index);
        }
        offlineEntries.addFirst(currentEntry);
        return currentEntry;
    }

    /**
     * Per-switch hook that runs after the new video is set up and before the public switch
     * listener.
     */
    public interface SwitchPlaybackCallback {
        void onSwitchPlaybackSuccess();
    }

    /**
     * Record for one cached offline room: its folder key under offlineDir and its signal size,
     * which quitRoom adds up against the cache limit.
     */
    public static class OfflineEntry {
        public String key;
        // key可能是roomId+sessionId
        public long signalSize;

        public OfflineEntry(String key, long signalSize) {
            this.key = key;
            this.signalSize = signalSize;
        }

        /**
         * Equality and hash use only the key, so records for the same room match whatever their
         * sizes.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof OfflineEntry && ((OfflineEntry) obj).key.equals(key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }
    }

    /**
     * Returns this room, which is also the listener registered on the SDK context.
     */
    @Override
    public OnLiveRoomListener getPBRoomListener() {
        return this;
    }
}
