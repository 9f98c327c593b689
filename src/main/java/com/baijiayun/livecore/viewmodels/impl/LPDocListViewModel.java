/*
 * Keeps the room's document, whiteboard-page, homework and student-permission state on the client,
 * and turns room-server pushes into lists and streams for the UI. The constructor creates the
 * subjects, subscribes to the room-server events and asks for the full document list. Each push
 * handler updates the raw documentList or the permission lists, passes the event to LPDocHandler
 * (which writes the aggregated DocModel list, the homework lists and the page index), and then
 * re-emits it on a subject. Request methods check the caller's role or upload right, then send to
 * the room server or web server, and most results arrive later as pushes. Homework paging keeps
 * separate cursors for the plain list and for a search, and destroy must be called to dispose
 * every subscription and complete the subjects.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPDocExtraModel;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.checksupport.LPResCheckSupportModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkAllCursorModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResDownloadBackModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAddModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.network.request.DownLoadManager;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.Flowable;
import io.reactivex.BackpressureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * logic for doc and whiteboard doc
 */
public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {
    /**
     * Set by setWhiteboardPageInfo. While it is non-null, convertPageInfo copies its url and
     * urlPrefix into every doc whose id is "0" on each doc-all push. It therefore has to be set
     * before that push arrives to have any effect.
     */
    private WhiteboardView.DocPageInfo docPageInfo;

    /**
     * 每页请求的作业数量
     */
    public static final int PAGE_SIZE = 20;
    /**
     * 记录当前的cursor
     */
    private LPHomeworkAllCursorModel homeworkCursor = null;
    /**
     * 搜索的cursor
     */
    private LPHomeworkAllCursorModel searchHomeworkCursor = null;
    /**
     * 记录当前搜索的key
     */
    private String searchKeyword = "";
    /**
     * Aggregated page list. It is handed to LPDocHandler, which writes it.
     * getObservableOfDocListChanged copies each emitted value into a new ArrayList, while
     * getDocList returns the live parameter.
     */
    private final LPKVOSubject<List<DocModel>> docListSubject;
    /**
     * Unfiltered homework list. onHomeworkAllReceived resets it to an empty model when a reply
     * without a keyword arrives while homeworkCursor is null, that is, for a first page.
     */
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkListSubject;

    /**
     * Search-result homework list, kept apart from the unfiltered one. It is reset on a first page
     * exactly like homeworkListSubject, but keyed on searchHomeworkCursor.
     */
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkSearchSubject;

    /**
     * Starts at 0. getDocPageIndex clamps the value to at least 0, so a negative index written by
     * the handler reads as 0.
     */
    private final LPKVOSubject<Integer> docPageIndexSubject = new LPKVOSubject<>(0);
    /**
     * Holds the pageId of the most recent page-add push, including -1. pptWhiteboardDeleteSubject
     * holds the pageId of the most recent page-delete push in the same way.
     */
    private final LPKVOSubject<Integer> pptWhiteboardAddSubject = new LPKVOSubject<>(0);
    private final LPKVOSubject<Integer> pptWhiteboardDeleteSubject = new LPKVOSubject<>(0);
    /**
     * Raw LPDocumentModel list mirrored from the doc add, delete, update and all pushes.
     * initSubjectsAndSubscriptions replaces this initial ArrayList with a synchronized list before
     * any push can reach it.
     */
    private List<LPDocumentModel> documentList = new ArrayList<>();
    /**
     * Built from the same subjects this class exposes, so its writes show up on the getters here.
     * Its last argument is true only when the room type is NewSmallGroup.
     */
    private final LPDocHandler docHandler;
    // rx 事件订阅
    private Disposable docAddSubscription, docDelSubscription, pptAuthSubscription, homeworkAddSubscription,
            homeworkDelSubscription, docAllSubscription, homeworkAllSubscription,
            homeworkSyncSubscription, docUpdateSubscription, uploadSubscription, pageAddSubscription,
            pageDelSubscription, broadcastSubscription;
    /**
     * Publish subjects deliver only events that occur after a subscriber joins. docAllSubject is a
     * BehaviorSubject, so a late subscriber still receives the last doc-all.
     */
    private PublishSubject<LPResRoomDocAddModel> docAddSubject;
    private BehaviorSubject<LPResRoomDocAllModel> docAllSubject;
    private PublishSubject<LPResRoomDocDelModel> docDelSubject;
    private PublishSubject<LPResRoomDocUpdateModel> docUpdateSubject;
    private PublishSubject<LPResRoomPageChangeModel> pageChangeSubject;
    /**
     * Created lazily by their getters. onStudentPPTAuthChanged emits only into the ones already
     * created. Being ReplaySubjects, they replay every past emission to a new subscriber, and each
     * emission is the same live list instance.
     */
    private ReplaySubject<List<String>> pptAuthPublishSubject, extCameraPublishSubject, screenSharePublishSubject;
    /**
     * Numbers of the students granted PPT paging, assist camera and screen share. Local requests
     * edit one list and then send all three. A server push clears all three and refills them.
     */
    private List<String> studentPPTAuthList, studentExtCameraList, studentScreenShareList;
    /**
     * Start position taken from the last doc-all push. It stays null until the first push is
     * handled.
     */
    private LPResRoomPageChangeModel initPageModel;
    private final Disposable pageChangeSubscription;

    /**
     * Order matters here. docHandler needs the subjects, the subscriptions need the subjects
     * created in initSubjectsAndSubscriptions, and requestDocAll is sent last, once the doc-all
     * subscription exists to receive its reply.
     */
    public LPDocListViewModel(LPSDKContext context) {
        super(context);
        docListSubject = new LPKVOSubject<>(new ArrayList<>());
        homeworkListSubject = new LPKVOSubject<>(new LPResHomeworkAllModel());
        homeworkSearchSubject = new LPKVOSubject<>(new LPResHomeworkAllModel());
        docHandler = new LPDocHandler(docListSubject, homeworkListSubject, homeworkSearchSubject, docPageIndexSubject, getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup);
        initSubjectsAndSubscriptions();
        pageChangeSubscription = createPageChangeSubscription();
        studentPPTAuthList = new ArrayList<>();
        studentExtCameraList = new ArrayList<>();
        studentScreenShareList = new ArrayList<>();
        getLPSDKContext().getRoomServer().requestDocAll(); // 加入直播间后请求ppt列表
    }

    /**
     * 再次请求文档成功后和进入教室的初始化数据一样, 再走一遍 doc all 流程
     */
    @Override
    public void requestDocAllReq() {
        // The reply reaches onDocAllReceived, which rebuilds documentList and initPageModel.
        // onBroadcastChanged also calls this method.
        getLPSDKContext().getRoomServer().requestDocAll();
    }

    /**
     * Asks the room server whether every client in the room supports homework; the answer comes on
     * getObservableOfHomeworkSupport.
     */
    @Override
    public void requestHomeworkSupport() {
        getLPSDKContext().getRoomServer().requestSupportCheck(LPResCheckSupportModel.SupportHomeworkKey);
    }

    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel docUpdateModel) {
        // Any other role gets no error and no request; the call simply does nothing.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestDocUpdate(docUpdateModel);
        }
    }

    @Override
    public void requestDocViewUpdate(LPDocViewUpdateModel docViewUpdateModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // The model is serialized to JSON and sent as a "doc_view_update" broadcast. Only a
            // teacher or assistant sends it; any other caller is ignored without an error.
            getLPSDKContext().getRoomServer().requestBroadcastSend("doc_view_update",
                    LPJsonUtils.toJsonObject(docViewUpdateModel), true, true);
        }
    }

    @Override
    public LPAllowUploadHomeworkModel getAllowUploadHomework() {
        // This and the next two methods pass straight through to the global view model, which owns
        // the allow-upload state.
        return getLPSDKContext().getGlobalVM().getAllowUpload();
    }

    @Override
    public void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel model) {
        getLPSDKContext().getGlobalVM().requestUpdateAllowUploadHomeWork(model);
    }

    @Override
    public Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUploadHomework() {
        return getLPSDKContext().getGlobalVM().getObservableOfAllowUpload();
    }

    /**
     * 获取ppt列表并聚合
     * parameter observable
     *
     * @return
     */
    @Override
    public Flowable<List<DocModel>> getObservableOfDocListChanged() {
        // The KVO subject emits on every parameter change. Each list is copied, so a subscriber
        // can keep or edit it without touching the list the handler writes.
        return docListSubject.newObservableOfParameterChanged()
                .map(ArrayList::new);
    }

    /**
     * 获取ppt列表
     *
     * @return
     */
    @Override
    public List<LPDocumentModel> getDocumentList() {
        // Returns the live synchronized list that the push handlers edit, not a snapshot.
        return documentList;
    }

    /**
     * parameter observable
     *
     * @return
     */
    @Override
    public Flowable<LPResHomeworkAllModel> getObservableOfHomeworkListChanged() {
        // Each emission is passed through LPResHomeworkAllModel.copy. getHomeworkModelList, by
        // contrast, returns the stored parameter itself.
        return homeworkListSubject.newObservableOfParameterChanged().map(LPResHomeworkAllModel::copy);
    }

    /**
     * 获取作业列表
     *
     * @return
     */
    @Override
    public LPResHomeworkAllModel getHomeworkModelList() {
        return homeworkListSubject.getParameter();
    }

    /**
     * parameter observable
     *
     * @return
     */
    @Override
    public Flowable<LPResHomeworkAllModel> getObservableOfHomeworkSearchRstListChanged() {
        return homeworkSearchSubject.newObservableOfParameterChanged().map(LPResHomeworkAllModel::copy);
    }

    @Override
    public Flowable<Boolean> getObservableOfHomeworkSupport() {
        // Every support-check reply is mapped, whatever key was asked for. The value is the
        // "homework" entry of the status map, cast to Boolean.
        return getLPSDKContext().getRoomServer().getObservableOfSupportCheck().map(LPDocListViewModel::isHomeworkSupported);
    }

    /**
     * 获搜索的作业列表，每次请求只负责这个数据
     *
     * @return
     */
    @Override
    public LPResHomeworkAllModel getHomeworkSearchRstModelList() {
        return homeworkSearchSubject.getParameter();
    }

    /**
     * parameter observable
     *
     * @return
     */
    @Override
    public Observable<Integer> getObservableOfDocPageIndex() {
        return docPageIndexSubject.newObservableOfParameterChanged().toObservable();
    }

    /**
     * parameter
     *
     * @return
     */
    @Override
    public int getDocPageIndex() {
        // Example: if the handler stored -1, this returns 0.
        return Math.max(0, docPageIndexSubject.getParameter());
    }

    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd() {
        return pptWhiteboardAddSubject;
    }

    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete() {
        return pptWhiteboardDeleteSubject;
    }

    @Override
    public Flowable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange() {
        // BUFFER keeps every page-change event for slow subscribers instead of dropping any, and
        // that buffer has no bound.
        return pageChangeSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<LPDocumentModel> getObservableOfDocAdd() {
        // Each add push is reduced to the LPDocumentModel it carries.
        return docAddSubject.toFlowable(BackpressureStrategy.BUFFER).map(LPDocListViewModel::extractDocFromAdd);
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        // Subscribers are called on the Android main thread and first receive the last doc-all,
        // because the source is a BehaviorSubject.
        return docAllSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<String> getObservableOfDocDelete() {
        // Each delete push is reduced to its docId string.
        return docDelSubject.toFlowable(BackpressureStrategy.BUFFER).map(LPDocListViewModel::getDeletedDocId);
    }

    @Override
    public List<DocModel> getDocList() {
        return docListSubject.getParameter();
    }

    @Override
    public Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        return docUpdateSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public List<String> getStudentPPTAuthList() {
        return studentPPTAuthList;
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfDocViewUpdate();
    }

    @Override
    public List<String> getStudentExtCameraList() {
        return studentExtCameraList;
    }

    @Override
    public List<String> getStudentScreenShareList() {
        return studentScreenShareList;
    }

    @Override
    public void requestStudentExtCameraChange(boolean add, IUserModel userModel) {
        // The checks run in a fixed order: the end type first (iOS or Android users are rejected
        // with -58), then the caller's role (-28), then the toggle (-29). Errors go to the room
        // error listener, not to a return value, and on any error nothing is sent.
        if (userModel.getEndType() == LPConstants.LPEndType.iOS || userModel.getEndType() == LPConstants.LPEndType.Android) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-58,
                    getLPSDKContext().getContext().getString(R.string.live_app_ext_camera_error_tip)));
            return;
        }
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-28));
            return;
        }
        // Adding requires the number to be absent, and removing requires it to be present.
        // Example: add=true for a number already in the list falls to the else branch, reports -29
        // and sends nothing.
        if (add && !studentExtCameraList.contains(userModel.getNumber())) {
            studentExtCameraList.add(userModel.getNumber());
        } else if (!add && studentExtCameraList.contains(userModel.getNumber())) {
            studentExtCameraList.remove(userModel.getNumber());
        } else {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-29));
            return;
        }
        // The request carries all three permission lists, so one change resends the full state.
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPPTAuthModel());
    }

    @Override
    public void requestStudentScreenShareChange(boolean add, IUserModel userModel) {
        // Same order of checks as requestStudentExtCameraChange, but with -57 and the screen-share
        // tip for mobile users, and editing studentScreenShareList.
        if (userModel.getEndType() == LPConstants.LPEndType.iOS || userModel.getEndType() == LPConstants.LPEndType.Android) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-57,
                    getLPSDKContext().getContext().getString(R.string.live_app_screen_share_error_tip)));
            return;
        }
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-28));
            return;
        }
        if (add && !studentScreenShareList.contains(userModel.getNumber())) {
            studentScreenShareList.add(userModel.getNumber());
        } else if (!add && studentScreenShareList.contains(userModel.getNumber())) {
            studentScreenShareList.remove(userModel.getNumber());
        } else {
            getLPSDKContext().getRoomErrorListener().onError(LPError.getNewError(-29));
            return;
        }
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPPTAuthModel());
    }

    /**
     * 请求刷新文档内容，老师或助教操作
     *
     * @param extra
     * @param callback
     */
    @Override
    public void requestRefreshDocList(Object extra, BJNetCallback callback) {
        // For any role other than teacher or assistant nothing is sent, so the callback is never
        // invoked.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getWebServer().refreshDocList(String.valueOf(getLPSDKContext().getRoomInfo().roomId), extra, callback);
        }
    }

    @Override
    public Observable<Boolean> getObservableOfDocumentImages(@NonNull String fileId, @NonNull String fileName,
                                                             @NonNull String fileExt) {
        // Reads the first entry of data[fileId] from the web reply. If it parses, the method
        // builds a document with an empty second field, non-H5, non-cloud and size 0, and passes
        // it to addDocumentInternal. The result is true when the model parsed and false when it
        // did not. A reply without the fileId key throws inside map and arrives as onError.
        return getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), fileId).map((s) -> {
            LPDocumentImageModel docImageModel = LPJsonUtils.parseJsonObject(((JsonObject) s.data).getAsJsonObject().
                    get(fileId).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
            if (docImageModel != null) {
                addDocumentInternal(new LPDocumentModel(docImageModel.fileId, "", fileExt, fileName, docImageModel.width,
                        docImageModel.height, docImageModel.urlPrefix, docImageModel.pptHtmlUrl, docImageModel.totalPages,
                        docImageModel.isDoc, false, docImageModel.remarkInfo, false, 0));
                return true;
            }
            return false;
        });
    }

    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentImages(String fileId) {
        // Same lookup as above, but only returns the parsed first entry; it adds nothing to the
        // room.
        return getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), fileId).map(s -> getDocumentImageModel(fileId, s));
    }

    /**
     * 请求文档信息
     *
     * @param fileId
     */
    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentRemark(@NonNull String fileId) {
        // The filter drops replies whose data is not a JsonObject, so such a reply completes
        // without an item instead of failing on the cast.
        return getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), fileId)
                .filter(LPDocListViewModel::isJsonResult)
                .map((s) -> parseDocumentImage(fileId, s));
    }

    @Override
    public LPError addPictureDocument(String fileId, String fileExt, String name, int width, int height, String url) {
        // Builds a single-page image document: totalPages is 1, isDoc is false, and the url serves
        // as both urlPrefix and url.
        LPDocumentModel img = new LPDocumentModel();
        img.number = String.valueOf(fileId);
        img.ext = fileExt;
        img.name = name;
        LPDocumentModel.LPDocPageInfoModel pageInfo = new LPDocumentModel.LPDocPageInfoModel();
        pageInfo.width = width;
        pageInfo.height = height;
        pageInfo.totalPages = 1;
        pageInfo.urlPrefix = url;
        pageInfo.isDoc = false;
        pageInfo.url = url;
        img.pageInfoModel = pageInfo;
        return addPictureDocument(img);
    }

    @Override
    public LPError addPictureDocument(LPDocumentModel lpDocumentModel) {
        // An assistant is refused with -13 only when admin auth exists and documentUpload is
        // false; with no admin auth, the assistant passes. A null return means the add request
        // went out, and the result arrives later as a doc-add push.
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        getLPSDKContext().getRoomServer().requestDocAdd(lpDocumentModel);
        return null;
    }

    @Override
    public LPError addDocument(LPUploadDocModel uploadDocModel) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        // uploadSubscription is shared by both addDocument overloads and addCloudFile. A new call
        // disposes the lookup still in flight from the previous one, so only the latest lookup can
        // add a document.
        LPRxUtils.dispose(uploadSubscription);
        uploadSubscription = getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                String.valueOf(uploadDocModel.fileId)).subscribe(s -> addUploadedDocument(uploadDocModel, s),
                throwable -> LPRxUtils.dispose(uploadSubscription));
        return null;
    }

    @Override
    public LPError addDocument(LPUploadHomeworkModel uploadHomeworkModel) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        // A homework document also needs the partner config enableUseHomeWork to equal 1. This is
        // checked after the upload right, and both failures return -13.
        if (getLPSDKContext().getPartnerConfig().enableUseHomeWork != 1) {
            return LPError.getNewError(-13);
        }
        LPRxUtils.dispose(uploadSubscription);
        uploadSubscription = getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(),
                uploadHomeworkModel.getFileId()).subscribe(s -> addHomeworkDocument(uploadHomeworkModel, s),
                throwable -> LPRxUtils.dispose(uploadSubscription));
        return null;
    }

    @Override
    public LPError addHomework(LPHomeworkModel homeworkModel) {
        // Only the partner flag is checked here; there is no assistant upload-right check, unlike
        // the document adds.
        if (getLPSDKContext().getPartnerConfig().enableUseHomeWork != 1) {
            return LPError.getNewError(-13);
        }
        getLPSDKContext().getRoomServer().requestHomeworkAdd(homeworkModel);
        return null;
    }

    @Override
    public LPError addCloudFile(LPCloudFileModel lpCloudFileModel) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        LPRxUtils.dispose(uploadSubscription);
        // Same single-lookup pattern as addDocument. Once the reply arrives, addCloudFileDocument
        // builds the document and disposes the subscription.
        uploadSubscription = getLPSDKContext().getWebServer().getDocImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), lpCloudFileModel.getFileId())
                .subscribe(s -> addCloudFileDocument(lpCloudFileModel, s),
                        throwable -> LPRxUtils.dispose(uploadSubscription));
        return null;
    }

    /**
     * 查询文档转码进度
     *
     * @param fileId
     * @return
     */
    @Override
    public Observable<LPDocTranslateProgressModel> requestTransferProgress(String fileId) {
        // Each reply is parsed by parseTranslateProgress, which maps a JsonNull data to progress
        // -1.
        return getLPSDKContext().getWebServer().getDocProgress(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), fileId).map(s -> parseTranslateProgress(fileId, s));
    }

    /**
     * 获取文档信息
     *
     * @param fileId
     * @return observable
     */
    @Override
    public Observable<LPRemarkInfoModel> requestRemark(String fileId, String fileName) {
        // The whole data object of the reply is parsed as the remark model; fileName is not used.
        return getLPSDKContext().getWebServer().getPptRemark(fileId, String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken())
                .map(LPDocListViewModel::parseRemarkInfo);
    }

    /**
     * 请求历史作业列表数据
     */
    @Override
    public void requestHomeworkAllList(String searchKey) {
        // Only the cursor of the requested mode is reset: an empty key resets homeworkCursor, any
        // other key resets searchHomeworkCursor. That null cursor is what makes
        // onHomeworkAllReceived clear the matching list when the reply arrives.
        searchKeyword = searchKey;
        if (TextUtils.isEmpty(searchKey)) { // 制空
            homeworkCursor = null;
        } else {
            searchHomeworkCursor = null;
        }
        // 第一页从头拉取，不用传cursor
        requestHomeworkPage(null, searchKeyword);
    }

    /**
     * 请求下一页
     */
    @Override
    public void requestNextPageHomework(String searchKey) {
        // Uses the cursor that onHomeworkAllReceived recorded from the last item of the previous
        // reply, for the mode chosen by the key. It returns without a request when that mode's
        // stored list reports no more pages.
        searchKeyword = searchKey;
        LPHomeworkAllCursorModel tempCursorModel;
        if (TextUtils.isEmpty(searchKey)) {
            // 判断下是否还需要再请求
            if (!homeworkListSubject.getParameter().isHasMore()) {
                return;
            }
            tempCursorModel = homeworkCursor;
        } else {
            // 判断下是否还需要再请求
            if (!homeworkSearchSubject.getParameter().isHasMore()) {
                return;
            }
            tempCursorModel = searchHomeworkCursor;
        }
        requestHomeworkPage(tempCursorModel, searchKeyword);
    }

    /**
     * 删除历史作业
     * http api
     *
     * @param homeworkId
     * @param userModel
     * @param extra
     */
    @Override
    public void deleteHomework(String homeworkId, LPUploadHomeworkUserModel userModel, Object extra) {
        // The room-server delete notification is sent only after the web delete succeeds,
        // identified by the current user's type. A web failure is ignored and nothing is reported;
        // extra is passed through unchanged.
        getLPSDKContext().getWebServer().deleteHomework(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), homeworkId, userModel, extra, new BJNetCallback() {
                    @Override
                    public void onResponse(BJResponse response) {
                        getLPSDKContext().getRoomServer().
                                requestHomeworkDel(homeworkId, getLPSDKContext().getCurrentUser().getUser().getType());
                    }

                    @Override
                    public void onFailure(HttpException exception) {
                    }
                });
    }

    @Override
    public void downLoadHomework(String homeWorkId, File file, BJDownloadCallback callback) {
        // Works in two steps: a web request with token, room_id and homework_id returns a JSON
        // result, and DownLoadManager then fetches its download URL into file. The callback
        // receives a failure for a transport error, a missing body, a non-zero errNo or any
        // exception while parsing.
        Map<String, String> map = new HashMap<>();
        map.put("token", getLPSDKContext().getRoomToken());
        map.put("room_id", String.valueOf(getLPSDKContext().getRoomInfo().roomId));
        map.put("homework_id", homeWorkId);
        getLPSDKContext().getWebServer().downloadHomework(map, file.getName(), new BJNetCallback() {
            @Override
            public void onFailure(HttpException exception) {
                callback.onFailure(exception);
            }

            @Override
            public void onResponse(BJResponse response) {
                ResponseBody body = response.getResponse().body();
                if (body == null) {
                    callback.onFailure(new HttpException(response));
                    return;
                }
                try {
                    // The body is read once as a string here and then parsed.
                    LPShortResult s = LPJsonUtils.parseString(body.string(), LPShortResult.class);
                    if (s.errNo != 0) {
                        callback.onFailure(new HttpException(response));
                        return;
                    }
                    LPResDownloadBackModel model = LPJsonUtils.parseJsonObject((JsonObject) s.data, LPResDownloadBackModel.class);
                    DownLoadManager.getInstance(getLPSDKContext().getContext()).downloadFile(model.getDownloadUrl(), file, callback);
                } catch (Exception e) {
                    callback.onFailure(new HttpException(e));
                }
            }
        });
    }

    /**
     * 老师和助教才有权限删除
     *
     * @param docId
     * @return
     */
    @Override
    public LPError deleteDocument(String docId) {
        // The assistant check comes first and returns -13. Only a teacher or assistant actually
        // sends the delete; for any other role the method returns null and sends nothing.
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestDocDel(docId);
            // 切换到白板页
            getLPSDKContext().getRoomServer().requestPageChange("0", 0);
        }
        return null;
    }

    @Override
    public void cancelUpload(File file) {
        // Cancels the web requests registered for this File, so the same File instance used to
        // start the upload must be passed.
        getLPSDKContext().getWebServer().cancelRequests(file);
    }

    @Override
    public void cancelDownloadHomework(File file) {
        getLPSDKContext().getWebServer().cancelRequests(file);
        // Cancels the URL request and also releases any transfer DownLoadManager holds for the
        // same file, because a download can be in either step.
        DownLoadManager.getInstance(getLPSDKContext().getContext()).release(file);
    }

    @Override
    public Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList() {
        return getLPSDKContext().getGlobalVM().getObservableOfMediaCoursewareList();
    }

    @Override
    public List<LPMediaCoursewareModel> getMediaCoursewareList() {
        return getLPSDKContext().getGlobalVM().getMediaCoursewareList();
    }

    @Override
    public Observable<Boolean> requestDeleteMediaCourseware(String coursewareId) {
        // Deletes on behalf of the current user's number. The Observable comes from the web server
        // unchanged.
        return getLPSDKContext().getWebServer().deleteVideo(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().number, coursewareId);
    }

    @Override
    public boolean hasPPTAuth() {
        // Only students are checked against the PPT-auth list; every other user type returns true.
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            return studentPPTAuthList.contains(getLPSDKContext().getCurrentUser().getNumber());
        }
        return true;
    }

    @Override
    public LPResRoomPageChangeModel getInitPageModel() {
        return initPageModel;
    }

    @Override
    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo docPageInfo) {
        this.docPageInfo = docPageInfo;
    }

    @Override
    public LPDocumentModel getDocument(String lpDocumentModelId) {
        // Linear search by id returning the first match, or null. The argument must be non-null,
        // since equals is called on it.
        for (LPDocumentModel documentModel : documentList) {
            if (lpDocumentModelId.equals(documentModel.id)) {
                return documentModel;
            }
        }
        return null;
    }

    @Override
    public boolean isEnableChangeAssistCamera() {
        // True for a teacher or assistant, otherwise true only when the current user's number is
        // in the matching list. The next two methods follow the same rule.
        return getLPSDKContext().isTeacherOrAssistant() || studentExtCameraList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public boolean isEnableChangeScreenShare() {
        return getLPSDKContext().isTeacherOrAssistant() || studentScreenShareList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public boolean isEnableChangePPTPage() {
        return getLPSDKContext().isTeacherOrAssistant() || studentPPTAuthList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public LPError requestStudentPPTAuthChange(boolean add, String number) {
        // Unlike the camera and screen-share variants, this returns the error instead of reporting
        // it to the listener, and it has no end-type check. It returns -28 for other roles and -29
        // for a redundant toggle, and null once the request is sent.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(-28);
        }
        if (add && !studentPPTAuthList.contains(number)) {
            studentPPTAuthList.add(number);
        } else if (!add && studentPPTAuthList.contains(number)) {
            studentPPTAuthList.remove(number);
        } else {
            return LPError.getNewError(-29);
        }
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, buildStudentPPTAuthModel());
        return null;
    }

    @Override
    public void updateH5DocPageCount(String docId, int pageCount) {
        docHandler.updateH5DocPageCount(docId, pageCount);
    }

    //--------------------- rx subscriptions ---------------

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentPPTAuth() {
        // Created on first call. Auth pushes handled before that are not replayed here, but the
        // current state can still be read from getStudentPPTAuthList.
        if (pptAuthPublishSubject == null) {
            pptAuthPublishSubject = ReplaySubject.create();
        }
        return pptAuthPublishSubject;
    }

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentExtCamera() {
        if (extCameraPublishSubject == null) {
            extCameraPublishSubject = ReplaySubject.create();
        }
        return extCameraPublishSubject;
    }

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentScreenShare() {
        if (screenSharePublishSubject == null) {
            screenSharePublishSubject = ReplaySubject.create();
        }
        return screenSharePublishSubject;
    }

    @Override
    public boolean isContainH5PPTDoc() {
        // Iterates over a copy of the current aggregated list and returns true on the first H5
        // entry.
        List<DocModel> docModelList = new ArrayList<>(docListSubject.getParameter());
        for (DocModel docModel : docModelList) {
            if (docModel.isH5Doc) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isContainH5PPTDoc(String docId) {
        List<DocModel> docModelList = new ArrayList<>(docListSubject.getParameter());
        for (DocModel docModel : docModelList) {
            // An empty docId or "0" matches every entry, so isContainH5PPTDoc("0") gives the same
            // answer as the no-argument version. Any other id counts only entries with an equal
            // docId.
            if ((!TextUtils.isEmpty(docId) && !"0".equals(docId) && !docModel.docId.equals(docId))) {
                continue;
            }
            if (docModel.isH5Doc)
                return true;
        }
        return false;
    }

    @Override
    public void addPPTLoadFailedRecord(String url) {
        // Both this and setCurrentCNDUrl only pass the value on to the SDK context.
        getLPSDKContext().addPPTLoadFailUrl(url);
    }

    @Override
    public void setCurrentCNDUrl(String cdnUrl) {
        getLPSDKContext().setCurrentPPTUrl(cdnUrl);
    }

    @Override
    public int getAbsolutePageIndex(String docId, int relativePageIndex) {
        // Returns the position in the aggregated list of the entry with this docId and page index,
        // or the relative index if none matches. Example: for [wb 0, A 0, A 1], ("A", 1) gives 2
        // and ("B", 3) gives 3.
        List<DocModel> docModelList = new ArrayList<>(docListSubject.getParameter());
        for (int i = 0; i < docModelList.size(); i++) {
            if (docModelList.get(i).docId.equals(docId) && relativePageIndex == docModelList.get(i).index) {
                return i;
            }
        }
        return relativePageIndex;
    }

    @Override
    public void uploadImageWithProgress(String filePath, Object callbackTask, BJProgressCallback callback) {
        // Progress and the result go to the callback; callbackTask is passed through to the web
        // server unchanged.
        getLPSDKContext().getWebServer().uploadDocumentFile(getLPSDKContext().getRoomToken(), filePath, callbackTask, callback);
    }

    @Override
    public void uploadPPTWithProgress(String filePath, boolean compress, Object callbackTask, BJProgressCallback callback) {
        getLPSDKContext().getWebServer().uploadPptFile(getLPSDKContext().getRoomToken(),
                filePath, compress, callbackTask, callback);
    }

    @Override
    public Observable<LPUploadDocModel> uploadImage(String filePath) {
        return getLPSDKContext().getWebServer().uploadDocument(getLPSDKContext().getRoomToken(), filePath);
    }

    @Override
    public Observable<Boolean> uploadImageToPPT(String filePath) {
        // The upload result is passed to addPictureFromUpload, which decides the Boolean emitted.
        return uploadImage(filePath)
                .map(this::addPictureFromUpload);
    }

    private Boolean addPictureFromUpload(LPUploadDocModel uploadDocModel) throws Exception {
        // A valid upload has a non-null model, a fileId other than -1 and a non-empty url. The
        // Boolean reflects only this check, not whether addPictureDocument returned an error.
        if (uploadDocModel != null && uploadDocModel.fileId != -1 && !TextUtils.isEmpty(uploadDocModel.url)) {
            addPictureDocument(String.valueOf(uploadDocModel.fileId), uploadDocModel.fext, uploadDocModel.name,
                    uploadDocModel.width, uploadDocModel.height, uploadDocModel.url);
            return true;
        }
        return false;
    }

    @Override
    public void uploadHomeworkWithProgress(String homeworkId, LPUploadHomeworkUserModel userModel, BJProgressCallback callback) {
        // Progress and the result go to the callback; the room token and room id are added here.
        getLPSDKContext().getWebServer().uploadHomework(getLPSDKContext().getRoomToken(),
                String.valueOf(getLPSDKContext().getRoomInfo().roomId), homeworkId, userModel, callback);
    }

    @Override
    public void destroy() {
        // Disposes every subscription before completing the subjects, so no push handler can emit
        // into a completed subject. The lazily created ReplaySubjects are completed only if a
        // getter created them.
        super.destroy();
        docHandler.destroy();
        LPRxUtils.dispose(docAddSubscription);
        LPRxUtils.dispose(docDelSubscription);
        LPRxUtils.dispose(docAllSubscription);
        LPRxUtils.dispose(homeworkAddSubscription);
        LPRxUtils.dispose(homeworkDelSubscription);
        LPRxUtils.dispose(homeworkAllSubscription);
        LPRxUtils.dispose(homeworkSyncSubscription);
        LPRxUtils.dispose(docUpdateSubscription);
        LPRxUtils.dispose(pageChangeSubscription);
        LPRxUtils.dispose(pptAuthSubscription);
        LPRxUtils.dispose(pageAddSubscription);
        LPRxUtils.dispose(pageDelSubscription);
        LPRxUtils.dispose(uploadSubscription);
        LPRxUtils.dispose(broadcastSubscription);
        docAddSubject.onComplete();
        docDelSubject.onComplete();
        docAllSubject.onComplete();
        docUpdateSubject.onComplete();
        pageChangeSubject.onComplete();
        if (pptAuthPublishSubject != null) {
            pptAuthPublishSubject.onComplete();
        }
        if (extCameraPublishSubject != null) {
            extCameraPublishSubject.onComplete();
        }
        if (screenSharePublishSubject != null) {
            screenSharePublishSubject.onComplete();
        }
    }

    /**
     * 请求作业列表数据
     *
     * @param cursorModel
     * @param searchKey
     */
    private void requestHomeworkPage(LPHomeworkAllCursorModel cursorModel, String searchKey) {
        // Every page request carries the current user's number, name and type, the cursor (null
        // for a first page), PAGE_SIZE (20) and the keyword.
        getLPSDKContext().getRoomServer().requestHomeworkAll(
                new LPReqHomeworkAllModel(new LPUploadHomeworkUserModel(getLPSDKContext().getCurrentUser().getNumber(),
                        getLPSDKContext().getCurrentUser().getName(),
                        getLPSDKContext().getCurrentUser().getType()),
                        cursorModel, PAGE_SIZE, searchKey));
    }

    private static boolean isJsonResult(LPShortResult result) throws Exception {
        // Accepts only a non-null result whose data is a JsonObject, which the later cast needs.
        return result != null && result.data instanceof JsonObject;
    }

    private void initSubjectsAndSubscriptions() {
        // The subjects are created before the subscriptions below, because the handlers call
        // onNext on them as soon as a push arrives.
        docAddSubject = PublishSubject.create();
        docDelSubject = PublishSubject.create();
        docAllSubject = BehaviorSubject.create();
        docUpdateSubject = PublishSubject.create();
        pageChangeSubject = PublishSubject.create();
        // The synchronized list replaces the field's initial ArrayList; the later handlers mutate
        // this instance.
        documentList = Collections.synchronizedList(new ArrayList<LPDocumentModel>());
        docAddSubscription = getLPSDKContext().getRoomServer().getObservableOfDocAdd().subscribe(this::onDocAdded);
        homeworkAddSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkAddRes().subscribe(this::onHomeworkAdded);
        docDelSubscription = getLPSDKContext().getRoomServer().getObservableOfDocDel().subscribe(this::onDocDeleted);
        homeworkDelSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkDel().subscribe(this::onHomeworkDeleted);
        docAllSubscription = getLPSDKContext().getRoomServer().getObservableOfDocAll().subscribe(this::onDocAllReceived);
        homeworkAllSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkAll().subscribe(this::onHomeworkAllReceived);
        homeworkSyncSubscription = getLPSDKContext().getRoomServer().getObservableOfHomeworkSync().subscribe(this::onHomeworkSyncReceived);
        docUpdateSubscription = getLPSDKContext().getRoomServer().getObservableOfDocUpdate().subscribe(this::onDocUpdated);
        // PPT-auth pushes are handled on the main thread, where the permission lists are cleared
        // and refilled.
        pptAuthSubscription = getLPSDKContext().getRoomServer().getObservableOfStudentPPTAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStudentPPTAuthChanged);
        pageAddSubscription = getLPSDKContext().getRoomServer().getObservableOfPageAdd().subscribe(this::onPPTWhiteboardAdd);
        pageDelSubscription = getLPSDKContext().getRoomServer().getObservableOfPageDel().subscribe(this::onPPTWhiteboardDelete);
        // Merges begin events with status true, end events with status false, and status events
        // with status true. Every event that passes any filter triggers a fresh doc-all request
        // through onBroadcastChanged.
        broadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastBegin()
                .filter(LPDocListViewModel::isBroadcastStarted)
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfBroadcastEnd()
                        .filter(LPDocListViewModel::isBroadcastEnded))
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfBroadcastStatus()
                        .filter(LPDocListViewModel::isBroadcastActive))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBroadcastChanged);
    }

    private LPResRoomStudentPPTAuthModel buildStudentPPTAuthModel() {
        // The model references the three live lists rather than copies.
        LPResRoomStudentPPTAuthModel studentPPTAuthModel = new LPResRoomStudentPPTAuthModel();
        LPResRoomAuthModel lpResRoomAuthModel = new LPResRoomAuthModel();
        lpResRoomAuthModel.pptAuth = studentPPTAuthList;
        lpResRoomAuthModel.assistCamera = studentExtCameraList;
        lpResRoomAuthModel.screenShare = studentScreenShareList;
        studentPPTAuthModel.lpResRoomAuthModel = lpResRoomAuthModel;
        return studentPPTAuthModel;
    }

    private LPError addDocumentInternal(LPDocumentModel documentModel) {
        // Applies the same assistant upload rule as the public add methods. Its callers here do
        // not use the returned error.
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload) {
            return LPError.getNewError(-13);
        }
        getLPSDKContext().getRoomServer().requestDocAdd(documentModel);
        return null;
    }

    public boolean isAssistant() {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    private void addUploadedDocument(LPUploadDocModel uploadDocModel, LPShortResult result) throws Exception {
        // Parses the first entry of data[fileId] and attaches the current user's name, number and
        // type as the uploader. The file size comes from the upload model.
        LPDocumentImageModel docImageModel = LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject()
                .get(String.valueOf(uploadDocModel.fileId)).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        if (docImageModel != null) {
            LPDocumentModel documentModel = new LPDocumentModel(String.valueOf(uploadDocModel.fileId), "",
                    uploadDocModel.fext, uploadDocModel.name, docImageModel.width,
                    docImageModel.height, docImageModel.urlPrefix, docImageModel.pptHtmlUrl,
                    docImageModel.totalPages, docImageModel.isDoc, false, docImageModel.remarkInfo, false, uploadDocModel.size);
            LPUserModel userModel = getLPSDKContext().getCurrentUser();
            documentModel.addUserInfo(userModel.name, userModel.number, userModel.type);
            addDocumentInternal(documentModel);
        }
        // Disposed whether or not the entry parsed, which ends the single in-flight lookup.
        LPRxUtils.dispose(uploadSubscription);
    }

    private void addHomeworkDocument(LPUploadHomeworkModel uploadHomeworkModel, LPShortResult result) throws Exception {
        LPDocumentImageModel docImageModel = LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject().get(uploadHomeworkModel.getFileId()).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        if (docImageModel != null) {
            // The homework id fills the second field, and only the uploader's name is attached;
            // number and type are null.
            LPDocumentModel documentModel = new LPDocumentModel(uploadHomeworkModel.getFileId(), uploadHomeworkModel.getHomeworkId(),
                    uploadHomeworkModel.getFExt(), uploadHomeworkModel.getName(), docImageModel.width,
                    docImageModel.height, docImageModel.urlPrefix, docImageModel.pptHtmlUrl,
                    docImageModel.totalPages, docImageModel.isDoc, false, docImageModel.remarkInfo, false, uploadHomeworkModel.getSize());
            documentModel.addUserInfo(uploadHomeworkModel.getUserModel().userName, null, null);
            addDocumentInternal(documentModel);
        }
        LPRxUtils.dispose(uploadSubscription);
    }

    private void addCloudFileDocument(LPCloudFileModel model, LPShortResult result) throws Exception {
        LPDocumentImageModel docImageModel = LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject().get(model.getFileId()).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        if (docImageModel != null) {
            // The H5 flag comes from the file type being H5, and the cloud flag is true. Only the
            // current user's name is attached as the uploader.
            LPDocumentModel documentModel = new LPDocumentModel(model.getFileId(), "",
                    model.getFExt(), model.getName(), docImageModel.width,
                    docImageModel.height, docImageModel.urlPrefix, docImageModel.pptHtmlUrl,
                    docImageModel.totalPages, docImageModel.isDoc, model.getFileType() == LPConstants.LPFileType.H5, docImageModel.remarkInfo, true, model.getSize());
            documentModel.addUserInfo(getLPSDKContext().getCurrentUser().name, null, null);
            addDocumentInternal(documentModel);
        }
        LPRxUtils.dispose(uploadSubscription);
    }

    private Disposable createPageChangeSubscription() {
        // Page changes without a userId are dropped; the others are handled on the main thread.
        return getLPSDKContext().getRoomServer().getObservableOfPageChange()
                .filter(LPDocListViewModel::hasPageChangeUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageChange);
    }

    private void onStudentPPTAuthChanged(LPResRoomStudentPPTAuthModel pptAuthModel) throws Exception {
        // Clearing first makes the server push replace the local state entirely. A null list in
        // the push leaves that permission list empty.
        studentPPTAuthList.clear();
        studentExtCameraList.clear();
        studentScreenShareList.clear();
        if (pptAuthModel.lpResRoomAuthModel.pptAuth != null) {
            studentPPTAuthList.addAll(pptAuthModel.lpResRoomAuthModel.pptAuth);
        }
        if (pptAuthModel.lpResRoomAuthModel.assistCamera != null) {
            studentExtCameraList.addAll(pptAuthModel.lpResRoomAuthModel.assistCamera);
        }
        if (pptAuthModel.lpResRoomAuthModel.screenShare != null) {
            studentScreenShareList.addAll(pptAuthModel.lpResRoomAuthModel.screenShare);
        }
        if (pptAuthPublishSubject != null) {
            pptAuthPublishSubject.onNext(studentPPTAuthList);
        }
        if (extCameraPublishSubject != null) {
            extCameraPublishSubject.onNext(studentExtCameraList);
        }
        if (screenSharePublishSubject != null) {
            screenSharePublishSubject.onNext(studentScreenShareList);
        }
    }

    private void onDocDeleted(LPResRoomDocDelModel roomDocDelModel) throws Exception {
        // Removes the first doc with a matching id and breaks right away, so the loop never
        // continues over the modified list.
        for (LPDocumentModel item : documentList) {
            if (item.id.equals(roomDocDelModel.docId)) {
                documentList.remove(item);
                break;
            }
        }
        // The handler runs even when no raw doc matched, and the delete event is emitted after it.
        docHandler.onDocDelete(roomDocDelModel);
        docDelSubject.onNext(roomDocDelModel);
    }

    private void onDocUpdated(LPResRoomDocUpdateModel roomDocUpdateModel) throws Exception {
        // Only scrollTop, page and step are copied, and only when both extra models exist. set
        // writes back the same object. The update is emitted even if no doc matched.
        for (int i = 0; i < documentList.size(); i++) {
            if (documentList.get(i).id.equals(roomDocUpdateModel.docId)) {
                LPDocumentModel updateModel = documentList.get(i);
                if (updateModel.extraModel != null && roomDocUpdateModel.docUpdateExtraModel != null) {
                    updateModel.extraModel.scrollTop = roomDocUpdateModel.docUpdateExtraModel.scrollTop;
                    updateModel.extraModel.page = roomDocUpdateModel.docUpdateExtraModel.page;
                    updateModel.extraModel.step = roomDocUpdateModel.docUpdateExtraModel.step;
                }
                documentList.set(i, updateModel);
                break;
            }
        }
        docUpdateSubject.onNext(roomDocUpdateModel);
    }

    private void onHomeworkSyncReceived(LPJsonModel jsonModel) throws Exception {
        // Any sync push reloads the first unfiltered page, which also sets searchKeyword to "".
        requestHomeworkAllList("");
    }

    private void onDocAllReceived(LPResRoomDocAllModel roomDocAllModel) throws Exception {
        // While broadcasting, a doc-all without originalClassId is ignored entirely: no list
        // change, no handler call and no emission.
        if (getLPSDKContext().isBroadcasting() && TextUtils.isEmpty(roomDocAllModel.originalClassId)) {
            return;
        }
        // Moves entries with bindSource 1 up to follow the "0" entries. Example: ["0", A, B(bind
        // 1)] gives i=0 index=1; at i=2, B is removed and inserted at 1, giving ["0", B, A].
        int index = 0;
        for (int i = 0; i < roomDocAllModel.docList.size(); i++) {
            if (TextUtils.equals(roomDocAllModel.docList.get(i).getDocId(), "0")) {
                index++;
            } else if (roomDocAllModel.docList.get(i).bindSource == 1) {
                roomDocAllModel.docList.add(index++, roomDocAllModel.docList.remove(i));
            }
        }
        // The raw list is cleared and refilled from the reordered docs after the whiteboard page
        // info has been applied to them.
        documentList.clear();
        convertPageInfo(roomDocAllModel.docList);
        documentList.addAll(roomDocAllModel.docList);
        // Records where the room currently is: doc, page, pageId and step. getInitPageModel
        // exposes it.
        initPageModel = new LPResRoomPageChangeModel();
        initPageModel.docId = roomDocAllModel.docId;
        initPageModel.page = roomDocAllModel.page;
        initPageModel.pageId = roomDocAllModel.pageId;
        initPageModel.step = roomDocAllModel.step;
        // The handler runs before emission, so a subscriber reacting to this doc-all finds
        // documentList and initPageModel already updated.
        docHandler.onDocAll(roomDocAllModel);
        docAllSubject.onNext(roomDocAllModel);
    }

    private void convertPageInfo(List<LPDocumentModel> documentModelList) {
        // Does nothing until setWhiteboardPageInfo has been called; it then changes only the
        // entries whose docId is "0".
        if (docPageInfo == null)
            return;
        for (LPDocumentModel documentModel : documentModelList) {
            if ("0".equals(documentModel.getDocId())) {
                documentModel.pageInfoModel.url = docPageInfo.url;
                documentModel.pageInfoModel.urlPrefix = docPageInfo.urlPrefix;
            }
        }
    }

    private void onDocAdded(LPResRoomDocAddModel roomDocAddModel) throws Exception {
        // The raw list is updated first, then the handler, then the add event is emitted.
        documentList.add(roomDocAddModel.doc);
        docHandler.onDocAdd(roomDocAddModel);
        docAddSubject.onNext(roomDocAddModel);
    }

    private void onHomeworkAdded(LPResHomeworkAddModel resHomeworkAddModel) throws Exception {
        // Passes only the inner homework model to the handler; the lists here are not touched.
        docHandler.onHomeworkAdd(resHomeworkAddModel.getHomeworkModel());
    }

    // 删除后当前列表不足一页时补拉下一页
    private void onHomeworkDeleted(LPResHomeworkDelModel resHomeworkDelModel) throws Exception {
        // After a delete, if the list for the current mode holds fewer than PAGE_SIZE items, the
        // next page is requested. Example: 20 items, one deleted, leaves 19 < 20, so a fetch is
        // made. requestNextPageHomework still stops when no more pages exist.
        docHandler.onHomeworkDelete(resHomeworkDelModel);
        if ((TextUtils.isEmpty(searchKeyword) ? homeworkListSubject.getParameter().getHomeworkModelList().size()
                : homeworkSearchSubject.getParameter().getHomeworkModelList().size()) < PAGE_SIZE) {
            requestNextPageHomework(searchKeyword);
        }
    }

    private void onPageChange(LPResRoomPageChangeModel pageChangeModel) throws Exception {
        // Subscribers receive the page change before docHandler updates the page index.
        if (pageChangeSubject != null) {
            pageChangeSubject.onNext(pageChangeModel);
        }
        docHandler.onPageChange(pageChangeModel);
    }

    private void onPPTWhiteboardAdd(LPRoomDocPageModel roomDocPageModel) throws Exception {
        // The pageId is stored even when it is -1, but a -1 add is not passed to the handler.
        pptWhiteboardAddSubject.setParameter(roomDocPageModel.pageId);
        if (roomDocPageModel.pageId == -1) {
            return;
        }
        docHandler.onPageAdd(roomDocPageModel);
    }

    private void onPPTWhiteboardDelete(LPRoomDocPageModel roomDocPageModel) throws Exception {
        // Every delete is stored and passed to the handler, with no -1 check.
        pptWhiteboardDeleteSubject.setParameter(roomDocPageModel.pageId);
        docHandler.onPageDelete(roomDocPageModel);
    }

    /**
     * 收到作业列表，首页时先清空列表，并记录下一页的cursor
     */
    private void onHomeworkAllReceived(LPResHomeworkAllModel resHomeworkAllModel) throws Exception {
        // A reply counts as a first page when its mode's cursor is null. That list is then reset
        // to empty before the handler merges the reply.
        if (TextUtils.isEmpty(resHomeworkAllModel.getSearchKeyword()) && homeworkCursor == null) {
            homeworkListSubject.setParameter(new LPResHomeworkAllModel());
        } else if (!TextUtils.isEmpty(resHomeworkAllModel.getSearchKeyword()) && searchHomeworkCursor == null) {
            homeworkSearchSubject.setParameter(new LPResHomeworkAllModel());
        }
        docHandler.onHomeworkAll(resHomeworkAllModel);
        // 记录当前的cursor
        LPHomeworkAllCursorModel tmpModel = null;
        // The next cursor is the last item's homework id and uploader type. An empty page sets the
        // cursor to null, so the next reply for that mode is again treated as a first page and
        // clears the list.
        if (resHomeworkAllModel.getHomeworkModelList() != null && resHomeworkAllModel.getHomeworkModelList().size() > 0) {
            LPHomeworkModel homeworkModel = resHomeworkAllModel.getHomeworkModelList().get(resHomeworkAllModel.getHomeworkModelList().size() - 1);
            tmpModel = new LPHomeworkAllCursorModel(homeworkModel.getHomeworkId(), homeworkModel.getUserModel().userType);
        }
        if (TextUtils.isEmpty(resHomeworkAllModel.getSearchKeyword())) {
            homeworkCursor = tmpModel;
        } else {
            searchHomeworkCursor = tmpModel;
        }
    }

    private void onBroadcastChanged(LPBroadcastModel broadcast) throws Exception {
        // The broadcast model is not read; any event that passed the filters reloads the full
        // document list.
        requestDocAllReq();
    }

    private static String getDeletedDocId(LPResRoomDocDelModel model) throws Exception {
        return model.docId;
    }

    private static LPDocTranslateProgressModel parseTranslateProgress(String fileId, LPShortResult result) throws Exception {
        Object data = result.data;
        // A JsonNull data means the server has no progress entry for this file. It is reported
        // as progress -1 with the fid filled in instead of failing the parse.
        if (data instanceof JsonNull) {
            LPDocTranslateProgressModel progressModel = new LPDocTranslateProgressModel();
            progressModel.progress = -1;
            progressModel.fid = fileId;
            return progressModel;
        }
        // Otherwise data[fileId] is read as an object. A missing key throws and reaches the
        // caller's observable as an error.
        return LPJsonUtils.parseJsonObject(((JsonObject) data).getAsJsonObject().get(fileId).getAsJsonObject(), LPDocTranslateProgressModel.class);
    }

    private static LPDocumentImageModel getDocumentImageModel(String fileId, LPShortResult result) throws Exception {
        // Only the first array element under fileId is parsed, the same way as in
        // parseDocumentImage.
        return LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject().get(fileId).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
    }

    private static LPRemarkInfoModel parseRemarkInfo(LPShortResult result) throws Exception {
        // The whole data object of the reply is parsed, with no per-file key.
        return LPJsonUtils.parseJsonObject((JsonObject) result.data, LPRemarkInfoModel.class);
    }

    private static LPDocumentImageModel parseDocumentImage(String fileId, LPShortResult result) throws Exception {
        return LPJsonUtils.parseJsonObject(((JsonObject) result.data).getAsJsonObject().get(fileId).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
    }

    private static boolean hasPageChangeUser(LPResRoomPageChangeModel pageChangeModel) throws Exception {
        // Used to drop page-change events whose userId is null.
        return !(pageChangeModel.userId == null);
    }

    private static boolean isBroadcastEnded(LPBroadcastModel broadcast) throws Exception {
        // This is the only filter that passes events with status false.
        return !broadcast.status;
    }

    private static boolean isBroadcastActive(LPBroadcastModel broadcast) throws Exception {
        return broadcast.status;
    }

    private static LPDocumentModel extractDocFromAdd(LPResRoomDocAddModel roomDocAddModel) throws Exception {
        return roomDocAddModel.doc;
    }

    private static boolean isBroadcastStarted(LPBroadcastModel broadcast) throws Exception {
        return broadcast.status;
    }

    private static Boolean isHomeworkSupported(LPResCheckSupportModel checkSupportModel) throws Exception {
        // Returns the "homework" entry of the support map, cast to Boolean.
        return (Boolean) checkSupportModel.getSupportStatus().get("homework");
    }

    /**
     * One entry of the aggregated page list. equals and hashCode combine the superclass's equality
     * with docId, while page, index, pageId and the other fields are not compared.
     */
    public static class DocModel extends LPCoursewareModel implements Cloneable {
        public String url;
        public String docId;             //id
        public int page;
        public LPDocExtraModel docExtraModel;
        public float width, height;
        public int totalPage;
        /**
         * Read by both isContainH5PPTDoc methods.
         */
        public boolean isH5Doc;
        public String pptUrl;
        public int pageId;

        /**
         * 是否是云端文档
         */
        public boolean isCloud;
        public boolean isEnableRecord;

        public String homeworkId;

        public boolean isHomework;

        public String finderPath;
        public String remarkInfo;

        public DocModel() {
            // Every DocModel is tagged as the DOC courseware type.
            coursewareType = LPCoursewareType.DOC;
        }

        /**
         * Page index within its own document. getAbsolutePageIndex matches on this together with
         * docId.
         */
        public int index;

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to the superclass clone.
            return super.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            DocModel docModel = (DocModel) o;
            // Reached only when the classes match and the superclass says the objects are equal;
            // docId then decides.
            return Objects.equals(docId, docModel.docId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), docId);
        }
    }

}
