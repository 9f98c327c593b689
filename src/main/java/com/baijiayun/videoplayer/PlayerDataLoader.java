/*
 * Fetches playback and on-demand video data from the player's web API, downloads signal and chat
 * files to local storage, reads encrypted trailing metadata from media files, and uploads player
 * logs. Each fetch method wraps a private worker in an RxJava Observable; the worker runs when
 * subscribed, builds a form-encoded POST with a User-Agent header, executes it synchronously and
 * reports one item or an LPError to the emitter. Every call is tagged with this loader so
 * cancelRequests can cancel them all. configureHosts must fill HostConfig.HOSTS_WEB before any URL
 * builder runs, and the constructors do this. The isDownload and userAgent fields should be set
 * before subscribing, because the workers read them at request time.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.HostConfig;
import com.baijiayun.playback.bean.Data;
import com.baijiayun.playback.bean.ExpressionBean;
import com.baijiayun.playback.bean.PBBaseData;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineResponseData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.VideoData;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import com.google.gson.JsonObject;
import androidx.annotation.Nullable;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import com.google.gson.reflect.TypeToken;
import okhttp3.MediaType;
import okhttp3.internal.Util;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Instances are independent apart from the static HostConfig.HOSTS_WEB array, which every
 * constructor rewrites.
 */
public class PlayerDataLoader {

    /**
     * Single background thread used only by readFileMeta, so remote metadata reads run one at a
     * time while the caller blocks.
     */
    public final ExecutorService executor;

    /**
     * Rebuilds the three-entry HostConfig.HOSTS_WEB array from BJYPlayerSDK settings. The array is
     * indexed by DEPLOY_TYPE.getType(). In the "at" and "www" branches, slot 0 carries a "test-"
     * prefix, slot 1 a "beta-" prefix and slot 2 none. The other branches put the same host in all
     * three slots, so the deploy type has no effect there.
     */
    public static void configureHosts() {
        // An empty customEnvironmentSuffix falls back to a built-in default domain, which forms
        // the last part of every host.
        String env = TextUtils.isEmpty(BJYPlayerSDK.customEnvironmentSuffix) ? "playercloud.example" : BJYPlayerSDK.customEnvironmentSuffix;
        if (!TextUtils.isEmpty(BJYPlayerSDK.CUSTOM_DOMAIN)) {
            if ("at".equals(BJYPlayerSDK.customEnvironmentInfix)) {
                HostConfig.HOSTS_WEB = new String[]{
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + ".test-" + BJYPlayerSDK.customEnvironmentInfix + "." + env,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + ".beta-" + BJYPlayerSDK.customEnvironmentInfix + "." + env,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + env};
            } else {
                HostConfig.HOSTS_WEB = new String[]{
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + env,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + env,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + env};
            }

        } else {
            if ("www".equals(BJYPlayerSDK.customAPIPrefix)) {
                HostConfig.HOSTS_WEB = new String[]{
                        "https://" + "test-" + BJYPlayerSDK.customAPIPrefix + "." + env,
                        "https://" + "beta-" + BJYPlayerSDK.customAPIPrefix + "." + env,
                        "https://" + BJYPlayerSDK.customAPIPrefix + "." + env};
            } else {
                HostConfig.HOSTS_WEB = new String[]{
                        "https://" + BJYPlayerSDK.customAPIPrefix + "." + env,
                        "https://" + BJYPlayerSDK.customAPIPrefix + "." + env,
                        "https://" + BJYPlayerSDK.customAPIPrefix + "." + env};
            }
        }
    }

    /**
     * Picks the playback info endpoint when isPlayback is true, otherwise the on-demand video play
     * URL endpoint. Both are on the host selected by deploy type.
     */
    public final String buildPlayUrl(boolean isPlayback) {
        // getType() must be 0, 1 or 2 to index the three-entry host array.
        int type = BJYPlayerSDK.DEPLOY_TYPE.getType();
        if (isPlayback) {
            return HostConfig.HOSTS_WEB[type] + "/appapi/playback/getPlayInfo";
        }
        return HostConfig.HOSTS_WEB[type] + "/vod/video/getPlayUrl";
    }

