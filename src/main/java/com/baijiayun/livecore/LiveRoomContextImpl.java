/*
 * Holds the state of one live-room session and drives its launch. The initial task queue checks
 * the network, fetches the room config from the web server by join code or by signature, asks the
 * master server for server addresses, and then logs in to the room server. The room login handler
 * starts the AV manager and the speak queue, and then starts a separate chat-server queue. Each
 * task item writes its result into shared fields (enterRoomConfig, partnerConfig, roomInfo,
 * masterInfo, currentUser) that the next item reads, so the queue order matters. View models,
 * sockets and managers are created lazily and torn down by onDestroy, reconnect or
 * prepareSwitchRoom.
 */
package com.baijiayun.livecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.OnLiveRoomListener;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPRoomServerAdditionUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPCloudFileViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUsersViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPAVManagerImpl;
import com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;
import com.cyviro.kcp.BJKCPClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;


import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomContextImpl implements LPSDKContext {

    /**
     * Set by initCurrentUser, then replaced by the user object that comes back from the
     * master-server login. Its name, type, group, number and avatar are rewritten again on every
     * class switch.
     */
    private LPUserModel currentUser;
    private LPUserModel teacherUser;
    private Context context;
    private LPConstants.LPDeployType deployType;
    private LPEnterRoomNative enterRoomConfig;
    private LPRoomInfo roomInfo;
    private LPEnterRoomNative.LPParentRoomInfo parentRoomInfo;
    private String partnerId;
    private LPMediaModel mediaInfo;
    private String signToken;
    private String roomToken;
    /**
     * -1 means the app meta-data has not been read yet. isDualTeacher caches the value it reads
     * here, or 0 on any failure, so the lookup happens at most once per successful read.
     */
    private int dualTeacherState = -1;
    /**
     * Starts as an empty string rather than null, so callers can compare it before any PPT has
     * been set.
     */
    private String currentPPTUrl = "";
    private boolean broadcasting;
    private String broadcastRoomId;
    private boolean dualStreamModelEnabled = false;
    /**
     * Built by applyEnterRoomConfig only when the partner config's ms block has a non-empty wssIp,
     * and only its url is copied. MasterServerTaskItem fails with -6 while this is null.
     */
    private LPIpAddress masterIpAddress;
    private LPEnterRoomNative.LPPartnerConfig partnerConfig;
    private SharePreferenceUtil sharePreferenceUtil;
    private String version;
    private LPResRoomLoginModel roomLoginModel;
    private LPResChatLoginModel chatLoginModel;
    /**
     * Wrapped in a synchronized list at construction. Entries mostly follow the pattern
     * millis#roomId-text. getDebugLog hands out copies, and onDestroy clears it.
     */
    private List<String> debugLog;

    /**
     * Counts failures per PPT address. addPPTLoadFailUrl fills it, and getPPTLoadFailRecord
     * returns this same map rather than a copy, so callers see later updates.
     */
    private HashMap<String, Integer> pptLoadFailCounts;
    private OnlineUserVM onlineUserVM;
    private SpeakQueueVM speakQueueVM;
    private LPMediaViewModel mediaVM;

    private LPGlobalViewModel globalVM;

    /**
     * Both socket clients are created on demand by obtainChatSocketClient and
     * obtainRoomSocketClient. They are set back to null on every teardown so that the next obtain
     * call builds a fresh client with current settings.
     */
    private ChatServerImpl chatSocketClient;
    private RoomServerImpl roomSocketClient;

    private CloudFileVM cloudFileVM;
    private LPWebServer webServer;
    private LPLaunchListener launchListener;
    private LPRoomStatusListener lpRoomStatusListener;
    private OnLiveRoomListener roomErrorListener;

    private LPAVManager aVManager;
    private String replaceUserRole = "";
    private String joinCode;
    private LPHubbleManager hubbleManager;
    private LPRoomServerAdditionUserModel roomServerAdditionUser;
    private io.reactivex.disposables.Disposable roomSubscription;
    /**
     * Holds the last queue built by createInitialTaskQueue or createSwitchRoomTaskQueue. onDestroy
     * and reconnect stop it only once it has left the Initial state.
     */
    private LPSDKTaskQueue initialTaskQueue;
    /**
     * bufferTime is the value in use. defaultBufferTime is the TCP default from the AV config.
     * udpToTcpDelay is added on top of the default while pulling over TCP and the presenter pushes
     * over UDP.
     */
    private float bufferTime;
    private float defaultBufferTime;
    private float udpToTcpDelay;
    /**
     * Registered only when the room client uses KCP. It is unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkReceiver;
    private LPLoginModel masterInfo;
    /**
     * Raw address string taken from the master socket right after connect.
     * getMasterServerIpAddress parses it on each call.
     */
    private String masterServerEndpoint;
    /**
     * Once true, obtainRoomSocketClient stops choosing KCP. It is set when a KCP connect throws or
     * when the room server reports error -69, and it changes back only through setForceWebSocket.
     */
    private boolean kcpFallback;
    /**
     * Recomputed on each successful room-server connect. It is true when the connected room id
     * differs from the room id in the enter-room config, which means the user sits in the parent
     * room.
     */
    private boolean inParentRoom = false;
    /**
     * Taken from the room login's switchClass flag (1 means true). Callers may also flip it or set
     * it directly.
     */
    private boolean allInParentRoom = false;
    private io.reactivex.disposables.Disposable linkTypeSubscription;
    private io.reactivex.disposables.Disposable presenterLinkTypeSubscription;
    /**
     * linkType is the current pull link of the player, and pushLinkType is the presenter's
     * upstream link. Together they decide the buffer in updateBufferTime.
     */
    private LPConstants.LPLinkType linkType;
    private LPConstants.LPLinkType pushLinkType;

    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    public LPUserModel getTeacherUser() {
        return teacherUser;
    }

    public LPEnterRoomNative getEnterRoomConfig() {
        return enterRoomConfig;
    }

    public String getCurrentPPTUrl() {
        return currentPPTUrl;
    }

    public String getBroadcastRoomId() {
        return broadcastRoomId;
    }

    /**
     * Calls initHostUrls, which rewrites the static LPConstants.HOSTS_WEB every time a context is
     * built. The LiveSDK environment settings must therefore be in place before construction,
     * because getWebServer later indexes that array by deploy type.
     */
    public LiveRoomContextImpl(Context context, LPConstants.LPDeployType deployType) {
        this.context = context;
        this.deployType = deployType;
        debugLog = Collections.synchronizedList(new ArrayList<String>());
        pptLoadFailCounts = new HashMap<>();
        initHostUrls();
        BJKCPClient.setLogPath(context);
    }

    /**
     * Ignores null or empty addresses. Otherwise the count starts at 1 and rises by one per call,
     * so three failures of the same address leave 3 in the map.
     */
    @Override
    public void addPPTLoadFailUrl(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (pptLoadFailCounts.containsKey(address)) {
            pptLoadFailCounts.put(address, pptLoadFailCounts.get(address) + 1);
        } else {
            pptLoadFailCounts.put(address, 1);
        }
    }

    @Override
    public LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        LPSDKTaskQueue queue = new LPSDKTaskQueue(listener);
        queue.addTaskItem(new ChatServerTaskItem(null));
        return queue;
    }

    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        initialTaskQueue = new LPSDKTaskQueue(listener);
        initialTaskQueue.addTaskItem(new NetCheckTaskItem(null));
        // A non-empty join code selects the code-based enter step. Otherwise the signature-based
        // step reads roomInfo.roomId, so setRoomInfo must have been called first.
        if (!TextUtils.isEmpty(joinCode)) {
            initialTaskQueue.addTaskItem(new EnterRoomWithCodeTaskItem(null));
        } else {
            initialTaskQueue.addTaskItem(new EnterRoomWithSignTaskItem(null));
        }
        initialTaskQueue.addTaskItem(new MasterServerTaskItem(null));
        initialTaskQueue.addTaskItem(new RoomServerTaskItem(null));
        return initialTaskQueue;
    }

    @Override
    public LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        LPSDKTaskQueue queue = new LPSDKTaskQueue(listener);
        queue.addTaskItem(new MasterServerTaskItem(null));
        queue.addTaskItem(new RoomServerTaskItem(null));
        return queue;
    }

    @Override
    public boolean enableBLive() {
        return partnerConfig.classLiveType == 2 && (roomInfo.webRTCType == 4 || roomInfo.webRTCType == 5) && partnerConfig.pureWebrtcLargeClass == 0 && roomInfo.roomType == LPConstants.LPRoomType.Multi;
    }

    @Override
    public boolean enableGroupUsersPublic() {
        if (roomInfo.roomType == LPConstants.LPRoomType.NewSmallGroup){
            return true;
        }
        if (roomInfo.isGroupLive != 0) {
            return false;
        }
        if (roomInfo.newGroupLive == 2 || roomInfo.newGroupLive == 1) {
            return partnerConfig.liveClassSwitchKeepGroupNew == 1;
        }
        return false;
    }

    @Override
    public boolean enableMultiWhiteboard() {
        return !"0".equals(partnerConfig.enableMultiWhiteboard);
    }

    @Override
    public boolean enableMyGroupUsersPublish() {
        if (getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup){
            return false;
        }
        if (isTeacherOrAssistant()) {
            return false;
        }
        return roomInfo.enableGroupUsersPublic == 0;
    }

    @Override
    public LPAVManager getAVManager() {
        if (aVManager == null) {
            aVManager = new LPAVManagerImpl(this);
        }
        return aVManager;
    }

    @Override
    public String[] getAuditionEndInfo() {
        return new String[]{partnerConfig.auditionEndTip, partnerConfig.auditionEndLink};
    }

    public LPAwardConfig[] getAwardConfigs(){
        // Returns an empty array instead of null when the partner config lists no awards.
        return partnerConfig.awardConfig == null ? new LPAwardConfig[0] : partnerConfig.awardConfig;
    }

    @Override
    public List<String> getBackupPicHosts() {
        return partnerConfig.backupPicHosts;
    }

    @Override
    public float getBufferTime() {
        if (isMixModeOn()) {
            bufferTime = getPartnerConfig().webrtc2TcpDelayV2;
        }
        return bufferTime;
    }

    @Override
    public LPResChatLoginModel getChatLoginModel() {
        if (chatLoginModel == null) {
            chatLoginModel = new LPResChatLoginModel();
        }
        return chatLoginModel;
    }

    @Override
    public ChatServer getChatServer() {
        return obtainChatSocketClient();
    }

    @Override
    public CloudFileVM getCloudFileVM() {
        if (cloudFileVM == null) {
            cloudFileVM = new LPCloudFileViewModel(this);
        }
        return cloudFileVM;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ArrayList<String> getDebugLog() {
        return new ArrayList<>(debugLog);
    }

    @Override
    public String getDefaultPicHost() {
        return partnerConfig.defaultPicHost;
    }

    @Override
    public LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    @Override
    public boolean getDisplayAccumulateUserSrc() {
        return partnerConfig.displayAccumulateUsers == 1;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        return partnerConfig == null ? new ArrayList<>() : partnerConfig.expressions;
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        return enterRoomConfig.featureConfig;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        if (globalVM == null) {
            globalVM = new LPGlobalViewModel(this);
        }
        return globalVM;
    }

    @Override
    public int getGroupId() {
        return currentUser.groupId;
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        if (hubbleManager == null) {
            hubbleManager = new LPHubbleManager(context, this);
        }
        return hubbleManager;
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return linkType;
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return masterInfo;
    }

    @Override
    public LPIpAddress getMasterServerIpAddress() {
        LPIpAddress ipAddress = new LPIpAddress();
        if (!TextUtils.isEmpty(masterServerEndpoint)) {
            String[] address = masterServerEndpoint.split(":");
            if (address.length == 3) {
                ipAddress.ipAddr = address[1];
                ipAddress.port = Integer.parseInt(address[2]);
            } else if (address.length == 2){
                ipAddress.ipAddr = address[0];
                ipAddress.port = Integer.parseInt(address[1]);
            }
        }
        return ipAddress;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        if (mediaInfo == null) {
            mediaInfo = new LPMediaModel();
        }
        return mediaInfo;
    }

    @Override
    public LPMediaViewModel getMediaVM() {
        if (mediaVM == null) {
            mediaVM = new LPMediaViewModel(this);
        }
        return mediaVM;
    }

    @Override
    public float getMicVolumeLevel() {
        if (getCurrentUser() == null)
            return 100;

        float micVolume = getCurrentUser().getType() == LPConstants.LPUserType.Teacher ?
                partnerConfig.liveTeacherSpeakerCustomVolume : partnerConfig.liveStudentSpeakerCustomVolume;
        return micVolume < 0 ? 0 : micVolume > 100 ? 100 : micVolume;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) {
            // The online-user view model is built with the global view model, so this call also
            // creates the global view model if it is missing.
            onlineUserVM = new LPOnlineUsersViewModel(this, getGlobalVM());
        }
        return onlineUserVM;
    }

    @Override
    public HashMap<String, Integer> getPPTLoadFailRecord() {
        return pptLoadFailCounts;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    @Override
    public IUserModel getPresenterUser() {
        if (getSpeakQueueVM() == null) {
            return getTeacherUser();
        }
        if (TextUtils.isEmpty(getSpeakQueueVM().getPresenter())) {
            return getTeacherUser();
        }
        for (IMediaModel model : getSpeakQueueVM().getSpeakQueueList()) {
            if (model.getUser().getUserId().equals(getSpeakQueueVM().getPresenter())) {
                return model.getUser();
            }
        }
        return getOnlineUserVM().getUserById(getSpeakQueueVM().getPresenter());
    }

    @Override
    public LPConstants.LPUserType getRole() {
        return getCurrentUser().type;
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        if (roomErrorListener == null) {
            roomErrorListener = error -> {
                logRoomError(error);
            };
        }
        return roomErrorListener;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        if (roomLoginModel == null) {
            roomLoginModel = new LPResRoomLoginModel();
        }
        return roomLoginModel;
    }

    @Override
    public RoomServer getRoomServer() {
        return obtainRoomSocketClient();
    }

    @Override
    public String getRoomToken() {
        return roomToken;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        if (speakQueueVM == null) {
            speakQueueVM = new LPSpeakQueueViewModel(this);
        }
        return speakQueueVM;
    }

    public LPConstants.TemplateType getTemplateType() {
        return partnerConfig.templateName;
    }

    @Override
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                version = bundle.getString("BJHLLivePlayerCoreVersion");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public LPWebServer getWebServer() {
        if (webServer == null) {
            webServer = LPWebServer.getNewInstance(context, LPConstants.HOSTS_WEB[deployType.getType()], getVersion());
            webServer.setDualTeacher(isDualTeacher());
        }
        return webServer;
    }

    public boolean isAllInParentRoom() {
        return allInParentRoom;
    }

    public boolean isAssistant() {
        // Counts only main-room assistants (group 0). A group assistant answers false here and
        // true in isGroupTeacherOrAssistant.
        if (currentUser == null) {
            return false;
        } else {
            return currentUser.getType() == LPConstants.LPUserType.Assistant && currentUser.groupId == 0;
        }
    }

    @Override
    public boolean isAudition() {
        return currentUser.isAudition;
    }

    @Override
    public boolean isBroadcasting() {
        return broadcasting;
    }

    @Override
    public boolean isDualStreamModelEnabled() {
        return dualStreamModelEnabled;
    }

    @Override
    public boolean isDualTeacher() {
        if (dualTeacherState < 0) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                dualTeacherState = (Integer) bundle.get("dualTeacher");
            } catch (Exception e) {
                e.printStackTrace();
                dualTeacherState = 0;
            }
        }
        return dualTeacherState == 1;
    }

    @Override
    public boolean isGenerateCourseReport() {
        return partnerConfig != null && partnerConfig.enableGenerateCourseExp == 1;
    }

    @Override
    public boolean isGroupLive() {
        return roomInfo.isGroupLive != 0
                || roomInfo.newGroupLive != 0;
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        if (currentUser == null) {
            return false;
        } else {
            return (currentUser.getType() == LPConstants.LPUserType.Teacher
                    || currentUser.getType() == LPConstants.LPUserType.Assistant)
                    && currentUser.groupId != 0;
        }
    }

    @Override
    public boolean isMixModeOn() {
        if (speakQueueVM == null)
            return false;

        return speakQueueVM.isMixModeOn();
    }

    @Override
    public boolean isMockLive() {
        return enterRoomConfig.roomInfo.isMockLive;
    }

    public boolean isNewGroupClass() {
        // Only newGroupLive 2 counts here. A value of 1 still makes isGroupLive true.
        return roomInfo.newGroupLive == 2;
    }

    public boolean isParentRoom() {
        return inParentRoom;
    }

    @Override
    public boolean isPresenter() {
        return getSpeakQueueVM().isPresenterUser(currentUser);
    }

    @Override
    public boolean isPushLive() {
        return enterRoomConfig.roomInfo.isPushLive;
    }

    public boolean isTeacher() {
        if (currentUser == null) {
            return false;
        } else {
            return currentUser.getType() == LPConstants.LPUserType.Teacher && currentUser.groupId == 0;
        }
    }

    @Override
    public boolean isTeacherOrAssistant() {
        if (currentUser == null) {
            return false;
        } else {
            return (currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant)
                    && currentUser.groupId == 0;
        }
    }

    @Override
    public void onDestroy() {
        pptLoadFailCounts.clear();
        // A queue still in its Initial state never started, so it is left alone.
        if (initialTaskQueue != null && initialTaskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            initialTaskQueue.stop();
        }
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }

        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }

        if (roomSocketClient != null) {
            roomSocketClient.disconnect();
            roomSocketClient = null;
        }
        LPRxUtils.dispose(roomSubscription);
        if (chatSocketClient != null) {
            chatSocketClient.disconnect();
            chatSocketClient = null;
        }
        if (debugLog != null)
            debugLog.clear();

        masterInfo = null;
        roomLoginModel = null;

        if (hubbleManager != null) {
            hubbleManager.exitRoom();
            hubbleManager.onDestroy();
            hubbleManager = null;
        }

        if (aVManager != null) {
            aVManager.destroy();
            aVManager = null;
        }

        // The status listener receives onQuitRoom before both listeners are dropped, so it runs
        // while the managers are already torn down.
        if (lpRoomStatusListener != null) {
            lpRoomStatusListener.onQuitRoom();
        }
        lpRoomStatusListener = null;

        launchListener = null;
        LPRxUtils.dispose(linkTypeSubscription);
        LPRxUtils.dispose(presenterLinkTypeSubscription);
        unregisterNetworkReceiver();
        BJKCPClient.releaseKCPLogPath();
        LPConstants.clearAwardDrawableCache();
    }

    @Override
    public void onLaunchError(LPError error) {
        if (launchListener != null) {
            launchListener.onLaunchError(error);
        }
        if (lpRoomStatusListener != null) {
            lpRoomStatusListener.onLaunchError(error);
        }
    }

    @Override
    public void onLaunchSteps(int currentStep, int totalStep) {
        if (launchListener != null) {
            launchListener.onLaunchSteps(currentStep, totalStep);
        }
        if (lpRoomStatusListener != null) {
            lpRoomStatusListener.onLaunchSteps(currentStep, totalStep);
        }
    }

    @Override
    public void onLaunchSuccess(LiveRoom room) {
        if (launchListener != null) {
            launchListener.onLaunchSuccess(room);
        }
        if (lpRoomStatusListener != null) {
            lpRoomStatusListener.onLaunchSuccess(room);
        }
        // Resets a static flag after each successful launch, so the original-size PPT mode does
        // not carry over into the next launch.
        LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE = false;
    }

    public void reconnect() {
        // Tears down the view models, AV manager, sockets and chat login model. It keeps the
        // enter-room config, masterInfo, room login model, Hubble manager, listeners and network
        // receiver, so a room task queue can log in again on top of them.
        if (initialTaskQueue != null && initialTaskQueue.getState() != LPSDKTaskQueue.TaskQueueState.Initial) {
            initialTaskQueue.stop();
        }
        LPRxUtils.dispose(roomSubscription);
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (aVManager != null) {
            aVManager.destroy();
            aVManager = null;
        }
        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }
        if (roomSocketClient != null) {
            roomSocketClient.disconnect();
            roomSocketClient = null;
        }
        if (chatSocketClient != null) {
            chatSocketClient.disconnect();
            chatSocketClient = null;
        }
        if (chatLoginModel != null) {
            chatLoginModel = null;
        }
    }

    @Override
    public void setBroadcastRoomId(String broadcastRoomId) {
        this.broadcastRoomId = broadcastRoomId;
    }

    @Override
    public void setCurrentPPTUrl(String currentPPTUrl) {
        this.currentPPTUrl = currentPPTUrl;
    }

    @Override
    public void setDualStreamModeEnabled(boolean enabled) {
        dualStreamModelEnabled = enabled;
    }

    @Override
    public void setErrorListener(OnLiveRoomListener listener) {
        roomErrorListener = listener;
    }

    @Override
    public void setGroupId(int groupId) {
        currentUser.groupId = groupId;
    }

    @Override
    public void setIsBroadcasting(boolean isBroadCasting) {
        broadcasting = isBroadCasting;
    }

    @Override
    public void setLaunchListener(LPLaunchListener processor) {
        this.launchListener = processor;
    }

    @Override
    public void setRoomStatusListener(LPRoomStatusListener lpRoomStatusListener) {
        this.lpRoomStatusListener = lpRoomStatusListener;
    }

    @Override
    public void setTeacherUser(LPUserModel model) {
        teacherUser = model;
    }

    @Override
    public void updateDebugLog(String msg) {
        if (debugLog != null)
            debugLog.add(msg);
    }

    private void logDebugEvent(String msg) {
        // Used as the room socket's debug listener. A message m becomes "<millis>#<roomId>-m", so
        // roomInfo must be set before the socket logs anything.
        updateDebugLog(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + msg);
    }

    private void subscribeLinkTypeChanges() {
        // Link-type tracking applies only when the WebRTC type is 0. Any other type leaves
        // linkType and bufferTime as they are.
        if (getRoomInfo().webRTCType != 0) {
            return;
        }

        LPPlayer player = getAVManager().getPlayer();
        LPLogger.d("lpLinkType=" + player.getLinkType());
        linkType = player.getLinkType();
        // Disposes the old subscriptions first, because initBufferConfig runs after every room
        // login and would otherwise stack duplicate listeners on the player.
        LPRxUtils.dispose(linkTypeSubscription);
        LPRxUtils.dispose(presenterLinkTypeSubscription);
        linkTypeSubscription = player.getObservableOfLinkType().subscribe(linkType -> onLinkTypeChanged(player, linkType));
        presenterLinkTypeSubscription = player.getObservableOfPresenterUpStreamLinkType().subscribe(linkType -> onPushLinkTypeChanged(linkType));
    }

    private void onLinkTypeChanged(LPPlayer player, LPConstants.LPLinkType linkType) throws Exception {
        // Reads the player's current link type instead of the emitted value before recomputing the
        // buffer.
        this.linkType = player.getLinkType();
        updateBufferTime();
    }

    private void onPushLinkTypeChanged(LPConstants.LPLinkType linkType) throws Exception {
        this.pushLinkType = linkType;
        updateBufferTime();
    }

    private void updateBufferTime() {
        // Only a TCP pull combined with a UDP presenter push adds the extra delay. For example,
        // default 2.0 plus delay 1.5 gives 3.5. Every other combination, including a still-unknown
        // push type, uses the default.
        if (linkType == LPConstants.LPLinkType.TCP && pushLinkType == LPConstants.LPLinkType.UDP) {
            bufferTime = defaultBufferTime + udpToTcpDelay;
            LPLogger.d("tcp pull, udp push. new buffer=" + bufferTime);
        } else {
            bufferTime = defaultBufferTime;
            LPLogger.d("pull=" + linkType + ", push=" + pushLinkType + ", buffer=" + bufferTime);
        }
    }

    private void registerNetworkReceiver() {
        // Does nothing if the receiver is already registered, so repeated KCP client creation
        // registers it only once.
        if (networkReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        context.registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public RoomServerImpl obtainRoomSocketClient() {
        // Chooses KCP only when there has been no fallback, the partner config is loaded, and
        // switchSigtran is "kcp". The choice is fixed for the life of this client, so a fallback
        // takes effect only after the client is nulled and rebuilt.
        if (roomSocketClient == null) {
            boolean useKcp = !kcpFallback && partnerConfig != null && "kcp".equals(partnerConfig.switchSigtran);
            this.roomSocketClient = new RoomServerImpl(this, useKcp);
            this.roomSocketClient.setDebugLogListener(this::logDebugEvent);
            if (useKcp) {
                registerNetworkReceiver();
            }
        }
        return roomSocketClient;
    }

    public ChatServerImpl obtainChatSocketClient() {
        if (chatSocketClient == null) {
            chatSocketClient = new  ChatServerImpl(this);
        }
        return chatSocketClient;
    }

    public LPEnterRoomNative.LPParentRoomInfo getParentRoomConfig() {
        return parentRoomInfo;
    }

    public long getParentRoomId() {
        // Returns -1 when the enter-room config had no parent-room block.
        if (parentRoomInfo == null) {
            return -1;
        } else {
            return parentRoomInfo.parentRoomInfo.roomId;
        }
    }

    public void resetForClassSwitch() {
        // Moves the user to the other side of a class switch. In the parent room it restores the
        // child room's user fields, room info and token. Otherwise it loads the parent-room user,
        // the parent room info and the parent token. It does not touch inParentRoom; the next room
        // connect recomputes it.
        if (inParentRoom) {
            currentUser.groupId = getEnterRoomConfig().userData.groupId;
            currentUser.name = getEnterRoomConfig().userData.name;
            currentUser.avatar = getEnterRoomConfig().userData.avatar;
            currentUser.type = getEnterRoomConfig().userData.type;
            currentUser.number = resolveUserNumber(getEnterRoomConfig().userData.number);
            roomInfo = getEnterRoomConfig().roomInfo;
            roomToken = getEnterRoomConfig().token;
        } else {
            currentUser.groupId = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.groupId;
            currentUser.type = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.type;

            // An empty or "0" parent-room number keeps the current number. resolveUserNumber then
            // replaces it only if it is also empty or "0".
            currentUser.number = resolveUserNumber(TextUtils.isEmpty(getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number)
                    || "0".equals(getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number)
                    ? currentUser.number : getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.number);

            currentUser.avatar = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.avatar;
            currentUser.name = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.name;
            roomInfo = getEnterRoomConfig().parentRoomInfo.parentRoomInfo;
            roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
        }
        // Cleared so that the teacher of the room just left is not reported for the new one.
        teacherUser = null;
    }

    public void toggleAllInParentRoom() {
        allInParentRoom = !allInParentRoom;
    }

    public void initBufferConfig() {
        // Both values come from the loaded partner config. This is called at the end of each room
        // login because subscribeLinkTypeChanges needs the AV manager's player.
        bufferTime = defaultBufferTime = getPartnerConfig().avConfig.bufferTcpDefault;
        udpToTcpDelay = getPartnerConfig().udp2tcpDelay;
        subscribeLinkTypeChanges();
    }

    private static void initHostUrls() {
        // Builds three web hosts, indexed later by deploy type. The domain is
        // LiveSDK.customEnvironmentSuffix when set, and a built-in default otherwise.
        String at = "at";
        String domain;
        if (TextUtils.isEmpty(LiveSDK.customEnvironmentSuffix)) {
            domain = "baijiayun.com";
        } else {
            domain = LiveSDK.customEnvironmentSuffix;
        }

        if (TextUtils.isEmpty(LiveSDK.customEnvironmentPrefix)) {
            if ("www".equals(LiveSDK.customAPIPrefix)){
                String url = "https://";
                url += "test-";
                url += LiveSDK.customAPIPrefix + ".";
                url += domain + "/";
                String url2 = "https://";
                url2 += "beta-";
                url2 += LiveSDK.customAPIPrefix + ".";
                url2 += domain + "/";
                String url3 = "https://";
                url3 += LiveSDK.customAPIPrefix + ".";
                url3 += domain + "/";
                LPConstants.HOSTS_WEB = new String[] {url, url2, url3};
            } else {
                String url = "https://";
                url += LiveSDK.customAPIPrefix + ".";
                url += domain + "/";
                String url2 = "https://";
                url2 += LiveSDK.customAPIPrefix + ".";
                url2 += domain + "/";
                String url3 = "https://";
                url3 += LiveSDK.customAPIPrefix + ".";
                url3 += domain + "/";
                LPConstants.HOSTS_WEB = new String[]{url, url2, url3};
            }
        } else {
            // With an environment prefix, the infix "at" gets the same test-/beta- treatment:
            // prefix.test-at.domain, prefix.beta-at.domain and prefix.at.domain. Any other infix
            // yields three identical prefix.infix.domain hosts.
            if (at.equals(LiveSDK.customEnvironmentInfix)) {
                String url = "https://";
                url += LiveSDK.customEnvironmentPrefix + ".";
                url += "test-";
                url += LiveSDK.customEnvironmentInfix + ".";
                url += domain + "/";
                String url2 = "https://";
                url2 += LiveSDK.customEnvironmentPrefix + ".";
                url2 += "beta-";
                url2 += LiveSDK.customEnvironmentInfix + ".";
                url2 += domain + "/";
                String url3 = "https://";
                url3 += LiveSDK.customEnvironmentPrefix + ".";
                url3 += LiveSDK.customEnvironmentInfix + ".";
                url3 += domain + "/";
                LPConstants.HOSTS_WEB = new String[]{url, url2, url3};
            } else {
                String url = "https://";
                url += LiveSDK.customEnvironmentPrefix + ".";
                url += LiveSDK.customEnvironmentInfix + ".";
                url += domain + "/";
                String url2 = "https://";
                url2 += LiveSDK.customEnvironmentPrefix + ".";
                url2 += LiveSDK.customEnvironmentInfix + ".";
                url2 += domain + "/";
                String url3 = "https://";
                url3 += LiveSDK.customEnvironmentPrefix + ".";
                url3 += LiveSDK.customEnvironmentInfix + ".";
                url3 += domain + "/";
                LPConstants.HOSTS_WEB = new String[]{url, url2, url3};
            }
        }
        // LiveSDK.customEnvironmentSecure off: the hosts are reached over plain http:// (a local server).
        for (int i = 0; i < LPConstants.HOSTS_WEB.length; i++) {
            // The regex is anchored, so only the leading scheme is swapped for whatever
            // LiveSDK.httpScheme() returns.
            LPConstants.HOSTS_WEB[i] = LPConstants.HOSTS_WEB[i].replaceFirst("^https://", LiveSDK.httpScheme());
        }
    }

    private void applyAnimPptUrl() {
        // Overwrites the static animated-PPT base URL only when the partner config supplies one.
        // Otherwise the previous value, possibly from an earlier room, stays.
        if (!TextUtils.isEmpty(partnerConfig.livePPTWebviewUrl)) {
            LPConstants.BASE_ANIM_PPT_URL = partnerConfig.livePPTWebviewUrl;
        }
    }

    public void prepareSwitchRoom() {
        // Clears the same set as reconnect: subscription, chat login model, view models, sockets
        // and AV manager. Unlike reconnect, it leaves the initial task queue running.
        LPRxUtils.dispose(roomSubscription);
        if (chatLoginModel != null) {
            chatLoginModel = null;
        }
        if (speakQueueVM != null) {
            speakQueueVM.destroy();
            speakQueueVM = null;
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
            onlineUserVM = null;
        }
        if (mediaVM != null) {
            mediaVM.stop();
            mediaVM = null;
        }

        if (globalVM != null) {
            globalVM.onDestroy();
            globalVM = null;
        }

        if (roomSocketClient != null) {
            roomSocketClient.disconnect();
            roomSocketClient = null;
        }
        if (chatSocketClient != null) {
            chatSocketClient.disconnect();
            chatSocketClient = null;
        }

        if (aVManager != null) {
            aVManager.destroy();
            aVManager = null;
        }
    }

    private String resolveUserNumber(String userNumber) {
        // Only an empty or "0" number is replaced. The replacement is the number saved in
        // preferences, or a new one that is generated and saved when none is stored, so a device
        // keeps the same anonymous number across sessions.
        if (TextUtils.isEmpty(userNumber) || userNumber.equals("0")) {
            if (sharePreferenceUtil == null) {
                // The preferences file name ends with the user type's value, so each role keeps
                // its own generated number. currentUser must be set before this runs.
                sharePreferenceUtil = new SharePreferenceUtil(context, "liveplayer_sp_usernumber" + getCurrentUser().getType().getType());
            }
            userNumber = sharePreferenceUtil.getStringValue("userNumber", "");
            if (TextUtils.isEmpty(userNumber)) {
                // Milliseconds times 1000 plus a random 0..999. For example, millis 5 and random
                // 42 give "5042".
                userNumber = (System.currentTimeMillis()) * 1000 + new Random().nextInt(1000) + "";
                sharePreferenceUtil.putString("userNumber", userNumber);
            }
        }
        return userNumber;
    }

    public LPSDKTaskQueue createSwitchRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        // Skips the enter-room step and reuses the config already loaded. It replaces
        // initialTaskQueue, so teardown stops this queue instead.
        initialTaskQueue = new LPSDKTaskQueue(listener);
        initialTaskQueue.addTaskItem(new NetCheckTaskItem(null));
        initialTaskQueue.addTaskItem(new MasterServerTaskItem(null));
        initialTaskQueue.addTaskItem(new RoomServerTaskItem(null));
        return initialTaskQueue;
    }

    public void setAllInParentRoom(boolean allInParentRoom) {
        this.allInParentRoom = allInParentRoom;
    }

    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }

    public void setForceWebSocket(boolean kcpFallback) {
        // true forces the WebSocket client and false lets KCP be chosen again. It takes effect the
        // next time the room client is built.
        this.kcpFallback = kcpFallback;
    }

    public void setSignToken(String token) {
        this.signToken = token;
    }

    public void setRoomInfo(LPRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void initCurrentUser(LPUserModel user, String replaceUserRole) {
        // The user joins now from Android. A non-empty replaceUserNumber makes the user Invisible
        // instead of Online. An empty replaceUserRole keeps whatever role was set before.
        currentUser = user;
        currentUser.endType = LPConstants.LPEndType.Android;
        currentUser.joinTime = new Date();
        if (TextUtils.isEmpty(user.replaceUserNumber)) {
            currentUser.status = LPConstants.LPUserState.Online;
        } else {
            currentUser.status = LPConstants.LPUserState.Invisible;
        }
        if (!TextUtils.isEmpty(replaceUserRole)) {
            this.replaceUserRole = replaceUserRole;
        }
    }

    private static void logRoomError(LPError error) {
        Log.e("LiveRoomError", "code:" + error.getCode() + " message:" + error.getMessage());
    }

    // Overlays mobile/android config onto class_data and partner_config, then partner_config onto feature_config.
    public void mergeRoomConfig(com.google.gson.JsonObject jsonRoot) {
        com.google.gson.JsonObject partnerJsonNode = jsonRoot.getAsJsonObject("partner_config");
        com.google.gson.JsonObject mobileConfigJsonNode = null;
        // android_config is merged only when mobile_config exists, and its keys overwrite the
        // mobile keys with the same name. For example, mobile a=1 and android a=2 give a=2.
        if (partnerJsonNode.has("mobile_config")) {
            mobileConfigJsonNode = partnerJsonNode.getAsJsonObject("mobile_config");
            if (partnerJsonNode.has("android_config")) {
                com.google.gson.JsonObject androidConfigJsonNode = partnerJsonNode.getAsJsonObject("android_config");
                for (Iterator<Map.Entry<String, com.google.gson.JsonElement>> it = androidConfigJsonNode.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, com.google.gson.JsonElement> entry = it.next();
                    mobileConfigJsonNode.add(entry.getKey(), entry.getValue());
                }
            }
        }

        com.google.gson.JsonObject roomJsonNode = jsonRoot.getAsJsonObject("class_data");

        if (null != mobileConfigJsonNode) {
            for (Iterator<Map.Entry<String, com.google.gson.JsonElement>> it = mobileConfigJsonNode.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, com.google.gson.JsonElement> entry = it.next();
                // class_data takes only the keys it already has, while partner_config takes every
                // mobile key. Because Gson returns the nested objects by reference, these writes
                // change jsonRoot itself.
                if (roomJsonNode.has(entry.getKey())) {
                    roomJsonNode.add(entry.getKey(), entry.getValue());
                }
                partnerJsonNode.add(entry.getKey(), entry.getValue());
            }
        }
        // roomInfo is parsed here, before the class_data values are copied into partner_config, so
        // it reflects the mobile overlay but not the partner values.
        enterRoomConfig.roomInfo = LPJsonUtils.parseJsonObject(roomJsonNode, LPRoomInfo.class);
        // On shared keys the class_data values win over partner_config.
        for (Iterator<Map.Entry<String, com.google.gson.JsonElement>> it = roomJsonNode.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, com.google.gson.JsonElement> entry = it.next();
            if (partnerJsonNode.has(entry.getKey())) {
                partnerJsonNode.add(entry.getKey(), entry.getValue());
            }
        }
        // Stored as the merged JSON. applyEnterRoomConfig parses it into the typed partnerConfig.
        enterRoomConfig.partnerConfig = partnerJsonNode;

        com.google.gson.JsonObject featureJsonNode = jsonRoot.getAsJsonObject("feature_config");
        // feature_config receives partner values only for keys it already has, and is then parsed
        // into the feature config.
        for (Iterator<Map.Entry<String, com.google.gson.JsonElement>> it = partnerJsonNode.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, com.google.gson.JsonElement> entry = it.next();
            if (featureJsonNode.has(entry.getKey())) {
                featureJsonNode.add(entry.getKey(), entry.getValue());
            }
        }
        enterRoomConfig.featureConfig = LPJsonUtils.parseJsonObject(featureJsonNode, LPFeatureConfig.class);
    }

    /**
     * Returns null on success or an error that rejects the room, and must run after
     * mergeRoomConfig. The NewSmallGroup checks come first, before any state changes. The
     * forbidden-end-type and WebRTC checks come after partnerConfig and the log config are set, so
     * a rejection there leaves those two updated.
     */
    private LPError applyEnterRoomConfig(com.google.gson.JsonObject jsonRoot) {
        // A NewSmallGroup room is rejected with -23 (use the PC client) when the special
        // environment is "www", compared case-insensitively, or when its WebRTC type is 0.
        if (enterRoomConfig.roomInfo.roomType == LPConstants.LPRoomType.NewSmallGroup
                && !TextUtils.isEmpty(enterRoomConfig.specialEnvironment) && enterRoomConfig.specialEnvironment.equalsIgnoreCase("www")) {
            return new LPError(-23, "请使用pc客户端进入该课程");
        }
        if (enterRoomConfig.roomInfo.roomType == LPConstants.LPRoomType.NewSmallGroup) {
            if (enterRoomConfig.roomInfo.webRTCType == 0) {
                return new LPError(-23, "请使用pc客户端进入该课程");
            }
        }
        try {
            // partner_config in jsonRoot is already the merged object, because mergeRoomConfig
            // changed it in place. A parse failure is only printed and entry continues.
            com.google.gson.JsonElement partnerElement = jsonRoot.getAsJsonObject("partner_config");
            JSONObject paramJsonObject = new JSONObject(partnerElement.toString());
            LivePlayer.setParameter(paramJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        partnerConfig = LPJsonUtils.parseJsonObject(enterRoomConfig.partnerConfig, LPEnterRoomNative.LPPartnerConfig.class);

        preloadAwardDrawables(partnerConfig.awardConfig);

        AliYunLogHelper.getInstance().setConfig(partnerConfig.aliLogUrl, partnerConfig.aliLogLevel, isDualTeacher());
        List<Integer> forbiddenEndTypeList = enterRoomConfig.roomInfo.forbiddenEndTypes;
        if (forbiddenEndTypeList != null) {
            for (Integer integer : forbiddenEndTypeList) {
                // If the room lists Android's end type as forbidden, entry fails with -24.
                if (integer == LPConstants.LPEndType.Android.getType()) {
                    Log.e("ENTER_ROOM_FORBIDDEN", "前方自爆，请非战斗人员撤离");
                    return new LPError(-24, "禁止进入教室");
                }
            }
        }

        // WebRTC type 2 is refused with -65.
        if (enterRoomConfig.roomInfo.webRTCType == 2) {
            return new LPError(-65, "不支持此webrtc类型");
        }

        // From here on the config is committed to the shared fields that the master and room tasks
        // read.
        roomInfo = enterRoomConfig.roomInfo;
        parentRoomInfo = enterRoomConfig.parentRoomInfo;
        partnerId = enterRoomConfig.partnerId;

        currentUser.avatar = enterRoomConfig.userData.avatar;
        currentUser.name = enterRoomConfig.userData.name;
        currentUser.groupId = enterRoomConfig.userData.groupId;
        currentUser.type = enterRoomConfig.userData.type;
        currentUser.number = resolveUserNumber(enterRoomConfig.userData.number);
        // Audition users join as Invisible, overriding the status that initCurrentUser set.
        if (enterRoomConfig.userData.isAudition == 1) {
            currentUser.isAudition = true;
            currentUser.status = LPConstants.LPUserState.Invisible;
        }
        currentUser.audition_duration = enterRoomConfig.userData.auditionDuration;
        currentUser.extraInfo = enterRoomConfig.userData.extraInfo;

        roomToken = enterRoomConfig.token;

        // The address object gets only the url. Its presence is what lets MasterServerTaskItem
        // run.
        if (partnerConfig != null && partnerConfig.ms != null
                && !TextUtils.isEmpty(partnerConfig.ms.wssIp)) {
            masterIpAddress = new LPIpAddress();
            masterIpAddress.url = partnerConfig.ms.url;
        }

        applyAnimPptUrl();
        // These static drawing flags are global, so they stay in effect for any later context
        // until the next room sets them.
        LPConstants.ENABLE_SHOW_SHAPE_APPEND_CURSOR = partnerConfig.enableShowShapeAppendCursor;
        LPConstants.DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE = partnerConfig.disableDrawingDoodleInHandwritingStyle;

        return null;
    }

    private void preloadAwardDrawables(LPAwardConfig[] awardConfigs) {
        // Skipped when the global auto-load switch is off or there are no awards. Each award
        // starts two Glide loads, one for the picture and one for the logo.
        if (!LiveSDK.ENABLE_AUTO_LOAD_AWARD_DRAWABLE || awardConfigs == null)
            return;
        for (LPAwardConfig awardConfig : awardConfigs) {
            Glide.with(context).asBitmap().load(awardConfig.picUrl).into(new AwardDrawableTarget(context,awardConfig, LPConstants.AwardTypeDrawable.Picture));
            Glide.with(context).asBitmap().load(awardConfig.logoUrl).into(new AwardDrawableTarget(context,awardConfig, LPConstants.AwardTypeDrawable.Logo));
        }
    }

    /**
     * Glide target that turns a loaded award bitmap into a drawable and stores it in the static
     * award cache under the award key and the picture or logo type. onDestroy clears that cache.
     */
    public static class AwardDrawableTarget extends SimpleTarget<Bitmap> {

        private Context context;
        private LPAwardConfig awardConfig;
        private LPConstants.AwardTypeDrawable awardType;

        public AwardDrawableTarget(Context context, LPAwardConfig awardConfig, LPConstants.AwardTypeDrawable awardType){
            this.context = context;
            this.awardConfig = awardConfig;
            this.awardType = awardType;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), resource);
            // Repeat tiling on both axes lets the drawable fill a larger area with copies of the
            // bitmap.
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            LPConstants.saveAwardTypeDrawable(awardConfig.key, bitmapDrawable, awardType);
        }
    }

    /**
     * Watches connectivity on an IO thread and reports on the main thread. It succeeds on the
     * first CONNECTED state and fails for DISCONNECTED or UNKNOWN.
     */
    public class NetCheckTaskItem extends LPSDKTaskQueue.TaskItem<Boolean> {

        private io.reactivex.disposables.Disposable netCheckSubscription;

        public NetCheckTaskItem(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(netCheckSubscription);
        }

        @Override
        public void run() {
            netCheckSubscription = com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeNetworkConnectivity(getContext())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(connectivity -> {
                        // Other states, such as connecting, produce neither a result nor an error,
                        // so the task keeps waiting.
                        if (connectivity.state() == NetworkInfo.State.DISCONNECTED || connectivity.state() == NetworkInfo.State.UNKNOWN) {
                            if (debugLog != null) {
                                debugLog.add(System.currentTimeMillis() + "#离开教室，原因： 网络错误");
                            }

                            setError(LPError.getNewError(
                                    -1, context.getString(R.string.bjy_live_network_failure, connectivity.typeName())));
                        } else if (connectivity.state() == NetworkInfo.State.CONNECTED) {
                            setResult(true);
                        }
                    });
        }

        @Override
        public String getTaskName() {
            return "TaskItemNetCheck";
        }
    }

    /**
     * Connects and logs in to the room server with the addresses from masterInfo and the current
     * user. The login response then sets up media or moves the user into the parent room.
     */
    public class RoomServerTaskItem extends LPSDKTaskQueue.TaskItem<LPResRoomLoginModel> {

        private io.reactivex.disposables.Disposable roomLoginSubscription;
        public RoomServerTaskItem(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(roomLoginSubscription);
        }

        @Override
        public void run() {
            // Builds the client if needed, closes a live connection and resets it, so each run
            // starts from a clean socket.
            obtainRoomSocketClient();
            if (roomSocketClient.getWSConnectionState() == BJNetworkClientState.Connected) {
                roomSocketClient.disconnect();
            }
            roomSocketClient.reset();
            LPRxUtils.dispose(roomSubscription);
            // The failure subscription is kept in the outer roomSubscription field, so onDestroy,
            // reconnect and prepareSwitchRoom can dispose it.
            roomSubscription = obtainRoomSocketClient().getSubjectOfFailure().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::handleRoomLoginError);
            try {
                // In the parent room, the parent-room server is used only when it has a KCP
                // address. Any exception during this check, such as a missing nested parent info,
                // falls back to the normal room server.
                if (getEnterRoomConfig().parentRoomInfo != null && roomInfo != null && roomInfo.roomId == getEnterRoomConfig().parentRoomInfo.parentRoomInfo.roomId) {
                    if (masterInfo.parentRoomServer != null && !TextUtils.isEmpty(masterInfo.parentRoomServer.kcpServer)) {
                        roomSocketClient.setAddress(masterInfo.parentRoomServer);
                    } else {
                        roomSocketClient.setAddress(masterInfo.roomServer);
                    }
                } else {
                    roomSocketClient.setAddress(masterInfo.roomServer);
                }
            } catch (Exception e) {
                roomSocketClient.setAddress(masterInfo.roomServer);
            }
            roomSocketClient.setBackupIpAddrs(masterInfo.roomServerProxyList);

            roomServerAdditionUser = new LPRoomServerAdditionUserModel();
            roomServerAdditionUser.userId = String.valueOf(masterInfo.userId);
            roomServerAdditionUser.groupId = currentUser.groupId;
            roomServerAdditionUser.number = currentUser.number;
            roomServerAdditionUser.type = currentUser.type;
            // The KCP header sends the room id and master user id as strings, plus the user model
            // as JSON under signal_send_by.
            HashMap<String, Object> kcpHeaderInfo = new HashMap<>();
            kcpHeaderInfo.put("class_id", String.valueOf(roomInfo.roomId));
            kcpHeaderInfo.put("user_id", String.valueOf(masterInfo.userId));
            kcpHeaderInfo.put("signal_send_by", LPJsonUtils.toJsonObject(roomServerAdditionUser));
            roomSocketClient.setKcpHeaderInfo(kcpHeaderInfo);

            try {
                // If the connect throws, a KCP client sets kcpFallback so the next client uses
                // WebSocket. The client is dropped and the task fails with -48.
                roomSocketClient.connect();
            } catch (Exception e) {
                if (roomSocketClient.getClientType() == BJNetworkClientType.KCP) {
                    kcpFallback = true;
                }
                roomSocketClient.disconnect();
                roomSocketClient = null;
                setError(LPError.getNewError(-48, e.getMessage()));
                e.printStackTrace();
                return;
            }

            // Compares the connected room with the room from the enter-room config, which is the
            // child room when a parent room exists.
            inParentRoom = roomInfo.roomId != enterRoomConfig.roomInfo.roomId;

            LPConstants.LPSpeakState mCurrentAction;
            // Multi rooms start with limited speaking, and every other room type starts free.
            if (roomInfo.roomType == LPConstants.LPRoomType.Multi) {
                mCurrentAction = LPConstants.LPSpeakState.Limit;
            } else {
                mCurrentAction = LPConstants.LPSpeakState.Free;
            }

            getHubbleManager().enterRoomPayloadPut("time_rs_connect", String.valueOf(System.currentTimeMillis()));

            // Makes sure the global view model exists before the login response arrives.
            getGlobalVM();
            roomLoginSubscription = roomSocketClient.getRoomLoginResponse()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::handleRoomLoginResult);

            // This static flag is cleared for any non-teacher and is not set back here, so it
            // stays false for later logins in the same process.
            if (currentUser != null && currentUser.type != LPConstants.LPUserType.Teacher) {
                LiveSDK.checkTeacherUnique = false;
            }

            roomSocketClient.sendRoomLoginSignal(roomInfo.title, mCurrentAction, currentUser, roomToken,
                    partnerConfig.liveTeacherPreferredLinkType.getType(),
                    partnerConfig.liveLinkTypeConsistency,
                    partnerId,
                    LiveSDK.checkTeacherUnique, getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup);
        }

        @Override
        public String getTaskName() {
            return "TaskItemRoomServer";
        }

        private void handleRoomLoginError(final LPError error) throws Exception {
            // Logs the error code and whether the queue is gone.
            AliYunLogHelper.getInstance().addErrorLog("roomServer 连接失败：" + error.getCode()
                    + " 回调到外层：" + (getQueue() == null));

            LPError returnError = error;
            // Code -69 switches off KCP for the next client and is reported as -11 with the
            // original message appended.
            if (error.getCode() == -69) {
                kcpFallback = true;
                returnError = new LPError(-11, "rs服务已断开，请确认网络连接，并尝试重连 " + error.getMessage());
            }

            // With no owning queue, the task has already finished, so the error also goes to the
            // room error listener.
            if (getQueue() == null) {
                getRoomErrorListener().onError(returnError);
            }
            setError(returnError);
        }

        private void handleRoomLoginResult(LPResRoomLoginModel lpResRoomLoginModel) throws Exception {
            // Any non-zero code fails the launch, except code 4, and returns before any media
            // setup.
            if (lpResRoomLoginModel.code != 0) {
                AliYunLogHelper.getInstance().addErrorLog("RoomServer进房间失败，错误码： " + lpResRoomLoginModel.code);
                String debugLogContent = "";
                // Codes map to errors: 2 gives -10 (room full), 3 gives -21 (kicked out), 5 gives
                // -40 with the audition tip and link, 6 gives -52 (class expired), and anything
                // else gives -7.
                switch (lpResRoomLoginModel.code) {
                    case 2:
                        if (getRoomInfo() != null) {
                            if (currentUser.getUserId() != null) {
                                debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 房间人数超过限制";
                            } else {
                                debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + "RoomServer连接失败， 房间人数超过限制";
                            }
                        }
                        LPError newError = LPError.getNewError(-10, "房间人数超过限制");
                        setError(newError);
                        onLaunchError(newError);
                        break;
                    case 3:
                        if (getRoomInfo() != null) {
                            if (currentUser.getUserId() != null) {
                                debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 您已被踢出房间";
                            } else {
                                debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + "RoomServer连接失败， 您已被踢出房间";
                            }
                        }
                        LPError newError1 = LPError.getNewError(-21, context.getString(R.string.bjy_live_logout_kick_out));
                        setError(newError1);
                        onLaunchError(newError1);
                        break;
                    // Code 4 reports -39 to the launch listeners only when the user is a teacher,
                    // and calls neither setError nor setResult on the task.
                    case 4:
                        if (currentUser != null) {
                            if (currentUser.type == LPConstants.LPUserType.Teacher) {
                                onLaunchError(LPError.getNewError(-39));
                            }
                        }
                        break;
                    case 5:
                        if (getRoomInfo() != null) {
                            if (currentUser.getUserId() != null) {
                                debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败， 试听参加码过期";
                            } else {
                                debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + "RoomServer连接失败， 试听参加码过期";
                            }
                        }
                        LPError newError3 = LPError.getNewError(-40, partnerConfig.auditionEndTip, partnerConfig.auditionEndLink);
                        setError(newError3);
                        onLaunchError(newError3);
                        break;
                    case 6:
                        LPError newError2 = LPError.getNewError(-52, context.getString(R.string.class_expired));
                        setError(newError2);
                        onLaunchError(newError2);
                        break;
                    default:
                        if (getRoomInfo() != null) {
                            if (currentUser.getUserId() != null) {
                                debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-roomserver登录失败";
                            } else {
                                debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + "roomserver登录失败";
                            }
                        }
                        LPError newError4 = LPError.getNewError(-7, "roomserver登录失败");
                        setError(newError4);
                        onLaunchError(newError4);
                        break;
                }
                // Codes 4 and 6 leave the text empty, so a generic entry is logged instead, and
                // only when roomInfo exists.
                if (TextUtils.isEmpty(debugLogContent)) {
                    if (getRoomInfo() != null) {
                        if (currentUser.getUserId() != null) {
                            debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接失败";
                        } else {
                            debugLogContent = System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + "RoomServer连接失败";
                        }
                        debugLog.add(debugLogContent);
                    }
                } else {
                    debugLog.add(debugLogContent);
                }
                return;
            }
            if (getRoomInfo() != null) {
                if (currentUser.getUserId() != null) {
                    debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + currentUser.getUserId() + "-RoomServer连接成功");
                } else
                    debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-" + "RoomServer连接成功");

            }

            allInParentRoom = lpResRoomLoginModel.switchClass == 1;

            // If the server says the whole class has switched and the user is still in the child
            // room, the user identity and room are swapped to the parent room.
            if (lpResRoomLoginModel.switchClass == 1 && !inParentRoom) {
                onCancel();
                try {
                    LPEnterRoomNative.LPEnterRoomParentUser enterParentRoomUser = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser;
                    currentUser.groupId = enterParentRoomUser.groupId;
                    currentUser.name = enterParentRoomUser.name;
                    currentUser.type = enterParentRoomUser.type;
                    currentUser.number = resolveUserNumber(TextUtils.isEmpty(enterParentRoomUser.number) || "0".equals(enterParentRoomUser.number) ? currentUser.number : enterParentRoomUser.number);
                    currentUser.avatar = enterParentRoomUser.avatar;
                    roomInfo = getEnterRoomConfig().parentRoomInfo.parentRoomInfo;
                    roomToken = getEnterRoomConfig().parentRoomInfo.enterRoomParentUser.token;
                    // The current room connection, global view model and failure subscription are
                    // torn down, then the global observers are re-subscribed for the new room.
                    LPRxUtils.dispose(roomSubscription);
                    roomSocketClient.disconnect();
                    getGlobalVM().onDestroy();
                    roomSocketClient = null;
                    getGlobalVM().subscribeObservers();


                    // The queue is paused while a new master login and room login are appended, so
                    // the login runs again against the parent room. This task then returns without
                    // a result.
                    getQueue().pause();
                    getQueue().appendTaskItemAtTailDuringProcessing(new MasterServerTaskItem(null));
                    getQueue().appendTaskItemAtTailDuringProcessing(new RoomServerTaskItem(null));
                    getQueue().resume();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            roomLoginModel = lpResRoomLoginModel;
            getHubbleManager().enterRoomPayloadPut("time_rs_login", String.valueOf(System.currentTimeMillis()));

            LPMediaServerInfoModel model = new LPMediaServerInfoModel();
            model.roomId = roomInfo.roomId;
            model.rtcType = roomInfo.webRTCType;
            model.webRTCInfo = masterInfo.webRTCInfo;
            model.webRTCSignalUrl = masterInfo.webRTCSignalUrl;
            model.cdnDomains = masterInfo.cdnDomains;

            // With link-type consistency on, both directions use the server's link type. Otherwise
            // teachers and assistants pull with the teacher's preferred type, students with the
            // student type, and upload always uses the teacher's type.
            if (partnerConfig.liveLinkTypeConsistency == 1) {
                model.upLinkType = model.downLinkType = lpResRoomLoginModel.linkType;
            } else {
                model.downLinkType = currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant ?
                        partnerConfig.liveTeacherPreferredLinkType : partnerConfig.liveStudentPreferredLinkType;
                model.upLinkType = partnerConfig.liveTeacherPreferredLinkType;
            }
            model.downLinkServerList = masterInfo.downlinkServerList;

            // The master user id is cast to int for the AV manager.
            getAVManager().init((int) masterInfo.userId, model);

            // The group id from the room server overrides the one from the enter-room data.
            currentUser.groupId = lpResRoomLoginModel.groupId;

            getSpeakQueueVM().start();
            // Only the RTC recorder implementation is told about the login.
            if (getAVManager().getRecorder() instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) getAVManager().getRecorder()).onRoomLoginSuccess();
            }
            roomSocketClient.setPartnerConfig(getPartnerConfig());
            // Must follow the AV manager init, because it subscribes to that manager's player.
            initBufferConfig();
            // The chat server is logged in to in its own queue once the room is (again after a reconnect or switch).
            createChatTaskQueue(null).start();

            // The result is set last, so the queue moves on only after media, the speak queue and
            // the chat queue are running.
            setResult(lpResRoomLoginModel);
        }
    }

    /**
     * Logs in to the chat server for the current room. It picks the parent chat server when the
     * user is in the parent room and that server has a URL.
     */
    public class ChatServerTaskItem extends LPSDKTaskQueue.TaskItem<LPResChatLoginModel> {
        private io.reactivex.disposables.Disposable chatSubscription;

        public ChatServerTaskItem(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(chatSubscription);
        }

        @Override
        public void run() {
            // Reuses the existing client and closes any live connection before setting the new
            // address.
            chatSocketClient = obtainChatSocketClient();
            if (chatSocketClient.getWSConnectionState() == BJNetworkClientState.Connected) {
                chatSocketClient.disconnect();
            }

            try {
                if (getEnterRoomConfig().parentRoomInfo != null && roomInfo != null && roomInfo.roomId == getEnterRoomConfig().parentRoomInfo.parentRoomInfo.roomId) {
                    if (masterInfo.parentChatServer != null && !TextUtils.isEmpty(masterInfo.parentChatServer.url)) {
                        chatSocketClient.setAddress(masterInfo.parentChatServer);
                    } else
                        chatSocketClient.setAddress(masterInfo.chatServer);
                } else
                    chatSocketClient.setAddress(masterInfo.chatServer);
            } catch (Exception e) {
                e.printStackTrace();
                chatSocketClient.setAddress(masterInfo.chatServer);
            }

            chatSocketClient.setBackupIpAddrs(masterInfo.chatServerProxyList);
            chatSocketClient.connect();
            getHubbleManager().enterRoomPayloadPut("time_cs_connect", String.valueOf(System.currentTimeMillis()));
            chatSubscription = chatSocketClient.getLoginResponse()
                    .filter(res -> context != null)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::handleChatLoginResult);
            chatSocketClient.sendLoginSignal(String.valueOf(roomInfo.roomId), currentUser, partnerId);
        }

        @Override
        public String getTaskName() {
            return "TaskItemChatServer";
        }

        private void handleChatLoginResult(LPResChatLoginModel loginResponse) throws Exception {
            // Resets the chat client's reconnect backoff after a successful login, then stores the
            // response for getChatLoginModel.
            getHubbleManager().enterRoomPayloadPut("time_cs_login", String.valueOf(System.currentTimeMillis()));
            if (chatSocketClient != null) {
                chatSocketClient.resetReconnectDelay();
            }

            chatLoginModel = loginResponse;
            setResult(loginResponse);
        }
    }

    /**
     * Fetches the server addresses for the room from the master server over a short-lived socket.
     * The login result becomes masterInfo and the new currentUser.
     */
    public class MasterServerTaskItem extends LPSDKTaskQueue.TaskItem<LPLoginModel> {
        private io.reactivex.disposables.Disposable masterLoginSubscription;
        private io.reactivex.disposables.Disposable masterErrorSubscription;
        private MasterServer masterSocketClient;

        public MasterServerTaskItem(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            if (masterSocketClient != null) {
                masterSocketClient.disconnect();
                masterSocketClient = null;
            }
            LPRxUtils.dispose(masterLoginSubscription);
            LPRxUtils.dispose(masterErrorSubscription);
        }

        @Override
        public void run() {
            // The socket belongs to this task item and is reused if the item runs again. Without
            // masterIpAddress the task fails at once with -6.
            if (masterSocketClient == null) {
                if (masterIpAddress == null) {
                    setError(new LPError(-6, "master server is null"));
                    return;
                } else {
                    masterSocketClient = new MasterServer(masterIpAddress.url, partnerConfig.ms.proxy);
                    masterSocketClient.setAddress(masterIpAddress);
                    // Any failure on this socket becomes -49.
                    masterErrorSubscription = masterSocketClient.getSubjectOfFailure().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::handleMasterLoginError);
                }
            }
            if (masterSocketClient.getWSConnectionState() == BJNetworkClientState.Connected) {
                masterSocketClient.disconnect();
            }

            try {
                // A throwing connect disconnects the socket and reports -48.
                masterSocketClient.connect();
            } catch (Exception e) {
                masterSocketClient.disconnect();
                setError(LPError.getNewError(-48));
                e.printStackTrace();
            }

            if (getRoomInfo() != null) {
                debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-尝试连接MasterServer");
            }
            // Saved for getMasterServerIpAddress.
            masterServerEndpoint = masterSocketClient.getCurrentIpAddress();
            masterLoginSubscription = masterSocketClient.getServerInfo()
                    .subscribe(this::handleMasterLoginResult);
            // A missing room type defaults to Multi before it is sent.
            if (roomInfo.roomType == null) {
                roomInfo.roomType = LPConstants.LPRoomType.Multi;
            }
            // The parent room id is sent when a parent room exists, and an empty string otherwise.
            if (parentRoomInfo != null && parentRoomInfo.parentRoomInfo != null) {
                masterSocketClient.requestServerInfo(String.valueOf(roomInfo.roomId), String.valueOf(parentRoomInfo.parentRoomInfo.roomId),
                        roomInfo.roomType.getType(), roomInfo.linkCapability, partnerConfig.liveUDPForeignProxy, partnerConfig.liveTCPForeignProxy,
                        roomInfo.audioCodec, roomInfo.webRTCType, partnerConfig.msConfig, partnerId, currentUser);
            } else {
                masterSocketClient.requestServerInfo(String.valueOf(roomInfo.roomId), "",
                        roomInfo.roomType.getType(), roomInfo.linkCapability, partnerConfig.liveUDPForeignProxy, partnerConfig.liveTCPForeignProxy,
                        roomInfo.audioCodec, roomInfo.webRTCType, partnerConfig.msConfig, partnerId, currentUser);
            }
        }

        @Override
        public String getTaskName() {
            return "TaskItemMasterServer";
        }

        private void handleMasterLoginResult(LPLoginModel loginResponse) throws Exception {
            getHubbleManager().enterRoomPayloadPut("time_ms_connect", String.valueOf(System.currentTimeMillis()));
            masterInfo = loginResponse;
            // The current user becomes the server's user object, taking the server user id and
            // WebRTC info, while extraInfo is kept from the enter-room data.
            currentUser = loginResponse.user;
            currentUser.userId = String.valueOf(loginResponse.userId);
            currentUser.webRTCInfo = loginResponse.webRTCInfo;
            currentUser.extraInfo = getEnterRoomConfig().userData.extraInfo;

            // A teacher also becomes the teacher user, which resetForClassSwitch clears on the
            // next switch.
            if (currentUser.type == LPConstants.LPUserType.Teacher) {
                setTeacherUser(currentUser);
            }
            setResult(loginResponse);
            if (getRoomInfo() != null) {
                debugLog.add(System.currentTimeMillis() + "#" + getRoomInfo().roomId + "-MasterServer连接成功");
            }
            // The master socket is closed after the server info arrives.
            masterSocketClient.disconnect();
        }

        private void handleMasterLoginError(LPError error) throws Exception {
            LPError err = LPError.getNewError(-49, "ms 服务已断开，请确认网络连接，并尝试重连");
            setError(err);
        }
    }

    /**
     * Enters the room with a join code through the web server, then merges and applies the
     * returned config.
     */
    public class EnterRoomWithCodeTaskItem extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {
        private io.reactivex.disposables.Disposable enterRoomSubscription;

        public EnterRoomWithCodeTaskItem(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(enterRoomSubscription);
        }

        /**
         * A web failure logs a debug entry and reports the error both to the queue and to the
         * launch listeners, as two separate error objects.
         */
        private void handleConnectError(Throwable throwable) throws Exception {
            debugLog.add(System.currentTimeMillis() + "#连接教室失败");
            setError(LPError.getNewError(throwable));
            onLaunchError(LPError.getNewError(throwable));
        }

        @Override
        public void run() {
            // Uses the current user's name, avatar and custom string, so initCurrentUser must run
            // first.
            enterRoomSubscription = getWebServer()
                    .quickEnter(joinCode, currentUser.name, currentUser.avatar, currentUser.customStr)
                    .subscribe(this::handleEnterRoomResponse, this::handleConnectError);
        }

        @Override
        public String getTaskName() {
            return "EnterRoomWithCodeTask";
        }

        private void handleEnterRoomResponse(com.google.gson.JsonObject root) throws Exception {
            // Parsing comes first because mergeRoomConfig writes roomInfo, partnerConfig and
            // featureConfig into this new object.
            enterRoomConfig = LPJsonUtils.parseJsonObject(root, LPEnterRoomNative.class);
            mergeRoomConfig(root);

            LPError err = applyEnterRoomConfig(root);
            if (err != null) {
                onLaunchError(err);
                setError(err);
            } else {
                setResult(enterRoomConfig);
            }
        }
    }

    /**
     * Enters the room with a signature through the web server. It reads roomInfo and currentUser,
     * which must be set beforehand.
     */
    public class EnterRoomWithSignTaskItem extends LPSDKTaskQueue.TaskItem<LPEnterRoomNative> {
        private io.reactivex.disposables.Disposable enterRoomSubscription;

        public EnterRoomWithSignTaskItem(LPSDKTaskQueue.LPTaskItemListener listener) {
            super(listener);
        }

        @Override
        public void onCancel() {
            LPRxUtils.dispose(enterRoomSubscription);
        }

        private void handleConnectError(Throwable throwable) throws Exception {
            // Unlike the join-code variant, the debug entry is written only when roomInfo exists.
            if (getRoomInfo() != null) {
                debugLog.add(System.currentTimeMillis() + "#连接教室失败");
            }
            setError(LPError.getNewError(throwable));
            onLaunchError(LPError.getNewError(throwable));
        }

        @Override
        public void run() {
            // The invisible flag comes from the status set by initCurrentUser, so replacement
            // users join hidden.
            enterRoomSubscription = getWebServer().enterRoomWithSign(roomInfo.roomId, currentUser.groupId,
                    currentUser.number, currentUser.name, currentUser.type, currentUser.avatar, signToken,
                    currentUser.status == LPConstants.LPUserState.Invisible, replaceUserRole, currentUser.customStr)
                    .subscribe(this::handleEnterRoomResponse, this::handleConnectError);
        }

        @Override
        public String getTaskName() {
            return "EnterRoomWithSignTask";
        }

        private void handleEnterRoomResponse(com.google.gson.JsonObject root) throws Exception {
            enterRoomConfig = LPJsonUtils.parseJsonObject(root, LPEnterRoomNative.class);
            mergeRoomConfig(root);

            LPError err = applyEnterRoomConfig(root);
            if (err != null) {
                onLaunchError(err);
                setError(err);
            } else {
                setResult(enterRoomConfig);
            }
        }
    }

    /**
     * Tells the KCP room client about network changes.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int netStatus = NetUtils.getNetworkType(context);
            // Network type 3 sends notifyNetworkSwitch(1), types 2 and 4 send
            // notifyNetworkSwitch(0), and every other type is ignored. Calling
            // obtainRoomSocketClient builds a client if none exists.
            if (netStatus == 3) {
                obtainRoomSocketClient().notifyNetworkSwitch(1);
            } else if (netStatus == 2 || netStatus == 4) {
                obtainRoomSocketClient().notifyNetworkSwitch(0);
            }
        }
    }
}
