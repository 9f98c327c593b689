/*
 * Wraps one realtime connection, either a KCP client or a WebSocket client chosen at construction,
 * and turns its callbacks into typed responses and failure events. Subclasses name the server and
 * register a response class and listener per message_type key, and onMessage parses each incoming
 * JSON frame and hands the model to the matching listener. On a connection failure, onFailure
 * steps through the backup address list, reconnecting once per entry, and pushes an LPError onto
 * the failure subject only when the list is used up. reset and setBackupIpAddrs rewind that cycle
 * before the next connect.
 */
package com.baijiayun.livecore.network;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.cyviro.kcp.BJKCPClient;

import io.reactivex.subjects.PublishSubject;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LPWSServer implements BJNetworkClientListener {
    private static final String LOG_USE = " use ";
    public static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";

    /**
     * Keyed by the message_type value; registering a second listener under the same key replaces
     * the first.
     */
    public ConcurrentHashMap<String, ResponseListener> responseListeners = new ConcurrentHashMap<>();

    public IBJNetworkClient wsClient;

    public PublishSubject<LPError> subjectOfFailure;
    public List<LPIpAddress> backupIpAddrs;
    /**
     * -1 means no backup is selected, so the client's own address is used.
     */
    public int backupIndex = -1;   //当前使用的地址
    /**
     * Failovers made since the last reset; once it reaches the backup list size, the next failure
     * is reported instead of retried.
     */
    public int reconnectCount = 0;

    public LPWSServer(boolean isKcp) {
        this((String) null, isKcp);
    }

    public LPWSServer(String address, boolean isKcp) {
        this(address, 0, isKcp);
    }

    public LPWSServer(String address, int port, boolean isKcp) {
        this(address, port, null, isKcp);
    }

    public LPWSServer(String address, List<LPIpAddress> backupIpAddresses, boolean isKcp) {
        this(address, 0, backupIpAddresses, isKcp);
    }

    /**
     * The KCP client takes the address as given and ignores port; backup addresses are set last,
     * after wsClient exists.
     */
    public LPWSServer(String address, int port, List<LPIpAddress> backupIpAddrs, boolean isKcp) {
        if (isKcp) {
            wsClient = new BJKCPClient(address);
            wsClient.setListener(this);
        } else {
            wsClient = createWSClient(address, port);
        }
        setBackupIpAddrs(backupIpAddrs);
    }

    private IBJNetworkClient createWSClient(String addr, int port) {
        BJNetworkClient networkClient = new BJNetworkClient.Builder().pingIntervalAtSeconds(10).build();
        // Also assigns the field, so wsClient is set even before the constructor stores the return
        // value.
        wsClient = new BJWebSocketClient(addr, networkClient);
        ((BJWebSocketClient) wsClient).setLogLevel(LPLogger.enable ? BJWebSocketClient.LogLevel.Info : BJWebSocketClient.LogLevel.None);
        // Port 0 means no port suffix: addr "host" with port 8080 gives scheme + "host:8080",
        // while port 0 gives scheme + "host".
        if (port == 0) {
            wsClient.setAddress(LiveSDK.wsScheme() + addr);
        } else {
            wsClient.setAddress(LiveSDK.wsScheme() + addr + ":" + port);
        }
        wsClient.setListener(this);
        return wsClient;
    }

    //emit失败消息
    private void emitFailure(LPError error) {
        AliYunLogHelper.getInstance().addErrorLog("LPRoomServer 连接失败  use " + wsClient.getClientType() + " " + error.getMessage());
        getSubjectOfFailure().onNext(error);
    }

    public abstract String getWSServerName();

    public void connect() {
        // Re-applies the current address each time, so after a failover the next backup is dialed;
        // with backupIndex -1 the client's own address is set back unchanged.
        wsClient.setAddress(getCurrentIpAddress());
        wsClient.connect();
        AliYunLogHelper.getInstance().addDebugLog(getWSServerName() + LOG_USE + " connect " + getCurrentIpAddress());
    }

    public PublishSubject<LPError> getSubjectOfFailure() {
        // Created lazily, so every caller of this getter shares a single subject.
        if (subjectOfFailure == null) {
            subjectOfFailure = PublishSubject.create();
        }
        return subjectOfFailure;
    }

    public void disconnect() {
        wsClient.disconnect();
        if (subjectOfFailure != null) {
            // The completed subject stays in the field, and RxJava drops any later onNext on it,
            // so failures after a disconnect reach no subscriber.
            subjectOfFailure.onComplete();
        }
    }

    public <T> void registerResponseListenerAndModel(Class<T> clazz, OnResponseModelListener<T> responseModelListener, String msgKey) {
        ResponseListener responseListener = new ResponseListener();
        responseListener.responseKey = msgKey;
        responseListener.clazz = clazz;
        responseListener.listener = responseModelListener;
        responseListeners.put(msgKey, responseListener);
    }

    public <T> void unregisterResponseListener(String msgKey) {
        responseListeners.remove(msgKey);
    }

    public void reset() {
        // Rewinds the failover cycle: the next connect uses the client's own address, and every
        // backup may be tried once more.
        backupIndex = -1;
        reconnectCount = 0;
    }

    public void sendLoginRequest(String loginInfo) {
        wsClient.sendMessage(loginInfo);
    }

    //连接失败
    @Override
    public void onFailure(IBJNetworkClient client, Throwable error) {
        // With two backups, the first failure moves the index from -1 to 0 and the count to 1, and
        // the second moves them to 1 and 2. The third finds 2 >= 2 and emits -69 for KCP or -11
        // otherwise. An empty list fails on the first call.
        if (reconnectCount >= backupIpAddrs.size()) {
            if (wsClient.getClientType() == BJNetworkClientType.KCP) {
                emitFailure(new LPError(-69, error));
            } else {
                emitFailure(new LPError(-11, error));
            }
        } else {
            // 切换到下一个备用地址重连
            if (!backupIpAddrs.isEmpty()) {
                backupIndex++;
                // The modulo wraps the index back to 0 at the end of the list.
                backupIndex = backupIndex % backupIpAddrs.size();
            }
            reconnectCount++;

            // Reconnects through connect(), which reads the new backupIndex.
            connect();
        }
    }

    public boolean isImportantMessage(String type) {
        // These two frequent types are only kept out of the verbose log; they are still
        // dispatched.
        if ("heart_beat".equals(type)) return false;
        if ("user_count_change".equals(type)) return false;
        return true;
    }

    /**
     * 接收消息
     */
    @Override
    public void onMessage(IBJNetworkClient client, String message) {
        JsonObject rootNode = LPJsonUtils.toJsonObject(message);
        String msgType = rootNode.get(LP_WS_KEY_MESSAGE_TYPE).getAsString();
        // Frames whose type has no registered listener are dropped before logging or parsing.
        ResponseListener responseListener = responseListeners.get(msgType);
        if (responseListener == null) {
            return;
        }
        if (isImportantMessage(msgType)) { //过滤心跳和人数变化消息
            AliYunLogHelper.getInstance().addVerboseLog(getWSServerName() + LOG_USE + wsClient.getClientType() + " 接收消息: " + LPJsonUtils.toString(rootNode));
        }

        Class clazz = responseListener.clazz;
        if (clazz == null) {
            return;
        }
        LPDataModel model = null;
        // LPJsonModel receives the raw JSON tree; any other registered class is parsed by
        // LPJsonUtils and cast to LPDataModel, so it must extend that type.
        if (LPJsonModel.class.equals(clazz)) {
            model = new LPJsonModel();
            ((LPJsonModel) model).data = rootNode;
        } else {
            model = (LPDataModel) LPJsonUtils.parseJsonObject(rootNode, clazz);
        }
        if (responseListener.listener != null) {
            // onError is not called from this dispatch path.
            responseListener.listener.onResponseModel(model);
        }
    }

    @Override
    public void onReconnect(IBJNetworkClient client) {
        // The client's reconnect signal is answered by disconnecting it.
        wsClient.disconnect();
    }

    @Override
    public void onSentMessageFailure(IBJNetworkClient client, BJMessageBody body) {
        AliYunLogHelper.getInstance().addErrorLog(getWSServerName() + LOG_USE + wsClient.getClientType() + " 发送消息失败： " + body.getContent());
    }

    public void setAddress(LPIpAddress ipAddress) {
        // Only changes the client's address; if a backup is selected, connect replaces it with the
        // backup entry.
        if (wsClient.getClientType() == BJNetworkClientType.WS) {
            wsClient.setAddress(ipAddress.url);
        } else {
            wsClient.setAddress(ipAddress.kcpServer);
        }
    }

    public void setBackupIpAddrs(List<LPIpAddress> addresses) {
        if (addresses != null) {
            // The list is copied, so later changes to the caller's list have no effect;
            // reconnectCount is not reset here.
            backupIpAddrs = new ArrayList<>(addresses);
        } else {
            backupIpAddrs = new ArrayList<>();
        }
        backupIndex = -1;
    }


    public String getCurrentIpAddress() {
        String address;
        // The backup entry is used only after a failover has set backupIndex; WebSocket clients
        // read url, KCP clients read kcpServer.
        if (!backupIpAddrs.isEmpty() && backupIndex >= 0) {
            LPIpAddress ipAddress = backupIpAddrs.get(backupIndex);
            if (wsClient.getClientType() == BJNetworkClientType.WS) {
                address = ipAddress.url;
            } else {
                address = ipAddress.kcpServer;
            }
        } else {
            address = wsClient.getAddress();
        }
        return address;
    }

    public void setClientName(String clientName) {
        wsClient.setClientName(clientName);
    }

    public void setClientInfo(Map<String, String> params) {
        // Client info and network-switch notices apply only to KCP and are ignored for WebSocket.
        if (wsClient.getClientType() == BJNetworkClientType.KCP) {
            ((BJKCPClient) wsClient).setClientInfo(params);
        }
    }

    public void notifyNetworkSwitch(int newNetworkType) {
        if (wsClient.getClientType() == BJNetworkClientType.KCP) {
            ((BJKCPClient) wsClient).notifyNetworkSwitch(newNetworkType);
        }
    }

    public BJNetworkClientType getClientType() {
        return wsClient.getClientType();
    }

    public BJNetworkClientState getWSConnectionState() {
        return wsClient.getState();
    }

    public interface OnResponseModelListener<T> {
        void onResponseModel(T responseModel);

        void onError(Exception e);
    }

    public static class ResponseListener {
        /**
         * Stored for reference only; dispatch looks listeners up by the map key.
         */
        public String responseKey;
        public Class clazz;
        public OnResponseModelListener listener;
    }
}