    public final String buildVideoPlayInfoUrl() {
        int type = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[type] + "/appapi/playback/getVideoPlayInfo";
    }

    public final String buildExpressionUrl() {
        int type = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[type] + "/appapi/playback/getExpressionInfo";
    }

    public final String buildMixedInfoUrl() {
        int type = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[type] + "/appapi/mixed_playback/getInfo";
    }

    public final String buildRoomOutlineUrl() {
        int type = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[type] + "/appapi/playback/getRoomOutline";
    }

    /**
     * Raw user agent string. When it is non-null, each request sends it encoded as the User-Agent
     * header. When it is null, an empty header is sent.
     */
    public String userAgent;

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Formatter and Date reused by doUploadIjkLog to stamp log file names. Both are mutated on
     * each upload.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public final Date date = new Date();
    /**
     * Request manager used for every call. Requests are tagged with this loader so they can be
     * cancelled as a group.
     */
    public BJNetRequestManager netRequestManager = NetworkManagerProvider.getNetworkManager();

    public PlayerDataLoader() {
        new LPError(-1, "连接超时,请检查网络连接");
        // Host configuration must precede any URL builder call, because those index HOSTS_WEB
        // directly.
        configureHosts();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Chains to the default constructor first, so hosts and the executor are set up before the
     * user agent is stored.
     */
    public PlayerDataLoader(String userAgent) {
        this();
        this.userAgent = userAgent;
    }

    /**
     * Cold Observable: nothing is requested until subscription, and each subscription issues a new
     * request.
     */
    public Observable<List<RoomOutlineListBean.RoomOutlineData>> fetchRoomOutline(final long roomId, final String token, final String fids) {
        return Observable.create(e -> doFetchRoomOutline(roomId, token, fids, e));
    }

    /**
     * Posts room_id, token and the comma-separated fids, then emits the returned outline list
     * padded so every requested fid has an entry. An empty body returns without emitting anything.
     * HTTP failures become LPError with the status code, IOException becomes code -4, and a
     * non-zero API code becomes LPError with the server message.
     */
    private void doFetchRoomOutline(long roomId, String token, String fids, ObservableEmitter<List<RoomOutlineListBean.RoomOutlineData>> e) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("fids", fids);
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall response = netRequestManager.newPostCall(buildRoomOutlineUrl(), body, headers);
        BJResponse rawResponse;
        try {
            // Synchronous execution on the subscribing thread, tagged with this loader so
            // cancelRequests reaches it.
            rawResponse = response.executeSync(this);
            if (rawResponse.isSuccessful()) {
                String resp = rawResponse.getResponseString();
                if (TextUtils.isEmpty(resp)) {
                    return;
                }
                RoomOutlineResponseData data = PBJsonUtils.parseString(resp, RoomOutlineResponseData.class);
                // A server code of 0 means success. Any other code is reported with the server's
                // message.
                if (data.code == 0) {
                    List<RoomOutlineListBean.RoomOutlineData> roomOutlineDataList = data.roomOutlineList.getRoomOutline();
                    // Adds a placeholder entry for each requested fid the server did not return.
                    // Example: fids "a,b" with only doc "a" in the response appends
                    // RoomOutlineData("b"). The list then has one entry per fid, plus any extra
                    // docs the server sent. fids must be non-null here.
                    for (String fid : fids.split(",")) {
                        boolean isContain = false;
                        for (RoomOutlineListBean.RoomOutlineData datum : roomOutlineDataList) {
                            if (TextUtils.equals(datum.getDocId(), fid)) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            roomOutlineDataList.add(new RoomOutlineListBean.RoomOutlineData(fid));
                        }
                    }
                    e.onNext(roomOutlineDataList);
                } else {
                    LPRxUtils.onError(e, new LPError(data.code, data.message));
                }
            } else {
                LPRxUtils.onError(e, new LPError(rawResponse.code(), rawResponse.message()));
            }
        } catch (IOException ex) {
            LPRxUtils.onError(e, new LPError(-4, ex));
        }
    }

    /**
     * Sent as the is_download parameter by doFetchRoomData. It is read at subscription time.
     */
    public int isDownload;

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * 下载fileUrl到file内
     * 文件名使用url来命名
     *
     * @param signal fileUrl
     * @param cacheDir     本地位置
     * @return Observable<File>
     */
    public Observable<File> downloadSignalFiles(final PBRoomData.PBSignal signal, final File cacheDir) {
        return Observable.create(e -> doDownloadSignalFiles(signal, cacheDir, e));
    }

