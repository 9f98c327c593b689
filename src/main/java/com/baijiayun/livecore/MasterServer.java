/*
 * Socket client for the master server. requestServerInfo sends one server_info_req login signal
 * describing the user, the class and the client's link and codec capabilities. getServerInfo
 * exposes server_info_res replies parsed as LPLoginModel and delivered on the main thread. After
 * each failure it reconnects to the next backup address, and once all backups have been tried it
 * reports LPError -49 through subjectOfFailure.
 */
package com.baijiayun.livecore;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.JsonObject;
import okio.ByteString;

public class MasterServer extends LPWSServer {
    private static final String SERVER_INFO_REQ = "server_info_req";
    private static final String SERVER_INFO_RES = "server_info_res";

    /**
     * Built on first use and cached, so every caller shares one reply stream.
     */
    private Observable<LPLoginModel> serverInfoObservable;

    public MasterServer(String host, List<LPIpAddress> backupIpAddrs) {
        super(host, backupIpAddrs, false);
        setClientName(MasterServer.class.getSimpleName());
    }

    @Override
    public void onClose(IBJNetworkClient client) {

    }

    /**
     * 连接失败后会执行此方法，设置重连次数，并调用 connect() 用下一个备用地址重新连接；备用地址用尽后通知失败
     *
     * @param client client
     * @param t      报错
     */
    @Override
    public void onFailure(IBJNetworkClient client, Throwable t) {
        // reconnectCount is never reset here. For example, with 3 backups and backupIndex starting
        // at -1, failures one to three reconnect with index 0, 1 and 2, and the fourth and every
        // later failure only emit the error.
        if (reconnectCount >= backupIpAddrs.size()) {
            // If no failure subject has been set, the error is dropped.
            if (subjectOfFailure != null) {
                subjectOfFailure.onNext(new LPError(-49, t));
            }
        } else {
            if (backupIpAddrs.size() > 0) {
                backupIndex = ++backupIndex % backupIpAddrs.size();
            }
            reconnectCount++;
            connect();
            // Logged after connect() so the entry shows the attempt count and the backup index
            // just used.
            AliYunLogHelper.getInstance().addErrorLog(getWSServerName() + " onFailure 重连次数=" + reconnectCount + ", 当前备用地址下标=" + backupIndex + ", 备用地址个数：" + backupIpAddrs.size());
        }
    }

    @Override
    public void onMessage(IBJNetworkClient client, ByteString clientMessage) {

    }

    /**
     * 获取服务器信息（主服务器的返回信息）
     */
    public Observable<LPLoginModel> getServerInfo() {
        if (serverInfoObservable == null) {
            serverInfoObservable = LPObservable.create(
                    new LPWSResponseEmitter<>(this, LPLoginModel.class, SERVER_INFO_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return serverInfoObservable;
    }

    /**
     * 发送获取服务器信息信令
     */
    public void requestServerInfo(String token, String topCls, int partnerType, int linkCapacity, int udpForeignProxy,
                                  int tcpForeignProxy, int audioCodec, int webrtcType, Map<Object, Object> msConfig,
                                  String partnerId, LPUserModel userModel) {
        JsonObject jsonNode = new JsonObject();
        jsonNode.addProperty("message_type", SERVER_INFO_REQ);
        jsonNode.addProperty("class_id", token);      // token, 直播码
        // teacher_number is filled from the passed user's number, whatever that user's type.
        jsonNode.addProperty("teacher_number", userModel.getNumber()); // teacher number

        jsonNode.addProperty("user_type", userModel.getType().getType()); // user type
        jsonNode.addProperty("class_type", partnerType); // class type
        jsonNode.addProperty("end_type", LPConstants.LPEndType.Android.getType()); // end type
        jsonNode.addProperty("link_capability", linkCapacity); // link layer capability
        jsonNode.addProperty("udp_foreign_proxy", udpForeignProxy); // link layer udp foreign proxy;
        jsonNode.addProperty("tcp_foreign_proxy", tcpForeignProxy); // link layer tcp foreign proxy;
        jsonNode.addProperty("audio_codec", audioCodec);
        jsonNode.addProperty("webrtc_type", webrtcType);
        jsonNode.addProperty("partner_id", partnerId);

        // parent_class_id is sent only for a non-empty topCls, and ms_config only for a non-null
        // map.
        if (!TextUtils.isEmpty(topCls)) {
            jsonNode.addProperty("parent_class_id", topCls);
        }
        if (msConfig != null) {
            // The map goes through gson and is re-parsed so it nests as a JSON object.
            jsonNode.add("ms_config", LPJsonUtils.jsonParser.parse(LPJsonUtils.gson.toJson(msConfig)));
        }
        jsonNode.add("user", LPJsonUtils.toJsonObject(userModel));
        String logString = LPJsonUtils.toString(jsonNode);
        // The same serialized string is sent through the base class's login path and then written
        // to the verbose log.
        sendLoginRequest(logString);
        AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + " 登录参数：" + logString);
    }

    @Override
    public void onStateChanged(IBJNetworkClient client, BJNetworkClientState currentState) {

    }

    @Override
    public String getWSServerName() {
        // This name prefixes the failure log lines written in onFailure and requestServerInfo.
        return "LPMasterServer";
    }
}
