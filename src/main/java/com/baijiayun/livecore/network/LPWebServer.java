/*
 * Wraps the live-room HTTP API. Each public method fills a string map of form or query parameters,
 * sends it through the shared JsonRequestManager, and turns the reply into a model, a flag or a
 * string. Most Observable calls go through sendRequest, which adds the common headers, turns a
 * null reply or a non-zero errNo into an error, subscribes on the IO scheduler and delivers on the
 * Android main thread. Small static parse helpers then read the reply's data field. Callback-style
 * uploads and list calls instead use newPostCall with a tag that cancelRequests can later cancel.
 * Paths are appended directly to the host string, so the host must end with a slash.
 */
package com.baijiayun.livecore.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.JsonRequestManager;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPQuizListModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPQuizUrlModel;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;
import com.baijiayun.livecore.utils.MD5Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * An instance holds one HTTP client plus the host, the derived appapi root, the version header
 * value and the dualTeacher flag. Every request method reads these, and after construction only
 * setDualTeacher or direct writes to the public fields change them.
 */
public class LPWebServer {
    /**
     * Starting value for dualTeacher, so room-entry requests send dual_teacher "0" until
     * setDualTeacher(true) is called.
     */
    private static final int DEFAULT_ZERO = 0;

    /**
     * Public and shared by every request; cancelRequests checks it for null before cancelling by
     * tag.
     */
    public JsonRequestManager httpClient;
    private String host;
    /**
     * Derived once in the constructor as host plus "appapi/". Methods that build
     * host.concat("appapi").concat("/").concat(api) produce the same string as apiBaseUrl + api.
     */
    private String apiBaseUrl;
    /**
     * Holds only 0 or 1 when set through setDualTeacher. It is read each time enterRoom or
     * quickEnter builds its parameters, so a change affects only later entry requests.
     */
    public int dualTeacher = DEFAULT_ZERO;
    /**
     * Shared formatter used by reportChatMessage for send_time; the pattern gives a 24-hour
     * year-month-day hour:minute:second string in the device's default locale.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Sent unchanged as the "version" header by addCommonHeaders on every call that adds common
     * headers.
     */
    private String version;

    /**
     * The type adapter given to JsonRequestManager is the same LPShortResult adapter parseResponse
     * uses, so both the Observable and the raw-response paths decode the errNo, message and data
     * envelope the same way.
     */
    public LPWebServer(BJNetworkClient netClient, String host, String version) {
        this.httpClient = new JsonRequestManager(netClient, new LPJsonUtils.LPShortResultTypeAdapter());
        this.host = host;
        // The host is concatenated with no separator, so it must already end with "/": for host
        // "h/", apiBaseUrl becomes "h/appapi/" and enterRoom posts to "h/appapi/room/enter".
        this.apiBaseUrl = host.concat("appapi/");
        this.version = version;
    }

    /**
     * 进入房间
     *
     * @param roomId          房间号
     * @param splitId         分组号，为 -1 时不传
     * @param userId          用户号
     * @param userName        用户名
     * @param userRole        身份
     * @param userAvatar      头像URL
     * @param sign            签名
     * @param isUserStatus    用户状态
     * @param replaceUserRole 替换的身份，非必填
     * @param customStr       用户自定义，非必填
     */
    public Observable<JsonObject> enterRoom(long roomId, int splitId, String userId, String userName, LPConstants.LPUserType userRole, String userAvatar, String sign,
            boolean isUserStatus, String replaceUserRole, String customStr) {
        // Unlike most calls, the result goes through requestResponse and parseResponse rather than
        // sendRequest, so the caller gets the data object itself, enriched with the special-env
        // header, and any non-zero errNo arrives as an LPException error.
        final String api = "room/enter";

        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("user_number", userId);
        params.put("user_name", userName);
        params.put("user_role", String.valueOf(userRole.getType()));
        params.put("user_avatar", userAvatar);
        params.put("sign", sign);
        // -1 means no group: splitId 3 sends group_id "3", while -1 leaves the key out of the form
        // entirely.
        if (splitId != -1) {
            params.put("group_id", String.valueOf(splitId));
        }
        // Fixed capability flags sent on every entry. quickEnter sends the same set, so a flag
        // added here usually belongs there too.
        params.put("supports_audition", "1");
        params.put("support_tencent_webrtc", "1");
        params.put("dual_teacher", String.valueOf(dualTeacher));
        params.put("support_live_sell", "1");
        params.put("support_brtc", "1");
        // TextUtils.isEmpty is true for both null and "", so customstr is only sent when the
        // caller supplies real text; replace_user_role follows the same rule below.
        if (!TextUtils.isEmpty(customStr)) {
            params.put("customstr", customStr);
        }
        // The boolean is sent as the strings "1" or "0".
        params.put("user_status", isUserStatus ? "1" : "0");
        if (!TextUtils.isEmpty(replaceUserRole)) {
            params.put("replace_user_role", replaceUserRole);
        }
        params.put("always_return_lamp", "1");

        // requestResponse applies no schedulers of its own, so they are added here: the post and
        // parseResponse run on the IO scheduler, and the resulting JsonObject is delivered on the
        // main thread.
        return requestResponse(apiBaseUrl + api, BJRequestBody.createWithFormEncode(params))
                .map(data -> parseResponse(data))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 快速进入教室
     *
     * @param code
     * @param userName
     * @param userAvatar
     * @param customStr
     */
    public Observable<JsonObject> quickEnter(String code, String userName,
                                                  String userAvatar, String customStr) {
        // Enters a room using only a code, without a room id, user number or sign. The avatar is
        // optional here, and the capability flags match enterRoom.
        final String api = "room/quickenter";
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("user_name", userName);
        if (!TextUtils.isEmpty(userAvatar)) {
            params.put("user_avatar", userAvatar);
        }
        params.put("supports_audition", "1");
        params.put("support_tencent_webrtc", "1");
        params.put("dual_teacher", String.valueOf(dualTeacher));
        params.put("support_live_sell", "1");
        params.put("support_brtc", "1");
        params.put("always_return_lamp", "1");
        if (!TextUtils.isEmpty(customStr)) {
            params.put("customstr", customStr);
        }
        // Same response path as enterRoom: parseResponse throws LPException on a non-zero errNo
        // and otherwise returns the data object with special_environment added when the header is
        // present.
        return requestResponse(apiBaseUrl + api, BJRequestBody.createWithFormEncode(params)).map(data -> parseResponse(data))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取文档的图片信息
     *
     * @param fids 文档fid
     */
    public Observable<LPShortResult> getDocImages(String roomId, String token, String fids) {
        // fids is passed through as a single string, and the LPShortResult is returned unparsed,
        // so the caller reads its data field.
        final String api = "doc/getImage";
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fids", fids);
        return sendRequest(apiBaseUrl + api, BJRequestBody.createWithFormEncode(params));
    }

    public Observable<LPShortResult> getPptRemark(String fileId, String roomId, String token) {
        final String api = "doc/getPPTRemark";
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", fileId);
        params.put("room_id", roomId);
        params.put("token", token);
        // Unlike getDocImages, the URL is passed through CommonUtils.getTransFormUrl before
        // posting, as the callback-based upload methods also do.
        return sendRequest(CommonUtils.getTransFormUrl(apiBaseUrl + api), BJRequestBody.createWithFormEncode(params));
    }

    /**
     * 获取文档转换进度
     *
     * @param fids 文档fid列表
     */
    public Observable<LPShortResult> getDocProgress(String roomId, String token, String fids) {
        final String api = "doc/getProgress";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("fids", fids);
        params.put("room_id", roomId);
        return sendRequest(apiBaseUrl + api, BJRequestBody.createWithFormEncode(params));
    }

    /**
     * 撤回提问
     */
    public Observable<Boolean> recallQuestion(String roomId, String token, String userNumber) {
        final String api = "coach/recallQuestion";
        // Builds the same string as apiBaseUrl + api.
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", userNumber);

        // sendRequest has already turned a null reply or a non-zero errNo into an error, so the
        // only value this Observable can emit is true; failure reaches the subscriber through
        // onError, never as false.
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> toTrueFlag(object));
    }

    /**
     * 获取提问列表
     *
     * @return List<LPStudyRoomQuestionModel>
     */
    public Observable<List<LPStudyRoomQuestionModel>> getQuestionAndAnswerList(String roomId, String token, String userNumber) {
        final String api = "coach/getQuestionAndAnswerList";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", userNumber);

        // The data field is re-serialized and parsed as a JSON array of question models.
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> parseQuestionAndAnswerList(object));
    }