    /**
     * Chooses the command file when it has a URL and chat files exist; otherwise it uses the "all"
     * file. Every file gets a local path named by the MD5 of its URL, so the same URL always maps
     * to the same file in the cache dir. The command or "all" file is downloaded, then the user
     * file only if that succeeded. Chat files only receive paths here and are not downloaded.
     */
    private void doDownloadSignalFiles(PBRoomData.PBSignal signal, File file, ObservableEmitter<File> e) throws Exception {
        PBRoomData.FileUrl signalCommand = signal.all;
        PBRoomData.FileUrl signalUser = signal.user;
        if (signal.command != null && !TextUtils.isEmpty(signal.command.url) && signal.chat != null && signal.chat.length > 0) {
            signalCommand = signal.command;
        }
        // signal.all must be non-null when the command file is not chosen, since its localFile is
        // set unconditionally.
        signalCommand.localFile = new File(file, PBUtils.md5Hex(signalCommand.url));
        if (signalUser != null) {
            signalUser.localFile = new File(file, PBUtils.md5Hex(signalUser.url));
        }
        if (signal.chat != null) {
            for (PBRoomData.FileUrl chat : signal.chat) {
                chat.localFile = new File(file, PBUtils.md5Hex(chat.url));
            }
        }
        BJLog.d("PlayerDataLoader", "download " + signalCommand.url);
        LPError error = downloadWithRetry(signalCommand.url, signalCommand.localFile);

        // Skipping the user download after a failure keeps the first error as the one reported.
        if (error == null && signalUser != null) {
            BJLog.d("PlayerDataLoader", "download " + signalUser.url);
            error = downloadWithRetry(signalUser.url, signalUser.localFile);
        }

        if (error != null) {
            LPRxUtils.onError(e, error);
        } else {
            // On success the emitted item is the command or "all" file; the user file is reachable
            // only through signal.user.localFile.
            e.onNext(signalCommand.localFile);
        }
        BJLog.d("PlayerDataLoader", "done " + signalCommand.url);
    }

    /**
     * 下载chat聊天记录文件
     *
     * @param chatLogFile url和本地文件
     * @return onNext chatLogFile
     */
    public Observable<ChatLogFile> downloadChatJson(final ChatLogFile chatLogFile) {
        return Observable.create(e -> doDownloadChatJson(chatLogFile, e));
    }

    /**
     * An empty label means there is nothing to fetch, and the input is passed through unchanged.
     * Otherwise label is the download URL and file the destination. Up to four attempts are made:
     * one initial try plus three retries. Only the last error is reported.
     */
    private void doDownloadChatJson(ChatLogFile chatLogFile, ObservableEmitter<ChatLogFile> e) throws Exception {
        if (TextUtils.isEmpty(chatLogFile.label)) {
            e.onNext(chatLogFile);
            return;
        }

        BJLog.d("PlayerDataLoader", "download chat.json " + chatLogFile.label);
        //retry 3 times at most
        LPError downloadError = downloadOnce(chatLogFile.label, chatLogFile.file);
        // The loop stops as soon as an attempt returns null, which downloadOnce uses to signal
        // success.
        for (int i = 0; downloadError != null && i < 3; i++) {
            downloadError = downloadOnce(chatLogFile.label, chatLogFile.file);
        }

        if (null != downloadError) {
            BJLog.e("PlayerDataLoader", "error " + downloadError.getMessage());
            LPRxUtils.onError(e, downloadError);
        } else {
            BJLog.d("PlayerDataLoader", "done download chat.json " + chatLogFile.label);
            e.onNext(chatLogFile);
        }
    }

