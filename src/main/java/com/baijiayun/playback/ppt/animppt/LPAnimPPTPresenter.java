/*
 * Handles, on the native side, the bridge messages from the animated courseware page and forwards
 * its page events to the view. Each JSON message from the page arrives in onJSCallBack and is
 * dispatched on its name. It either gets a reply, wrapped as an rs_receive or ms_receive envelope
 * and sent through view.callJS, or becomes a view callback. Login and server-info requests are
 * answered with locally built fixed models, and the document request with every document of the
 * room. setPBRoom must run before start, because start subscribes to the room's page-change
 * stream, whose events go to the view to be held until the matching page finishes turning.
 */
package com.baijiayun.playback.ppt.animppt;

import io.reactivex.disposables.Disposable;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.animppt.LPAnimPPTBaseModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class LPAnimPPTPresenter implements LPAnimPPTContract.Presenter {

    private static final String TAG = "LPAnimPPTPresenter";

    /**
     * Cleared by destroy; notifyDocPageChange checks it before each use.
     */
    private LPAnimPPTContract.View view;

    private PBRoom pbRoom;

    /**
     * Created in start and disposed in destroy.
     */
    private Disposable disposableOfPageChange;

    public LPAnimPPTPresenter(LPAnimPPTContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        subscribeObservables();
    }

    /**
     * Does not send at once: the rs_receive envelope and its source document model go to
     * callJSWithPageChangeFinish. That method sends the message only after the page reports a
     * finished change to the same document and page. After destroy the view is null, so events are
     * dropped quietly.
     */
    private void notifyDocPageChange(LPResRoomDocListModel lpResRoomDocListModel) throws Exception {
        if (view != null) {
            LPAnimPPTJSWrapperModel lpAnimPPTJSWrapperModel = new LPAnimPPTJSWrapperModel();
            lpAnimPPTJSWrapperModel.name = "rs_receive";
            lpAnimPPTJSWrapperModel.data = PBJsonUtils.toJsonObject(lpResRoomDocListModel);
            view.callJSWithPageChangeFinish(PBJsonUtils.toString(lpAnimPPTJSWrapperModel), lpResRoomDocListModel);
        }
    }

    @Override
    public void onPageSize(int width, int height) {

    }

    /**
     * Any exception during parsing or dispatch, such as a missing message_type or data key, or a
     * null room, is caught and printed. The message is then dropped without a reply.
     */
    @Override
    public void onJSCallBack(String msg) {
        try {
            LPAnimPPTBaseModel lpAnimPPTBaseModel = PBJsonUtils.parseString(msg, LPAnimPPTBaseModel.class);
            // Counts as true only when the key is present and equals 1; an absent key gives false.
            boolean useRelativePage = lpAnimPPTBaseModel.data.get("use_relative_page") != null && lpAnimPPTBaseModel.data.get("use_relative_page").getAsInt() == 1;
            switch (lpAnimPPTBaseModel.name) {
                case "rs_send":
                    String messageType = lpAnimPPTBaseModel.data.get("message_type").getAsString();
                    // login_req is answered with one login_res built from the room id.
                    if ("login_req".equals(messageType)) {
                        LPAnimPPTJSWrapperModel lpAnimPPTJSWrapperModel = new LPAnimPPTJSWrapperModel();
                        lpAnimPPTJSWrapperModel.name = "rs_receive";
                        lpAnimPPTJSWrapperModel.data = PBJsonUtils.toJsonObject(getMockRoomModel(pbRoom));
                        view.callJS(PBJsonUtils.toString(lpAnimPPTJSWrapperModel));
                    } else if ("doc_all_req".equals(messageType)) {
                        // Sends one rs_receive per document in list order, then calls
                        // onLoadFinish, which the view treats as the bridge being connected. An
                        // empty list still leads to onLoadFinish.
                        List<LPResRoomDocListModel> list = pbRoom.getDocListVM().getListModels();
                        for (int i = 0; i < list.size(); i++) {
                            LPAnimPPTJSWrapperModel lpAnimPPTJSWrapperModel = new LPAnimPPTJSWrapperModel();
                            lpAnimPPTJSWrapperModel.name = "rs_receive";
                            lpAnimPPTJSWrapperModel.data = PBJsonUtils.toJsonObject(list.get(i));
                            view.callJS(PBJsonUtils.toString(lpAnimPPTJSWrapperModel));
                        }
                        view.onLoadFinish();
                    }
                    break;
                case "ms_send":
                    messageType = lpAnimPPTBaseModel.data.get("message_type").getAsString();
                    // Only server_info_req gets a reply; other ms_send types are ignored.
                    if ("server_info_req".equals(messageType)) {
                        LPAnimPPTJSWrapperModel lpAnimPPTJSWrapperModel = new LPAnimPPTJSWrapperModel();
                        lpAnimPPTJSWrapperModel.name = "ms_receive";
                        lpAnimPPTJSWrapperModel.data = PBJsonUtils.toJsonObject(getMockMasterModel());
                        view.callJS(PBJsonUtils.toString(lpAnimPPTJSWrapperModel));
                    }
                    break;
                case "page_change_start":
                    // is_step_change must be present, otherwise getAsBoolean throws and the catch
                    // below drops the message.
                    view.onPageChangeStart(lpAnimPPTBaseModel.data.get("is_step_change").getAsBoolean());
                    break;
                case "page_change_end":
                    // The whole data object maps onto LPAnimChangeModel, so keys missing from the
                    // payload keep the model's field defaults.
                    LPAnimChangeModel lpAnimChangeModel = PBJsonUtils.parseJsonObject(lpAnimPPTBaseModel.data, LPAnimChangeModel.class);
                    view.onPageChangeFinish(lpAnimChangeModel);
                    break;
                case "page_count_change":
                    view.onPageCountChange(lpAnimPPTBaseModel.data.get("doc_id").getAsString(),
                            lpAnimPPTBaseModel.data.get("page_count").getAsInt());
                    break;
                // Accepted but not acted on, like unknown names under default.
                case "max_page_change":
                    break;
                case "size_change":
                    // The use_relative_page flag parsed above is passed along with the size.
                    view.onPageSize(lpAnimPPTBaseModel.data.get("width").getAsInt(), lpAnimPPTBaseModel.data.get("height").getAsInt(), useRelativePage);
                    break;
                default:
                    break;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Builds the fixed server_info_res reply. It holds one CDN entry under key 1, chat and room
     * server addresses, downlink and uplink lists, and user ids. All of these are constants, not
     * values taken from the room.
     */
    private LPLoginModel getMockMasterModel() {
        LPLoginModel lpLoginModel = new LPLoginModel();
        lpLoginModel.message_type = "server_info_res";
        TreeMap<Integer, LPLoginModel.LPNetworkCDN> treeMap = new TreeMap<>();
        LPLoginModel.LPNetworkCDN lpNetworkCDN = new LPLoginModel.LPNetworkCDN();
        lpNetworkCDN.pull = "pull-live.example";
        lpNetworkCDN.push = "push-live.example";
        lpNetworkCDN.hls = "pull-live.example";
        lpNetworkCDN.hls_suffix = "playlist.m3u8";
        lpNetworkCDN.push_rtmpt = "push-rtmpt-live.example";
        lpNetworkCDN.speex_to_aac_suffix = "";
        lpNetworkCDN.tag = "default";
        treeMap.put(1, lpNetworkCDN);
        lpLoginModel.cdnDomains = treeMap;
        LPIpAddress lpIpAddress = new LPIpAddress();
        lpIpAddress.ipAddr = "video-cs.example:292/chat";
        lpIpAddress.port = 292;
        lpIpAddress.url = "ws://video-cs.example:292/chat";
        lpLoginModel.chatServer = lpIpAddress;
        ArrayList<LPIpAddress> lpIpAddressList = new ArrayList<>();
        lpLoginModel.chatServerProxyList = lpIpAddressList;
        lpLoginModel.roomServerProxyList = lpIpAddressList;
        LPIpAddress lpIpAddress2 = new LPIpAddress();
        lpIpAddress2.ipAddr = "video-ms.example:1295/agent-in-bj/295";
        lpIpAddress2.port = 295;
        lpIpAddress2.url = "ws://video-ms.example:1295/agent-in-bj/295";
        lpLoginModel.parentRoomServer = lpIpAddress2;
        LPIpAddress lpIpAddress3 = new LPIpAddress();
        lpIpAddress3.ipAddr = "video-ms.example:1295/agent-in-hz";
        lpIpAddress3.port = 295;
        lpIpAddress3.url = "ws://video-ms.example:1295/agent-in-hz";
        lpLoginModel.roomServer = lpIpAddress3;
        LPIpAddress lpIpAddress4 = new LPIpAddress();
        lpIpAddress4.ipAddr = "203.0.113.10";
        lpIpAddress4.port = 2299;
        lpIpAddressList.clear();
        lpIpAddressList.add(lpIpAddress4);
        lpLoginModel.downlinkServerList = lpIpAddressList;
        LPIpAddress lpIpAddress5 = new LPIpAddress();
        lpIpAddress5.ipAddr = "203.0.113.11";
        lpIpAddress5.port = 12297;
        lpIpAddressList.clear();
        lpIpAddressList.add(lpIpAddress5);
        lpLoginModel.uplinkServerList = lpIpAddressList;
        lpLoginModel.userId = 962180L;
        lpLoginModel.id2 = 962181L;
        lpLoginModel.userIp = "203.0.113.12";
        lpLoginModel.base = 5;
        lpLoginModel.webRTCInfo = new HashMap<>();
        lpLoginModel.webRTCSignalUrl = "";
        return lpLoginModel;
    }

    /**
     * Builds the login_res reply. Only classId (the room id as text) and timestamp vary; the rest
     * are constants. pbRoom must be non-null.
     */
    private LPResRoomLoginModel getMockRoomModel(PBRoom pbRoom) {
        LPResRoomLoginModel lpResRoomLoginModel = new LPResRoomLoginModel();
        lpResRoomLoginModel.messageType = "login_res";
        lpResRoomLoginModel.classId = String.valueOf(pbRoom.getRoomId());
        lpResRoomLoginModel.userId = "926180";
        lpResRoomLoginModel.timestamp = System.currentTimeMillis();
        lpResRoomLoginModel.code = 0;
        lpResRoomLoginModel.started = true;
        lpResRoomLoginModel.speakState = LPConstants.LPSpeakState.Free;
        lpResRoomLoginModel.userCount = 1;
        lpResRoomLoginModel.linkType = LPConstants.LPLinkType.TCP;
        lpResRoomLoginModel.teacherSwitchable = 1;
        lpResRoomLoginModel.switchClass = 0;
        lpResRoomLoginModel.agentPolicy = 0;
        lpResRoomLoginModel.agentId = "2";
        lpResRoomLoginModel.accuUserCount = 1;
        lpResRoomLoginModel.sendTo = "926180";
        return lpResRoomLoginModel;
    }

    /**
     * pbRoom must already be set; the view's setPBRoom calls setPBRoom and then start, in that
     * order.
     */
    private void subscribeObservables() {
        disposableOfPageChange = pbRoom.getDocListVM().getObservableOfPageChangeWithEvent().subscribe(this::notifyDocPageChange);
    }

    @Override
    public void destroy() {
        // Disposing first stops further page-change events from reaching notifyDocPageChange
        // before the view is cleared.
        LPRxUtils.dispose(disposableOfPageChange);
        view = null;
    }

    @Override
    public void setPBRoom(PBRoom pbRoom) {
        this.pbRoom = pbRoom;
    }

}