    /**
     * 获取当前学员未回答的提问
     */
    public Observable<LPStudyRoomQuestionModel> getQuestionNotAnswer(String roomId, String token, String userNumber) {
        final String api = "coach/getQuestionNotAnswer";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", userNumber);

        // When the server has no unanswered question and data is not a JSON object, the caller
        // receives a placeholder model whose id is "-1" instead of an error.
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> parseQuestionNotAnswer(object));
    }

    /**
     * 通过任务Id获取任务执行状态
     *
     * @param taskId taskId
     */
    public Observable<Integer> getTaskStateSegment(String taskId) {
        // Sent as a GET with task_no in the query string. It goes directly to
        // httpClient.getRequest, so neither the errNo filter nor the schedulers from sendRequest
        // apply here.
        String api = "task_state_segment/info";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("task_no", taskId);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // parseTaskStatus reads the integer task_status from the data object; a missing field
        // makes the map step fail and the Observable ends with an error.
        return httpClient.getRequest(builder.toString(), LPShortResult.class)
                .map(result -> parseTaskStatus(result));
    }

    /**
     * Returns the full appapi URL for a relative path after getTransFormUrl, so callers can post
     * to it themselves.
     */
    public String buildApiUrl(String testsUri) {
        final String api = testsUri;
        return CommonUtils.getTransFormUrl(apiBaseUrl + api);
    }

    /**
     * 检查录制状态
     */
    public Observable<LPCheckRecordStatusModel> checkRecordStatus(String roomId) {
        final String api = "room/checkRecordStatus";
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        // String.valueOf on a String only matters for null, which becomes the text "null".
        return sendRequest(apiBaseUrl + api, BJRequestBody.createWithFormEncode(params))
                .map(result -> parseRecordStatus(result));
    }

    /**
     * 获取回放转换进度
     */
    public Observable<LPPlaybackProcessStatusModel> getPlaybackStatus(String roomId) {
        final String api = "room/getPlaybackStatus";
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        return sendRequest(apiBaseUrl + api, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parsePlaybackStatus);
    }

    /**
     * http请求带进度回调
     */
    public void testUploadNetSpeed(String filePath, BJProgressCallback LPProgressCallback) {
        // The path here starts with "/" and is appended to the host directly, unlike the "appapi/"
        // root built in the constructor.
        final String api = "/appapi/detection/upload";
        String url = host.concat(api);
        File file = new File(filePath);
        // The multipart body carries no extra form fields, only the file under the part name
        // upload_net_test.
        BJRequestBody body =
                BJRequestBody.createWithMultiForm(new HashMap<>(), "upload_net_test", file, BJRequestBody.MEDIA_TYPE_STREAM);

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        File tag = file;
        // The File object is the cancel tag, so passing this same object to cancelRequests stops
        // the speed-test upload. Progress is reported to the callback.
        httpClient.newPostCall(CommonUtils.getTransFormUrl(url), body, headers).executeAsync(tag, LPProgressCallback);
    }

    /**
     * Any data that is not a JSON object, including null or an array, yields the "-1" placeholder
     * described at getQuestionNotAnswer.
     */
    private static LPStudyRoomQuestionModel parseQuestionNotAnswer(LPShortResult result) throws Exception {
        Object data = result.data;
        if (!(data instanceof JsonObject)) {
            LPStudyRoomQuestionModel lpStudyRoomQuestionModel = new LPStudyRoomQuestionModel();
            lpStudyRoomQuestionModel.setId("-1");
            return lpStudyRoomQuestionModel;
        }
        return (LPStudyRoomQuestionModel) LPJsonUtils.parseString(LPJsonUtils.toString(data), LPStudyRoomQuestionModel.class);
    }

    private static LPPlaybackProcessStatusModel parsePlaybackStatus(LPShortResult result) throws Exception {
        // Casts data straight to JsonObject. Other shapes throw inside map, and RxJava delivers
        // that as onError to the subscriber.
        return (LPPlaybackProcessStatusModel) LPJsonUtils.parseJsonObject((JsonObject) result.data, LPPlaybackProcessStatusModel.class);
    }

    private static LPCheckRecordStatusModel parseRecordStatus(LPShortResult mapLPShortResult) throws Exception {
        return (LPCheckRecordStatusModel) LPJsonUtils.parseJsonObject((JsonObject) mapLPShortResult.data, LPCheckRecordStatusModel.class);
    }

    /**
     * The TypeToken keeps the generic element type, so Gson builds LPStudyRoomQuestionModel items
     * rather than untyped maps.
     */
    private static List parseQuestionAndAnswerList(LPShortResult object) throws Exception {
        return (List<LPStudyRoomQuestionModel>) LPJsonUtils.gson.fromJson(LPJsonUtils.toString(object.data), new TypeToken<List<LPStudyRoomQuestionModel>>() {
        }.getType());
    }

    /**
     * Discards the result and returns true. It is reached only after sendRequest's filter has let
     * the result through.
     */
    private static Boolean toTrueFlag(LPShortResult object) throws Exception {
        return true;
    }

    private static Integer parseTaskStatus(LPShortResult result) throws Exception {
        // Reads task_status as an int, so a value such as 2 in the data object becomes Integer 2.
        return LPJsonUtils.toJsonObject(result.data).get("task_status").getAsInt();
    }

    private static LPUploadDocModel parseUploadDoc(LPShortResult result) throws Exception {
        return (LPUploadDocModel) LPJsonUtils.parseJsonObject((JsonObject) result.data, LPUploadDocModel.class);
    }

    private static List parseStudyReportList(LPShortResult result) throws Exception {
        List<LPStudyReportModel> reportList = new ArrayList<>();
        // Expects data to be an object holding a "list" array; each element is converted to one
        // report model in array order.
        for (JsonElement node : LPJsonUtils.toJsonObject(result.data).getAsJsonArray("list")) {
            reportList.add(LPJsonUtils.gson.fromJson(node, LPStudyReportModel.class));
        }
        return reportList;
    }

    private static String parseTaskNo(LPShortResult result) throws Exception {
        // Returns the task number as a string, which the caller can then pass to
        // getTaskStateSegment to poll the task's state.
        return LPJsonUtils.toJsonObject(result.data).get("task_no").getAsString();
    }

    private static String parseQuizDownloadUrl(LPShortResult result) throws Exception {
        // Only the downloadUrl field of the parsed model is passed on.
        LPQuizUrlModel lpQuizUrlModel = LPJsonUtils.parseJsonObject((JsonObject) result.data, LPQuizUrlModel.class);

        return lpQuizUrlModel.downloadUrl;
    }

    private static LPQuizModel parseQuizDetail(LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPQuizModel.class);
    }

    private static Boolean checkVideoId(String videoId, LPShortResult response) throws Exception {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(response.data);
        // True only when the server echoes back the same video_id that was requested: deleting
        // "f1" and getting "f1" back yields true, and any other id yields false.
        return videoId.equals(jsonObject.get("video_id").getAsString());
    }

    private static LPStudyRoomNote parseSelfStudyTip(LPShortResult object) throws Exception {
        // The note lives in a nested "tip" object inside data, not in data itself.
        return (LPStudyRoomNote) LPJsonUtils.parseJsonObject(((JsonObject) object.data).getAsJsonObject("tip"), LPStudyRoomNote.class);
    }

    /**
     * Builds a dedicated BJNetworkClient for this server, so its timeouts and logging settings are
     * independent of other clients.
     */
    public static LPWebServer getNewInstance(Context applicationContext, String baseUrl, String postVersion) {
        BJNetworkClient netClient = new BJNetworkClient.Builder()
                .setCacheDir(applicationContext.getCacheDir())
                .setEnableHttp2x(false)
                .setEnableLog(LPLogger.enable)
                .setBodyLogMaxSize(8 * 1024)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .build();

        return new LPWebServer(netClient, baseUrl, postVersion);
    }

    /**
     * Returns rather than throws the error, so each check helper can throw it from inside an
     * RxJava filter: a null result gives a NullPointerException, a non-zero errNo gives
     * LPException with the server's code and message, and errNo 0 gives null.
     */
    private RuntimeException checkResult(LPShortResult result) {
        if (result == null) {
            return new NullPointerException("response is null.");
        } else if (result.errNo != 0) {
            return new LPException(result.errNo, result.message);
        }
        return null;
    }

    private static List parseStringList(LPShortResult result) throws Exception {
        List<String> stringList = new ArrayList<>();
        for (JsonElement item : LPJsonUtils.toJsonObject(result.data).getAsJsonArray("list")) {
            // Each JSON string element's toString includes its quotes, which are stripped here:
            // the element "hello" is written as "\"hello\"" and becomes hello.
            stringList.add(item.toString().replace("\"", ""));
        }
        return stringList;
    }

    private static List parseVideoDocList(LPShortResult result) throws Exception {
        List<LPMediaCoursewareModel> mediaCoursewareModels = new ArrayList<>();
        // Same "list" array shape as parseStudyReportList, converted here into media courseware
        // models.
        for (JsonElement item : LPJsonUtils.toJsonObject(result.data).getAsJsonArray("list")) {
            mediaCoursewareModels.add(LPJsonUtils.gson.fromJson(item, LPMediaCoursewareModel.class));
        }
        return mediaCoursewareModels;
    }

    private static LPWarmingUpVideoModel parseWarmingUpVideo(LPShortResult response) throws Exception {
        // data is re-serialized to text and parsed again, so it can be any JSON shape
        // LPJsonUtils.parseString accepts for the model.
        return LPJsonUtils.parseString(LPJsonUtils.toString(response.data), LPWarmingUpVideoModel.class);
    }

    private static String parseBroadcastRoomId(LPShortResult response) throws Exception {
        // A non-zero errNo gives "" instead of throwing; otherwise broadcast_room_id is read from
        // data as a string.
        if (response.errNo != 0) {
            return "";
        }
        return LPJsonUtils.toJsonObject(response.data).get("broadcast_room_id").getAsString();
    }

    private static String parseNeedFillUrl(LPShortResult response) throws Exception {
        if (response.errNo != 0) {
            return "";
        }
        JsonObject jsonObject = LPJsonUtils.toJsonObject(response.data);
        // Returns the questionnaire URL only when is_need_fill is true; a false flag or a non-zero
        // errNo both give "", which callers can treat as nothing to fill in.
        if (jsonObject.get("is_need_fill").getAsBoolean()) {
            return jsonObject.get("question_url").getAsString();
        }
        return "";
    }

    /**
     * 获取房间的 broadcast_room_id
     *
     * @param roomId
     * @param token
     */
    public Observable<String> getRoomBroadcast(String roomId, String token) {
        final String api = "room/getRoomBroadcast";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> parseBroadcastRoomId(object));
    }

    public void setDualTeacher(boolean dualTeacher) {
        // Maps true to 1 and false to 0, the two values dual_teacher is sent with on room entry.
        this.dualTeacher = dualTeacher ? 1 : 0;
    }

    /**
     * 获取自习室提示
     *
     * @param roomId
     * @param token
     */
    public Observable<LPStudyRoomNote> getSelfStudyTip(long roomId, String token) {
        final String api = "room/getSelfStudyTip";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> parseSelfStudyTip(object));
    }

    /**
     * 获取学习报告列表，取当天第一页
     *
     * @param roomId
     * @param token
     */
    public Observable<List<LPStudyReportModel>> getStudyReportList(String roomId, String token) {
        final String api = "study_report/studyReportList";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("page", "1");
        params.put("page_size", "40");
        // The date is always today's date on the device, formatted year-month-day, and the page is
        // fixed to 1 with 40 items, so older pages or days are never requested here.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        // Sent as a GET with every parameter appended to the query string; HashMap iteration order
        // decides the order of the query parameters.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return httpClient.getRequest(builder.toString(), LPShortResult.class)
                .map(result -> parseStudyReportList(result));
    }

    /**
     * 生成学员学习报告，返回任务号
     *
     * @param token
     * @param roomId
     */
    public Observable<String> createStudentReport(String token, String roomId) {
        final String api = "study_report/createStudentReport";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Like getTaskStateSegment, this bypasses sendRequest, so no errNo check or thread switch
        // is applied before parseTaskNo reads task_no.
        return httpClient.getRequest(builder.toString(), LPShortResult.class)
                .map(result -> parseTaskNo(result));
    }

    /**
     * 查询问卷是否需要填写，需要时返回问卷url
     *
     * @param roomId
     * @param instantId
     * @param token
     */
    public Observable<String> isNeedFill(String roomId, String instantId, String token) {
        final String api = "questionnaire/isNeedFill";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        // The caller's instantId travels under the key uuid.
        params.put("uuid", instantId);
        params.put("token", token);
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> parseNeedFillUrl(object));
    }

    /**
     * 获取视频课件列表
     *
     * @param roomId
     */
    public Observable<List<LPMediaCoursewareModel>> getVideoDocList(String roomId) {
        final String api = "doc/getVideoDocList";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> parseVideoDocList(object));
    }

    /**
     * 删除视频课件，返回的 video_id 与 fileId 一致时为 true
     *
     * @param roomId
     * @param token
     * @param userId
     * @param fileId
     */
    public Observable<Boolean> deleteVideo(String roomId, String token, String userId, String fileId) {
        final String api = "doc/deleteVideo";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fid", fileId);
        params.put("uid", userId);
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> checkVideoId(fileId, object));
    }

    /**
     * 获取暖场视频列表
     *
     * @param roomId
     * @param token
     */
    public Observable<LPWarmingUpVideoModel> getWarmingUpVideoList(String roomId, String token) {
        final String api = "video/getWarmingUpVideoList";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        return sendRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(object -> parseWarmingUpVideo(object));
    }

    /**
     * 上传文档
     *
     * @param path 文档本地路径
     * @return LPUploadDocModel
     */
    public Observable<LPUploadDocModel> uploadDocument(String token, String path) {
        final String api = "doc/upload";
        File file = new File(path);
        String url = apiBaseUrl + api;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);

        // The file part is named Filedata and typed as an image. The parsed LPUploadDocModel is
        // delivered on the main thread.
        return sendRequest(url, BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_IMAGE))
                .map(object -> parseUploadDoc(object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传文档，以文件作为取消任务的标签
     *
     * @param path     文档本地路径
     * @param listener 上传监听
     */
    public void uploadDocumentFile(String token, String path, Object tag, final BJProgressCallback listener) {
        final String api = "doc/upload";
        File file = new File(path);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);

        BJRequestBody body = BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_IMAGE);

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        // The File object is passed to executeAsync as the cancel tag, so cancelling this upload
        // requires passing that same File object to cancelRequests.
        httpClient.newPostCall(url, body, headers).executeAsync(file, listener);
    }

    /**
     * 上传聊天文件
     *
     * @param path     文件本地路径
     * @param tag      取消任务的标签
     * @param listener 上传监听
     */
    public void uploadChatFile(String roomId, String token, String path, Object tag, final BJProgressCallback listener) {
        final String api = "doc/uploadChatFile";
        File file = new File(path);

        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);

        BJRequestBody body = BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_IMAGE);

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        // Unlike the document uploads, the caller's tag is the cancel tag here, so any object the
        // caller keeps can later be passed to cancelRequests.
        httpClient.newPostCall(url, body, headers).executeAsync(tag, listener);
    }

    /**
     * 上传文档，以文件作为取消任务的标签
     *
     * @param path         文档本地路径
     * @param pptAnimation ppt动画开关
     * @param listener     上传监听
     */
    public void uploadPptFile(String token, String path, boolean pptAnimation, Object tag, final BJProgressCallback listener) {
        final String api = "doc/upload";
        File file = new File(path);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // ppt_animation is sent only when true; when false the key is absent rather than "0",
        // unlike uploadCloudFile, which always sends it.
        if (pptAnimation) {
            params.put("ppt_animation", "1");
        }

        BJRequestBody body = BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_STREAM);

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        httpClient.newPostCall(url, body, headers).executeAsync(file, listener);
    }

    /**
     * 上传作业
     *
     * @param path       本地路径
     * @param uploadUser 上传用户信息
     * @param listener   上传监听
     */
    public void uploadHomework(String token, String lessonId, String path, LPUploadHomeworkUserModel uploadUser, final BJProgressCallback listener) {
        final String api = "doc/uploadHomework";
        File file = new File(path);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", lessonId);
        params.put("user_number", uploadUser.getUserNumber());
        params.put("user_name", uploadUser.getUserName());
        // The role goes out as the numeric type of the user's LPUserType, the same encoding
        // enterRoom uses for user_role.
        params.put("user_role", String.valueOf(uploadUser.getUserType().getType()));

        BJRequestBody body = BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_STREAM);

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        httpClient.newPostCall(url, body, headers).executeAsync(file, listener);
    }

    /**
     * 上传云文档
     *
     * @param token
     * @param lessonId
     * @param uploadingDocument
     * @param listener
     */
    public void uploadCloudFile(String token, String lessonId, LPUploadingDocumentModel uploadingDocument, final BJProgressCallback listener) {
        // Without a document or its owning user there is no path or user number to send, so the
        // method returns without calling the listener.
        if (uploadingDocument == null || uploadingDocument.getSelf() == null) {
            return;
        }
        final String api = "doc/uploadCloudFile";
        File file = new File(uploadingDocument.getFilePath());

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", lessonId);
        params.put("user_number", uploadingDocument.getSelf().getNumber());
        // Always sent, as "1" or "0".
        params.put("ppt_animation", uploadingDocument.isAnimPPT() ? "1" : "0");

        BJRequestBody body = BJRequestBody.createWithMultiForm(params, "attachment", file, BJRequestBody.MEDIA_TYPE_STREAM);

        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        httpClient.newPostCall(url, body, headers).executeAsync(file, listener);
    }

    /**
     * 刷新文档列表
     *
     * @param lessonId
     * @param tag
     * @param listener
     */
    public void refreshDocList(String lessonId, Object tag, BJNetCallback listener) {
        final String api = "doc/refreshDocList";
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", lessonId);
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        // Unlike the upload methods, this is a form-encoded post with only room_id, and the reply
        // goes to a plain BJNetCallback without progress.
        httpClient.newPostCall(url, body, headers).executeAsync(tag, listener);
    }

    /**
     * 获取云文档列表
     *
     * @param modelCloudFile
     * @param tag
     * @param listener
     */
    public void getCloudFileList(LPReqCloudFileAllModel modelCloudFile, Object tag, BJNetCallback listener) {
        // With no listener to receive the page the request is not sent at all; deleteCloudFile
        // follows the same rule.
        if (listener == null) {
            return;
        }

        final String api = "doc/cloudFileListV2";
        Map<String, String> params = new HashMap<>();
        params.put("token", modelCloudFile.getRoomToken());
        params.put("room_id", modelCloudFile.getRoomId());
        params.put("user_number", modelCloudFile.getUserNumber());
        params.put("page", String.valueOf(modelCloudFile.getNowPage()));
        params.put("page_size", String.valueOf(modelCloudFile.getPageSize()));
        params.put("need_public_file", "1");
        // Browsing and searching are exclusive: an empty or null search key lists the folder given
        // by parent_finder_id, and otherwise only query is sent and the folder id is left out.
        if (TextUtils.isEmpty(modelCloudFile.getSearchKey())) {
            params.put("parent_finder_id", modelCloudFile.getParentFinderId());
        } else {
            params.put("query", modelCloudFile.getSearchKey());
        }
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        httpClient.newPostCall(url, body, headers).executeAsync(tag, listener);
    }

    /**
     * 删除云文档
     *
     * @param modelCloudFile
     * @param tag
     * @param listener
     */
    public void deleteCloudFile(LPReqCloudDeleteModel modelCloudFile, Object tag, BJNetCallback listener) {
        // Same early return as getCloudFileList when no listener is given.
        if (listener == null) {
            return;
        }

        final String api = "doc/deleteCloudFile";
        Map<String, String> params = new HashMap<>();
        params.put("token", modelCloudFile.getToken());
        params.put("room_id", modelCloudFile.getRoomId());
        params.put("user_number", modelCloudFile.getUserNumber());
        params.put("fid", modelCloudFile.getFileId());
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        httpClient.newPostCall(url, body, headers).executeAsync(tag, listener);
    }

    /**
     * 删除上传的作业
     *
     * @param lessonId
     * @param token
     * @param homeworkId
     * @param uploadUser
     * @param tag
     * @param listener
     */
    public void deleteHomework(String lessonId, String token, String homeworkId, LPUploadHomeworkUserModel uploadUser, Object tag,
                               BJNetCallback listener) {
        final String api = "doc/deleteHomework";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", lessonId);
        params.put("homework_id", homeworkId);
        // Identifies the uploader with the same three fields uploadHomework sends, so a delete
        // carries the same identity as the upload.
        params.put("user_number", uploadUser.getUserNumber());
        params.put("user_name", uploadUser.getUserName());
        params.put("user_role", String.valueOf(uploadUser.getUserType().getType()));
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        httpClient.newPostCall(url, body, headers).executeAsync(tag, listener);
    }

    /**
     * 下载作业文档
     *
     * @param params
     * @param tag
     * @param listener
     */
    public void downloadHomework(Map<String, String> params, Object tag, BJNetCallback listener) {
        // The caller builds the whole parameter map, so no keys are added here apart from the
        // common headers.
        final String api = "doc/downloadHomework";
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + api);
        httpClient.newPostCall(url, body, headers).executeAsync(tag, listener);
    }

    public void uploadLogFiles(Object tag, final List<String> fileNames, BJProgressCallback listener) {
        // A null or empty list sends nothing and never calls the listener.
        if (fileNames == null || fileNames.size() <= 0) {
            return;
        }

        String url;
        Map<String, String> params = new HashMap<>();
        // The same millisecond timestamp is sent as ts and hashed into token, so the two always
        // match within one request.
        String timeString = String.valueOf(System.currentTimeMillis());
        params.put("ts", timeString);
        // The token is the MD5 of a fixed prefix, a dash and ts, so it changes with every call.
        params.put("token", MD5Utils.getMD5("YOUR_LOG_UPLOAD_SALT" + "-" + timeString));
        params.put("client", "android");

        // The upload endpoint is chosen by the SDK deploy type: Product uses one endpoint, and
        // every other deploy type uses the other.
        if (LiveSDK.getDeployType() == LPConstants.LPDeployType.Product) {
            url = "http://log-upload.example/upload.php";
        } else {
            url = "http://test-log-upload.example/upload.php";
        }

        List<File> files = new ArrayList<>();
        List<MediaType> fileTypes = new ArrayList<>();

        // Each path becomes one File with an octet-stream type, keeping files and fileTypes
        // parallel by index as batchUploadFileForm receives them.
        for (String value : fileNames) {
            File file = new File(value);
            files.add(file);
            fileTypes.add(MediaType.parse("application/octet-stream"));
        }

        BJRequestBody body = BJRequestBody.batchUploadFileForm(
                params,
                "file",
                files,
                fileTypes
        );
        // This call is posted without addCommonHeaders, so the version and User-Agent headers set
        // there are not sent.
        httpClient.newPostCall(url, body).executeAsync(tag, listener);
    }

    /**
     * 上报摄像头、麦克风、扬声器检测数据
     */
    public void saveDeviceInfo(String roomId, String token, String userNumber, String userName, String userRole, Map<String, String> paramsFromServer) {
        final String api = "detection/saveDeviceInfo";
        String url = host.concat("appapi").concat("/").concat(api);

        Map<String, String> data = new HashMap<>();
        data.put("room_id", roomId);
        data.put("token", token);
        data.put("user_number", userNumber);
        data.put("user_name", userName);
        data.put("user_role", userRole);
        // Device results are nested with bracketed form keys such as data[camera_status]; a key
        // missing from paramsFromServer puts null into the form.
        data.put("data[camera_status]", paramsFromServer.get("camera_status"));
        data.put("data[mic_status]", paramsFromServer.get("mic_status"));
        data.put("data[speaker_status]", paramsFromServer.get("speaker_status"));
        data.put("data[os]", paramsFromServer.get("os"));
        data.put("data[client]", paramsFromServer.get("client"));
        data.put("data[ip]", paramsFromServer.get("ip"));
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        // The tag is this LPWebServer, so cancelRequests(this) also cancels the report; both
        // callbacks are empty, so the outcome is never seen by callers.
        httpClient.newPostCall(url, BJRequestBody.createWithFormEncode(data), headers).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * Cancels every call started with the given tag. The tag must be the same object passed to
     * executeAsync, such as the File used for document uploads.
     */
    public void cancelRequests(Object tag) {
        if (httpClient != null) {
            httpClient.cancelCalls(tag);
        }
    }

    /**
     * Decodes the raw body with the LPShortResult adapter. A non-zero errNo is thrown as
     * LPException, which becomes onError in the calling map step.
     */
    private JsonObject parseResponse(BJResponse response) throws IOException {
        LPShortResult result = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class, response.getResponseString());
        if (result.errNo != 0) {
            throw new LPException(result.errNo, result.message);
        } else {
            JsonObject jsonObject = (JsonObject) result.data;
            // Only the first value of the special-env header is used, and it is copied into the
            // data object as special_environment; without the header the object is returned
            // unchanged.
            List<String> envList = response.headers().get("special-env");
            if (envList != null && envList.size() > 0) {
                String env = envList.get(0);
                jsonObject.addProperty("special_environment", env);
            }
            return jsonObject;
        }
    }

    /**
     * The screenshot service signals success with errNo 201, not 0, so checkResult cannot be
     * reused: 201 passes, and any other code, including 0, raises LPException.
     */
    private static boolean checkScreenshotResult(LPUploadScreenshotResult result) throws Exception {
        RuntimeException error = null;
        if (result == null) {
            error = new NullPointerException("response is null.");
        } else if (result.errNo != 201) {
            error = new LPException(result.errNo, result.message);
        }
        if (error != null) {
            throw error;
        }
        return true;
    }

    /**
     * upload screenshot
     *
     * @param url       upload url
     * @param token     user token
     * @param courseId  course id
     * @param userId    user id
     * @param userName  user name
     * @param type      screenshot type
     * @param base64Str 图片base64编码
     * @return LPUploadScreenshotResult
     */
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String url, String token, String courseId,
                                                                 String userId, String userName, String userNumber, int userType,
                                                                 int position, int type, String base64Str) {
        // The token goes in an Authorization header of the form "Token " plus the token, in
        // addition to the common headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + token);
        addCommonHeaders(headers);

        // An empty or null upload URL completes at once with no item and no error, so subscribers
        // see only onComplete.
        if (TextUtils.isEmpty(url)) {
            return Observable.empty();
        }

        JsonObject json = new JsonObject();
        json.addProperty("courseId", courseId);
        json.addProperty("userId", userId);
        json.addProperty("userName", userName);
        json.addProperty("userNumber", userNumber);
        json.addProperty("userType", userType);
        json.addProperty("position", String.valueOf(position));
        json.addProperty("type", String.valueOf(type));
        // The image is sent as a data URI: the base64 text gets the PNG data-URI prefix. position
        // and type are sent as strings, while userType stays a number.
        json.addProperty("blob", "data:image/png;base64," + base64Str);

        RequestBody requestBody = RequestBody.create(BJRequestBody.MEDIA_TYPE_JSON, json.toString());
        BJRequestBody body = new BJRequestBody(requestBody);
        LPLogger.d("requestUploadScreenshot", "requestUploadScreenshot: " + url);
        // Posted as raw JSON, not as a form, straight to the caller's URL, which need not be under
        // this server's host.
        return httpClient.postRequest(url, body, headers, LPUploadScreenshotResult.class)
                .filter(result -> checkScreenshotResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the common headers but no errNo check and no schedulers; callers parse the BJResponse
     * themselves and choose threads.
     */
    private Observable<BJResponse> requestResponse(String url, BJRequestBody body) {
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return httpClient.postRequest(url, body, headers, BJResponse.class);
    }

    /**
     * Central path for most Observable calls. The filter never returns false: a bad result throws
     * instead, so the stream either emits the checked result or ends with an error, with work on
     * the IO scheduler and delivery on the main thread.
     */
    private Observable<LPShortResult> sendRequest(String url, BJRequestBody body) {
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return httpClient.postRequest(url, body, headers, LPShortResult.class)
                .filter(result -> checkBaseResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every header map is filled here, so a header added here reaches every call that uses it, but
     * not uploadLogFiles, which sends none.
     */
    private void addCommonHeaders(Map<String, String> headers) {
        headers.put("version", version);
        headers.put("VERSION-CODE", String.valueOf(20221011));
        // The User-Agent is the system http.agent property, a "|" and the SDK version string.
        headers.put("User-Agent", System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion());
    }

    /**
     * Used by reportChatMessage after sendRequest's filter has already let only errNo 0 through.
     */
    private static Boolean isErrNoZero(LPShortResult result) throws Exception {
        return result.errNo == 0;
    }

    /**
     * Throwing inside the filter is how a bad result becomes onError; returning true lets every
     * good result through.
     */
    private boolean checkBaseResult(LPShortResult result) throws Exception {
        RuntimeException exception = checkResult(result);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * 发送红包记录上报请求
     */
    public Observable<LPShortResult> addRedPackageRecord(long roomId, String token, int redPackageId, JsonObject sendUser) {
        // The red-package endpoints live under host plus "web/", not the appapi root, and build
        // their own post with the same headers and checks as sendRequest.
        String url = host.concat("web/red_package/addPackageRecord");
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("red_package_id", String.valueOf(redPackageId));
        // The sender object is sent as its JSON text inside one form field.
        params.put("user", sendUser.toString());

        return httpClient.postRequest(url, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(result -> checkRedPackageRecordResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same rule as checkBaseResult: a null reply or a non-zero errNo becomes an error, and every
     * other result passes.
     */
    private boolean checkRedPackageRecordResult(LPShortResult result) throws Exception {
        RuntimeException exception = checkResult(result);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * 发送创建红包请求
     */
    public Observable<LPShortResult> createRedPackage(long roomId, int redCount, int coinCount, String partnerId,
                                                      int expireSeconds, String token, JsonObject user) {
        String url = host.concat("web/red_package/create");
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("count", String.valueOf(redCount));
        params.put("amount", String.valueOf(coinCount));
        params.put("partner_id", partnerId);
        params.put("time_length", String.valueOf(expireSeconds));
        params.put("token", token);
        params.put("user", user.toString());
        return httpClient.postRequest(url, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(result -> checkRedPackageCreateResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean checkRedPackageCreateResult(LPShortResult result) throws Exception {
        RuntimeException exception = checkResult(result);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * 查询红包的排行榜
     */
    public Observable<LPShortResult> getRedPackageRankList(long roomId, String token, int redPackageId, String partnerId) {
        String url = host.concat("web/red_package/getPackageRankList");
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("red_package_id", String.valueOf(redPackageId));
        params.put("partner_id", String.valueOf(partnerId));
        return httpClient.postRequest(url, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(result -> checkRankListResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean checkRankListResult(LPShortResult result) throws Exception {
        RuntimeException exception = checkResult(result);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * 导出学生成绩
     */
    public Observable<LPShortResult> exportStudentScore(long roomId, String token, String userNumber, String partnerId) {
        String url = host.concat("web/red_package/exportStudentScore");
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("partner_id", String.valueOf(partnerId));
        return httpClient.postRequest(url, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(result -> checkExportScoreResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean checkExportScoreResult(LPShortResult result) throws Exception {
        RuntimeException exception = checkResult(result);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * All quiz methods take a full endpoint URL from the caller, while the parameters and the
     * errNo checks come from here and sendRequest.
     */
    public Observable<List<LPQuizModel>> getQuizList(String quizListUrl, String userNumber, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return sendRequest(quizListUrl, BJRequestBody.createWithFormEncode(params))
                .map(result -> parseQuizList(result));
    }

    private static List parseQuizList(LPShortResult result) throws Exception {
        // Only the quizModelList field of the parsed list model is passed on.
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPQuizListModel.class).quizModelList;
    }

    public Observable<LPQuizModel> getQuizDetail(String quizDetailUrl, String userNumber, long quizId, long roomId, String token) {
        Map<String, String> data = new HashMap<>();
        data.put("user_number", userNumber);
        data.put("quiz_id", String.valueOf(quizId));
        data.put("room_id", String.valueOf(roomId));
        data.put("token", token);
        return sendRequest(quizDetailUrl, BJRequestBody.createWithFormEncode(data))
                .map(result -> parseQuizDetail(result));
    }

    public Observable<String> getQuizDownloadUrl(String quizDownloadUrl, String userNumber, long quizId, LPConstants.LPExamQuizType quizType, long roomId, String token) {
        Map<String, String> data = new HashMap<>();
        data.put("user_number", userNumber);
        data.put("quiz_id", String.valueOf(quizId));
        data.put("type", String.valueOf(quizType.getType()));
        data.put("room_id", String.valueOf(roomId));
        data.put("token", token);
        return sendRequest(quizDownloadUrl, BJRequestBody.createWithFormEncode(data))
                .map(result -> parseQuizDownloadUrl(result));
    }

    /**
     * The whole quiz model is serialized to JSON text and sent in the single form field quiz.
     */
    public Observable<String> submitQuiz(String quizSubmitUrl, String userNumber, long roomId, String token, LPQuizModel quizModel) {
        Map<String, String> data = new HashMap<>();
        data.put("user_number", userNumber);
        data.put("room_id", String.valueOf(roomId));
        data.put("token", token);
        data.put("quiz", LPJsonUtils.toString(quizModel));
        return sendRequest(quizSubmitUrl, BJRequestBody.createWithFormEncode(data))
                .filter(result -> isResultSuccessful(result))
                .map(result -> parseQuizId(result))
                .onErrorResumeNext(observer -> {
                    emitEmptyString(observer);
                });
    }

    private static boolean isResultSuccessful(LPShortResult response) throws Exception {
        return response.errNo == 0;
    }

    private static String parseQuizId(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        return jsonObject.get("quiz_id").getAsString();
    }

    /**
     * Pushes one empty string to the observer that replaces the failed stream.
     */
    private static void emitEmptyString(Observer<? super String> observer) {
        observer.onNext("");
    }

    public Observable<Boolean> checkQuiz(String quizCheckUrl, String userNumber, long quizId, long roomId, String token) {
        Map<String, String> data = new HashMap<>();
        data.put("user_number", userNumber);
        data.put("quiz_id", String.valueOf(quizId));
        data.put("room_id", String.valueOf(roomId));
        data.put("token", token);
        // Because sendRequest errors on a non-zero errNo, a failed check arrives as onError rather
        // than as false.
        return sendRequest(quizCheckUrl, BJRequestBody.createWithFormEncode(data))
                .map(result -> isResultSuccessFlag(result));
    }

    private static Boolean isResultSuccessFlag(LPShortResult response) throws Exception {
        return response.errNo == 0;
    }

    public Observable<LPQuizModel> getQuizResult(String quizResultUrl, String userNumber, long quizId, LPConstants.LPExamQuizType quizType, long roomId, String token) {
        Map<String, String> data = new HashMap<>();
        data.put("user_number", userNumber);
        data.put("quiz_id", String.valueOf(quizId));
        data.put("type", String.valueOf(quizType.getType()));
        data.put("room_id", String.valueOf(roomId));
        data.put("token", token);
        return sendRequest(quizResultUrl, BJRequestBody.createWithFormEncode(data))
                .map(result -> parseQuizResult(result));
    }

    private static LPQuizModel parseQuizResult(LPShortResult response) throws Exception {
        return (LPQuizModel) LPJsonUtils.parseJsonObject((JsonObject) response.data, LPQuizModel.class);
    }

    public Observable<Boolean> uploadAttachment(String uploadQuizUrl, String quizFilePath, String userNumber, long roomId, String token) {
        File file = new File(quizFilePath);
        Map<String, String> data = new HashMap<>();
        data.put("user_number", userNumber);
        data.put("room_id", String.valueOf(roomId));
        data.put("token", token);

        // The reply is judged by BJResponse.isSuccessful, the HTTP-level outcome, not by errNo. No
        // errNo check is applied because the call uses requestResponse.
        return this.requestResponse(uploadQuizUrl, BJRequestBody.createWithMultiForm(data, "attachment", file, MediaType.parse("multipart/form-data")))
                .map(BJResponse::isSuccessful)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取EXP报告任务
     */
    public Observable<LPExpReportTaskModel> getExpReportTask(long roomId, String token) {
        // Logs the room id before the request is built.
        LPLogger.d("******LPWebServer", "requestExpReportTask : " + roomId);
        String url = host.concat("web/course/getExpReportTask");
        Map<String, String> data = new HashMap<>();
        data.put("room_id", String.valueOf(roomId));
        data.put("token", token);

        return sendRequest(url, BJRequestBody.createWithFormEncode(data))
                .map(LPWebServer::parseExpReportTask);
    }

    private static LPExpReportTaskModel parseExpReportTask(LPShortResult response) throws Exception {
        return (LPExpReportTaskModel) LPJsonUtils.parseJsonObject((JsonObject) response.data, LPExpReportTaskModel.class);
    }

    /**
     * 获取EXP报告进度
     */
    public Observable<LPExpReportProgressModel> getExpReportProgress(long roomId, String token) {
        String url = host.concat("web/course/getExpReportProgress");
        Map<String, String> data = new HashMap<>();
        data.put("room_id", String.valueOf(roomId));
        data.put("token", token);

        return sendRequest(url, BJRequestBody.createWithFormEncode(data))
                .map(LPWebServer::parseExpReportProgress);
    }

    private static LPExpReportProgressModel parseExpReportProgress(LPShortResult response) throws Exception {
        return (LPExpReportProgressModel) LPJsonUtils.parseJsonObject((JsonObject) response.data, LPExpReportProgressModel.class);
    }

    /**
     * 保存领奖联系方式
     */
    public Observable<LPShortResult> saveAwardContact(long roomId, String token, String userNumber, String mobile, String name, long beginTime) {
        String url = host.concat("web/award/saveAwardContact");
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("user_number", userNumber);
        // The begin time is sent as its decimal string.
        params.put("begin_time", String.valueOf(beginTime));
        params.put("name", name);
        params.put("mobile", mobile);

        return httpClient.postRequest(url, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(result -> checkAwardContactResult(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean checkAwardContactResult(LPShortResult result) throws Exception {
        RuntimeException exception = checkResult(result);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    /**
     * 获取房间课程商品列表
     */
    public Observable<LPResSellProductModel> getRoomGoodsList(String roomId, int... pageAndSize) {
        final String api = "room/getRoomGoodsList";
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        // The varargs are positional: no values send only room_id, (2) adds page "2", and (2, 20)
        // adds page "2" and page_size "20"; further values are ignored.
        if (pageAndSize.length > 0) {
            params.put("page", String.valueOf(pageAndSize[0]));
        }
        if (pageAndSize.length > 1) {
            params.put("page_size", String.valueOf(pageAndSize[1]));
        }
        return sendRequest(apiBaseUrl + api,
                BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseSellProductList);
    }

    private static LPResSellProductModel parseSellProductList(LPShortResult response) throws Exception {
        return (LPResSellProductModel) LPJsonUtils.parseJsonObject((JsonObject) response.data, LPResSellProductModel.class);
    }

    /**
     * 商品讲解
     *
     * @param token
     * @param partnerId
     * @param roomId
     * @param productId
     */
    public Observable<LPLiveProductModel> getRoomGoodInfo(String token, String partnerId, String roomId, String productId) {
        // The product id is sent under the key good_id.
        final String api = "room/getRoomGoodInfo";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("partner_id", partnerId);
        params.put("room_id", roomId);
        params.put("good_id", productId);
        return sendRequest(apiBaseUrl + api,
                BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseLiveProduct);
    }

    private static LPLiveProductModel parseLiveProduct(LPShortResult response) throws Exception {
        return (LPLiveProductModel) LPJsonUtils.parseJsonObject((JsonObject) response.data, LPLiveProductModel.class);
    }

    /**
     * 根据roomId、userToken获取对应入口
     */
    public Observable<String> getRoomEnterUrl(long roomId, String token, String userNumber, int mediaType, int userRole) {
        String url = host.concat("web/room/getRoomEnterUrl");
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("replace_user_number", userNumber);
        params.put("replace_media_type", String.valueOf(mediaType));
        params.put("replace_user_role", String.valueOf(userRole));
        // The avatar is always blank and enter_type is fixed to "1". The three domain fields come
        // from LiveSDK's static custom environment settings at the time of the call.
        params.put("user_avatar", "");
        params.put("enter_type", "1");
        params.put("private_domain_prefix", LiveSDK.customEnvironmentPrefix);
        params.put("private_domain_suffix", LiveSDK.customEnvironmentSuffix);
        params.put("api_domain_prefix", LiveSDK.customAPIPrefix);
        return httpClient.postRequest(url, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(result -> checkEnterUrlResult(result))
                .map(result -> parseEnterUrl(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns enter_url when data is an object that has it; any other shape gives "" rather than
     * an error.
     */
    private static String parseEnterUrl(LPShortResult result) throws Exception {
        if (result.data instanceof JsonObject) {
            JsonObject jsonNode = (JsonObject) result.data;
            if (jsonNode.has("enter_url")) {
                return jsonNode.get("enter_url").getAsString();
            }
        }
        return "";
    }

    private boolean checkEnterUrlResult(LPShortResult result) throws Exception {
        RuntimeException exception = checkResult(result);
        if (exception != null) {
            throw exception;
        }
        return true;
    }

    public Observable<LPStudyReEnterInfo> getEntranceInfo(long roomId, final boolean isAdmin) {
        final String api = "room/getEntranceInfo";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        // isAdmin picks the branch of data: false reads the "teacher" object and true reads
        // "admin". If that branch is missing, the map step fails with an error.
        return sendRequest(url, BJRequestBody.createWithFormEncode(params)).map(mapLPShortResult -> (LPStudyReEnterInfo)
                LPJsonUtils.parseJsonObject(!isAdmin ? ((JsonObject) mapLPShortResult.data).get("teacher").getAsJsonObject() : ((JsonObject) mapLPShortResult.data).get("admin").getAsJsonObject(), LPStudyReEnterInfo.class));
    }

    /**
     * 上报SDK账号信息
     * 不需要做回调
     *
     * @param baseUrl
     */
    public void reportSdkInfo(String baseUrl, LPSDKReportModel reportModel) {
        // Every model field is copied into a query parameter; numeric fields are converted with
        // String.valueOf.
        Map<String, String> params = new HashMap<>();
        params.put("sdk_name", reportModel.sdkName);
        params.put("sdk_version", reportModel.sdkVersion);
        params.put("app_id", reportModel.appId);
        params.put("app_name", reportModel.appName);
        params.put("app_version", reportModel.appVersion);
        params.put("app_build_version", reportModel.appBuildVersion);
        params.put("app_platform", String.valueOf(reportModel.appPlatForm));
        params.put("partner_id", reportModel.partnerId);
        params.put("room_id", reportModel.roomId);
        params.put("room_type", String.valueOf(reportModel.roomType));
        params.put("user_id", reportModel.userId);
        params.put("user_number", reportModel.userNumber);
        params.put("user_role", String.valueOf(reportModel.userRole));
        params.put("user_group", String.valueOf(reportModel.userGroup));
        params.put("network_type", reportModel.networkType);
        params.put("carrier_name", reportModel.carrierName);
        params.put("system_name", reportModel.systemName);
        params.put("system_version", reportModel.systemVersion);
        params.put("device_supplier", reportModel.deviceSupplier);
        params.put("device_model", reportModel.deviceModel);
        params.put("device_id", reportModel.deviceId);
        params.put("screen_resolution", reportModel.screenResolution);
        params.put("screen_size", reportModel.screenSize);
        params.put("ext_info", reportModel.extInfo);
        // Sent as a GET to the caller's base URL with all parameters in the query string, not as a
        // form post.
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Tagged with this server and given empty callbacks, so the report can be cancelled with
        // cancelRequests(this) but its result is ignored.
        httpClient.newGetCall(builder.toString()).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    /**
     * send question
     *
     * @param content      问题内容
     * @param pic          图片
     * @param userNumber   提问人number
     * @param attachmentId 附件本地路径
     */
    public Observable<Boolean> storeQuestion(String roomId, String token, String studentName, String userNumber,
                                             List<String> pic, String content, List<String> attachmentId) {
        final String api = "coach/storeQuestion";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", userNumber);
        params.put("question_content", content);
        params.put("student_name", studentName);
        BJRequestBody body;
        if (pic != null && !pic.isEmpty()) {
            // Picture entries are indexed form keys: two pictures become pic[0] and pic[1].
            for (int i = 0; i < pic.size(); i++) {
                params.put("pic[" + i + "]", pic.get(i));
            }
        }

        // With attachments the body becomes multipart, with each file under attachment[i] and a
        // matching media-type entry. Without attachments a plain form is sent, so the text fields
        // travel either way.
        if (attachmentId != null && !attachmentId.isEmpty()) {
            ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<>();
            HashMap<String, MediaType> mediaTypes = new HashMap<>();
            for (int i = 0; i < attachmentId.size(); i++) {
                String path = attachmentId.get(i);
                fileMap.put("attachment[" + i + "]", new File(path));
                mediaTypes.put("attachment[" + i + "]", MediaType.parse("multipart/form-data"));
            }
            // The text parameters, including the pic[i] keys, ride along as ordinary fields of the
            // multipart body.
            body = BJRequestBody.createWithMultiForm(params, fileMap, mediaTypes);
        } else {
            body = BJRequestBody.createWithFormEncode(params);
        }

        return sendRequest(url, body)
                .map(object -> toTrueResult(object));
    }

    /**
     * Returns true for any result that reaches it; failures arrive as onError from sendRequest.
     */
    private static Boolean toTrueResult(LPShortResult object) throws Exception {
        return true;
    }

    /**
     * 举报聊天消息
     *
     * @param reasons  举报理由
     * @param partnerId
     * @param roomId
     * @param reporter 举报人
     * @param message  被举报的消息
     */
    public Observable<Boolean> reportChatMessage(List<String> reasons, String partnerId, String roomId, IUserModel reporter, IMessageModel message) {
        final String api = "room/roomChatReport";
        String url = host.concat("appapi").concat("/").concat(api);
        StringBuilder reason = new StringBuilder();
        HashMap<String, String> params = new HashMap<>(16);
        // The reasons are joined with a full-width comma: ["a", "b", "c"] becomes "a，b，c", one
        // reason has no separator, and an empty list sends "".
        for (int i = 0; i < reasons.size(); i++) {
            reason.append(reasons.get(i));
            if (i < reasons.size() - 1) {
                reason.append("，");
            }
        }
        params.put("partner_id", partnerId);
        params.put("room_id", roomId);
        params.put("message", message.getContent());
        params.put("sender", message.getFrom().getNumber());
        params.put("sender_nickname", message.getFrom().getName());
        params.put("sender_avatar", message.getFrom().getAvatar());
        params.put("reporter", reporter.getNumber());
        // The message time is formatted with the shared year-month-day hour:minute:second pattern
        // from the field above.
        params.put("send_time", simpleDateFormat.format(message.getTime()));
        // Image messages are reported as type "2"; every other message type is reported as "1".
        params.put("type", message.getMessageType() == LPConstants.MessageType.Image ? "2" : "1");
        params.put("reason", reason.toString());

        return sendRequest(url, BJRequestBody.createWithFormEncode(params)).map(response -> isErrNoZero(response));
    }

    /**
     * 获取聊天快速回复列表
     *
     * @param roomId
     * @param role   角色
     */
    public Observable<List<String>> getChatQuickReplyList(String roomId, int role) {
        String api = "room/getChatQuickReplyList";
        String url = host.concat("appapi").concat("/").concat(api);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("role", String.valueOf(role));
        // The data object's "list" array is turned into plain strings by parseStringList, with the
        // JSON quotes removed.
        return sendRequest(url, BJRequestBody.createWithFormEncode(params)).map(LPWebServer::parseStringList);
    }

    /** Entering a room by sign (LiveRoomContextImpl's entry step): the same call as enterRoom, room/enter. */
    public Observable<JsonObject> enterRoomWithSign(long roomId, int splitId, String userId, String userName, LPConstants.LPUserType userRole,
            String userAvatar, String sign, boolean isUserStatus, String replaceUserRole, String customStr) {
        // Forwards every argument unchanged, so the request body, the response parsing and the
        // threading are the same as in enterRoom.
        return enterRoom(roomId, splitId, userId, userName, userRole, userAvatar, sign, isUserStatus, replaceUserRole, customStr);
    }
}