    /**
     * 文件末尾 112 字节为加密的文件信息，密钥为 (文件长度 - 112) 的 md5 倒序
     */
    @Nullable
    public PBEv2FileData readFileMeta(String filePath) {
        // Stays 0 if a remote response has no usable Content-Range header. That value is then
        // passed to PBEv2FileData.
        long fileLength = 0;
        byte[] reversedKeyBytes;
        byte[] cipherBytes;
        try {
            // Paths starting with "http" are fetched remotely with a suffix Range request.
            // Anything else is treated as a local file path.
            if (filePath.startsWith("http")) {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
                // A suffix range asks only for the last 112 bytes of the file, which hold the
                // encrypted metadata.
                headers.put("Range", "bytes=-112");
                // Runs the GET on the single-thread executor and blocks in get() until it
                // finishes. The caller waits, and concurrent calls are serialised.
                Future<BJResponse> future = executor.submit(() -> executeGet(filePath, headers));
                BJResponse response = future.get();
                String fileHeadSize = "";
                List<String> contentRangeList = (List<String>) response.headers().get("Content-Range");
                if (contentRangeList != null && !contentRangeList.isEmpty()) {
                    // Total length is the part after "/" in Content-Range. For example, "bytes
                    // 900-1011/1012" gives fileLength 1012, and the key source string is "900"
                    // (1012 - 112).
                    String[] strArray = contentRangeList.get(0).split("/");
                    if (strArray != null && strArray.length > 1) {
                        fileLength = Long.parseLong(strArray[strArray.length - 1]);
                        fileHeadSize = String.valueOf(fileLength - 112);
                    }
                }
                // The AES key is the MD5 digest of the decimal string of (length - 112), with its
                // bytes reversed in place.
                reversedKeyBytes = VideoPlayerUtils.md5WithByte(fileHeadSize);
                VideoPlayerUtils.reverse(reversedKeyBytes);
                // The response body is taken as the 112-byte ciphertext.
                cipherBytes = Objects.requireNonNull(response.getResponse().body()).bytes();
            } else {
                File file = new File(filePath);
                fileLength = file.length();
                // Local example: a 1000-byte file uses the MD5 of "888", reversed, as the key. It
                // reads the 112 bytes starting at offset 888.
                reversedKeyBytes = VideoPlayerUtils.md5WithByte(String.valueOf(file.length() - 112));
                VideoPlayerUtils.reverse(reversedKeyBytes);
                cipherBytes = new byte[112];
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                raf.seek(file.length() - 112);
                raf.read(cipherBytes, 0, 112);
            }
            // A null result means decryption failed, and the method returns null. The bytes are
            // decoded as ISO-8859-1 so each byte maps to one char.
            byte[] deCipherBytes = VideoPlayerUtils.aesDecrypt(reversedKeyBytes, cipherBytes);
            if (deCipherBytes != null) {
                String result = VideoPlayerUtils.getChars(deCipherBytes, StandardCharsets.ISO_8859_1);
                return new PBEv2FileData(result, fileLength);
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Observable<ExpressionBean> fetchExpression(final String classId) {
        return Observable.create(e -> doFetchExpression(classId, e));
    }

    /**
     * Posts class_id and emits the parsed ExpressionBean. There is no server-code check, so any
     * successfully parsed body is emitted. An empty body ends without emitting. HTTP errors carry
     * the status code, and IOException becomes code -4.
     */
    private void doFetchExpression(String classId, ObservableEmitter<ExpressionBean> e) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        final BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        final Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        final BJNetCall response = netRequestManager.newPostCall(buildExpressionUrl(), body, headers);
        BJResponse rawResponse;
        try {
            rawResponse = response.executeSync(this);
            if (rawResponse.isSuccessful()) {
                String resp = rawResponse.getResponseString();
                if (TextUtils.isEmpty(resp)) {
                    return;
                }
                ExpressionBean expressionBean = PBJsonUtils.parseString(resp, ExpressionBean.class);
                e.onNext(expressionBean);
            } else {
                LPRxUtils.onError(e, new LPError(rawResponse.code(), rawResponse.message()));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            LPRxUtils.onError(e, new LPError(-4, ex));
        }
    }

    /**
     * 下载房间数据
     *
     * @param classId classId
     * @param roomId  roomId
     * @return onNext PBRoomData
     */
    public Observable<PBRoomData> fetchRoomData(final String classId, final long roomId, final int type, final String token) {
        return Observable.create(e -> doFetchRoomData(classId, roomId, token, type, e));
    }

    /**
     * Posts playback info parameters to the playback endpoint and emits data.roomData when the
     * server code is 0. A negative roomId omits session_id, and a negative type omits version. Any
     * exception, including parse failures, is caught and reported as code -4. Only IOException is
     * caught in the outline and expression fetches.
     */
    private void doFetchRoomData(String classId, long roomId, String token, int type, ObservableEmitter<PBRoomData> e) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        if (roomId >= 0) {
            params.put("session_id", String.valueOf(roomId));
        }
        params.put("token", token);
        if (type >= 0) {
            params.put("version", String.valueOf(type));
        }
        params.put("type", String.valueOf(1));
        params.put("skip_verify", String.valueOf(1));
        params.put("ver", String.valueOf(3));
        // Encryption support is taken from the global BJYPlayerSDK.IS_ENCRYPT flag at request
        // time.
        params.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        params.put("client_type", "android");
        params.put("is_download", String.valueOf(isDownload));
        params.put("supports_https", "1");
        final BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        final Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        final BJNetCall response = netRequestManager.newPostCall(buildPlayUrl(true), body, headers);
        BJResponse rawResponse;
        try {
            rawResponse = response.executeSync(this);
            if (rawResponse.isSuccessful()) {
                Data data = PBJsonUtils.parseString(rawResponse.getResponseString(), Data.class);
                if (data.code == 0) {
                    e.onNext(data.roomData);
                } else {
                    LPRxUtils.onError(e, new LPError(data.code, data.message));
                }
            } else {
                LPRxUtils.onError(e, new LPError(rawResponse.code(), rawResponse.message()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LPRxUtils.onError(e, new LPError(-4, ex));
        }
    }

    /**
     * 下载重试
     */
    public final LPError downloadWithRetry(String url, File file) {
        // Makes at most four attempts: the first call plus up to three retries. It returns null on
        // success, or the last attempt's error.
        LPError error = downloadOnce(url, file);
        //retry 3 times at most
        for (int i = 0; i < 3; i++) {
            if (error == null) {
                break;
            }
            error = downloadOnce(url, file);
        }
        return error;
    }


    /**
     * 下载 item
     */
    public Observable<VideoItem> fetchVideoItem(final long vid, final String token, final String accessKey) {
        return Observable.create(e -> doFetchVideoItem(vid, token, accessKey, e));
    }

    /**
     * Posts the video id and client capabilities to the non-playback play URL endpoint and emits
     * data.data on code 0. Code 5300 is reported with data.data.url as the error message, so
     * callers must read the message to get that URL. Other codes carry the server's msg field.
     */
    private void doFetchVideoItem(long vid, String token, String accessKey, ObservableEmitter<VideoItem> e) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("client_type", "android");
        params.put("token", token);
        params.put("supports_format", "ev2, ev1, flv, mp4");
        params.put("ver", "4");
        params.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");

        // access_key is sent only when non-empty.
        if (!TextUtils.isEmpty(accessKey)) {
            params.put("access_key", accessKey);
        }

        params.put("supports_https", "1");

        Map<String, String> headers = new HashMap<>();
        // Encodes the header with VideoPlayerUtils.encodeHeadInfo, where the other fetches use
        // PBUtils.encodeHeadInfo.
        headers.put("User-Agent", getUserAgent() == null ? "" : VideoPlayerUtils.encodeHeadInfo(getUserAgent()));
        headers.put("Version", "3.16.0");
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        BJNetCall response = netRequestManager.newPostCall(buildPlayUrl(false), body, headers);

        BJResponse rawResponse;
        try {
            rawResponse = response.executeSync(this);
            if (rawResponse.isSuccessful()) {
                VideoData data = PBJsonUtils.parseString(rawResponse.getResponseString(), VideoData.class);
                if (data.code == 0) {
                    e.onNext(data.data);
                } else if (data.code == 5300) {
                    LPRxUtils.onError(e, new LPError(data.code, data.data.url));
                } else {
                    LPRxUtils.onError(e, new LPError(data.code, data.msg));
                }
            } else {
                LPRxUtils.onError(e, new LPError(rawResponse.code(), rawResponse.message()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LPRxUtils.onError(e, new LPError(-4, ex));
        }
    }

    /**
     * 下载 云录制 item
     */
    public Observable<CloudVideoItem> fetchCloudVideoItem(final String fid, final String roomId, final String token) {
        return Observable.create(e -> doFetchCloudVideoItem(roomId, fid, token, e));
    }

    /**
     * The wrapper passes (roomId, fid, token), so the first parameter here receives the value
     * given as roomId and the second the value given as fid. The response is parsed as a generic
     * JsonObject envelope, and its "video_info" object is mapped to CloudVideoItem. A missing
     * "video_info" throws inside the try and is reported as code -4.
     */
    private void doFetchCloudVideoItem(String fid, String roomId, String token, ObservableEmitter<CloudVideoItem> e) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("room_id", roomId);
        params.put("token", token);
        final BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        final Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        final BJNetCall response = netRequestManager.newPostCall(buildVideoPlayInfoUrl(), body, headers);
        BJResponse rawResponse;
        try {
            rawResponse = response.executeSync(this);
            if (rawResponse.isSuccessful()) {
                PBBaseData<JsonObject> data = PBJsonUtils.gson.fromJson(rawResponse.getResponseString(), new TypeToken<PBBaseData<JsonObject>>() {
                }.getType());
                if (data.code == 0) {
                    CloudVideoItem cloudVideoItem = PBJsonUtils.parseJsonObject(data.t.get("video_info").getAsJsonObject(), CloudVideoItem.class);
                    e.onNext(cloudVideoItem);
                } else {
                    LPRxUtils.onError(e, new LPError(data.code, data.message));
                }
            } else {
                LPRxUtils.onError(e, new LPError(rawResponse.code(), rawResponse.message()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LPRxUtils.onError(e, new LPError(-4, ex));
        }
    }

    public Observable<PBMixedInfoModel> fetchMixedInfo(final String playbackId, final String token) {

        Observable<PBMixedInfoModel> observable = Observable.create(e -> doFetchMixedInfo(playbackId, token, e));

        return observable;
    }

    /**
     * Posts id and token to the mixed-playback endpoint and emits the envelope's t field on code
     * 0. Errors follow the same mapping as the other fetches.
     */
    private void doFetchMixedInfo(String playbackId, String token, ObservableEmitter<PBMixedInfoModel> e) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", playbackId);
        params.put("token", token);
        final BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        final Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        final BJNetCall response = netRequestManager.newPostCall(buildMixedInfoUrl(), body, headers);
        BJResponse rawResponse;
        try {
            rawResponse = response.executeSync(this);
            if (rawResponse.isSuccessful()) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson can build
                // PBBaseData<PBMixedInfoModel> rather than a raw map.
                PBBaseData<PBMixedInfoModel> data = PBJsonUtils.gson.fromJson(rawResponse.getResponseString(), new TypeToken<PBBaseData<PBMixedInfoModel>>() {
                }.getType());
                if (data.code == 0) {
                    e.onNext(data.t);
                } else {
                    LPRxUtils.onError(e, new LPError(data.code, data.message));
                }
            } else {
                LPRxUtils.onError(e, new LPError(rawResponse.code(), rawResponse.message()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LPRxUtils.onError(e, new LPError(-4, ex));
        }
    }

    public Observable<String> uploadIjkLog(final Context context, final String classId, final String videoId, final String videoName) {
        return Observable.create(e -> doUploadIjkLog(classId, videoId, context, videoName, e));
    }

    /**
     * Renames the player log to a time-stamped name, prepends a device info header and uploads it
     * as a multipart form. If the rename fails, for example when no log file exists, the method
     * returns without emitting or erroring. On success both file names are deleted and an empty
     * string is emitted. classId is sent as partner_id and videoId as user_id.
     */
    private void doUploadIjkLog(String classId, String videoId, Context context, String videoName, ObservableEmitter<String> observableEmitter) throws Exception {
        Map params = new HashMap();
        long ts = System.currentTimeMillis();
        params.put("ts", String.valueOf(ts));
        // The token is the MD5 of a fixed prefix joined with the same ts sent above.
        params.put("token", VideoPlayerUtils.md5("YOUR_LOG_UPLOAD_SALT-" + ts));
        params.put("client", "android");
        params.put("type", "ijk");
        params.put("partner_id", classId);
        params.put("user_id", videoId);
        List<File> files = new ArrayList<>();
        List<MediaType> types = new ArrayList<>();
        // The upload time is formatted as HH:mm:ss. Two uploads within the same second would
        // therefore target the same file name.
        date.setTime(ts);
        String time = timeFormat.format(date);
        File baseDir = context.getFilesDir();
        File ijkLog = new File(baseDir, "ijk_-10000");
        File ijkLog2 = new File(baseDir, "ijk_-10000_" + time + ".txt");
        // Registers the renamed file for deletion at JVM exit in case the upload path never
        // deletes it.
        ijkLog2.deleteOnExit();
        boolean rename = ijkLog.renameTo(ijkLog2);
        if (!rename) {
            BJLog.e("PlayerDataLoader", "upload ijk log fail");
            return;
        }
        BJLog.d("PlayerDataLoader", "文件名：ijk_-10000_" + time + ".txt");
        StringBuilder strInfo = new StringBuilder();
        strInfo.append("phone_model:").append(VideoPlayerUtils.getDeviceName()).append("\n");
        strInfo.append("system_version:Android ").append(Build.VERSION.RELEASE).append("\n");
        strInfo.append("network_type:").append(VideoPlayerUtils.getAPNType(context)).append("\n");
        strInfo.append("video_id:").append(videoName).append("\n");
        strInfo.append("\n");

        // Inserts the info block at offset 0, so the uploaded file starts with device and network
        // details followed by the original log.
        FileUtils.insert(ijkLog2.getAbsolutePath(), 0, strInfo.toString());

        files.add(ijkLog2);
        types.add(MediaType.parse("application/octet-stream"));
        BJRequestBody body = BJRequestBody.batchUploadFileForm(params, "file", files, types);
        BJNetCall response = netRequestManager.newPostCall("http://log-upload.playercloud.example/upload.php", body);
        BJResponse rawResponse;

        try {
            rawResponse = response.executeSync(this);
            if (rawResponse.isSuccessful()) {
                // The original name was moved away by the rename, so its delete normally reports
                // false. The renamed file is the one actually removed.
                BJLog.d("PlayerDataLoader", "delete:" + ijkLog.delete() + "---" + ijkLog2.delete());
                observableEmitter.onNext("");
            } else {
                LPRxUtils.onError(observableEmitter, new LPError(rawResponse.code(), rawResponse.message()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LPRxUtils.onError(observableEmitter, new LPError(-4, ex));
        }
    }

    /**
     * Used only from the executor in readFileMeta. Like every other call, it is tagged with this
     * loader for cancellation.
     */
    private BJResponse executeGet(String url, Map headers) throws Exception {
        return netRequestManager.newGetCall(url, headers).executeSync(this);
    }

    /**
     * 执行下载
     */
    public LPError downloadOnce(String fileUrl, File finishFile) {
        // Returns null on success. A non-2xx status returns an LPError with that status, and an
        // IOException returns code -4. Other exception types propagate to the caller.
        BJNetCall response = netRequestManager.newDownloadCall(fileUrl, finishFile, null);
        BJResponse rawResponse;
        BufferedSource in = null;
        BufferedSink out = null;
        try {
            rawResponse = response.executeSync(this);
            if (rawResponse.isSuccessful()) {
                out = Okio.buffer(Okio.sink(finishFile));
                Buffer allocate = out.buffer();
                in = rawResponse.getResponse().body().source();

                // Reads up to 204800 bytes at a time into the sink's buffer. emitCompleteSegments
                // writes only full segments, and the remainder is flushed when the sink is closed
                // in finally.
                while (in.read(allocate, 204800) != -1) {
                    out.emitCompleteSegments();
                }
            } else {
                return new LPError(rawResponse.code(), rawResponse.message());
            }
        } catch (IOException e) {
            return new LPError(-4, e);
        } finally {
            // Both streams are closed on every path, including early error returns. Closing the
            // sink writes any bytes still buffered.
            if (in != null) {
                Util.closeQuietly(in);
            }
            if (out != null) {
                Util.closeQuietly(out);
            }
        }
        return null;
    }

    /**
     * Cancels every call executed with this loader as its tag, which covers all requests this
     * class makes.
     */
    public void cancelRequests() {
        netRequestManager.cancelCalls(this);
    }
}
